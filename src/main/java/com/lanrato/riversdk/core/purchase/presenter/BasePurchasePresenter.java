/*
 * Abstract base for purchase presenters. Subclasses implement the three purchase entry points. The
 * base supplies a PurchaseDao, a cancellation flag that subclasses can read, a helper that reports
 * results to an SDKCallback, and empty activity-lifecycle hooks.
 */
package com.lanrato.riversdk.core.purchase.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.activity.ActivityLifecycleListener;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BasePurchasePresenter implements ActivityLifecycleListener {
    public static final String TAG = "BasePurchasePresenter";

    /**
     * Created once per presenter by the constructor and reachable by subclasses.
     */
    protected PurchaseDao purchaseDao = null;

    /**
     * Starts false; cancel() sets it true, and only setCancelled(false) clears it again, so one
     * presenter stays cancelled until reset.
     */
    protected AtomicBoolean cancelled = new AtomicBoolean(false);

    public BasePurchasePresenter() {
        purchaseDao = new PurchaseDao();
    }

    public abstract void  startPurchase(Activity activity, Bundle extraData, SDKCallback callback);

    public abstract void purchaseWithActivity(Activity activity, PlatformInfo.Platform platform, PurchaseInfo purchaseInfo, PurchaseCallback<Bundle> callback);

    public abstract void purchaseWithContext(Context context, PlatformInfo.Platform platform, PurchaseInfo purchaseInfo, PurchaseCallback<Bundle> callback);

    /**
     * When callback is null, nothing happens. Otherwise the callback always receives a map, with a
     * "msg" entry only when msg is non-empty; for example, notifyResult(-1, "", cb) calls
     * cb.onResult(-1, {}).
     */
    protected static void notifyResult(int code, String msg, SDKCallback callback) {
        if (null != callback) {
            Map<String,String> resultData = new HashMap<>();
            if (StringUtils.isNotEmpty(msg)) {
                resultData.put("msg", msg);
            }

            callback.onResult(code, resultData);
        }
    }

    /**
     * These hooks are empty defaults; PurchasePresenter overrides onActivityResult and onDestroy
     * to forward them to PurchaseController.
     */
    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){

    }

    /**
     * 返回log中的TAG，默认直接返回原信息
     *
     * @param message 带有TAG的log信息
     * @return 提取的TAG
     */
    public String extractTag(String message) {
        return message;
    }

    public boolean isCancelled() {
        // The field is protected and not final, so a subclass can set it to null; isCancelled then
        // reports false and setCancelled does nothing.
        return (cancelled != null) ? cancelled.get() : false;
    }

    public void setCancelled(boolean cancelled) {
        if (this.cancelled != null) {
            this.cancelled.set(cancelled);
        }
    }

    /**
     * Sets only this presenter's flag; PurchasePresenter.cancel also forwards the cancel to
     * PurchaseController.
     */
    public void cancel() {
        setCancelled(true);
    }

    /**
     * Separates a plain failure, which carries a code and message, from an error that also carries
     * a data map.
     */
    public interface PurchaseListener {
        void onSuccess(Map<String, Object> results);

        void onFailure(int errorCode, String errorMessage);

        void onError(int errorCode, String errorMessage, Map<String, Object> errorDatas);
    }
}
