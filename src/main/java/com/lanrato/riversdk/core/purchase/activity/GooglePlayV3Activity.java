/*
 * Host activity whose content is an IView built by reflection from a class name in the intent.
 * onCreate creates the view through its (Activity, Bundle) constructor, passing this activity and
 * all intent extras, and finishes at once if the name is empty or creation yields null. Later
 * lifecycle callbacks, activity results and the back key are forwarded to the view only when it
 * exists; each lifecycle call runs after the activity's own super call.
 */
package com.lanrato.riversdk.core.purchase.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ReflectUtil;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.view.IView;

/**
 * 支付界面：按 IVIEW_CLASS_PATH 反射创建 IView，并把生命周期转发给它。
 * Intent extras: PURCHASE_PLATFORM, IVIEW_CLASS_PATH, PURCHASEINFO（一并交给 IView）
 */
public class GooglePlayV3Activity extends Activity {
    public static final String TAG = "GooglePlayV3Activity";

    public static final String IVIEW_CLASS_PATH = "IVIEW_CLASS_PATH";

    private IView iView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String clsPackagePath = getIntent().getStringExtra(IVIEW_CLASS_PATH);
        if (StringUtils.isNotEmpty(clsPackagePath)) {
            // All extras reach the view, not only the class path; with no extras, an empty Bundle
            // is passed instead of null.
            Bundle bundle = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
            // The named class must declare a constructor that takes exactly (Activity, Bundle),
            // matching the argument array that follows.
            Class<?>[] paramsTypeArray = {Activity.class, Bundle.class};
            iView = (IView) ReflectUtil.createInstanceWithArgs(clsPackagePath, paramsTypeArray, new Object[]{this, bundle});
        }
        if (iView != null) {
            // The IView itself is set as the content view, so it must be a View.
            setContentView(iView);
            iView.onCreate(this);
        } else {
            LogHelper.w(TAG, "onCreate the view can't be created! path=" + clsPackagePath);
            // Without a view the activity closes at once, and the null checks stop the other
            // callbacks from forwarding.
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (iView != null) {
            iView.onStart(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (iView != null) {
            iView.onRestart(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (iView != null) {
            iView.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (iView != null) {
            iView.onPause(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (iView != null) {
            iView.onStop(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (iView != null) {
            iView.onDestroy(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (iView != null) {
            iView.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (iView != null) {
            // The view alone decides what the back key does; super is not called, so the activity
            // stays open unless the view finishes it.
            iView.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
