/*
 * Consumes only the purchases whose product ID is in a configured list, then continues the chain.
 * It filters the input against productIds and hands the matches to deliverPurchases. The list it
 * proceeds with depends on the outcome: the filtered matches after success or error, but the full
 * input after failure. A cancel ends the chain through the callback. Null or empty input, or an
 * empty ID list, proceeds with the input untouched.
 */
package com.lanrato.riversdk.core.purchase.action;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.analytics.RiverTracker;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.model.PurchaseResultData;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 只消耗指定商品ID的订单
 */
public class ConsumeSpecificPurchasesAction extends Action<List<StorePurchaseData>> {

    public static final String TAG = "ConsumeSpectificPurchasesAction";

    /**
     * Must not be null, since execute calls size() and contains() on it.
     */
    private List<String> productIds;
    public ConsumeSpecificPurchasesAction(String name,List<String> productIds) {
        super(name);
        this.productIds = productIds;
    }

    @Override
    public void execute(Action.ActionContinuation continuation, final List<StorePurchaseData> parameter) {
        final ActionChain actionChain = (ActionChain) continuation;
        if(parameter==null||parameter.size()==0){
            LogHelper.w(TAG,"comsumeAsyn error! the purchases is empty!");
            actionChain.proceed(parameter);
        }else {
            final List<StorePurchaseData> unconsumePurchases = new ArrayList<>();
            // With an empty ID list nothing is consumed and the full input is passed on, not an
            // empty list.
            if(this.productIds.size()==0){
                LogHelper.w(TAG,"the spectific productIdList is empty!");
                actionChain.proceed(parameter);
            }else {
                // Example: input for A, B and C with productIds [A, C] gives [A, C]. If nothing
                // matches, deliverPurchases is still called, with an empty list.
                for(StorePurchaseData pData:parameter){
                    if(this.productIds.contains(pData.getProductId())){
                        unconsumePurchases.add(pData);
                    }
                }

                actionChain.handler.deliverPurchases(actionChain.contextRef.get(), unconsumePurchases, new PurchaseCallback<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> objectMap) {
                        if(objectMap!=null){
                            List<StorePurchaseData> successList = (List<StorePurchaseData>) objectMap.get("CONSUME_SUCCESS_LIST");
                            Map<StorePurchaseData,PurchaseResultData> failMap = (Map<StorePurchaseData, PurchaseResultData>) objectMap.get("CONSUME_FAIL_MAP");
                            logConsumeFailures(failMap);
                        }

                        // Proceeds with the filtered list, so purchases outside productIds drop
                        // out of the chain at this step.
                        actionChain.proceed(unconsumePurchases);
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        Map<String,Object> map = new HashMap<>();
                        map.put("errorCode",statusCode);
                        map.put("msg",errorMsg);
                        RiverTracker.getInstance().trackPurchaseFail(map);

                        LogHelper.w(TAG,"comsumeAsyn error! code="+statusCode+" errorMsg="+errorMsg);
                        // The failure path passes on the full unfiltered input, while the success
                        // and error paths pass on only the filtered list.
                        actionChain.proceed(parameter);
                    }

                    @Override
                    public void onCancel() {
                        LogHelper.w(TAG,"comsumeAsyn cancel!");
                        // The only handler path here that ends the chain instead of proceeding.
                        actionChain.callback.onCancel();
                    }

                    @Override
                    public void onError(int statusCode, String errorMsg, Map<String, Object> flagMap) {
                        Map<String,Object> map = new HashMap<>();
                        map.put("errorCode",statusCode);
                        map.put("msg",errorMsg);
                        map.putAll(flagMap);
                        RiverTracker.getInstance().trackPurchaseFail(map);

                        LogHelper.w(TAG,"comsumeAsyn error! code="+statusCode+" errorMsg="+errorMsg);
                        // Tracked and logged like a failure, but the chain continues with the
                        // filtered list.
                        actionChain.proceed(unconsumePurchases);
                    }
                });
            }
        }
    }

    /**
     * 消耗失败时在log中打印每条失败的订单及其结果，每条之间用"----------"分隔
     */
    private void logConsumeFailures(Map<StorePurchaseData,PurchaseResultData> failMap) {
        if(failMap!=null&&failMap.size()>0){
            Set<Map.Entry<StorePurchaseData,PurchaseResultData>> entrySet = failMap.entrySet();
            Iterator<Map.Entry<StorePurchaseData,PurchaseResultData>> iterator = entrySet.iterator();
            LogHelper.w(TAG,"consume Faild data start!");
            while (iterator.hasNext()){
                Map.Entry<StorePurchaseData,PurchaseResultData> entry = iterator.next();
                StorePurchaseData pdata = entry.getKey();
                PurchaseResultData presult = entry.getValue();

                LogHelper.w(TAG,"----------");
                LogHelper.w(TAG,"StorePurchaseData = "+(pdata==null?"null":pdata.toString()));
                LogHelper.w(TAG,"purchaseResult = "+(presult==null?"null":presult.toString()));
            }
            LogHelper.w(TAG,"consume Faild data end!");
        }
    }
}
