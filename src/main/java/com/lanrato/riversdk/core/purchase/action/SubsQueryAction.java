/*
 * Queries subscription product details for the chain's product id, caches them through PurchaseDao
 * and passes them to the next step. On the first query error it increments retryCount and sends
 * control back one step so the query can run again. On a later error it proceeds with the cached
 * details for the product, or fails the chain with the store's code when nothing is cached. A
 * cancel is reported straight to the chain's callback.
 */
package com.lanrato.riversdk.core.purchase.action;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.analytics.PurchaseDataTracker;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.utils.PurchaseDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class SubsQueryAction extends Action<Object> {
    public static final String TAG = "SubsQueryAction";
    /**
     * Stays 0 until the first error on this instance, then becomes 1; it decides between retrying
     * and the cache fallback.
     */
    protected AtomicInteger retryCount = new AtomicInteger(0);
    public SubsQueryAction(String actionName) {
        super(actionName);
    }

    @Override
    public void execute(ActionContinuation continuation, final Object result) {
        final ActionChain actionChain = ((ActionChain) continuation);

        actionChain.handler.queryProductDetail(actionChain.contextRef.get(), actionChain.purchaseInfo.getProductId(), new PurchaseCallback<PurchaseProductDetails>() {
            @Override
            public void onSuccess(final PurchaseProductDetails productDetails) {
                handleQueryResult(actionChain, productDetails);
            }

            @Override
            public void onError(int requestCode, String errorMsg, Map<String, Object> errorMap) {
                // 计费异常打点
                Map<String, Object> trackMap = new HashMap<>();
                trackMap.put("errorCode", requestCode);
                trackMap.put("msg", errorMsg);
                // errorMap entries overwrite errorCode and msg when keys collide, and errorMap
                // must be non-null for putAll.
                trackMap.putAll(errorMap);
                PurchaseDataTracker.getInstance().trackPurchaseFail(trackMap);

                // retryTimes is read before handleQueryError increments it, so the first error
                // logs 0 and a second logs 1.
                String logMsg = errorMsg + " retryTimes=" + retryCount.get();
                LogHelper.w(TAG, "querySubsInventory onError[" + actionChain.purchaseInfo.getProductId() + "] statusCode = " + requestCode + " errorMsg = " + logMsg);
                handleQueryError(actionChain,requestCode,errorMsg);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                // 计费异常打点
                Map<String, Object> errorMap = new HashMap<>();
                errorMap.put("errorCode", statusCode);
                errorMap.put("msg", errorMsg);
                PurchaseDataTracker.getInstance().trackPurchaseFail(errorMap);

                String logMsg = errorMsg + " retryTimes=" + retryCount.get();
                LogHelper.w(TAG, "querySubsInventory onFailure[" + actionChain.purchaseInfo.getProductId() +"] statusCode = " + statusCode + " errorMsg = " + logMsg);
                handleQueryError(actionChain, statusCode, errorMsg);
            }

            @Override
            public void onCancel() {
                actionChain.callback.onCancel();
            }
        });
    }


    protected void handleQueryError(ActionChain actionChain, int statusCode, String errorMsg){
        if (retryCount.get() == 0){
            retryCount.getAndIncrement();
            // Proceeds with null at index - 1, the step before this one. Trace: on the first error
            // the count goes from 0 to 1 and the chain steps back; the next error finds 1 and
            // checks the cache.
            actionChain.proceed(null, actionChain.index - 1);
        } else {
            // Reads what handleQueryResult saved for the same product id on an earlier successful
            // query.
            PurchaseProductDetails productDetails = PurchaseDao.getProductDetails(actionChain.contextRef.get().getApplicationContext(), actionChain.purchaseInfo.getProductId());
            if(productDetails != null){
                // The cached details go on as a bare PurchaseProductDetails, the same as a
                // successful query (handleQueryResult), which is what GetOrderIdAction takes.
                actionChain.proceed(productDetails);
            } else {
                String logMsg = "[ code = " + statusCode + " ] " + errorMsg;
                LogHelper.w(TAG, "querySubsInventory onError msg = " + logMsg);
                // With nothing cached, the store's own status code and message go to the callback
                // rather than a fixed code.
                actionChain.callback.onFailure(statusCode, errorMsg);
            }
        }
    }

    private void handleQueryResult(ActionChain actionChain, PurchaseProductDetails productDetails){
        // A successful callback with null details fails with 10012 right away, skipping both the
        // retry and the cache.
        if (productDetails == null) {
            String errorMsg = "query subs inventory error! productDetails is null";
            LogHelper.w(TAG, errorMsg);
            actionChain.callback.onFailure(10012, errorMsg);
            return;
        }

        //缓存商品信息
        PurchaseDao.saveProductDetails(actionChain.contextRef.get().getApplicationContext(), actionChain.purchaseInfo.getProductId(), productDetails);
        actionChain.proceed(productDetails);
    }

}
