/*
 * Contract for key-value storage. The four getters take a default value, and each write exists
 * under both a put name and a set name whose default bodies call each other.
 */
package com.lanrato.riversdk.core.model;

import android.content.Context;
import android.os.Bundle;

/**
 * 键值存储. 写入方法有 put* 与 set* 两种名字, 实现类覆盖其中一组, 另一组转到它.
 */
public interface DataStore {

    boolean getBoolean(Context context, String key, boolean defaultValue);

    String getString(Context context, String key, String defaultValue);

    int getInt(Context context, String key, int defaultValue);

    long getLong(Context context, String key, long defaultValue);

    /**
     * Each put default calls the matching set default, and each set default calls the put one. An
     * implementation must therefore override at least one method of every pair, or a call on that
     * pair recurses without end.
     */
    default void putBoolean(Context context, String key, boolean value) {
        setBoolean(context, key, value);
    }

    default void putString(Context context, String key, String value) {
        setString(context, key, value);
    }

    default void putInt(Context context, String key, int value) {
        setInt(context, key, value);
    }

    default void putLong(Context context, String key, long value) {
        setLong(context, key, value);
    }

    /**
     * putBundle and setBundle follow the same pairing rule, here for writing a whole Bundle at
     * once.
     */
    default void putBundle(Context context, Bundle bundle) {
        setBundle(context, bundle);
    }

    default void setBoolean(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    default void setString(Context context, String key, String value) {
        putString(context, key, value);
    }

    default void setInt(Context context, String key, int value) {
        putInt(context, key, value);
    }

    default void setLong(Context context, String key, long value) {
        putLong(context, key, value);
    }

    default void setBundle(Context context, Bundle bundle) {
        putBundle(context, bundle);
    }
}
