/*
 * Starts the purchase screen and relays purchase results to callers. startPurchase checks its
 * inputs and picks Google Play or ONE store from the SDK bundle. It then configures PlatformInfo
 * for that store and launches GooglePlayV3Activity with the platform, view class path and purchase
 * info as extras. savePurchaseParams persists the purchase details through PurchaseDao.
 * showViewThenCallback holds back notifyResult until the registered WEBVIEW view is dismissed.
 */
package com.lanrato.riversdk.core.purchase.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.SystemUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.model.SdkInfo;
import com.lanrato.riversdk.core.purchase.activity.GooglePlayV3Activity;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

import java.util.HashMap;
import java.util.Map;

public class PurchaseManager {

    public static final String TAG = "PurchaseManager";

    /**
     * 依据 purchaseInfo 启动支付界面 GooglePlayV3Activity
     * @param activity 用于启动支付界面的上下文
     * @param viewClassPath 支付界面所使用的 view 实现的类路径
     * @param purchaseInfo，用于启动支付界面所需要的参数信息
     */
    public static void startPurchase(Activity activity, String viewClassPath, PurchaseInfo purchaseInfo) {
        // An empty view path or a null purchaseInfo is only logged; no platform is configured and
        // no screen starts.
        if (StringUtils.isEmpty(viewClassPath)) {
            LogHelper.e(TAG,"viewClassPath is empty!!!!");
            return;
        }

        if (purchaseInfo == null) {
            LogHelper.e(TAG,"purchaseInfo is null!!!!");
            return;
        }
        String storeName = SdkInfo.getInstance().getBundle().getStringData("RiverSDK.Store");
        // 默认为 googlePlay 商店
        PlatformInfo.Platform platfrom = PlatformInfo.Platform.GOOGLEPLAY;
        // The match is exact and case-sensitive: only "oneStore" selects ONE store, and any other
        // value or a missing one falls back to Google Play.
        if ("oneStore".equals(storeName)) {
            String onestore_api_key = SdkInfo.getInstance().getSdkParams().getStringData("ONESTORE_API_KEY");
            // PlatformInfo is configured statically before the activity check, so it changes even
            // when the screen is not launched.
            PlatformInfo.configureOneStore(SdkInfo.getInstance().getSdkParams().getStringData("ONESTORE_APPID"), onestore_api_key);
            platfrom = PlatformInfo.Platform.ONESTORE;
        } else {
            //初始化支付平台信息
            String google_api_key = SdkInfo.getInstance().getSdkParams().getStringData("GOOGLE_API_KEY");
            PlatformInfo.setGooglePlayApiKey(google_api_key);
            platfrom = PlatformInfo.Platform.GOOGLEPLAY;
        }
        //启动支付界面
        if (SystemUtils.isValidActivity(activity)) {
            Intent intent = new Intent(activity, GooglePlayV3Activity.class);
            intent.putExtra("PURCHASE_PLATFORM", platfrom);
            intent.putExtra("IVIEW_CLASS_PATH", viewClassPath);
            // PurchaseInfo goes into the intent as an extra, so it must be Parcelable or
            // Serializable.
            intent.putExtra("PURCHASEINFO", purchaseInfo);
            activity.startActivity(intent);
        }
    }

    /**
     * 保存 purchase 信息
     * @param activity 用于获取 ApplicationContext
     * @param purchaseInfo 要保存的支付信息
     */
    public static void savePurchaseParams(Activity activity, PurchaseInfo purchaseInfo){
        // Precondition: activity and purchaseInfo are non-null, since either being null throws a
        // NullPointerException. The application context is used so the write is not tied to this
        // activity.
        PurchaseDao dao = new PurchaseDao();
        Bundle bundle = new Bundle();
        bundle.putString(PurchaseDao.PREF_PRODUCTID,purchaseInfo.getProductId());
        bundle.putString(PurchaseDao.PREF_SERVER_CODE,purchaseInfo.getServerId());
        bundle.putString(PurchaseDao.PREF_ROLE_ID,purchaseInfo.getRoleId());
        bundle.putString(PurchaseDao.PREF_ROLE_NAME,purchaseInfo.getRoleName());
        bundle.putString(PurchaseDao.PREF_ROLE_LEVEL,purchaseInfo.getRoleLevel());
        bundle.putString(PurchaseDao.PREF_CP_ORDERID,purchaseInfo.getCpOrderId());
        bundle.putString(PurchaseDao.PREF_REMARK,purchaseInfo.getRemark());
        // The purchase type is stored as an int, unlike the string fields before it.
        bundle.putInt(PurchaseDao.PREF_PURCHASE_TYPE,purchaseInfo.getPurchaseType());
        dao.putBundle(activity.getApplicationContext(),bundle);
    }


    /**
     * 等到 WEBVIEW 类型的 view 关闭后再给出回调
     *
     * @param resultcode 结果码
     * @param resultmsg 结果信息
     * @param callback 结果回调
     */
    protected static void showViewThenCallback(final int resultcode, final String resultmsg, final SDKCallback callback) {
        ShowViewCallback viewCallback = new ShowViewCallback() {

            @Override
            public void onViewShow() {
            }

            @Override
            public void onViewDismiss() {
                // The result is delivered only on dismissal; onViewShow does nothing.
                notifyResult(resultcode, resultmsg, callback);
            }
        };
        // Registration is by the WEBVIEW type, so the result arrives only once a WEBVIEW view
        // reports that it was dismissed.
        SDKCallbackInstance.getInstance().registerCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW, viewCallback);

    }

    /**
     * 回调
     *
     * @param resultcode 结果码
     * @param resultmsg 结果信息，非空时放入 "msg"
     * @param callback 结果回调，可为 null
     */
    protected static void notifyResult(int resultcode, String resultmsg, SDKCallback callback) {
        // A null callback makes this a no-op.
        if (callback != null) {
            //组装返回值
            Map<String, String> map = new HashMap<>();
            // An empty or null message leaves the map empty rather than adding "msg".
            if (StringUtils.isNotEmpty(resultmsg)) {
                map.put("msg", resultmsg);
            }
            callback.onResult(resultcode, map);
        }
    }

}
