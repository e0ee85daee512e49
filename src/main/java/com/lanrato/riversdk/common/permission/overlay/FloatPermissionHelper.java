/*
 * Checks and requests the permission to draw overlay windows, which the system gates at runtime
 * only from API 23 on.
 */
package com.lanrato.riversdk.common.permission.overlay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 悬浮窗权限
 */
public class FloatPermissionHelper {

    public static boolean hasPermission(Context context, String packageName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        // Below API 23 there is no runtime check, so the permission is reported as held.
        return true;
    }

    /**
     * 打开系统的悬浮窗权限设置页
     */
    public static void requestPermission(Context context, String packageName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName));
            // NEW_TASK lets a non-Activity context start the settings screen. Below API 23 this
            // method does nothing.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
