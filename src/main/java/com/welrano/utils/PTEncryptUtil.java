/*
 * Static helpers for stats data. encryptString returns an MD5 digest through PTMD5Util. aesEncrypt
 * encrypts with a key derived from a process-wide secret that setSecretKey sets and that every
 * caller shares.
 */
package com.welrano.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 统计数据的签名与加密。
 * encryptString: 签名摘要(MD5 十六进制)。
 * aesEncrypt: AES/ECB/PKCS5Padding，密钥为 {@link #setSecretKey} 所给密钥的 MD5(16 字节)，结果 Base64(不换行)。
 */
public class PTEncryptUtil {

    private static String secretKey = "";

    /**
     * 设置 aesEncrypt 使用的密钥(引擎初始化时由运行配置给出)。
     */
    public static void setSecretKey(String key) {
        // Null is stored as an empty string, so the MD5 step in aesEncrypt never receives null.
        secretKey = key == null ? "" : key;
    }

    public static String encryptString(String source) {
        return PTMD5Util.md5(source);
    }

    public static String aesEncrypt(String source) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key is derived again on each call, so a later setSecretKey takes effect from the
            // next encryption.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(PTMD5Util.md5Bytes(secretKey), "AES"));
            byte[] encrypted = cipher.doFinal(source.getBytes("UTF-8"));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, a null source included, is rethrown as an unchecked exception.
            throw new IllegalStateException("aesEncrypt failed", e);
        }
    }
}
