/*
 * Describes one purchase request and hands itself to the PurchaseManager singleton to run. Callers
 * build it by chaining setters that return the same object. The platform selects the store
 * handler, and the purchase info selects the flow and product. Optional pre- and post-actions are
 * placed before and after the built-in steps of the purchase chains.
 */
package com.lanrato.riversdk.core.purchase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.purchase.action.Action;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

import java.util.List;

import org.json.JSONObject;

/**
 * Purchase入口
 */
public class PurchaseAction {
    public static final String TAG = "PurchaseAction";

    private PlatformInfo.Platform platform;
    private PurchaseInfo purchaseInfo;
    private PurchaseFlow handler;
    private PurchaseCallback<Bundle> callback;
    private boolean inProgress = false;
    /**
     * Passed as they are to the chain's prepend and append calls in the purchase and
     * purchaseSubscription flows; checkSpecificPurchase does not use them.
     */
    private Action[] preActions;
    private Action[] postActions;


    public PurchaseAction setPlatform(PlatformInfo.Platform platform) {
        this.platform = platform;
        return this;
    }

    public PlatformInfo.Platform getPlatform() {
        return platform;
    }

    public PurchaseInfo getPurchaseInfo() {
        return purchaseInfo;
    }

    public PurchaseAction setPurchaseInfo(PurchaseInfo purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
        return this;
    }

    public PurchaseFlow getHandler() {
        return handler;
    }

    public PurchaseAction setHandler(PurchaseFlow handler) {
        this.handler = handler;
        return this;
    }

    public PurchaseCallback getCallback() {
        return callback;
    }

    public PurchaseAction setCallback(PurchaseCallback<Bundle> callback) {
        this.callback = callback;
        return this;
    }

    public Action[] getPreActions() {
        return preActions;
    }

    /**
     * Varargs: a call with no arguments stores an empty array, not null.
     */
    public PurchaseAction setPreActions(Action... preActions) {
        this.preActions = preActions;
        return this;
    }

    public Action[] getPostActions() {
        return postActions;
    }

    public PurchaseAction setPostActions(Action... postActions) {
        this.postActions = postActions;
        return this;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    public void purchase(Activity activity) {
        // Passes itself so the manager can keep it as the current action for later
        // onActivityResult and release calls.
        PurchaseManager.getInstance().purchase(activity, this);
    }

    /**
     * 查询已拥有商品
     * @param context 上下文
     * @param productIdList 查询商品productId列表
     * @param callback 回调接口
     */
    public void queryPurchasesWithType(Context context, final int purchaseType, List<String> productIdList, PurchaseCallback<JSONObject> callback) {
        // Results and the platform-check failure go to the JSON callback argument, not to the
        // Bundle callback set on this object.
        PurchaseManager.getInstance().queryPurchasesWithType(context, purchaseType, productIdList, this, callback);
    }
    public void purchaseSubscription(Activity activity) {
        // The manager runs its chain that queries existing purchases, then consumes and delivers
        // this object's product id.
        PurchaseManager.getInstance().purchaseSubscription(activity, this);
    }

    /**
     * 检查指定productId的购买
     * @param context 上下文
     */
    public void checkSpecificPurchase(Context context) {
        // The manager uses only the product id from the purchase info and does not add pre- or
        // post-actions.
        PurchaseManager.getInstance().checkSpecificPurchase(context, this);
    }
}
