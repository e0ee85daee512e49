/*
 * Reports whether a network is connected and names its type. Both answers are built on the active
 * NetworkInfo from ConnectivityManager.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtils {

    private static NetworkInfo activeInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * "wifi", "mobile", 其他网络类型名, 无网络为 "none"
     */
    public static String getNetType(Context context) {
        NetworkInfo info = activeInfo(context);
        // A network that is present but not connected also counts as "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        // Other types use the lowercased system type name, so "ETHERNET" becomes "ethernet".
        // toLowerCase uses the default locale.
        return info.getTypeName() == null ? "" : info.getTypeName().toLowerCase();
    }
}
