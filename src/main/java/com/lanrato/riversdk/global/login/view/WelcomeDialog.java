/*
 * Shows a welcome-back banner at the top center of the screen. It slides in, stays for
 * delayMillis, then slides out, dismisses itself and notifies an optional listener. The wait runs
 * on a worker thread from SDKExecutorService, and the hide is posted back to the main thread.
 * Touches pass through to the activity and the back key is ignored, so the game underneath stays
 * usable while the banner is up.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.SDKExecutorService;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.SystemUtils;
import com.lanrato.riversdk.core.view.BaseDialog;

public class WelcomeDialog extends BaseDialog {

    public static final String TAG = "WelcomeDialog";

    private TextView welcomeText;
    private RelativeLayout layout;
    private Activity activity;

    /**
     * Default display time is 3000 ms. HideTask reads it when it runs, so setTime should be called
     * before show.
     */
    private int delayMillis = 3000;

    /**
     * A single task, created in the constructor, is queued again on every show(String) call.
     */
    private HideTask hideTask;

    private OnFinishedListener listener;

    public interface OnFinishedListener {
        void onFinished();
    }

    public WelcomeDialog(Activity activity) {
        this(activity, null);
    }

    public WelcomeDialog(Activity activity, OnFinishedListener listener) {
        super(activity, ResourceUtils.getStyleId(activity, "g1_welcome_dialog_style"));
        this.activity = activity;
        this.listener = listener;
        initView();
        fullScreen();
        hideTask = new HideTask();
    }

    private void initView() {
        View rootView = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "g1_sdk_layout_welcome"), null);
        setContentView(rootView);
        layout = rootView.findViewById(ResourceUtils.getResourceId(activity, "rl_welcome"));
        welcomeText = rootView.findViewById(ResourceUtils.getResourceId(activity, "tv_welcome"));
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // Places the dialog window at the top, centered horizontally, where the slide animation
        // starts.
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        dialogWindow.setAttributes(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Forwards touches to the activity so taps reach the screen beneath the banner.
        return activity.dispatchTouchEvent(event);
    }


    // 忽略返回键
    @Override
    public void onBackPressed() {

    }

    /**
     * Does nothing for an empty name or an activity that is no longer valid. The text is the
     * resource string followed directly by the name, with no space added.
     */
    public void show(String userName) {
        if(StringUtils.isNotEmpty(userName) && SystemUtils.isValidActivity((activity))) {
            show();
            String resultText = activity.getString(ResourceUtils.getStringId(activity, "g1_sdk_welcome_back")) + userName;
            welcomeText.setText(resultText);
            if(layout != null) {
                animateSlide(true);
            }
            if (hideTask != null) {
                SDKExecutorService.getInstance().execute(hideTask);
            }
        }
    }

    private class HideTask implements Runnable {

        @Override
        public void run() {
            try {
                // Sleeps on the worker thread. If the sleep is interrupted, the stack trace is
                // printed and the hide still happens early.
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The hide is posted to the main thread because views and animations must be changed
            // on the UI thread.
            scheduleHide();
        }
    }

    private void animateSlide(boolean show) {
        TranslateAnimation animation;

        // Y offsets are fractions of the parent height. Hiding moves from 0 to -1, one parent
        // height up and off screen, and showing moves from -1 back to 0.
        if(!show) {
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT,-1.f);
        } else {
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, -1f,
                    Animation.RELATIVE_TO_PARENT, 0f);
        }

        // fillAfter keeps the end position, so the banner stays in view after sliding in and stays
        // off screen until it is dismissed.
        animation.setFillAfter(true);
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only the slide-out dismisses the dialog and notifies the listener. The slide-in
                // end does nothing.
                if(!show) {
                    SystemUtils.dismissDialogSafely(WelcomeDialog.this);
                    if(listener != null) {
                        listener.onFinished();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        layout.startAnimation(animation);
    }

    @Override
    public void hide() {
        if(layout != null) {
            animateSlide(false);
        }
    }
    private void scheduleHide() {
        SDKExecutorService.getInstance().postToMain(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        });
    }

    public void setTime(int delayMillis) {
        this.delayMillis = delayMillis;
    }
}
