/*
 * Hides the status bar by marking an activity's window fullscreen.
 */
package com.lanrato.riversdk.common.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 窗口设置
 */
public class WindowUtils {

    /**
     * 全屏 (在 super.onCreate 之前调用)
     */
    public static void initWindow(Activity activity) {
        Window window = activity.getWindow();
        if (window != null) {
            // Passing the same value as flag and mask turns on only FLAG_FULLSCREEN and leaves the
            // other window flags untouched.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
