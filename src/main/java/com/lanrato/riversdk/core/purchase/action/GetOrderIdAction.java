/*
 * Requests an order ID for the product details it receives and passes the resulting OrderResult to
 * the next action. Null details fail at once with 10003. Failures, cancels and errors from
 * requestOrderId end the chain through its callback, and failures and errors are tracked first.
 */
package com.lanrato.riversdk.core.purchase.action;

import android.app.Activity;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.analytics.RiverTracker;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.model.OrderResult;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取支付订单号的Action
 */
public class GetOrderIdAction extends Action<PurchaseProductDetails>{

    public static final String TAG = "GetOrderIdAction";

    public GetOrderIdAction(String name) {
        super(name);
    }

    @Override
    public void execute(Action.ActionContinuation continuation, final PurchaseProductDetails productDetails) {
        final ActionChain actionChain = (ActionChain) continuation;
        if(productDetails == null){
            LogHelper.w(TAG, "getSDKOrderId request store server error！the productDetails is null!");
            actionChain.callback.onFailure(10003, "request store server error！the productDetails is null!");
        }else {
            // The context must be an Activity, or this cast throws.
            Activity activity = (Activity) actionChain.contextRef.get();
            actionChain.purchaseFlow.requestOrderId(activity, actionChain.purchaseInfo, productDetails, new PurchaseCallback<OrderResult>() {
                @Override
                public void onSuccess(OrderResult orderId) {
                    // The OrderResult is passed on as is and becomes the next action's input.
                    actionChain.proceed(orderId);
                }

                @Override
                public void onFailure(int statusCode, String errorMsg) {
                    Map<String,Object> map = new HashMap<>();
                    map.put("errorCode",statusCode);
                    map.put("msg",errorMsg);
                    RiverTracker.getInstance().trackPurchaseFail(map);

                    LogHelper.w(TAG,"getSDKOrderId onFailure["+productDetails.toString()+"] statusCode = " + statusCode + " errorMsg = " + errorMsg);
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
                    // Unlike onFailure, this path writes no log line before reporting.
                    actionChain.callback.onError(statusCode,errorMsg,flagMap);
                }
            });
        }
    }
}
