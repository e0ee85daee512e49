/*
 * Launches the store purchase for an order and passes the result on to the next action as a
 * single-element list. A null order fails at once with 10004. On success, if the store returned no
 * developer payload, the order ID is filled in as the payload. Failures, errors and cancels end
 * the chain through the callback, and failures and errors are tracked and logged first.
 */
package com.lanrato.riversdk.core.purchase.action;

import android.app.Activity;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.analytics.RiverTracker;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.model.OrderResult;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 启动支付Action
 */
public class InAppPurchaseAction extends Action<OrderResult>{

    public static final String TAG = "InAppPurchaseAction";

    public InAppPurchaseAction(String name) {
        super(name);
    }

    @Override
    public void execute(Action.ActionContinuation continuation, final OrderResult orderResult) {
        final ActionChain actionChain = (ActionChain) continuation;
        if(orderResult==null){
            LogHelper.e(TAG, "launchPurchaseFlow error! orderId is null!");
            actionChain.callback.onFailure(10004, "launchPurchaseFlow error! orderId is null!");
        }else {
            // The context must be an Activity, or this cast throws.
            final Activity activity = (Activity) actionChain.contextRef.get();
            actionChain.handler.purchase(activity, orderResult, new PurchaseCallback<StorePurchaseData>() {
                @Override
                public void onSuccess(StorePurchaseData originalPurchase) {
                    // A list because the following purchase-list actions take
                    // List<StorePurchaseData>.
                    List<StorePurchaseData> parameter = new ArrayList<>();

                    // An existing payload is kept; only an empty one is replaced by the order ID.
                    if(StringUtils.isEmpty(originalPurchase.getDeveloperPayload())){
                        originalPurchase.setDeveloperPayload(orderResult.getOrderId());
                    }

                    parameter.add(originalPurchase);
                    actionChain.proceed(parameter);
                }

                @Override
                public void onFailure(int statusCode, String errorMsg) {
                    Map<String,Object> map = new HashMap<>();
                    map.put("errorCode",statusCode);
                    map.put("msg",errorMsg);
                    RiverTracker.getInstance().trackPurchaseFail(map);

                    LogHelper.w(TAG,"purchase onFailure["+actionChain.purchaseInfo.getProductId()+"] statusCode = " + statusCode + " errorMsg = " + errorMsg);
                    actionChain.callback.onFailure(statusCode,errorMsg);
                }

                @Override
                public void onCancel() {
                    LogHelper.w(TAG,"purchase onCancel!!");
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

                    LogHelper.w(TAG,"purchase onError["+actionChain.purchaseInfo.getProductId()+"] statusCode = " + statusCode + " errorMsg = " + errorMsg);
                    actionChain.callback.onError(statusCode,errorMsg,flagMap);
                }
            });
        }
    }
}
