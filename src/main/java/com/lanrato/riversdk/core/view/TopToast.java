/*
 * Shows a message in a Toast anchored to the top of the screen, whose inner layout slides down on
 * show and back up on hide. The constructor inflates and binds the layout once, so the text size
 * and colour setters act on live views right away. show() starts the slide-in and, unless
 * keepShowing is set, submits HideTimerTask to the SDK executor. That task sleeps for duration
 * milliseconds on a worker thread, then posts hide() to the main thread. The hide listener is
 * called only when the slide-out animation ends.
 */
package com.lanrato.riversdk.core.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.SDKExecutorService;

/**
 * 通用的顶部toast
 */

public class TopToast {

    /**
     * Built in the constructor with LENGTH_LONG, so the system's long display time governs the
     * Toast window itself; duration only times the slide-out.
     */
    private Toast toast;
    private View contentView;
    private RelativeLayout snackbarLayout;
    private TextView contentText;
    private Context context;
    private String message;

    private float textSize = 14; //content字体大小，单位sp
    private int backgroundColor = Color.parseColor("#333333"); //布局背景色,默认为#333333
    private int textColor = Color.parseColor("#FB8D14"); //文字颜色，默认是#FB8D14


    private boolean keepShowing = false;

    /**
     * Milliseconds HideTimerTask sleeps before the slide-out; read when the task runs, not when
     * show() is called.
     */
    private int duration = 3000;

    /**
     * A single instance is reused: each show() without keepShowing submits the same Runnable
     * again, and each run sleeps and hides on its own.
     */
    private HideTimerTask hideTask;

    private SnackbarDialog.OnHideListener hideListener;

    public TopToast(Context context, String message) {
        this.context = context;
        this.message = message;
        this.toast = new Toast(context);
        this.hideTask = new HideTimerTask();
        this.initViews();
    }

    private void initViews() {
        // The layout and the ids rl_snackbar and tv_content are looked up by name at run time
        // through ResourceUtils, so they must exist under exactly these names.
        contentView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "r1_sdk_top_toast_layout"), null, false);
        snackbarLayout = contentView.findViewById(ResourceUtils.getResourceId(context, "rl_snackbar"));
        contentText = contentView.findViewById(ResourceUtils.getResourceId(context, "tv_content"));

        contentText.setText(message);
        toast.setView(contentView);

        //位于Activity顶部
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
    }

    public void show(){
        toast.show();
        // Without rl_snackbar the Toast is still shown, only without the animation.
        if(snackbarLayout!=null)
            animateSlide(true);

        // With keepShowing true no timer starts, so the slide-out happens only when the caller
        // calls hide().
        if(!keepShowing) {
            SDKExecutorService.getInstance().execute(hideTask);
        }
    }

    /**
     * Only the inner layout is animated out; toast.cancel() is not called here.
     */
    public void hide(){
        if(snackbarLayout!=null)
            animateSlide(false);
    }

    /**
     * 显示、隐藏Snackbar自定义动画的实现方法
     * @param slideIn true 为滑入，false 为滑出
     */
    private void animateSlide(boolean slideIn) {
        TranslateAnimation animation = null;

        // Offsets are fractions of the parent height: the slide-out moves Y from 0 to -1, one full
        // parent height upward, and the slide-in runs from -1 back to 0.
        if (!slideIn) {
            animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, -1);
        } else {
            animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1,
                    Animation.RELATIVE_TO_PARENT, 0);
        }
        // Fill-after keeps the layout at its end position, so after the slide-out it stays
        // off-screen instead of snapping back.
        animation.setFillAfter(true);
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Fires only for the slide-out, after its 500 ms animation has finished.
                if (!slideIn && hideListener != null) {
                    hideListener.onHide();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        snackbarLayout.startAnimation(animation);
    }

    /**
     * Runs on the executor thread, so hide() is posted to the main thread, where view animations
     * must start.
     */
    private void onHideTimeout(){
        SDKExecutorService.getInstance().postToMain(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        });
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        if(contentText!=null)
            contentText.setTextSize(this.textSize);
    }

    public void setKeepShowing(boolean keepShowing) {
        this.keepShowing = keepShowing;
    }

    public boolean isKeepShowing() {
        return keepShowing;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        if(snackbarLayout!=null)
            snackbarLayout.setBackgroundColor(this.backgroundColor);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        if(contentText!=null)
            contentText.setTextColor(this.textColor);
    }

    public void setHideListener(SnackbarDialog.OnHideListener hideListener) {
        this.hideListener = hideListener;
    }

    private class HideTimerTask implements Runnable {

        public HideTimerTask() {

        }

        @Override
        public void run() {
            try {
                // Blocks the executor thread for the whole duration, 3000 ms by default; an
                // interrupt only prints the trace, and the hide then follows at once.
                Thread.sleep(duration);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            onHideTimeout();
        }
    }

    public static interface ToastHideListener {
        void onHide();
    }
}
