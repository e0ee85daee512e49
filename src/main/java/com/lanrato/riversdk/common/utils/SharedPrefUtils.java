/*
 * Wraps SharedPreferences for typed reads and writes in a named file opened in private mode. Each
 * write uses its own editor and apply, so it reaches memory at once and disk in the background.
 * putBundle batches several keys into one apply. Only the boolean methods have overloads that use
 * DEFAULT_FILE.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * SharedPreferences 读写工具; 不带文件名的方法使用默认文件
 */
public class SharedPrefUtils {

    public static final String DEFAULT_FILE = "RIVERSDK_SP_STORAGE";

    private static SharedPreferences sp(Context context, String file) {
        // The platform caches preferences per file name, so repeated calls reach the same
        // in-memory store.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String file, String key, String value) {
        // Storing a null value removes the key.
        sp(context, file).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String file, String key, String defValue) {
        return sp(context, file).getString(key, defValue);
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        sp(context, file).edit().putBoolean(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        putBoolean(context, DEFAULT_FILE, key, value);
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defValue) {
        return sp(context, file).getBoolean(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getBoolean(context, DEFAULT_FILE, key, defValue);
    }

    public static void putInt(Context context, String file, String key, int value) {
        sp(context, file).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String file, String key, int defValue) {
        return sp(context, file).getInt(key, defValue);
    }

    public static void putLong(Context context, String file, String key, long value) {
        sp(context, file).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String file, String key, long defValue) {
        return sp(context, file).getLong(key, defValue);
    }

    /**
     * 按类型写入 bundle 中的 String / Boolean / Integer / Long 项, 其他类型忽略
     */
    public static void putBundle(Context context, String file, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        SharedPreferences.Editor editor = sp(context, file).edit();
        for (String key : bundle.keySet()) {
            // Bundle.get returns the value boxed, and the instanceof checks pick the matching
            // typed setter. A key holding a float, an array or any other type is skipped, which
            // leaves any earlier stored value for that key unchanged.
            Object value = bundle.get(key);
            if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            }
        }
        // One apply commits all the collected keys together.
        editor.apply();
    }

    public static void clear(Context context, String file) {
        // Removes every key in the file, including keys not written through this class.
        sp(context, file).edit().clear().apply();
    }
}
