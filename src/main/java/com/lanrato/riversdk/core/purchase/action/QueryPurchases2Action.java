/*
 * Reads the store's purchase history for the chain's product id. When it finds any purchases, it
 * sends the list to the step named ConsumeAction. Every query error or failure is tracked through
 * PurchaseDataTracker and passed straight to the chain's callback, and a cancel is passed on as
 * onCancel.
 */
package com.lanrato.riversdk.core.purchase.action;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.analytics.PurchaseDataTracker;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryPurchases2Action extends Action<Object> {
    public static final String TAG = "QueryPurchases2Action";

    public QueryPurchases2Action(String actionName) {
        super(actionName);
    }

    @Override
    public void execute(ActionContinuation continuation, final Object result) {
        final ActionChain actionChain = ((ActionChain) continuation);

        actionChain.handler.queryPurchaseHistory(actionChain.contextRef.get(),actionChain.purchaseInfo.getProductId(), new PurchaseCallback<List<StorePurchaseData>>() {
            @Override
            public void onSuccess(List<StorePurchaseData> storePurchaseList) {
                handlePurchases(actionChain,storePurchaseList,result);
            }

            @Override
            public void onError(int requestCode, String errorMsg, Map<String, Object> errorMap) {
                // 计费异常打点
                Map<String, Object> trackMap = new HashMap<>();
                trackMap.put("errorCode", requestCode);
                trackMap.put("msg", errorMsg);
                // Entries from errorMap overwrite the errorCode and msg put above when keys match;
                // errorMap must not be null.
                trackMap.putAll(errorMap);
                PurchaseDataTracker.getInstance().trackPurchaseFail(trackMap);

                LogHelper.e(TAG, "queryPurchase error = " + errorMsg);
                // The original errorMap, not the merged trackMap, goes to the callback.
                actionChain.callback.onError(requestCode, errorMsg, errorMap);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                // 计费异常打点
                Map<String, Object> errorMap = new HashMap<>();
                errorMap.put("errorCode", statusCode);
                errorMap.put("msg", errorMsg);
                PurchaseDataTracker.getInstance().trackPurchaseFail(errorMap);

                LogHelper.e(TAG, "queryPurchase error = " + errorMsg);
                actionChain.callback.onFailure(statusCode, errorMsg);
            }

            @Override
            public void onCancel() {
                actionChain.callback.onCancel();
            }
        });
    }

    private void handlePurchases(ActionChain actionChain,List<StorePurchaseData> storePurchaseList, final Object result){
        if(storePurchaseList != null && storePurchaseList.size() > 0){
            //执行 消耗 操作
            actionChain.proceed(storePurchaseList, actionChain.indexOfAction("ConsumeAction"));
        } else{
            // With no purchases only a warning is logged; neither proceed nor the chain's callback
            // is called here.
            LogHelper.w(TAG, "you dont own any product. ");
        }
    }
}
