/*
 * Reads device, OS, locale, time zone and battery values for reporting. Most methods map a null
 * from the platform to an empty string, so callers can concatenate the results without checks.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;
import java.util.TimeZone;

/**
 * 设备与地区信息
 */
public class LocaleUtil {

    public static String getManufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }

    /**
     * 机型
     */
    public static String getPhoneModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    /**
     * 设备标识 (无需权限的 ANDROID_ID)
     */
    public static String getDeviceId(Context context) {
        return getAndroidId(context);
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * 电量百分比, 取不到时返回 ""
     */
    public static String getBattery(Context context) {
        try {
            // Registering a null receiver for the sticky battery broadcast returns its last Intent
            // without subscribing to updates.
            Intent intent = context.getApplicationContext()
                    .registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (intent != null) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                if (level >= 0 && scale > 0) {
                    // Scales the level to a percentage with integer division: level 45 of scale 50
                    // gives 90.
                    return String.valueOf(level * 100 / scale);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getLanguage() {
        // Uses the process default locale, which the app may have changed; getDefaultLocale reads
        // the system configuration instead.
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    /**
     * 系统语言对应的 Locale
     */
    public static Locale getDefaultLocale() {
        // Resources.getSystem reflects the system language, independent of any locale the app sets
        // on its own resources.
        Configuration configuration = Resources.getSystem().getConfiguration();
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the configuration holds a locale list, and its first entry is the
            // preferred locale.
            locale = configuration.getLocales().get(0);
        } else {
            locale = configuration.locale;
        }
        return locale == null ? Locale.getDefault() : locale;
    }
}
