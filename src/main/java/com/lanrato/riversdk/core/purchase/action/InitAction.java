/*
 * Starts a purchase chain by checking the store's status for the given platform entry, then passes
 * the resulting status code to the next action. A null entry fails at once with code 10000.
 * Failures, errors and cancels from queryStoreStatus end the chain through the callback, and
 * failures and errors are tracked and logged first.
 */
package com.lanrato.riversdk.core.purchase.action;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.analytics.RiverTracker;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Takes a PlatformEntry as input and hands an Integer status code to the next step.
 */
public class InitAction extends Action<PlatformInfo.PlatformEntry>{

    public static final String TAG = "InitAction";

    public InitAction(String name) {
        super(name);
    }

    @Override
    public void execute(Action.ActionContinuation continuation, PlatformInfo.PlatformEntry platformEntry) {
        // Logged before the null check, so a missing entry still appears in the log.
        LogHelper.i(TAG, "PlatformConfig : " + (platformEntry == null? "null" : platformEntry.toString()));
        final ActionChain actionChain = (ActionChain) continuation;
        if(platformEntry==null){
            LogHelper.w(TAG,"can't not start purchase! the params is null!");
            actionChain.callback.onFailure(10000, "can't not start purchase! the params is null!");
        }else {
            actionChain.handler.queryStoreStatus(actionChain.contextRef.get(), platformEntry, new PurchaseCallback<Integer>() {
                @Override
                public void onSuccess(Integer statusCode) {
                    // The status is passed on unchecked: any value reported through onSuccess
                    // continues the chain.
                    actionChain.proceed(statusCode);
                }

                @Override
                public void onFailure(int statusCode, String errorMsg) {
                    Map<String,Object> map = new HashMap<>();
                    map.put("errorCode",statusCode);
                    map.put("msg",errorMsg);
                    RiverTracker.getInstance().trackPurchaseFail(map);

                    LogHelper.w(TAG,"init onFailure statusCode = "+statusCode+" errorMsg = "+errorMsg);
                    actionChain.callback.onFailure(statusCode,errorMsg);
                }

                @Override
                public void onCancel() {
                    actionChain.callback.onCancel();
                }

                @Override
                public void onError(int statusCode, String errorMsg, Map<String, Object> flagMap) {
                    Map<String,Object> map = new HashMap<>();
                    map.put("errorCode",statusCode);
                    map.put("msg",errorMsg);
                    // flagMap keys errorCode or msg would overwrite the values put above.
                    map.putAll(flagMap);
                    RiverTracker.getInstance().trackPurchaseFail(map);

                    LogHelper.w(TAG,"init onError statusCode = "+statusCode+" errorMsg = "+errorMsg);
                    actionChain.callback.onError(statusCode,errorMsg,flagMap);
                }
            });
        }
    }
}
