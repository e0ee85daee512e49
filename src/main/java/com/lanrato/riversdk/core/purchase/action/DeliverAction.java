/*
 * Delivers each purchase in the input through the purchase flow, starting one deliver request per
 * purchase without waiting for the one before. Only the request for the last purchase reports to
 * the chain. Its success, failure and cancel go to the callback and end the chain, while its error
 * passes the purchases collected so far to the next action. Responses for earlier purchases are
 * only tracked and logged, except that an error also adds the purchase to the collected list.
 */
package com.lanrato.riversdk.core.purchase.action;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.analytics.RiverTracker;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.model.StoreOrderResult;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发货Action，逐个对订单进行发货
 */
public class DeliverAction extends Action<List<StorePurchaseData>>{

    public static final String TAG = "DeliverAction";

    /**
     * Filled only in onError; it belongs to the action instance and nothing here clears it.
     */
    private final List<StorePurchaseData> deliveredPurchases = new ArrayList<>();

    public DeliverAction(String name) {
        super(name);
    }

    @Override
    public void execute(Action.ActionContinuation continuation, List<StorePurchaseData> orders) {
        final ActionChain actionChain = (ActionChain) continuation;
        // Null or empty input is reported with code 10004 and the chain stops.
        if(orders==null||orders.size()==0){
            LogHelper.e(TAG, "deliver error! the originalPurchase is empty!");
            callbackWithCode(10004, actionChain.callback);
        }else {
            // Every request starts inside this loop. Example with three orders: only the one at
            // index 2 is marked as last.
            for(int i=0;i<orders.size();i++){
                StorePurchaseData purchase = orders.get(i);
                boolean isLastRequest = false;
                if(i==orders.size()-1){
                    isLastRequest = true;
                }else {
                    isLastRequest = false;
                }
                deliverOne(actionChain,purchase,isLastRequest);
            }
        }
    }

    /**
     * Deliver每个订单
     * @param purchase 需要补单的订单对象
     * @param isLastRequest 是否是最后一次补单操作
     */
    private void deliverOne(final ActionChain actionChain , final StorePurchaseData purchase, final boolean  isLastRequest) {
        // The context must be an Activity, or this cast throws.
        Activity activity = (Activity) actionChain.contextRef.get();
        actionChain.purchaseFlow.deliver(activity, actionChain.purchaseInfo, purchase , new PurchaseCallback<StoreOrderResult>() {
            @Override
            public void onSuccess(StoreOrderResult result) {
                // The Bundle carries only the product ID from the last purchase's result.
                if(isLastRequest){
                    Bundle bundle = new Bundle();
                    bundle.putString("PRODUCT_ID",result.getProductId());

                    actionChain.callback.onSuccess(bundle);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                Map<String,Object> map = new HashMap<>();
                map.put("errorCode",statusCode);
                map.put("msg",errorMsg);
                RiverTracker.getInstance().trackPurchaseFail(map);

                LogHelper.w(TAG,"devliver onFailure["+purchase.toString()+"] statusCode = " + statusCode + " errorMsg = " + errorMsg);
                if(isLastRequest){
                    actionChain.callback.onFailure(statusCode,errorMsg);
                }
            }

            @Override
            public void onCancel() {
                if(isLastRequest){
                    actionChain.callback.onCancel();
                }
            }

            @Override
            public void onError(int statusCode, String errorMsg, Map<String, Object> flagMap) {
                Map<String,Object> map = new HashMap<>();
                map.put("errorCode",statusCode);
                map.put("msg",errorMsg);
                map.putAll(flagMap);
                RiverTracker.getInstance().trackPurchaseFail(map);

                LogHelper.e(TAG,"devliver onError["+purchase.toString()+"] statusCode = " + statusCode + " errorMsg = " + errorMsg);
                // Added before the last-request check, so errors from earlier purchases that
                // arrive before the last one's error are included in the list passed on.
                deliveredPurchases.add(purchase);
                if(isLastRequest){
                    actionChain.proceed(deliveredPurchases);
                }
            }
        });
    }
}
