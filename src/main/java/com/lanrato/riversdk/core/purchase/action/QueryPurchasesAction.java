/*
 * Reads the store's purchase history for the chain's product id and lets the chain continue in
 * every case except cancel. Found purchases are sent to the step named ConsumeAction, and a null
 * or empty list goes to the next step. Errors are tracked through PurchaseDataTracker, and the
 * chain proceeds with the result this action received.
 */
package com.lanrato.riversdk.core.purchase.action;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.analytics.PurchaseDataTracker;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryPurchasesAction extends Action<Object> {
    public static final String TAG = "QueryPurchasesAction";

    public QueryPurchasesAction(String actionName) {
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
                // Keys in errorMap replace errorCode and msg when they match; a null errorMap
                // throws here.
                trackMap.putAll(errorMap);
                PurchaseDataTracker.getInstance().trackPurchaseFail(trackMap);

                LogHelper.e(TAG, "queryPurchase error = " + errorMsg);
                // A failed history query does not stop the chain: the incoming result is passed on
                // unchanged.
                actionChain.proceed(result);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                // 计费异常打点
                Map<String, Object> errorMap = new HashMap<>();
                errorMap.put("errorCode", statusCode);
                errorMap.put("msg", errorMsg);
                PurchaseDataTracker.getInstance().trackPurchaseFail(errorMap);

                LogHelper.e(TAG, "queryPurchase error = " + errorMsg);
                actionChain.proceed(result);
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
            // Null or empty lists go forward as they are, so the next step must accept either.
            actionChain.proceed(storePurchaseList);
        }
    }
}
