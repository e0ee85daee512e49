/*
 * Resupplies pending purchases as one step of an action chain. With no records it reports that
 * there is nothing to resupply. With several it saves each through ResupplyManager and fails the
 * chain. With exactly one it starts a resupply request in launchResupply. That request's callback
 * turns every outcome into onSuccess or onFailure on the chain's callback, logs failures through
 * logPurchaseFailure, and first forwards contact-service requests to the optional
 * ContactCsCallback.
 */
package com.lanrato.riversdk.core.purchase.action;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.purchase.dao.PurchaseAnalyzeHandlerImpl;
import com.lanrato.riversdk.core.resupply.callback.ResupplyCallback;
import com.lanrato.riversdk.core.resupply.manager.ResupplyManager;
import com.lanrato.riversdk.core.resupply.model.ResupplyPurchaseInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NewResupplyAction extends Action<List<ResupplyPurchaseInfo>>
{
    public static final String TAG = "NewResupplyAction";
    private ContactCsCallback contactCsListener;
    
    public NewResupplyAction(String actionName, ContactCsCallback callback)
    {
        super(actionName);
        this.contactCsListener = callback;
    }
    
    @Override
    public void execute(ActionContinuation continuation, List<ResupplyPurchaseInfo> resupplyPurchaseInfos)
    {
        // The continuation must be an ActionChain, because its context, callback and platform data
        // are read directly; any other type throws ClassCastException.
        ActionChain actionChain = ((ActionChain) continuation);

        if (resupplyPurchaseInfos != null && resupplyPurchaseInfos.size() != 0)
        {
            LogHelper.w(TAG, "resupplyPurchaseInfos size = " + resupplyPurchaseInfos.size());

            // Several records are not resupplied here. Each one is saved, and after the last (i ==
            // size - 1) the chain fails once with 10001 and the localized r1_network_error text.
            // For three records that is three saves followed by one failure.
            if (resupplyPurchaseInfos.size() > 1)
            {
                for (int i = 0; i < resupplyPurchaseInfos.size(); i++)
                {
                    ResupplyPurchaseInfo resupplyPurchaseInfo = resupplyPurchaseInfos.get(i);
                    ResupplyManager.getInstance().savePurchaseInfo(actionChain.contextRef.get().getApplicationContext(), resupplyPurchaseInfo);
                    if (i == resupplyPurchaseInfos.size() - 1)
                    {
                        String errorMsg = actionChain.contextRef.get().getString(ResourceUtils.getStringId(actionChain.contextRef.get(), "r1_network_error"));
                        actionChain.callback.onFailure(10001, errorMsg);
                    }
                }
            }
            else
            {
                launchResupply(actionChain, resupplyPurchaseInfos.get(0));
            }
        }
        else
        {
            LogHelper.w(TAG, "the resupplyPurchaseInfos is empty!");
            // A null or empty list hands the chain's callback to notifyNoResupply instead of
            // failing the chain.
            notifyNoResupply(actionChain.contextRef.get().getApplicationContext(), actionChain.callback);
        }
    }

    /**
     * The chain's context must be an Activity because of the cast below. The method lock covers
     * only starting the request; callbacks that arrive after it returns run outside it.
     */
    public synchronized void launchResupply(final ActionChain actionChain, final ResupplyPurchaseInfo resupplyPurchaseInfo)
    {
        final Activity activity = (Activity) actionChain.contextRef.get();

        ResupplyManager.getInstance().requestPurchaseResupply(activity, resupplyPurchaseInfo, new ResupplyCallback<JSONObject>() {
            @Override
            public void onResupplySuccess(Object o)
            {
                Bundle bundle = new Bundle();
                if (o != null && o instanceof JSONObject)
                {
                    JSONObject jsonObject = (JSONObject) o;
                    // When the keys are missing, optInt gives 0 and optString gives an empty
                    // string. So a body of {} is treated as a failure and, through the empty
                    // message, reports the localized network error.
                    int result = jsonObject.optInt("result");
                    String msg = jsonObject.optString("msg");
                    if(result == 1){
                        //开发者服务器反馈补发信息为成功
                        actionChain.callback.onSuccess(bundle);
                    }else{
                        onResupplyFailure(msg);
                    }
                }
                else
                {
                    // A null or non-JSON response counts as success; the Bundle passed on is
                    // always empty.
                    actionChain.callback.onSuccess(bundle);
                }
            }

            @Override
            public void onResupplyFailure(String msg)
            {
                if (StringUtils.isEmpty(msg))
                {
                    // A null or empty message, including the null sent by cancel and
                    // contact-service, becomes the localized r1_network_error string before it is
                    // logged and reported.
                    msg = actionChain.contextRef.get().getString(ResourceUtils.getStringId(activity.getApplicationContext(), "r1_network_error"));
                }
                logPurchaseFailure(activity.getApplicationContext(), msg,actionChain.purchaseContext.getPlatform(),
                        resupplyPurchaseInfo.getPurchaseRequestEntity());
                actionChain.callback.onFailure(10001, msg);
            }

            @Override
            public void onResupplyCancel()
            {
                //点击x 或 Back ，视为补单失败
                onResupplyFailure(null);
            }

            @Override
            public void onContactService()
            {
                if(contactCsListener != null){
                    // The contact request does not end the resupply by itself; the failure below
                    // is reported whether or not a listener is set.
                    contactCsListener.contactCS(activity);
                }
                onResupplyFailure(null);
            }
        });
    }

    /**
     * Reports the failure with the platform and the request map of the purchase being resupplied.
     * It uses a new PurchaseAnalyzeHandlerImpl on each call and passes 10013 as both codes.
     */
    private void logPurchaseFailure(Context context, String errorMsg,PlatformInfo.Platform platform, Map<String,String> purchaseRequestMap) {
        PurchaseAnalyzeHandlerImpl purchaseAnalyzeHandler = new PurchaseAnalyzeHandlerImpl();
        purchaseAnalyzeHandler.reportPurchaseMap(context, 10013, 10013, errorMsg,platform,purchaseRequestMap);
    }

    public interface ContactCsCallback{
        void contactCS(Activity activity);
    }
}
