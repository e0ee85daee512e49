/*
 * Top-of-screen banner dialog that slides in from above on show and, unless indeterminate, slides
 * out after dismissTimer milliseconds. show starts the slide-in and hands DismissTimerTask to
 * SDKExecutorService, which sleeps and then posts dismiss to the main thread. dismiss only starts
 * the slide-out. The real Dialog dismissal and the OnHideListener call happen when that animation
 * ends. The views exist only after onCreate, so the setters store values and apply them to views
 * only once those exist.
 */
package com.lanrato.riversdk.core.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.SDKExecutorService;

public class SnackbarDialog extends BaseDialog {

    private Activity activity;
    private String message;
    private RelativeLayout layout;
    private TextView contentView;
    private DismissTimerTask timerTask;
    private OnHideListener listener;
    private float textSize = 14f;
    private int backgroundColor = Color.parseColor("#333333");
    private int contentColor = Color.parseColor("#FB8D14");

    /**
     * When true, show starts no timer and the banner stays until dismiss is called. The default
     * delay is 3000 ms.
     */
    private boolean indeterminate  = false;
    private int dismissTimer = 3000;

    public SnackbarDialog(Activity context, String message) {
        super(context);
        activity = context;
        this.message = message;
        timerTask = new DismissTimerTask();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getLayoutId(activity, "r1_baseview_snackbar_layout"));
        setCanceledOnTouchOutside(false);

        initViews();

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Pins the window to the top edge, centred horizontally, so sliding from -1 parent height
        // looks like a drop from the top.
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(lp);
    }

    /**
     * Applies the stored message and colours, so colours set before the first show take effect
     * here.
     */
    private void initViews() {
        layout = findViewById(ResourceUtils.getResourceId(activity, "rl_snackbar"));
        contentView = findViewById(ResourceUtils.getResourceId(activity, "tv_content"));
        contentView.setText(message);

        layout.setBackgroundColor(backgroundColor);
        contentView.setTextColor(contentColor);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 触摸事件交给activity来分发
        // 所以这里完全跟随了activity的事件分发
        return activity.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed() {}

    @Override
    public void show() {
        // On the first call super.show runs onCreate, which fills layout before the null check
        // below.
        super.show();
        if (layout != null) {
            slideBanner(true);
        }
        // The same timerTask instance is submitted on every show that is not indeterminate.
        if(!indeterminate){
            SDKExecutorService.getInstance().execute(timerTask);
        }
    }

    @Override
    public void dismiss() {
        if (layout != null) {
            slideBanner(false);
        }
    }

    private void slideBanner(final boolean show) {
        TranslateAnimation animation;
        if (!show) {
            // The slide-out moves from Y 0 to one parent height above (Y -1); the slide-in runs
            // the reverse.
            animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1);
        } else {
            animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, -1, Animation.RELATIVE_TO_PARENT, 0);
        }
        // setFillAfter keeps the banner at the end position, so after sliding out it stays off
        // screen until the window closes.
        animation.setFillAfter(true);
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!show) {
                    // SnackbarDialog.super.dismiss bypasses this class's dismiss override, which
                    // would otherwise start another slide-out.
                    SnackbarDialog.super.dismiss();
                    if(listener != null){
                        listener.onHide();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        layout.startAnimation(animation);
    }

    private void dismissFromTimer() {
        // The timer runs off the main thread, so dismiss, which touches views, is posted to the
        // main thread.
        SDKExecutorService.getInstance().postToMain(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    private class DismissTimerTask implements Runnable {

        @Override
        public void run() {
            try {
                // dismissTimer is read when the sleep begins, so changing it later does not
                // shorten a countdown that is already running. An interrupted sleep falls through
                // and dismisses early.
                Thread.sleep(dismissTimer);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            dismissFromTimer();
        }
    }

    public void setMessageTextSize(float size) {
        this.textSize = size;
        if(contentView != null){
            contentView.setTextSize(textSize);
        }
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
    }

    public boolean isIndeterminate() {
        return indeterminate;
    }

    /**
     * The value is the number of milliseconds the timer task sleeps before dismissing, and it is
     * read at the start of each countdown.
     */
    public void setDismissTimer(int dismissTimer) {
        this.dismissTimer = dismissTimer;
    }

    public int getDismissTimer() {
        return dismissTimer;
    }

    public void setBackgroundSnackBar(int color){
        this.backgroundColor = color;
        if(layout != null){
            layout.setBackgroundColor(color);
        }
    }

    public void setContentColor(int color){
        this.contentColor = color;
        if(contentView != null){
            contentView.setTextColor(color);
        }
    }

    public void setOnhideListener(OnHideListener listener){
        this.listener = listener;
    }

    public interface OnHideListener{
        void onHide();
    }
}
