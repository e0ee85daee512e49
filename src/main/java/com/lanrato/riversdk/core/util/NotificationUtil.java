/*
 * Two static helpers around the app's notification permission: one reads whether notifications are
 * on, and the other sends the user to the matching system settings screen. Neither keeps any
 * state.
 */
package com.lanrato.riversdk.core.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.lanrato.riversdk.common.log.LogHelper;

/**
 * 通知权限工具：查询应用通知是否开启，打开本应用的通知设置页。
 */
public class NotificationUtil {

    private static final String TAG = "NotificationUtil";

    public static boolean isNotificationEnabled(Context context) {
        // Reads the app-wide switch through NotificationManagerCompat; it says nothing about
        // single notification channels.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Android 8.0 起打开应用的通知设置页，之前的系统打开应用详情页。
     */
    public static void openNotificationSettings(Activity activity) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Builds the uri package:<app package>, the form the app details screen expects.
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogHelper.e(TAG, "no notification settings page: " + e.getMessage());
        }
    }
}
