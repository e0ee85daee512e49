/*
 * Small helpers for time, activity and dialog state, the advertising id, the clipboard and
 * internal directories. Most of them avoid or catch failures and give the caller a neutral value
 * instead: false, "" or null, or no action.
 */
package com.lanrato.riversdk.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import com.lanrato.riversdk.common.log.LogHelper;

import java.io.File;
import java.lang.reflect.Method;

/**
 * 系统相关工具
 */
public class SystemUtils {

    public static final String TAG = "SystemUtils";

    /**
     * 当前时间戳, 单位秒
     */
    public static String currentTimestamp() {
        // Integer division truncates to whole seconds, so 12345 ms gives "12".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * Activity 不为空, 未结束且未销毁
     */
    public static boolean isValidActivity(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        // isDestroyed exists only from API 17, so older devices rely on the isFinishing check
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return false;
        }
        return true;
    }

    public static void dismissDialogSafely(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        try {
            // Dismissing can throw when the dialog's window is no longer attached, for example
            // after its activity has finished. The exception is logged instead of crashing the
            // app.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            LogHelper.e(TAG, "dismissDialogSafely " + e.getMessage());
        }
    }

    /**
     * 读取 Google 广告 id (阻塞调用, 不可在主线程调用); 没有 Play 服务时返回 ""
     */
    public static String getGoogleAdvertisingId(Context context) {
        try {
            // Play services is reached by reflection, so this code builds and runs without that
            // library. A missing class, no Play services or a failed connection all end in the
            // Throwable catch and return "".
            Class<?> clientClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Method getInfo = clientClass.getMethod("getAdvertisingIdInfo", Context.class);
            Object info = getInfo.invoke(null, context);
            if (info != null) {
                Object id = info.getClass().getMethod("getId").invoke(info);
                return id == null ? "" : id.toString();
            }
        } catch (Throwable e) {
            LogHelper.w(TAG, "getGoogleAdvertisingId unavailable: " + e);
        }
        return "";
    }

    /**
     * 从 millis 到现在经过的整天数
     */
    public static int daysSince(long millis) {
        long diff = System.currentTimeMillis() - millis;
        // A clock that moved backwards, or a future millis, gives 0. Otherwise partial days are
        // dropped, so 47 hours counts as 1 day.
        return diff <= 0 ? 0 : (int) (diff / (24L * 60 * 60 * 1000));
    }

    public static void copyToClipboard(Context context, String content) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", content));
        }
    }

    /**
     * 应用内部存储下的目录, 不存在时创建; 创建失败返回 null
     */
    public static File getInternalDirectory(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        // Unlike FileUtils.getDirectory, this returns null when the directory cannot be created.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }
}
