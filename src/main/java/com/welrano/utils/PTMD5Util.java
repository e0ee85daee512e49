/*
 * Computes MD5 digests of strings. The text is encoded as UTF-8 first, and null is treated as an
 * empty string. md5 returns the digest as lowercase hex and md5Bytes returns the raw bytes; both
 * go through bytesOf. A missing MD5 or UTF-8 provider is rethrown as IllegalStateException.
 */
package com.welrano.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具：返回 32 位小写十六进制串。
 */
public class PTMD5Util {

    public static String md5(String source) {
        return md5(bytesOf(source));
    }

    public static byte[] md5Bytes(String source) {
        try {
            return MessageDigest.getInstance("MD5").digest(bytesOf(source));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from widening with a sign, so byte -1
                // becomes 255 and prints "ff", and each byte gives exactly two digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] bytesOf(String source) {
        try {
            return (source == null ? "" : source).getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
