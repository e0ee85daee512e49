/*
 * Collects device and app facts into a string map once, in the constructor; the values do not
 * change afterwards. The udid is read first so the map can include it. It comes from ANDROID_ID,
 * or from a random UUID stored in private SharedPreferences when that is empty or unreadable.
 */
package com.cyroza.engine.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.cyroza.engine.PTRunConfig;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * 设备与应用信息，随 OPEN 统计一起上报。udid 为 ANDROID_ID，取不到时为本机保存的随机 UUID。
 */
public class SystemInfo {
    private static final String SP_NAME = "CyroZaSystemInfo";
    private static final String UDID_KEY = "udid";

    public String udid;
    private final Map<String, String> totalSystemInfo = new HashMap<>();

    public SystemInfo(PTRunConfig config) {
        Context context = config.getContext();
        udid = readUdid(context);

        totalSystemInfo.put("udid", udid);
        totalSystemInfo.put("os", "android");
        totalSystemInfo.put("os_version", Build.VERSION.RELEASE);
        totalSystemInfo.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
        totalSystemInfo.put("brand", Build.BRAND);
        totalSystemInfo.put("model", Build.MODEL);
        totalSystemInfo.put("manufacturer", Build.MANUFACTURER);
        totalSystemInfo.put("package_name", context.getPackageName());
        try {
            // If the lookup fails, app_version is "" and app_version_code is left out of the map.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A null versionName is stored as "" so the map holds no null value.
            totalSystemInfo.put("app_version", info.versionName == null ? "" : info.versionName);
            totalSystemInfo.put("app_version_code", String.valueOf(info.versionCode));
        } catch (Exception e) {
            totalSystemInfo.put("app_version", "");
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width and height in pixels joined by "x", for example 1080 and 1920 give "1080x1920".
        totalSystemInfo.put("screen", dm.widthPixels + "x" + dm.heightPixels);
        // Taken from the config's orientation, captured when the config was built rather than now.
        totalSystemInfo.put("orientation", String.valueOf(config.getScreenOrientation()));
        totalSystemInfo.put("locale", Locale.getDefault().toString());
        totalSystemInfo.put("time_zone", TimeZone.getDefault().getID());
    }

    private static String readUdid(Context context) {
        String androidId = null;
        try {
            // Any failure while reading ANDROID_ID counts as having no id.
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        if (androidId != null && androidId.length() > 0) {
            return androidId;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String saved = sp.getString(UDID_KEY, null);
        // The UUID is created only when none is saved, and commit writes it synchronously, so
        // later calls and later processes reuse the same value.
        if (saved == null) {
            saved = UUID.randomUUID().toString();
            sp.edit().putString(UDID_KEY, saved).commit();
        }
        return saved;
    }

    public Map<String, String> getTotalSystemInfo() {
        return totalSystemInfo;
    }
}
