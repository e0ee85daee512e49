/*
 * Reports screen and window sizes, status bar height and orientation, and converts dp to px, all
 * from the current resources and window. Screen size comes from the display metrics, and
 * getWindowSize falls back to it when the activity's visible frame has not been measured yet.
 */
package com.lanrato.riversdk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 屏幕/窗口尺寸工具
 */
public class DeviceUtils {

    /**
     * 分辨率, 如 "1080*1920"
     */
    public static String getRatio(Context context) {
        int[] size = getScreenSize(context);
        return size[0] + "*" + size[1];
    }

    /**
     * 屏幕宽高 (px)
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * Activity 内容窗口的宽高 (px), 未布局时为屏幕宽高
     */
    public static int[] getWindowSize(Activity activity) {
        View decor = activity.getWindow() == null ? null : activity.getWindow().getDecorView();
        if (decor != null) {
            Rect rect = new Rect();
            decor.getWindowVisibleDisplayFrame(rect);
            // An empty rect means the window has not been laid out yet.
            if (rect.width() > 0 && rect.height() > 0) {
                return new int[]{rect.width(), rect.height()};
            }
        }
        return getScreenSize(activity);
    }

    public static int getStatusBarHeight(Activity activity) {
        // Looks up the framework's status_bar_height dimension by name. If it is absent, the
        // height is 0.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static boolean isPortrait(Context context) {
        // Anything other than landscape counts as portrait, including an undefined orientation.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
