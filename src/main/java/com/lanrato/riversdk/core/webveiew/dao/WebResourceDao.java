/*
 * Persists web-cache bookkeeping: the local resource version, a resource list string and an html
 * list string. Every DataStore read and write goes to SharedPrefUtils under the single store name
 * PREF_NAME. The three typed save/get pairs fix their own keys and defaults, so callers never
 * handle key strings. The generic put/get methods accept any key in the same store.
 */
package com.lanrato.riversdk.core.webveiew.dao;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.utils.SharedPrefUtils;
import com.lanrato.riversdk.core.model.DataStore;

public class WebResourceDao implements DataStore {

    public static final String TAG = "WebResourceDao";

    /**
     * Every accessor below passes this name, so all keys written through any instance share one
     * store. The field is static and not final, so assigning it moves reads and writes for all
     * instances.
     */
    protected static String PREF_NAME = "RIVERSDK_WEB_STORAGE";

    public void saveResourceVersion(Context context, int resourceVersion) {
        putInt(context, "PREF_RESOURCE_VERSION", resourceVersion);
    }

    public int getResourceVersion(Context context) {
        // Returns 0 until saveResourceVersion has stored a value.
        return getInt(context, "PREF_RESOURCE_VERSION", 0);
    }

    public void saveResourceList(Context context, String resourceList) {
        putString(context, "PREF_RESOURCE_LIST", resourceList);
    }

    public String getResourceList(Context context) {
        // Gives an empty string, not null, when nothing has been saved; getHtmlList behaves the
        // same way.
        return getString(context, "PREF_RESOURCE_LIST", "");
    }

    public void saveHtmlList(Context context, String htmlList) {
        putString(context, "PREF_HTML_LIST", htmlList);
    }

    public String getHtmlList(Context context) {
        return getString(context, "PREF_HTML_LIST", "");
    }

    @Override
    public void putBoolean(Context context, String key, boolean value) {
        SharedPrefUtils.putBoolean(context, PREF_NAME, key, value);
    }

    @Override
    public boolean getBoolean(Context context, String key, boolean defaultValue) {
        return SharedPrefUtils.getBoolean(context, PREF_NAME, key, defaultValue);
    }


    @Override
    public void putString(Context context, String key, String value) {
        SharedPrefUtils.putString(context, PREF_NAME, key, value);
    }

    @Override
    public String getString(Context context, String key, String defaultValue) {
        return SharedPrefUtils.getString(context, PREF_NAME, key, defaultValue);
    }

    @Override
    public int getInt(Context context, String key, int defaultValue) {
        return SharedPrefUtils.getInt(context, PREF_NAME, key, defaultValue);
    }

    @Override
    public void putInt(Context context, String key, int value) {
        SharedPrefUtils.putInt(context, PREF_NAME, key, value);
    }

    @Override
    public void putBundle(Context context, Bundle value) {
        // Unlike the other writers this takes no key: the whole Bundle goes to SharedPrefUtils
        // with only the store name.
        SharedPrefUtils.putBundle(context, PREF_NAME, value);
    }

    @Override
    public long getLong(Context context, String key, long defaultValue) {
        return SharedPrefUtils.getLong(context, PREF_NAME, key, defaultValue);
    }

    @Override
    public void putLong(Context context, String key, long value) {
        SharedPrefUtils.putLong(context, PREF_NAME, key, value);
    }
}
