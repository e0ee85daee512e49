/*
 * Abstract presenter that sends purchase requests to PurchaseController and passes itself as both
 * the PurchaseFlow handler and the ContactCsCallback. startPurchase unpacks a PurchaseInfo and a
 * platform from a Bundle and runs the stored purchase chain. It turns the chain's PurchaseCallback
 * outcomes into SDKCallback results: code 1 with the product id on success, the error code on
 * failure, and -1 on cancel. Failures are tracked and logged, and the purchase screen is finished
 * if it is a GooglePlayV3Activity. purchaseWithActivity and purchaseWithContext pass the caller's
 * callback straight through, without this translation. The class also forwards activity results,
 * destroy and cancel to the controller, and builds OrderResult records from a PurchaseInfo.
 */
package com.lanrato.riversdk.core.purchase.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.SystemUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.analytics.RiverTracker;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.model.SdkInfo;
import com.lanrato.riversdk.core.model.UserInfoManager;
import com.lanrato.riversdk.core.purchase.PurchaseFlow;
import com.lanrato.riversdk.core.purchase.action.NewResupplyAction;
import com.lanrato.riversdk.core.purchase.activity.GooglePlayV3Activity;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.model.OrderResult;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class PurchasePresenter extends BasePurchasePresenter implements NewResupplyAction.ContactCsCallback, PurchaseFlow {
    public static final String TAG4 = "PurchasePresenter";

    @Override
    public void startPurchase(Activity activity, Bundle extraData, SDKCallback callback) {
        // The keys "PURCHASEINFO" and "PURCHASE_PLATFORM" must match what the caller put into the
        // Bundle; a missing key yields null, which is passed on unchecked.
        PurchaseInfo purchaseInfo = (PurchaseInfo)extraData.getSerializable("PURCHASEINFO");
        PlatformInfo.Platform purchasePlatform = (PlatformInfo.Platform) extraData.getSerializable("PURCHASE_PLATFORM");

        doPurchase(activity, purchaseInfo, purchasePlatform, callback);
    }

    private void doPurchase (final Activity activity, final PurchaseInfo purchaseInfo, PlatformInfo.Platform platform, final SDKCallback callback){

        // The callback below can outlive the activity; the weak reference lets the activity be
        // collected, and get() may then return null.
        final WeakReference<Activity> weakReference = new WeakReference<>(activity);
        // The application context outlives the activity, so holding it does not leak the activity.
        final Context appContext = activity != null ? activity.getApplicationContext() : null;

        // this is passed twice, once as the PurchaseFlow handler and once as the
        // ContactCsCallback.
        PurchaseController.getInstance().purchase(activity, platform, purchaseInfo, PurchasePresenter.this, PurchasePresenter.this, new PurchaseCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle bundle) {
                // Success is reported, and the activity closed, only when both callback and bundle
                // are non-null; a null bundle produces no result at all.
                if (callback != null && bundle != null) {
                    // Prefers the product id reported by the purchase ("PRODUCT_ID", put by the
                    // chain), falling back to the requested one when the key is missing.
                    String productId = bundle.containsKey("PRODUCT_ID") ?
                            bundle.getString("PRODUCT_ID") : purchaseInfo.getProductId();

                    // Code 1 marks success; for example, a bundle with PRODUCT_ID "p1" gives
                    // onResult(1, {productId=p1}).
                    Map<String, String> resultData = new HashMap<>();
                    resultData.put("productId", productId);
                    callback.onResult(1, resultData);
                    // Closes the activity after the host has been notified, never before.
                    closeActivity(weakReference.get());
                }
            }

            @Override
            public void onCancel() {
                // Turns a cancel into failure code -1 with a localized text; reads it through the
                // application context, so it works after the activity is gone.
                onFailure(-1, appContext.getString(ResourceUtils.getStringId(appContext, "r1_user_cancel")));
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // Records the failure for analytics before the host callback runs.
                Map<String,Object> eventMap = new HashMap<>();
                eventMap.put("errorCode", errorCode);
                eventMap.put("msg", errorMessage);
                RiverTracker.getInstance().trackPurchaseFail(eventMap);

                // For example, errorCode 3 with "timeout" logs "[ code = 3 ] timeout".
                String msg = "[ code = " + errorCode + " ] " + errorMessage;
                LogHelper.w(TAG4, "purchase onFailure msg = " + msg);

                // The raw errorMessage goes to the host, without the code prefix; an empty message
                // leaves the result map empty.
                notifyResult(errorCode, errorMessage, callback);
                closeActivity(weakReference.get());
            }

            @Override
            public void onError(int errorCode, String errorMessage, Map<String, Object> data) {
                Map<String,Object> eventMap = new HashMap<>();
                eventMap.put("errorCode", errorCode);
                eventMap.put("msg", errorMessage);
                // putAll runs after errorCode and msg are put, so entries in data with those keys
                // replace them in the tracked event.
                eventMap.putAll(data);
                RiverTracker.getInstance().trackPurchaseFail(eventMap);

                // Delegates notification and closing to onFailure, which also records its own fail
                // event with only code and msg.
                onFailure(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void purchaseWithActivity(Activity activity, PlatformInfo.Platform platform, PurchaseInfo purchaseInfo, PurchaseCallback<Bundle> callback) {

        // Uses the subscription path on a fresh chain; the caller's callback receives the chain's
        // results directly, and no activity is closed.
        PurchaseController.getInstance().purchaseDirect(activity, platform, purchaseInfo, PurchasePresenter.this, PurchasePresenter.this, callback);
    }

    @Override
    public void purchaseWithContext(Context context, PlatformInfo.Platform platform, PurchaseInfo purchaseInfo, PurchaseCallback<Bundle> callback) {

        // This path has no flow handler and no post actions, so no resupply steps follow.
        PurchaseController.getInstance().purchaseFromContext(context, platform, purchaseInfo, callback);
    }

    private void closeActivity(Activity activity){
        // Finishes only a GooglePlayV3Activity, so a host activity passed in is left open.
        if (SystemUtils.isValidActivity(activity) && activity instanceof GooglePlayV3Activity) {
            activity.finish();
        }
    }

    @Override
    public String extractTag(String message) {
        // 提取[TAG:]中的TAG，没有则返回空串
        Pattern pattern = Pattern.compile("\\[(.*?)\\:]");
        // The lazy .*? stops at the first ":]", so "[A:] x [B:]" yields "A", and "[Pay:] done"
        // yields "Pay".
        Matcher matcher = pattern.matcher(message);
        String tag = "";
        if (matcher.find()) {
            tag = matcher.group(1);
        }
        return tag;
    }

    public boolean isActivityUsable(Activity activity) {
        return !isContextValid(activity);
    }

    private boolean isContextValid(Context context) {
        return true;
    }

    /**
     * 构建内购记录
     *
     */
    protected OrderResult buildPurchaseRecord(String tag, PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails) {
        // Copies role, server, order, product and type fields, but not cpProductId or isReward.
        OrderResult purchaseRecord = new OrderResult();
        purchaseRecord.setTag(tag);
        // The tag is the server order id, which the purchase and delivery steps read as orderId.
        purchaseRecord.setOrderId(tag);
        purchaseRecord.setProductDetails(productDetails);
        purchaseRecord.setProductId(purchaseInfo.getProductId());
        purchaseRecord.setCpOrderId(purchaseInfo.getCpOrderId());
        purchaseRecord.setRemark(purchaseInfo.getRemark());
        purchaseRecord.setRoleId(purchaseInfo.getRoleId());
        purchaseRecord.setRoleLevel(purchaseInfo.getRoleLevel());
        purchaseRecord.setRoleName(purchaseInfo.getRoleName());
        purchaseRecord.setServerId(purchaseInfo.getServerId());
        purchaseRecord.setPurchaseType(purchaseInfo.getPurchaseType());

        // Reads the current SDK and user state when the record is built, not at purchase start.
        purchaseRecord.setLoginAccount(SdkInfo.getInstance().getGpid());

        //账号信息
        purchaseRecord.setAccount(UserInfoManager.getInstance().getAccount());
        purchaseRecord.setUserId(UserInfoManager.getInstance().getUserId());

        return purchaseRecord;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The super call is empty in BasePurchasePresenter; the real handling happens in
        // PurchaseManager through the controller.
        super.onActivityResult(activity, requestCode, resultCode, data);

        PurchaseController.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);

        // Passes the activity as the Context for PurchaseManager.release and clears the
        // controller's stored chain.
        PurchaseController.getInstance().onDestroy(activity);
    }

    @Override
    public void cancel() {
        // Sets this presenter's cancelled flag first, then forwards to the controller, which acts
        // only on the chain that purchase stored.
        super.cancel();

        PurchaseController.getInstance().cancel();
    }
}
