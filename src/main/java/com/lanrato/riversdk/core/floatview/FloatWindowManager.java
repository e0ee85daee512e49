/*
 * Wraps the system WindowManager to place, move and remove overlay views, and bundles the helpers
 * around them. It fetches the window service once from the application context. It builds
 * LayoutParams whose window type depends on the running Android version, then adds or updates
 * views with those params, logging and swallowing failures. It also checks and requests overlay
 * permission through FloatPermissionHelper and shows a FloatAlertDialog on a given Activity.
 */
package com.lanrato.riversdk.core.floatview;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.ConfirmDialogCallback;
import com.lanrato.riversdk.core.floatview.view.FloatAlertDialog;

public class FloatWindowManager {

    public static final String TAG = FloatWindowManager.class.getSimpleName();

    private WindowManager windowManager;

    /**
     * Resolving the service from the application context keeps the cached WindowManager
     * independent of the lifetime of the Context passed in.
     */
    public FloatWindowManager(Context context) {
        getWindowManager(context.getApplicationContext());
    }

    /**
     * Looks up WINDOW_SERVICE only on the first call and caches it in windowManager, so later
     * calls return the same instance.
     */
    private WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * Convenience overload that anchors the window at the top-left corner, so x and y count from
     * that corner.
     */
    public WindowManager.LayoutParams createLayoutParams(int width, int height) {
        return createLayoutParams(width, height, Gravity.LEFT | Gravity.TOP);
    }

    public WindowManager.LayoutParams createLayoutParams(int width, int height, int gravity) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // 按系统版本选择悬浮窗类型
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1){
                params.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        //设置图片格式，效果为背景透明
        params.format = PixelFormat.RGBA_8888;
        // 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;

        params.alpha = 1.0f;
        //设置窗口初始停靠位置
        params.gravity = gravity;
        // 设置悬浮窗口长宽数据
        params.width = width;
        params.height = height;
        // Position starts at offset 0,0 from the gravity anchor; callers move the window by
        // changing x and y and passing the params to updateView.
        params.x = 0;
        params.y = 0;
        // The title is the decimal text of the android.R.attr.type resource id.
        params.setTitle(String.valueOf(android.R.attr.type));
        return params;
    }

    /**
     * Does nothing if the view, params or cached service is null; any exception, such as adding a
     * view that is already attached, is logged and not rethrown.
     */
    public void addView(View view, WindowManager.LayoutParams params) {
        try {
            if (view != null && params != null && windowManager != null) {
                windowManager.addView(view, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "addView error : " + e.getMessage());
        }
    }

    /**
     * If the update throws (view not attached), the view is added and then updated again;
     * exceptions from that second attempt are logged and swallowed.
     */
    public void updateView(View view, WindowManager.LayoutParams params) {
        if (view != null && params != null) {
            try {
                windowManager.updateViewLayout(view, params);
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.e(TAG, "updateLayout error : " + e.getMessage());
                //尝试addView再更新
                try {
                    windowManager.addView(view, params);
                    windowManager.updateViewLayout(view, params);
                } catch (Exception retryError) {
                    retryError.printStackTrace();
                    LogHelper.e(TAG, "updateLayout retry error : " + retryError.getMessage());
                }
            }

        }
    }

    /**
     * On API 25 and above the answer comes from FloatPermissionHelper, and an exception there
     * yields false; below API 25 the permission is taken as granted.
     */
    public boolean hasPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            try {
                return com.lanrato.riversdk.common.permission.overlay.FloatPermissionHelper.hasPermission(context, context.getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.e(TAG, "hasPermission error:" + e);
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Builds the dialog with the given texts and button callback and shows it at once on the given
     * Activity.
     */
    public void showDialog(Activity context, String content, String cancelText, String confirmText, ConfirmDialogCallback callback) {
        new FloatAlertDialog.Builder().setCancelText(cancelText).setConfirmText(confirmText).setContent(content).setOnBtnClickListener(callback).build(context).show();
    }

    /**
     * Delegates to FloatPermissionHelper for this package; exceptions are printed and not
     * rethrown, so the caller gets no sign of failure.
     */
    public void requestPermission(Context context) {
        try {
            com.lanrato.riversdk.common.permission.overlay.FloatPermissionHelper.requestPermission(context, context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips null views; unlike addView, exceptions from the WindowManager are not caught here.
     */
    public void removeView(View view) {
        if (view != null && windowManager != null) {
            windowManager.removeView(view);
        }
    }

}
