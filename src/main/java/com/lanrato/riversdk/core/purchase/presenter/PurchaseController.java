/*
 * Process-wide singleton that configures PurchaseAction chains and starts them. purchase reuses
 * one stored chain. purchaseDirect, queryResupply and purchaseFromContext each build a fresh local
 * chain that nothing else keeps. Both purchase variants give their chain the platform, purchase
 * info, callback and flow handler, plus two post actions: prepare-resupply, then resupply. cancel
 * touches only the stored chain. onDestroy releases PurchaseManager and drops the stored chain;
 * onActivityResult simply forwards to PurchaseManager.
 */
package com.lanrato.riversdk.core.purchase.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.purchase.PurchaseAction;
import com.lanrato.riversdk.core.purchase.PurchaseFlow;
import com.lanrato.riversdk.core.purchase.PurchaseManager;
import com.lanrato.riversdk.core.purchase.action.NewPrepareResupplyAction;
import com.lanrato.riversdk.core.purchase.action.NewResupplyAction;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

import java.util.List;

import org.json.JSONObject;

public class PurchaseController {
    private static final String TAG = "PurchasePresenterImpl";

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a reference to a partly constructed controller.
     */
    private static volatile PurchaseController instance = null;
    /**
     * Set only by purchase and cleared by onDestroy; it is reused across purchase calls, whose
     * setters overwrite the previous values.
     */
    private PurchaseAction chain;

    private PurchaseController() {
    }

    /**
     * Takes the lock only while the instance is still null; the second null check stops two racing
     * threads from each creating a controller.
     */
    public static PurchaseController getInstance() {
        if (instance == null) {
            synchronized (PurchaseController.class) {
                if (instance == null) {
                    instance = new PurchaseController();
                }
            }
        }
        return instance;
    }

    /**
     * Resets platform, info, callback, handler and post actions on every call, so these five
     * settings never carry over from an earlier purchase on the reused chain.
     */
    public void purchase(Activity activity, PlatformInfo.Platform platform, PurchaseInfo purchaseInfo, PurchaseFlow selfHandler, NewResupplyAction.ContactCsCallback callback, PurchaseCallback<Bundle> purchaseCallback){
        if (chain == null) {
            chain = new PurchaseAction();
        }
        chain.setPlatform(platform);
        chain.setPurchaseInfo(purchaseInfo);
        chain.setCallback(purchaseCallback);
        chain.setHandler(selfHandler);

        // The post actions are given in this order, prepare then resupply; the contact-CS callback
        // reaches only the resupply action.
        chain.setPostActions(new NewPrepareResupplyAction("NewPrepareResupplyAction"),
            new NewResupplyAction("NewResupplyAction", callback));

        chain.purchase(activity);
    }

    public void queryResupply(Activity activity, PlatformInfo.Platform platform, int purchaseType, List<String> productIDList, PurchaseCallback<JSONObject> callback) {

        // This local variable shadows the field, so a query never replaces the stored chain, and
        // cancel() cannot reach it.
        PurchaseAction chain = new PurchaseAction();
        chain.setPlatform(platform);
        chain.queryPurchasesWithType(activity, purchaseType, productIDList, callback);

    }

    /**
     * Configured the same way as purchase, but on a fresh chain that runs purchaseSubscription;
     * cancel() and onDestroy do not affect it.
     */
    public void purchaseDirect(Activity activity, PlatformInfo.Platform platform, PurchaseInfo purchaseInfo, PurchaseFlow selfHandler, NewResupplyAction.ContactCsCallback callback, PurchaseCallback<Bundle> purchaseCallback){
        PurchaseAction chain = new PurchaseAction();
        chain.setPlatform(platform);
        chain.setPurchaseInfo(purchaseInfo);
        chain.setHandler(selfHandler);
        chain.setCallback(purchaseCallback);

        chain.setPostActions(new NewPrepareResupplyAction("NewPrepareResupplyAction"),
                new NewResupplyAction("NewResupplyAction", callback));

        chain.purchaseSubscription(activity);

    }

    public void purchaseFromContext(Context context, PlatformInfo.Platform platform, PurchaseInfo purchaseInfo, PurchaseCallback<Bundle> callback){
        // Sets no flow handler and no post actions, only platform, info and callback, before
        // checkSpecificPurchase runs with a plain Context.
        PurchaseAction chain = new PurchaseAction();
        chain.setPlatform(platform);
        chain.setPurchaseInfo(purchaseInfo);
        chain.setCallback(callback);

        chain.checkSpecificPurchase(context);
    }

    /**
     * Logs at error level and acts only on the chain stored by purchase.
     */
    public void cancel() {
        LogHelper.e(TAG, "cancel");

        if (chain != null) {
            chain.setInProgress(true);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        PurchaseManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onDestroy(Context context) {
        PurchaseManager.getInstance().release(context);
        // Dropping the chain makes the next purchase call build a new PurchaseAction.
        chain = null;
    }
}
