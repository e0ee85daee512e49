/*
 * Turns each purchase into a ResupplyPurchaseInfo that holds a URL, a signature and request
 * parameters, then passes the whole list to the next action. Null or empty input is reported
 * through callbackNoPurchases and ends the chain.
 */
package com.lanrato.riversdk.core.purchase.action;

import com.lanrato.riversdk.common.encrypt.Encryptor;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.SystemUtils;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.resupply.model.ResupplyPurchaseInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 补单准备Action，为每个订单生成补单请求的数据
 */
public class NewPrepareResupplyAction extends Action<List<StorePurchaseData>> {

    public static final String TAG = "NewPrepareResupplyAction";

    public NewPrepareResupplyAction(String name) {
        super(name);
    }

    @Override
    public void execute(Action.ActionContinuation continuation, List<StorePurchaseData> purchases) {
        ActionChain actionChain = (ActionChain) continuation;
        if(purchases==null||purchases.size()==0){
            LogHelper.e(TAG, "the purchases is empty!");
            callbackNoPurchases(actionChain.contextRef.get().getApplicationContext(), actionChain.callback);
        }else {
            List<ResupplyPurchaseInfo> resupplyPurchaseInfoList = new ArrayList<>();
            StorePurchaseData pdata = null;
            for (int i=0;i<purchases.size();i++){
                pdata = purchases.get(i);

                // The parameter map from the flow carries the URL under "url"; remove takes it
                // out, so the stored params no longer contain it.
                Map<String,String> params = actionChain.purchaseFlow.buildResupplyParams(actionChain.contextRef.get().getApplicationContext(),
                        actionChain.purchaseInfo, pdata);
                String url = params.remove("url");

                String developerPayload = pdata.getDeveloperPayload();
                String timeStamp = SystemUtils.currentTimestamp();
                // The signature input is the timestamp string followed by the purchase's developer
                // payload.
                String orderSign = Encryptor.encrypt(timeStamp + developerPayload);

                ResupplyPurchaseInfo reSupplyData = new ResupplyPurchaseInfo(url, orderSign, params);
                resupplyPurchaseInfoList.add(reSupplyData);
            }

            // The output type differs from the input: the next action receives
            // List<ResupplyPurchaseInfo> in the same order as the purchases.
            actionChain.proceed(resupplyPurchaseInfoList);
        }
    }
}
