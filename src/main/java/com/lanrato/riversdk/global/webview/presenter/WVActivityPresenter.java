/*
 * Lifecycle listener for the web view activity: every callback except onActivityResult only writes
 * a debug log, while onActivityResult also forwards to the shared GlobalLoginManager instance, so
 * a third-party login started from the page can complete.
 */
package com.lanrato.riversdk.global.webview.presenter;

import android.app.Activity;
import android.content.Intent;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.activity.ActivityLifecycleListener;
import com.lanrato.riversdk.global.login.manager.GlobalLoginManager;

/**
 * global 线 WebViewActivity 的生命周期代理 (由类名反射创建): 记录生命周期, 把页面里发起的第三方登录
 * (绑定, 切换账号) 的结果交给 GlobalLoginManager.
 */
public class WVActivityPresenter implements ActivityLifecycleListener {

    public static final String TAG = "WVActivityPresenter";

    /**
     * Public and without arguments so the listener can be instantiated from its class name.
     */
    public WVActivityPresenter() {
    }

    @Override
    public void onStart(Activity activity) {
        LogHelper.d(TAG, "onStart");
    }

    @Override
    public void onRestart(Activity activity) {
        LogHelper.d(TAG, "onRestart");
    }

    @Override
    public void onCreate(Activity activity) {
        LogHelper.d(TAG, "onCreate");
    }

    @Override
    public void onResume(Activity activity) {
        LogHelper.d(TAG, "onResume");
    }

    @Override
    public void onPause(Activity activity) {
        LogHelper.d(TAG, "onPause");
    }

    @Override
    public void onStop(Activity activity) {
        LogHelper.d(TAG, "onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        LogHelper.d(TAG, "onDestroy");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogHelper.d(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
        // Every result is forwarded without checking requestCode or resultCode, leaving any
        // filtering to GlobalLoginManager.
        GlobalLoginManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }
}
