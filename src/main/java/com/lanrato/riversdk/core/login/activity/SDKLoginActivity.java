/*
 * Hosts a pluggable login screen. The launching Intent supplies the class name of an IView, which
 * is built by reflection with an (Activity, Bundle) constructor and set as the content view. The
 * view then receives every lifecycle, back-press and activity-result callback from this activity.
 * Each forwarding step checks for null, so if no view was created the activity either finishes or
 * acts as a plain Activity.
 */
package com.lanrato.riversdk.core.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ReflectUtil;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.activity.BaseActivity;
import com.lanrato.riversdk.core.model.SdkInfo;
import com.lanrato.riversdk.core.view.IView;

/**
 * 登录Activity
 *
 */
public class SDKLoginActivity extends BaseActivity {
    public static final String TAG = "SDKLoginActivity";
    /**
     * 传给IView的参数key: 是否关闭
     */
    public static final String IS_CLOSE = "IS_CLOSE";
    /**
     * Intent extra: 参数key, 类名
     */
    public static final String IVIEW_CLASS_PATH = "IVIEW_CLASS_PATH";

    /**
     * Stays null when the class path extra is missing or reflection returns nothing; every
     * callback below checks for that before forwarding.
     */
    private IView iView = null;

    /**
     * Set once in init from the SDK bundle key RiverSDK.LoginClose, defaulting to false; it is
     * both handed to the view under IS_CLOSE and used to block the back key.
     */
    private boolean mIsClose = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView because it creates iView; if it calls finish(), onCreate
        // still returns normally and the null check skips the view setup.
        init();

        if (iView != null) {
            setContentView(iView);
            iView.onCreate(SDKLoginActivity.this);
        }
    }

    private void init() {
        mIsClose = SdkInfo.getInstance().getBundle().getBoolData("RiverSDK.LoginClose", false);
        String clsPackagePath = getIntent().getStringExtra(IVIEW_CLASS_PATH);
        if (StringUtils.isNotEmpty(clsPackagePath)) {
            Class<?>[] paramsTypeArray = {Activity.class, Bundle.class};
            Bundle bundle = new Bundle();
            bundle.putBoolean(IS_CLOSE, mIsClose);
            // The constructor is looked up by the parameter types Activity and Bundle, so the
            // named class must declare one with exactly that signature; the bundle carries only
            // the IS_CLOSE flag.
            iView = (IView) ReflectUtil.createInstanceWithArgs(clsPackagePath, paramsTypeArray, new Object[]{SDKLoginActivity.this,bundle});
        } else {
            LogHelper.w(TAG, "init the class path is empty!");
            //退出
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (iView != null) {
            iView.onStart(SDKLoginActivity.this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (iView != null) {
            iView.onPause(SDKLoginActivity.this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (iView != null) {
            iView.onStop(SDKLoginActivity.this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (iView != null) {
            iView.onResume(SDKLoginActivity.this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (iView != null) {
            iView.onRestart(SDKLoginActivity.this);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (iView != null) {
            iView.onDestroy(SDKLoginActivity.this);
        }
    }

    @Override
    public void onBackPressed() {
        // When mIsClose is true the back key is swallowed with no effect; otherwise the view
        // handles it, and the default back behaviour runs only when no view exists.
        if (!mIsClose) {
            if (iView != null) {
                iView.onBackPressed();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (iView != null) {
            iView.onActivityResult(SDKLoginActivity.this, requestCode, resultCode, data);
        }
    }
}
