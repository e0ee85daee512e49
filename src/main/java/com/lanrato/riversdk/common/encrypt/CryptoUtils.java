/*
 * Encrypts and decrypts strings with AES in CBC mode under one fixed key, producing Base64 text
 * whose decoded bytes are a 16-byte random IV followed by the ciphertext. encrypt and decrypt
 * share that layout and the key from key(), so text from encrypt round-trips through decrypt. Both
 * return null on null input or on any failure instead of throwing.
 */
package com.lanrato.riversdk.common.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地数据 (保存的密码、补单文件) 的可逆加密: AES/CBC, 随机 IV 放在密文前, Base64 编码.
 * 失败时返回 null.
 */
public class CryptoUtils {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String KEY_SEED = "com.lanrato.riversdk.local.storage";

    /**
     * Derives a 16-byte AES-128 key from the first 16 bytes of the SHA-256 digest of KEY_SEED, so
     * every call yields the same key.
     */
    private static SecretKeySpec key() throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(KEY_SEED.getBytes(StandardCharsets.UTF_8));
        byte[] keyBytes = new byte[16];
        System.arraycopy(digest, 0, keyBytes, 0, 16);
        return new SecretKeySpec(keyBytes, "AES");
    }

    public static String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        try {
            byte[] iv = new byte[16];
            // A fresh IV on each call means encrypting the same text twice gives different output,
            // so callers cannot compare ciphertexts for equality.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // The output is the IV followed by the ciphertext, and decrypt reads the first 16
            // bytes back as the IV.
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decrypt(String cipherText) {
        if (cipherText == null) {
            return null;
        }
        try {
            byte[] data = Base64.decode(cipherText, Base64.NO_WRAP);
            // At least one byte must follow the 16-byte IV, so input of 16 bytes or fewer is
            // rejected before the cipher is built.
            if (data.length <= 16) {
                return null;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(data, 0, 16));
            // A wrong key, corrupted bytes or bad padding throw here and end in the catch, which
            // returns null.
            byte[] plain = cipher.doFinal(data, 16, data.length - 16);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
