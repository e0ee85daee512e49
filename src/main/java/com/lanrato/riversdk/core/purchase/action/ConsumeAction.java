/*
 * Consumes every purchase it receives through the handler's deliverPurchases, then passes the same
 * list on to the next action. Consumption problems do not stop the chain: failures and errors are
 * tracked and logged, and the chain still proceeds with the original list. Only a cancel ends the
 * chain, through the callback. Null or empty input skips the handler call and proceeds at once.
 */
package com.lanrato.riversdk.core.purchase.action;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.analytics.RiverTracker;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.model.PurchaseResultData;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 消耗传入的所有订单，结束后继续执行下一个Action
 */
public class ConsumeAction extends Action<List<StorePurchaseData>> {

    public static final String TAG = "ConsumeAction";

    public ConsumeAction(String name) {
        super(name);
    }

    @Override
    public void execute(Action.ActionContinuation continuation, final List<StorePurchaseData> purchases) {
        final ActionChain actionChain = (ActionChain) continuation;
        // Null is forwarded as is, so the next action must accept null or an empty list.
        if(purchases==null||purchases.size()==0){
            LogHelper.w(TAG,"comsumeAsyn error! the purchases is empty!");
            actionChain.proceed(purchases);
        }else {
            actionChain.handler.deliverPurchases(actionChain.contextRef.get(), purchases, new PurchaseCallback<Map<String,Object>>() {
                @Override
                public void onSuccess(Map<String,Object> objectMap) {
                    // The result map is read under CONSUME_SUCCESS_LIST and CONSUME_FAIL_MAP; only
                    // the fail map is used, and only for logging.
                    if(objectMap!=null){
                        List<StorePurchaseData> successList = (List<StorePurchaseData>) objectMap.get("CONSUME_SUCCESS_LIST");
                        Map<StorePurchaseData,PurchaseResultData> failMap = (Map<StorePurchaseData, PurchaseResultData>) objectMap.get("CONSUME_FAIL_MAP");
                        logConsumeFailures(failMap);
                    }

                    // Always the original input, not the success list, so purchases that could not
                    // be consumed still reach the next action.
                    actionChain.proceed(purchases);
                }

                @Override
                public void onFailure(int statusCode, String errorMsg) {
                    Map<String,Object> map = new HashMap<>();
                    map.put("errorCode",statusCode);
                    map.put("msg",errorMsg);
                    RiverTracker.getInstance().trackPurchaseFail(map);

                    LogHelper.w(TAG,"comsumeAsyn error! code="+statusCode+" errorMsg="+errorMsg);
                    actionChain.proceed(purchases);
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
                    // flagMap keys errorCode or msg would overwrite the values put above.
                    map.putAll(flagMap);
                    RiverTracker.getInstance().trackPurchaseFail(map);

                    LogHelper.w(TAG,"comsumeAsyn error! code="+statusCode+" errorMsg="+errorMsg);
                    actionChain.proceed(purchases);
                }
            });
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
