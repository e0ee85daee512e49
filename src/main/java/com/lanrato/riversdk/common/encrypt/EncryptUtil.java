package com.lanrato.riversdk.common.encrypt;

import android.util.Base64;

/**
 * 上传前对推送 token 编码: 确定性的 Base64 (NO_WRAP), 同一输入得到同一结果以便与保存的值比较
 */
public class EncryptUtil {

    /**
     * Both null and an empty array give "", never null.
     */
    public static String encrypt(byte[] data) {
        if (data == null) {
            return "";
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
