/*
 * Null-tolerant string checks: null counts as empty, and two nulls are equal.
 */
package com.lanrato.riversdk.common.utils;

/**
 * 字符串工具, 所有方法都接受 null
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isEqual(String a, String b) {
        // Null equals only null; otherwise String.equals compares the contents.
        return a == null ? b == null : a.equals(b);
    }
}
