/*
 * Computes MD5 digests as lowercase hex strings, for strings and for file contents. Every public
 * method gets a fresh MessageDigest from md5() and formats the result with toHex(), so each result
 * is 32 characters. The exception is file hashing, which returns an empty string when the file is
 * absent or unreadable.
 */
package com.lanrato.riversdk.common.encrypt;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 签名/摘要工具: MD5, 小写十六进制
 */
public class Encryptor {

    /**
     * 请求签名: 拼接串的 MD5
     */
    public static String encrypt(String src) {
        return hash(src);
    }

    /**
     * 字符串的 MD5 (如缓存文件名)
     */
    public static String hash(String src) {
        MessageDigest md = md5();
        // Null hashes the same as the empty string, and text is encoded as UTF-8 before digesting.
        md.update((src == null ? "" : src).getBytes(StandardCharsets.UTF_8));
        return toHex(md.digest());
    }

    /**
     * 文件内容的 MD5, 读取失败返回 ""
     */
    public static String getFileHash(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        MessageDigest md = md5();
        // Reads the file in 8 KB chunks, so large files are never loaded into memory whole.
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return toHex(md.digest());
    }

    /**
     * 同 getFileHash
     */
    public static String hashFile(File file) {
        return getFileHash(file);
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte becomes exactly two hex digits, high nibble first. Masking with 0xf drops
            // sign extension, so the byte 0xA5 (-91) gives "a5".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
