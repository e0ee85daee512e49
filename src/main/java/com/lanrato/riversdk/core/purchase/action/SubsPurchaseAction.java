/*
 * Starts the store's subscription purchase for the order result from the previous step and hands
 * the outcome to the chain. A missing order fails the chain with 10012 before anything is
 * launched. A completed purchase goes on as a one-element list. Errors and failures are tracked
 * through PurchaseDataTracker and reported to the chain's callback, and a cancel is reported as
 * onCancel.
 */
package com.lanrato.riversdk.core.purchase.action;

import android.app.Activity;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.analytics.PurchaseDataTracker;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.model.OrderResult;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubsPurchaseAction extends Action<OrderResult> {
    public static final String TAG = "SubsPurchaseAction";

    public SubsPurchaseAction(String actionName) {
        super(actionName);
    }

    @Override
    public void execute(ActionContinuation continuation, OrderResult orderResult) {
        ActionChain actionChain = ((ActionChain) continuation);
        // This check runs before the Activity cast and the store call, so a null order never
        // reaches purchaseSubscription.
        if (orderResult == null) {
            LogHelper.e(TAG, "launchSubscriptionPurchaseFlow error! orderId is null!");
            actionChain.callback.onFailure(10012,
                    "launchSubscriptionPurchaseFlow error! orderId is null!");
        } else {
            final ActionChain finalActionChain = actionChain;
            // The chain's context must be an Activity, or the cast throws ClassCastException.
            Activity activity = (Activity) actionChain.contextRef.get();
            actionChain.handler.purchaseSubscription(activity, orderResult, new PurchaseCallback<StorePurchaseData>() {
                @Override
                public void onSuccess(StorePurchaseData storePurchaseData) {
                    // Wrapping the single purchase in a list gives the next step the same
                    // List<StorePurchaseData> shape that the history queries send to
                    // ConsumeAction.
                    List<StorePurchaseData> storePurchaseDatas = new ArrayList<>();
                    storePurchaseDatas.add(storePurchaseData);
                    finalActionChain.proceed(storePurchaseDatas);
                }

                @Override
                public void onError(int requestCode, String errorMsg, Map<String, Object> errorMap) {
                    // 计费异常打点
                    Map<String, Object> trackMap = new HashMap<>();
                    trackMap.put("errorCode", requestCode);
                    trackMap.put("msg", errorMsg);
                    // Same-named keys in errorMap override errorCode and msg; the callback
                    // receives the untouched errorMap.
                    trackMap.putAll(errorMap);
                    PurchaseDataTracker.getInstance().trackPurchaseFail(trackMap);

                    LogHelper.w(TAG, "subsPurchase onError[" + finalActionChain.purchaseInfo.getProductId() + "] statusCode = " + requestCode + " errorMsg = " + errorMsg);
                    finalActionChain.callback.onError(requestCode, errorMsg, errorMap);
                }

                @Override
                public void onFailure(int statusCode, String message) {
                    // 计费异常打点
                    Map<String, Object> errorMap = new HashMap<>();
                    errorMap.put("errorCode", statusCode);
                    errorMap.put("msg", message);
                    // This path has no extra map, so the tracker gets only errorCode and msg.
                    PurchaseDataTracker.getInstance().trackPurchaseFail(errorMap);

                    LogHelper.w(TAG, "subsPurchase onFailure[" + finalActionChain.purchaseInfo.getProductId() + "] statusCode = " + statusCode + " errorMsg = " + message);
                    finalActionChain.callback.onFailure(statusCode, message);
                }

                @Override
                public void onCancel() {
                    finalActionChain.callback.onCancel();
                }
            });
        }
    }

}
