/*
 * Queries the product details for the chain's product id and passes them to the next step. A
 * successful result is cached through PurchaseDao before the chain proceeds, so a later failed
 * query can fall back to it. On the first error the action increments retryCount and sends control
 * back one step. On a later error it proceeds with the cached details if any exist, or else fails
 * the chain.
 */
package com.lanrato.riversdk.core.purchase.action;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.analytics.PurchaseDataTracker;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.utils.PurchaseDao;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class QueryAction extends Action<Object> {
    public static final String TAG = "QueryAction";

    /**
     * Stays 0 until the first query error, where it is raised to 1; handleQueryError reads it to
     * choose between retrying and the cached fallback.
     */
    protected AtomicInteger retryCount = new AtomicInteger(0);

    public QueryAction(String actionName) {
        super(actionName);
    }


    @Override
    public void execute(ActionContinuation continuation, final Object result) {
        final ActionChain actionChain = ((ActionChain) continuation);

        actionChain.handler.queryProductDetails(actionChain.contextRef.get(), actionChain.purchaseInfo.getProductId(), new PurchaseCallback<PurchaseProductDetails>() {
            @Override
            public void onSuccess(PurchaseProductDetails productDetails) {
                handleQueryResult(actionChain, productDetails);
            }

            @Override
            public void onError(int requestCode, String errorMsg, Map<String, Object> errorMap) {
                // 计费异常打点
                Map<String, Object> trackMap = new HashMap<>();
                trackMap.put("errorCode", requestCode);
                trackMap.put("msg", errorMsg);
                // errorMap is merged after errorCode and msg, so same-named entries in it
                // overwrite those two; a null errorMap makes putAll throw NullPointerException.
                trackMap.putAll(errorMap);
                PurchaseDataTracker.getInstance().trackPurchaseFail(trackMap);

                // The log shows retryTimes before handleQueryError raises it, so the first error
                // logs 0.
                String logMsg = errorMsg + " retryTimes=" + retryCount.get();
                LogHelper.w(TAG, "queryInventory onError[" + actionChain.purchaseInfo.getProductId() + "] statusCode = " + requestCode + " errorMsg = " + logMsg);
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
                LogHelper.w(TAG, "queryInventory onFailure[" + actionChain.purchaseInfo.getProductId() + "] statusCode = " + statusCode + " errorMsg = " + logMsg);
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
            // Hands a null result to the step at index - 1, the one before this action, so the
            // query can run again. Trace: retryCount is 0, an error arrives, the count becomes 1
            // and the chain goes back; a second error sees 1 and takes the else branch.
            actionChain.proceed(null, actionChain.index - 1);
        } else {
            // The fallback reads the details that handleQueryResult saved for the same product id
            // on an earlier success.
            PurchaseProductDetails productDetails = PurchaseDao.getProductDetails(actionChain.contextRef.get().getApplicationContext(), actionChain.purchaseInfo.getProductId());
            if(productDetails != null){
                actionChain.proceed(productDetails);
            } else {
                String logMsg = "[ code = " + statusCode + " ] " + errorMsg;
                LogHelper.w(TAG, "queryInventory onError msg = " + logMsg);
                actionChain.callback.onFailure(statusCode, errorMsg);
            }
        }
    }

    protected void handleQueryResult(ActionChain actionChain, PurchaseProductDetails productDetails) {
        // A null result from a successful query fails at once with 10001 and uses neither the
        // retry nor the cache.
        if (productDetails == null) {
            String errorMsg = "query inventory error! productDetails is null";
            LogHelper.w(TAG, errorMsg);
            actionChain.callback.onFailure(10001, errorMsg);
            return;
        }

        //缓存商品信息
        PurchaseDao.saveProductDetails(actionChain.contextRef.get().getApplicationContext(), actionChain.purchaseInfo.getProductId(), productDetails);
        actionChain.proceed(productDetails);
    }
}
