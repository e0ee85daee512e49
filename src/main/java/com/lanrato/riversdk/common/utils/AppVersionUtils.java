/*
 * Returns the app's version name, turning a null from PackageUtil into an empty string so callers
 * never receive null.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;

/**
 * 应用版本
 */
public class AppVersionUtils {

    /**
     * 应用的 versionName
     */
    public static String getAppVersion(Context context) {
        String name = PackageUtil.getVersionName(context);
        return name == null ? "" : name;
    }
}
