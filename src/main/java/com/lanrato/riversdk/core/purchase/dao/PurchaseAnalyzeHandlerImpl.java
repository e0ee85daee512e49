/*
 * Turns purchase results into analytics events for the Google Play and ONE store platforms. Each
 * public report method maps the platform to a store name, which becomes the event name, and
 * ignores any other platform. Purchase and store-purchase details are first copied into a Bundle
 * and wrapped in a RequestEntity. A caller that already has a map goes to sendReport directly.
 * sendReport adds a message field, tracks the map through AnalyticsManager2 under a per-call key,
 * and sends a JSON summary through EventReporter. A PurchaseDao created in the constructor holds
 * the first-purchase flag that handleFirstPurchase reads.
 */
package com.lanrato.riversdk.core.purchase.dao;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.SystemUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkInfo;
import com.lanrato.riversdk.core.model.UserInfoManager;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.purchase.utils.PurchaseAnalyzeHandler;
import com.lanrato.riversdk.router.annotation.RiverRoute;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据统计上报 PurchaseAnalyzeHandler 实现
 */
@RiverRoute(path = "/analyze/purchase", group = "core")
public class PurchaseAnalyzeHandlerImpl implements PurchaseAnalyzeHandler {

    /**
     * Store names used as the event name for each platform's reports.
     */
    public static final String GOOGLEPLAY_STORE = "googleplay";
    public static final String ONESTORE_STORE = "onestore";
    private static final String TAG = "PurchaseAnalyzeHandlerImpl";
    /**
     * Set in the constructor and never reassigned in this class, so the null checks in
     * handleFirstPurchase always see an instance.
     */
    private PurchaseDao purchaseDao = null;

    public PurchaseAnalyzeHandlerImpl() {
        purchaseDao = new PurchaseDao();
    }

    @Override
    public String getName() {
        return "PurchaseAnalyzeHandler";
    }

    @Override
    public void init(Context context) {
    }

    // 首次充值时清除首充标记，并读取 AdWords 配置
    public void handleFirstPurchase(Context context){
        String appId;
        String conversionLabel;

        // isFirstPurchase defaults to true, so on a fresh install the first call enters this
        // branch and clears the flag. Later calls skip it until something stores true again.
        if (purchaseDao != null ? purchaseDao.isFirstPurchase(context) : false) {

            if(purchaseDao != null) {
                purchaseDao.saveFirstPurchase(context,false);
            }

                // The AdWords app id and purchase label come from the SDK params and are read only
                // on that first purchase.
                appId = SdkInfo.getInstance().getSdkParams().getStringData("ADWORDS_APP_ID");
                conversionLabel = SdkInfo.getInstance().getSdkParams().getStringData("ADWORDS_PURCHASE_LABEL");

        }
    }

    @Override
    public void reportPurchase(Context context, int resultCode, int payMode, String msg, PlatformInfo.Platform platform, PurchaseInfo purchaseInfo) {
        // Only GOOGLEPLAY and ONESTORE produce a report; any other platform, including null, sends
        // nothing.
        if (platform == PlatformInfo.Platform.GOOGLEPLAY) {
            buildPurchaseReport(context, resultCode, msg, GOOGLEPLAY_STORE, purchaseInfo);
        } else if (platform == PlatformInfo.Platform.ONESTORE) {
            buildPurchaseReport(context, resultCode, msg, ONESTORE_STORE, purchaseInfo);
        }
    }

    @Override
    public void reportStorePurchase(Context context, int resultCode, int payMode, String msg, PlatformInfo.Platform platform, StorePurchaseData storePurchaseData) {
        if (platform == PlatformInfo.Platform.GOOGLEPLAY) {
            buildStorePurchaseReport(context, resultCode, msg, GOOGLEPLAY_STORE, storePurchaseData);
        } else if (platform == PlatformInfo.Platform.ONESTORE) {
            buildStorePurchaseReport(context, resultCode, msg, ONESTORE_STORE, storePurchaseData);
        }
    }

    @Override
    public void reportPurchaseMap(Context context, int resultCode, int payMode, String msg, PlatformInfo.Platform platform, Map<String, String> reportMap) {
        if (platform == PlatformInfo.Platform.GOOGLEPLAY) {
            // The caller's map is passed on as is, so the "msg" entry that sendReport adds lands
            // in that same map object.
            sendReport(context, resultCode, msg, GOOGLEPLAY_STORE, reportMap);
        } else if (platform == PlatformInfo.Platform.ONESTORE) {
            sendReport(context, resultCode, msg, ONESTORE_STORE, reportMap);
        }
    }

    /**
     * Collects order and role fields plus the logged-in account and game identifiers. If
     * purchaseInfo is null, only the account and game fields go into the bundle.
     */
    private void buildPurchaseReport(Context context, int resultCode, String msg, String eventName, PurchaseInfo purchaseInfo) {
        String accountId = UserInfoManager.getInstance().getAccount();
        String gameId = SdkInfo.getInstance().getSdkParams().getStringData("PRODUCTID");
        String gameCode = SdkInfo.getInstance().getSdkParams().getStringData("GAMECODE");
        Bundle bundle = new Bundle();
        if (purchaseInfo != null) {
            bundle.putString("productId", purchaseInfo.getProductId());
            bundle.putString("serverId", purchaseInfo.getServerId());
            bundle.putString("roleId", purchaseInfo.getRoleId());
            bundle.putString("roleName", purchaseInfo.getRoleName());
            bundle.putString("roleLevel", purchaseInfo.getRoleLevel());
            bundle.putString("cpOrderId", purchaseInfo.getCpOrderId());
            bundle.putString("remark", purchaseInfo.getRemark());
            bundle.putString("serverId", purchaseInfo.getServerId());
        }
        bundle.putString("loginAccount", accountId);
        bundle.putString("gameId", gameId);
        bundle.putString("gameCode", gameCode);
        // RequestEntity is built from the bundle and passed where sendReport expects a Map<String,
        // String>.
        sendReport(context, resultCode, msg, eventName, new RequestEntity(bundle));
    }

    /**
     * Same shape as buildPurchaseReport but carries the store's raw purchase data, its signature
     * and the developer payload (sent under "orderId"), and also adds the user id.
     */
    private void buildStorePurchaseReport(Context context, int resultCode, String msg, String eventName, StorePurchaseData storePurchaseData) {
        String userId = UserInfoManager.getInstance().getUserId();
        String accountId = UserInfoManager.getInstance().getAccount();
        String gameId = SdkInfo.getInstance().getSdkParams().getStringData("PRODUCTID");
        String gameCode = SdkInfo.getInstance().getSdkParams().getStringData("GAMECODE");
        Bundle bundle = new Bundle();
        if (storePurchaseData != null) {
            bundle.putString("productId", storePurchaseData.getProductId());
            bundle.putString("purchaseData", storePurchaseData.getOriginPurchaseData());
            bundle.putString("dataSignature", storePurchaseData.getSignature());
            bundle.putString("orderId", storePurchaseData.getDeveloperPayload());
        }
        bundle.putString("loginAccount", accountId);
        bundle.putString("userId", userId);
        bundle.putString("gameId", gameId);
        bundle.putString("gameCode", gameCode);
        sendReport(context, resultCode, msg, eventName, new RequestEntity(bundle));
    }

    /**
     * A null map is only logged; nothing is tracked or reported.
     */
    private void sendReport(Context context, int resultCode, String msg, String eventName, Map<String, String> reportMap) {

        LogHelper.i(TAG, "report eventKey=" + eventName + " flag=" + resultCode + " msg=" + msg);

        if (reportMap == null) {
            LogHelper.w(TAG, "report eventKey=" + eventName + " flag=" + resultCode + " reportMap is null！");
            return;
        }

        //统计
        String userId = UserInfoManager.getInstance().getUserId();
        // The key joins result code, user id and current timestamp with dashes. For example, code
        // 1 and user "u7" give "1-u7-" followed by the timestamp, so two calls with the same code
        // and user at the same timestamp share a key.
        String trackKey = resultCode + "-" + userId + "-" + SystemUtils.currentTimestamp();
        // Built for every result code, success included, and it overwrites any "msg" already in
        // the map before tracking.
        String errorMsg = resultCode + " fail msg=" + msg;
        reportMap.put("msg", errorMsg);
        AnalyticsManager2.getInstance().trackEvent(context, trackKey, reportMap);
        //上报
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so fields missing from the map are
            // left out of the JSON rather than written as null.
            json.put("msg", errorMsg);

            json.put("errorCode", resultCode);
            json.put("userId", userId);

            json.put("gameId", reportMap.get("gameId"));
            json.put("gameCode", reportMap.get("gameCode"));
            json.put("packageName", reportMap.get("packageName"));
            json.put("loginAccount", reportMap.get("loginAccount"));

            // purchaseData is present only in store-purchase reports or in maps that supply it.
            if (reportMap.containsKey("purchaseData")) {
                json.put("purchaseData", reportMap.get("purchaseData"));
            }


        } catch (JSONException e) {
            // On a JSON error the report is still sent with the fields added up to that point.
            e.printStackTrace();
        }
        //上报
        EventReporter.report(context, eventName, json.toString());
    }

}
