/*
 * Base for the SDK's dialogs: both constructors drop the title bar, and fullScreen lets a subclass
 * hide the status and navigation bars.
 */
package com.lanrato.riversdk.core.view;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * SDK 对话框基类: 无标题栏, 内容由子类的布局决定
 */
public class BaseDialog extends android.app.Dialog {

    public BaseDialog(Context context) {
        super(context);
        // Window features must be requested before any content is added, so this runs in the
        // constructor, ahead of any setContentView by a subclass.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 对话框全屏显示, 隐藏状态栏与导航栏
     */
    protected void fullScreen() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Immersive sticky lets the bars show briefly after a swipe and then hide again without
        // the dialog handling it.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
