/*
 * A chain step that stops a subscription purchase with failure 10012 when the chain's handler
 * reports subscriptions as unsupported, and otherwise passes its input on unchanged.
 */
package com.lanrato.riversdk.core.purchase.action;

import com.lanrato.riversdk.common.log.LogHelper;

/**
 * 订阅购买前检查商店是否支持订阅
 */
public class SubsInitAction extends Action<Integer> {

    public static final String TAG = "SubsInitAction";

    public SubsInitAction(String name) {
        super(name);
    }

    @Override
    public void execute(ActionContinuation continuation, Integer statusCode) {
        // The continuation must be an ActionChain, since the handler and the callback are read
        // from it; any other implementation throws ClassCastException here.
        ActionChain actionChain = (ActionChain) continuation;
        if (actionChain.handler.isSupported()) {
            actionChain.proceed(statusCode);
        } else {
            LogHelper.w(TAG, "subscriptions are not supported!");
            actionChain.callback.onFailure(10012, "subscriptions are not supported!");
        }
    }
}
