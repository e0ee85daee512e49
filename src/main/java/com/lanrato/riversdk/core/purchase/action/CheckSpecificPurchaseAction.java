/*
 * Checks the store's purchase history to see whether a given product ID has been bought, and
 * reports the answer directly to the chain's callback. It queries history for the product ID in
 * the chain's purchase info, then scans the returned records for the ID given to the constructor.
 * It never calls proceed, so it always ends the chain. Query failures and errors are tracked
 * through RiverTracker, logged and forwarded unchanged, and a cancel is forwarded too.
 */
package com.lanrato.riversdk.core.purchase.action;

import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.analytics.RiverTracker;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 检查用户购买特定商品的action
 */
public class CheckSpecificPurchaseAction extends Action<Object> {
    public static final String TAG = "CheckSpectificPurchaseAction";

    /**
     * Compared with each history record; this is separate from the ID used for the query, which
     * comes from actionChain.purchaseInfo.
     */
    private String productId;


    public CheckSpecificPurchaseAction(String name, String productId) {
        super(name);
        this.productId = productId;
    }

    @Override
    public void execute(Action.ActionContinuation continuation, final Object parameter) {
        final ActionChain actionChain = (ActionChain) continuation;
        actionChain.handler.queryPurchaseHistory(actionChain.contextRef.get(), actionChain.purchaseInfo.getProductId(), new PurchaseCallback<List<StorePurchaseData>>() {
            @Override
            public void onSuccess(List<StorePurchaseData> storePurchaseDatas) {
                verifyPurchase(actionChain, storePurchaseDatas, parameter);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                Map<String,Object> map = new HashMap<>();
                map.put("errorCode",statusCode);
                map.put("msg",errorMsg);
                RiverTracker.getInstance().trackPurchaseFail(map);

                LogHelper.e(TAG, "queryPurchase error = " + errorMsg);
                actionChain.callback.onFailure(statusCode, errorMsg);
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
                map.putAll(flagMap);
                RiverTracker.getInstance().trackPurchaseFail(map);
                LogHelper.e(TAG, "queryPurchase error = " + errorMsg);
                actionChain.callback.onError(statusCode,errorMsg,flagMap);
            }
        });
    }

    /**
     * Success needs at least one record whose product ID equals productId; a null list, an empty
     * list and a list with no match all fail with 10014. Example: records for A and B with
     * productId B give onSuccess with PRODUCT_ID=B.
     */
    private void verifyPurchase(ActionChain actionChain,List<StorePurchaseData> storePurchaseDatas,Object parameter){
        if(storePurchaseDatas!=null&& storePurchaseDatas.size()>0){
            boolean purchased = false;
            for(StorePurchaseData pdata : storePurchaseDatas){
                if(pdata.getProductId().equals(productId)){
                    purchased = true;
                    break;
                }
            }

            if(purchased){
                Bundle bundle = new Bundle();
                bundle.putString("PRODUCT_ID",productId);
                actionChain.callback.onSuccess(bundle);
            }else {
                String errorMsg = "you have not purchased the product. id="+productId;
                actionChain.callback.onFailure(10014,errorMsg);
            }

        }else {
            String errorMsg = "you have not purchased the product. id="+productId;
            actionChain.callback.onFailure(10014,errorMsg);
        }
    }
}
