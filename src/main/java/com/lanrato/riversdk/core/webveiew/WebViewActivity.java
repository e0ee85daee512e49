/*
 * Hosts an H5 page through a content view object whose class name arrives in the launch Intent,
 * and forwards the Activity lifecycle to it. onCreate() builds that object by reflection, installs
 * it, lets it set itself up, and then tells the WEBVIEW callback that the view is shown.
 * onDestroy() sends the matching dismiss notice before the content view tears down. Each other
 * lifecycle callback is passed on after the superclass runs, behind a null check.
 */
package com.lanrato.riversdk.core.webveiew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ReflectUtil;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.activity.BaseActivity;
import com.lanrato.riversdk.core.callback.SDKCallback2;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.webveiew.view.IContentView;

/**
 * 用于加载H5页面的Activity类
 */
public class WebViewActivity extends BaseActivity{

    /**
     * Keys of Intent extras. Only CONTENT_VIEW_PATH is read here; the rest reach the content view
     * because every extra is copied into its DataBundle.
     */
    public static final String CONTENT_VIEW_PATH = "CONTENT_VIEW_PATH";
    public static final String WEBVIEW_PATH = "WEBVIEW_PATH";

    public static final String URL = "URL";
    public static final String JS_METHOD_CLASS_PATH = "JS_METHOD_CLASS_PATH";
    public static final String INJECT_OBJECT_NAME = "INJECT_OBJECT_NAME";
    public static final String ACTIVITY_PRESENTER_CLASS_PATH = "ACTIVITY_PRESENTER_CLASS_PATH";
    public static final String EXTEND_VIEW_PATH = "EXTEND_VIEW_PATH";

    public static final String TAG = WebViewActivity.class.getSimpleName();
    private IContentView iContentView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogHelper.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        init();
        // init() must run first, because setContentView and onCreate both use the instance it
        // builds.
        setContentView(iContentView);
        iContentView.onCreate(this);
        showCallback();
    }

    private void init() {
        String contentViewClassPath = getIntent().getStringExtra(CONTENT_VIEW_PATH);
        if(StringUtils.isEmpty(contentViewClassPath)) {
            // Without a class name in the Intent, the default content view class is used.
            contentViewClassPath = "com.lanrato.riversdk.core.webveiew.view.DefaultWebContentView";
        }
        LogHelper.d(TAG, "init contentViewClassPath = " + contentViewClassPath);
        // The named class needs a constructor taking exactly (Activity, DataBundle); it receives
        // this Activity and a DataBundle holding all launch extras.
        Class[] params = {Activity.class, DataBundle.class};
        DataBundle mData = new DataBundle();
        mData.putBundle(getIntent().getExtras());
        iContentView = (IContentView) ReflectUtil.createInstanceWithArgs(contentViewClassPath, params, new Object[]{this, mData});
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(iContentView != null) {
            iContentView.onNewIntent(intent);
        }
    }

    @Override
    protected void onStart() {
        LogHelper.d(TAG, "onPause");
        super.onStart();
        if(iContentView != null) {
            iContentView.onStart(this);
        }
    }

    @Override
    protected void onPause() {
        LogHelper.d(TAG, "onPause");
        super.onPause();
        if(iContentView != null) {
            iContentView.onPause(this);
        }
    }

    @Override
    protected void onStop() {
        LogHelper.d(TAG, "onStop");
        super.onStop();
        if(iContentView != null) {
            iContentView.onStop(this);
        }
    }

    @Override
    protected void onResume() {
        LogHelper.d(TAG, "onResume");
        super.onResume();
        if(iContentView != null) {
            iContentView.onResume(this);
        }
    }

    @Override
    protected void onRestart() {
        LogHelper.d(TAG, "onRestart");
        super.onRestart();
        if(iContentView != null) {
            iContentView.onRestart(this);
        }
    }

    @Override
    protected void onDestroy() {
        LogHelper.d(TAG, "onDestroy");
        super.onDestroy();
        // The dismiss notice is sent before the content view's own onDestroy.
        dismissCallback();
        if(iContentView != null) {
            iContentView.onDestroy(this);
        }
    }

    @Override
    public void onBackPressed() {
        LogHelper.d(TAG, "onBackPressed");
        if(iContentView != null){
            // When a content view exists it handles back entirely; the default behaviour,
            // finishing the Activity, runs only without one.
            iContentView.onBackPressed();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogHelper.d(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        if(iContentView != null) {
            // Every request code, including file-chooser results, goes to the content view after
            // the superclass has handled it.
            iContentView.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    private void showCallback(){
        // The callback is looked up on each call rather than cached, so the one registered at that
        // moment is the one notified.
        SDKCallback2 loginCallback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW);
        if (loginCallback != null) {
            loginCallback.onViewShow();
        }
    }

    private void dismissCallback(){
        SDKCallback2 loginCallback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW);
        if (loginCallback != null) {
            loginCallback.onViewDismiss();
        }
    }


    protected IContentView getContentView(){
        return iContentView;
    }

}
