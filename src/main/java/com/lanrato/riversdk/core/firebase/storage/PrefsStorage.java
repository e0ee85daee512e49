/*
 * Keeps Firebase-related values in one store named by PREFS_NAME, through a lazily created
 * singleton: the last permission-dialog time and count, the messaging token and notification data.
 * Each typed setter and getter calls the matching DataStore method, and every one of those passes
 * PREFS_NAME to SharedPrefUtils, so all keys share one namespace. Numbers default to 0 and strings
 * to the empty string, so an unset value looks the same as a stored 0 or empty string.
 */
package com.lanrato.riversdk.core.firebase.storage;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.utils.SharedPrefUtils;
import com.lanrato.riversdk.core.model.DataStore;

public class PrefsStorage implements DataStore {

    /**
     * Passed to every SharedPrefUtils call here; changing it sends all later reads and writes to a
     * different store, where earlier values are not found.
     */
    protected static String PREFS_NAME = "RIVERSDK_FIREBASE_SP_STORAGE";
    private volatile static PrefsStorage sInstance = null;

    private PrefsStorage() {

    }

    public static PrefsStorage getInstance() {
        if (sInstance == null) {
            synchronized (PrefsStorage.class) {
                if (sInstance == null) {
                    sInstance = new PrefsStorage();
                }
            }
        }
        return sInstance;
    }

    /**
     * Stored exactly as given; the unit is whatever the caller uses, and the getter returns 0 if
     * nothing was stored.
     */
    public void setLastPermissionDialogTime(Context context, long time) {
        putLong(context, "PREF_LAST_SHOW_PERMISSION_DIALOG_TIME", time);
    }

    public long getLastPermissionDialogTime(Context context) {
        return getLong(context, "PREF_LAST_SHOW_PERMISSION_DIALOG_TIME", 0L);
    }

    /**
     * The key name says LAST_SHOW, but it holds a count and reads back 0 when unset.
     */
    public void setPermissionDialogCount(Context context, int count) {
        putInt(context, "PREF_LAST_SHOW_PERMISSION_DIALOG_COUNT", count);
    }

    public int getPermissionDialogCount(Context context) {
        return getInt(context, "PREF_LAST_SHOW_PERMISSION_DIALOG_COUNT", 0);
    }

    public void setFcmToken(Context context, String token) {
        putString(context, "PREF_FCM_TOKEN", token);
    }

    /**
     * Returns "" when no token was ever saved, so callers test for empty rather than null.
     */
    public String getFcmToken(Context context) {
        return getString(context, "PREF_FCM_TOKEN", "");
    }

    public void setNotificationData(Context context, String data) {
        putString(context, "PREF_NOTIFICATION_DATA", data);
    }

    public String getNotificationData(Context context) {
        return getString(context, "PREF_NOTIFICATION_DATA", "");
    }

    @Override
    public void putBoolean(Context context, String key, boolean defaultValue) {
        SharedPrefUtils.putBoolean(context, PREFS_NAME, key, defaultValue);
    }

    @Override
    public boolean getBoolean(Context context, String key, boolean defaultValue) {
        return SharedPrefUtils.getBoolean(context, PREFS_NAME, key, defaultValue);
    }

    @Override
    public void putString(Context context, String key, String value) {
        SharedPrefUtils.putString(context, PREFS_NAME, key, value);
    }

    @Override
    public String getString(Context context, String key, String defaultValue) {
        return SharedPrefUtils.getString(context, PREFS_NAME, key, defaultValue);
    }

    @Override
    public int getInt(Context context, String key, int defaultValue) {
        return SharedPrefUtils.getInt(context, PREFS_NAME, key, defaultValue);
    }

    @Override
    public void putInt(Context context, String key, int value) {
        SharedPrefUtils.putInt(context, PREFS_NAME, key, value);
    }

    @Override
    public void putBundle(Context mContext, Bundle bundle) {
        SharedPrefUtils.putBundle(mContext, PREFS_NAME, bundle);
    }

    @Override
    public long getLong(Context context, String key, long defaultValue) {
        return SharedPrefUtils.getLong(context, PREFS_NAME, key, defaultValue);
    }

    @Override
    public void putLong(Context context, String key, long value) {
        SharedPrefUtils.putLong(context, PREFS_NAME, key, value);
    }
}
