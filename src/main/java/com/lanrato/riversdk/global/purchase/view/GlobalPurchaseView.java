/*
 * Purchase screen content: a centred spinner stays up while the presenter runs the purchase.
 * onCreate starts the purchase with this view's bundle and the callback kept by PurchaseManager;
 * every other lifecycle event, activity results included, is passed straight to the presenter, and
 * the back key cancels through it.
 */
package com.lanrato.riversdk.global.purchase.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lanrato.riversdk.core.view.IView;
import com.lanrato.riversdk.global.purchase.impl.PurchaseManager;
import com.lanrato.riversdk.global.purchase.presenter.GlobalPurchasePresenter;

/**
 * GooglePlayV3Activity 中的支付 view：显示加载进度，启动充值流程并把生命周期交给 presenter；
 * 结果回调给游戏在 PurchaseManager.purchase 时传入的 SDKCallback
 */
public class GlobalPurchaseView extends IView {

    /**
     * One presenter per view, created with it and used for every lifecycle call that follows.
     */
    private final GlobalPurchasePresenter presenter = new GlobalPurchasePresenter();

    public GlobalPurchaseView(Activity activity, Bundle bundle) {
        super(activity, bundle);
        // The only visible content; the purchase flow itself has no UI of its own here.
        ProgressBar progressBar = new ProgressBar(activity);
        addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void onCreate(Activity activity) {
        presenter.onCreate(activity);
        // The presenter's own onCreate runs first, so its setup is done before the purchase
        // starts.
        presenter.startPurchase(activity, mBundle, PurchaseManager.getPurchaseCallback());
    }

    @Override
    public void onStart(Activity activity) {
        presenter.onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        presenter.onStop(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        presenter.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        presenter.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        presenter.onPause(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Forwarded unchanged so the presenter receives results of the activities launched from
        // this one during the purchase.
        presenter.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onDestroy(Activity activity) {
        presenter.onDestroy(activity);
    }

    /**
     * 返回键取消充值：流程在下一步开始前以 -1 结束并关闭界面
     */
    @Override
    public void onBackPressed() {
        presenter.cancel();
    }
}
