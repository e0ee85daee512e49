/*
 * Reads the meta-data entries declared in the app's manifest through PackageManager.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;

/**
 * 读取应用 manifest 中的 meta-data (RiverSDK.*)
 */
public class SpUtils {

    public static final String TAG = "SpUtils";

    /**
     * 应用的全部 meta-data 的副本; 读取失败返回空 Bundle
     */
    public static Bundle getBundle(Context context) {
        Bundle bundle = new Bundle();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                // Entries are copied into a new Bundle. On error the Bundle stays empty and the
                // failure is only logged.
                bundle.putAll(info.metaData);
            }
        } catch (Exception e) {
            LogHelper.e(TAG, "getBundle error: " + e);
        }
        return bundle;
    }

    public static Object get(Context context, String key) {
        // Each call queries PackageManager again. A missing key yields null.
        return getBundle(context).get(key);
    }
}
