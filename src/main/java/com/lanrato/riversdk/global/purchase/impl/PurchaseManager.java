/*
 * Drives in-app purchases for Google Play and OneStore. purchase stores the game's callback, then
 * opens either the SDK purchase view or a web page for choosing a payment method, depending on a
 * third-party payment flag saved by earlier purchases. requestGooglePlayOrderId and
 * requestOneStoreOrderId ask the game server for an order ID. requestServerDeliver and
 * requestServerDeliverForOne post a finished store purchase to the server's delivery endpoint. The
 * order and delivery requests sign their fields with SECRETKEY plus a timestamp through Encryptor,
 * and the two pre-register methods run a Google Play purchase flow to grant a pre-registration
 * reward or detect a pre-registered user.
 */
package com.lanrato.riversdk.global.purchase.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.common.encrypt.Encryptor;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.SystemUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.analytics.RiverTracker;
import com.lanrato.riversdk.core.callback.JsonCallback;
import com.lanrato.riversdk.core.callback.ResultCallback2;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.constant.ChannelConstants;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkInfo;
import com.lanrato.riversdk.core.model.UserInfoManager;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.request.RequestManager;
import com.lanrato.riversdk.global.businessutil.BusinessCallUtil;
import com.lanrato.riversdk.global.constant.ServerUrls;
import com.lanrato.riversdk.global.purchase.provider.GlobalPurchaseProvider;
import com.lanrato.riversdk.global.purchase.presenter.GlobalPurchasePresenter;
import com.lanrato.riversdk.global.webview.utils.GlobalWebViewUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Google Play / OneStore 支付管理实现
 *
 */
public class PurchaseManager extends com.lanrato.riversdk.core.purchase.manager.PurchaseManager {
    public static final String TAG = "GlobalPurchaseManagerImpl";

    /**
     * The game's callback for the purchase in progress; the purchase screen (GlobalPurchaseView)
     * reports its result here.
     */
    private static SDKCallback purchaseCallback;

    /**
     * Returns whichever callback the latest purchase call stored; nothing here clears it, so it
     * stays set until the next purchase replaces it.
     */
    public static SDKCallback getPurchaseCallback() {
        return purchaseCallback;
    }

    /**
     * @param activity Game Activity
     * @param purchaseInfo 充值信息
     * @param callback 支付结果回调
     */
    public static void purchase(final Activity activity, PurchaseInfo purchaseInfo, final SDKCallback callback) {
        LogHelper.i(TAG, "purchase info = " + (purchaseInfo == null ? "null" : purchaseInfo.toString()));
        savePurchaseParams(activity,purchaseInfo);
        // Stored before either screen opens, so a view reporting through getPurchaseCallback sees
        // this purchase's callback; a second purchase call overwrites it.
        purchaseCallback = callback;
        PurchaseDao purchaseDao = GlobalPurchaseProvider.getPurchaseDao();
        String publishPlatform = SdkInfo.getInstance().getBundle().getStringData("RiverSDK.PublishPlatform");
        // The SDK view is used only when the saved third-party payment flag is off and the
        // bundle's publish platform is in ChannelConstants.CHANNEL_LIST; any other case, such as a
        // platform missing from that list, goes to the web recharge page. The flag read here was
        // saved by submitPurchaseRecord during an earlier call, because this call's request is
        // issued only after the check.
        if (!purchaseDao.isThirdPaymentStatus(activity) && ChannelConstants.CHANNEL_LIST.contains(publishPlatform)) {
            // 渠道包且未开启第三方支付：打开SDK支付界面
            submitPurchaseRecord(activity,purchaseInfo);
            openPurchaseView(activity, purchaseInfo);
        } else {
            // google
            LogHelper.i(TAG, "sqSDKInAppPurchase googlePlay:" + publishPlatform);
            // Here the record is submitted after the page is requested, the reverse of the branch
            // above; either way, the flag it saves is read by the check above only on a later
            // call.
            showRechargeModeDialog(activity, purchaseInfo, callback);
            submitPurchaseRecord(activity,purchaseInfo);
        }
    }


    /**
     * 在webview中展示选择支付方式页面
     */
    private static void showRechargeModeDialog(final Activity context, PurchaseInfo purchaseInfo, final SDKCallback callback) {
        LogHelper.i(TAG, "showChooseRechargeModeDialog");
        // Registered before showSelectRechargePage so that dismissing that page is routed to this
        // purchase's callback.
        SDKCallbackInstance.getInstance().registerCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW,
                new ShowViewCallback() {
                    @Override
                    public void onViewDismiss() {
                        // Closing the page is always reported as code 10007 with the localized
                        // r1_thrid_payment_close string.
                        notifyResult(10007,
                                context.getString(ResourceUtils.getStringId(context, "r1_thrid_payment_close")),
                                callback);
                    }


                    @Override
                    public void onViewShow() {
                    }
                });
        GlobalWebViewUtil.showSelectRechargePage(context, purchaseInfo);
    }

    /**
     * 请求第三方支付状态并保存结果
     *
     * @param activity
     * @param purchaseInfo
     */
    public static void submitPurchaseRecord(final Activity activity,PurchaseInfo purchaseInfo) {
        // Sends the server, product and role fields to BusinessCallUtil and turns the outcome into
        // a boolean: only onSuccess saves true, while onError and onFailure both save false. A
        // failed request therefore sends later purchases that pass the channel-list check to the
        // SDK view.
        BusinessCallUtil.doGetThirdPaymentStatus(activity, purchaseInfo.getServerId(), purchaseInfo.getProductId(), purchaseInfo.getRoleId(), purchaseInfo.getRoleName(), purchaseInfo.getRoleLevel(),
                new ResultCallback2<JSONObject>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                GlobalPurchaseProvider.getPurchaseDao().saveThirdPaymentStatus(activity, false);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                GlobalPurchaseProvider.getPurchaseDao().saveThirdPaymentStatus(activity, false);
            }

            @Override
            public void onSuccess(int errorCode, JSONObject resultData) {
                GlobalPurchaseProvider.getPurchaseDao().saveThirdPaymentStatus(activity, true);
            }
        });
    }

    /**
     * 打开支付的view
     * @param activity
     * @param purchaseInfo
     */
    public static void openPurchaseView(final Activity activity, PurchaseInfo purchaseInfo){
        // The purchase view's fully qualified class name is passed as a string to startPurchase,
        // so renaming or moving that class means changing this literal too.
        startPurchase(activity, "com.lanrato.riversdk.global.purchase.view.GlobalPurchaseView",purchaseInfo);
    }

    /**
     * 请求onestore服务端生成OrderId
     * @param context Activity
     * @param purchaseInfo CP游戏支付必需传递参数类
     * @param productDetail PurchaseProductDetails
     * @param callback ResultCallback
     */
    public static void requestOneStoreOrderId(Activity context, PurchaseInfo purchaseInfo, PurchaseProductDetails productDetail, final ResultCallback2<String> callback) {
        LogHelper.d(TAG, "getSDKOrderIdForOneStore productDetail:" + productDetail.toString());

        // localGooglePrice holds the currency code and productPrice the micros price from the
        // store product details; both go into the signature and, through requestOrderId, into the
        // request body.
        String localGooglePrice = productDetail.getCurrencyCode();
        String productPrice = productDetail.getPriceMicros();
        String timestamp = SystemUtils.currentTimestamp();
        String secretKey = SdkInfo.getInstance().getSdkParams().getStringData("SECRETKEY");
        String account = UserInfoManager.getInstance().getAccount();
        String productCode = SdkInfo.getInstance().getSdkParams().getStringData("PRODUCTID");
        // ONESTORE_APPID is the only input beyond the Google Play variant; it is sent as appId but
        // is not part of the signature.
        String oneStorePackageName = SdkInfo.getInstance().getSdkParams().getStringData("ONESTORE_APPID");

        // secretKey + gameId + serverId + loginAccount + productId + cpOrderId + priceMicros + currencyCode + timestamp
        String sign = secretKey + productCode + purchaseInfo.getServerId() + account
                      + purchaseInfo.getProductId() + purchaseInfo.getCpOrderId() + productPrice
                      + localGooglePrice + timestamp;
        // With secretKey K, gameId G, serverId S, account A, productId P, cpOrderId C, priceMicros
        // 990000, currency USD and timestamp T, the string encrypted here is KGSAPC990000USDT; the
        // same timestamp value is then sent as timeStamp.
        sign = Encryptor.encrypt(sign);

        Bundle params = new Bundle();
        params.putString("sign", sign);
        params.putString("timeStamp", timestamp);
        params.putString("appId", oneStorePackageName);
        // These three fields are merged over the common order fields inside requestOrderId.
        requestOrderId(context, ServerUrls.getBaseUrl() + "one_store/submit", params,
                       purchaseInfo, productDetail, callback);
    }


    /**
     *
     * 请求google服务端生成OrderId
     * @param context Activity
     * @param purchaseInfo CP游戏支付必需传递参数类
     * @param productDetail PurchaseProductDetails
     * @param callback ResultCallback
     */
    public static void requestGooglePlayOrderId(Activity context, PurchaseInfo purchaseInfo, PurchaseProductDetails productDetail, final ResultCallback2<String> callback) {
        LogHelper.d(TAG, "getOrderId productDetails:" + productDetail);
        String localGooglePrice = productDetail.getCurrencyCode();
        String productPrice = productDetail.getPriceMicros();
        String timestamp = SystemUtils.currentTimestamp();
        String secretKey = SdkInfo.getInstance().getSdkParams().getStringData("SECRETKEY");
        String account = UserInfoManager.getInstance().getAccount();
        String productCode = SdkInfo.getInstance().getSdkParams().getStringData("PRODUCTID");

        // secretKey + gameId + serverId + loginAccount + productId + cpOrderId + priceMicros + currencyCode + timestamp
        String sign = secretKey + productCode + purchaseInfo.getServerId() + account + purchaseInfo.getProductId()
                + purchaseInfo.getCpOrderId() + productPrice + localGooglePrice + timestamp;
        // Same concatenation order as the OneStore request, so both endpoints get a signature
        // built from the same fields.
        sign = Encryptor.encrypt(sign);

        Bundle params = new Bundle();
        params.putString("timeStamp", timestamp);
        params.putString("sign", sign);
        // Unlike OneStore, no appId is sent; only timeStamp and sign are added to the common
        // fields.
        requestOrderId(context, ServerUrls.getBaseUrl() + "google_play/submit", params, purchaseInfo,
                productDetail, callback);
    }

    /**
     * 领取GooglePlay预注册奖励
     * @param context 上下文
     * @param serverId
     * @param roleId
     * @param roleName
     */
    public static void grantPreRegisterReward(final Activity context, String serverId, String roleId, String roleName) {
        // The product ID comes from the app's gp_pre_register_product_id string resource; when it
        // is empty, the whole reward flow is skipped.
        String id = context.getString(ResourceUtils.getStringId(context,"gp_pre_register_product_id"));
        if (!TextUtils.isEmpty(id)) {
            // 参数id不为空，则领取预注册奖励
            if (GlobalPurchaseProvider.getPurchaseDao().isPreRegisterRewardGot(context)) {
                // The saved reward flag makes this a one-time grant: once onSuccess below has
                // stored it, later calls only log.
                LogHelper.i(TAG, "you had get the pre-register reward. id=" + id);
            } else {
                // 如果未领取过
                PurchaseInfo purchaseBean = new PurchaseInfo(roleId, roleName, "1", serverId, id,
                        "", "", "1");
                RiverTracker.getInstance().setPurchaseInfo(purchaseBean);
                PlatformInfo.setGooglePlayApiKey(SdkInfo.getInstance().getSdkParams().getStringData("GOOGLE_API_KEY"));
                GlobalPurchasePresenter purchasePresenter = new GlobalPurchasePresenter();
                // Runs a Google Play purchase with the resource id as the product; the reward flag
                // is saved only on success, so after a failure, error or cancel the next call
                // tries again.
                purchasePresenter.purchaseWithActivity(context, PlatformInfo.Platform.GOOGLEPLAY, purchaseBean,  new PurchaseCallback<Bundle>() {
                    @Override
                    public void onFailure(int i, String s) {
                        // Failures are reported twice: to trackPurchaseFail with an Integer
                        // errorCode, and as a get_reward_fail custom event with the code as a
                        // String, so code 3 appears as 3 and as "3".
                        Map<String, Object> report = new HashMap();
                        report.put("errorCode", Integer.valueOf(i));
                        report.put("msg", s);
                        RiverTracker.getInstance().trackPurchaseFail(report);
                        String msg = "[ code = " + i + " ] " + s;
                        LogHelper.w(TAG, "getPreRegisterReward onFailure msg = " + msg);
                        Map<String, Object> report2 = new HashMap<String, Object>(2);
                        report2.put("errorCode", String.valueOf(i));
                        report2.put("msg", s);
                        RiverTracker.getInstance().trackEvent("custom_pre_register_reward", "get_reward_fail", report2);

                    }

                    @Override
                    public void onCancel() {
                        // Cancelling reports nothing to the tracker and saves no flag.
                        LogHelper.w(TAG, "getPreRegisterReward onCancel");
                    }

                    @Override
                    public void onError(int i, String s, Map<String, Object> map) {
                        Map<String, Object> report = new HashMap();
                        report.put("errorCode", Integer.valueOf(i));
                        report.put("msg", s);
                        // onError also copies every entry of the extra map into the failure
                        // report, so a map key named errorCode or msg overwrites the values put
                        // just above.
                        report.putAll(map);
                        RiverTracker.getInstance().trackPurchaseFail(report);
                        String msg = "[ code = " + i + " ] " + s;
                        LogHelper.w(TAG, "getPreRegisterReward onError msg = " + msg);
                        Map<String, Object> report2 = new HashMap<String, Object>(2);
                        report2.put("errorCode", String.valueOf(i));
                        report2.put("msg", s);
                        RiverTracker.getInstance().trackEvent("custom_pre_register_reward", "get_reward_fail", report2);
                    }

                    @Override
                    public void onSuccess(Bundle bundle) {
                        LogHelper.i(TAG, "getPreRegisterReward onSuccess");
                        GlobalPurchaseProvider.getPurchaseDao().savePreRegisterRewardFlag(context);
                        RiverTracker.getInstance().trackEvent("custom_pre_register_reward",
                                                              "get_reward_success", "");
                    }
                });
            }
        }
    }

    /**
     * 检查是否从预注册而来
     * @param context
     */
    public static void checkGooglePreRegister(Context context) {
        LogHelper.i(TAG, "checkUserFromGooglePreRegister");
        // Uses the application context, so the callbacks below hold no Activity, and reads the
        // same product-ID resource as grantPreRegisterReward.
        final Context appContext = context.getApplicationContext();
        String id = appContext.getString(ResourceUtils.getStringId(appContext, "gp_pre_register_product_id"));
        if (!TextUtils.isEmpty(id)) {
            // 参数id不为空，检查是否从预注册而来
            if (!GlobalPurchaseProvider.getPurchaseDao().isFromPreRegister(appContext)) {
                // 如果尚未标记为从预注册而来
                PurchaseInfo purchaseBean = new PurchaseInfo();
                // Only the product ID is set on this PurchaseInfo; unlike grantPreRegisterReward,
                // no role or server fields are filled in.
                purchaseBean.setProductId(id);
                PlatformInfo.setGooglePlayApiKey(SdkInfo.getInstance().getSdkParams().getStringData("GOOGLE_API_KEY"));
                GlobalPurchasePresenter purchasePresenter = new GlobalPurchasePresenter();
                purchasePresenter.purchaseWithContext(appContext, PlatformInfo.Platform.GOOGLEPLAY,
                        purchaseBean, new PurchaseCallback<Bundle>() {
                    @Override
                    public void onFailure(int i, String s) {
                        // Failure and error are only logged and sent to trackPurchaseFail; since
                        // no flag is saved, the check runs again on the next call.
                        Map<String, Object> report = new HashMap();
                        report.put("errorCode", Integer.valueOf(i));
                        report.put("msg", s);
                        RiverTracker.getInstance().trackPurchaseFail(report);
                        String msg = "[ code = " + i + " ] " + s;
                        LogHelper.w(TAG, "checkUserFromGooglePreRegister onFailure msg = " + msg);
                    }

                    @Override
                    public void onCancel() {
                        LogHelper.w(TAG, "checkUserFromGooglePreRegister onCancel");
                    }

                    @Override
                    public void onError(int i, String s, Map<String, Object> map) {
                        Map<String, Object> report = new HashMap();
                        report.put("errorCode", Integer.valueOf(i));
                        report.put("msg", s);
                        report.putAll(map);
                        RiverTracker.getInstance().trackPurchaseFail(report);
                        String msg = "[ code = " + i + " ] " + s;
                        LogHelper.w(TAG, "checkUserFromGooglePreRegister onFailure msg = " + msg);
                    }

                    @Override
                    public void onSuccess(Bundle bundle) {
                        LogHelper.i(TAG, "checkUserFromGooglePreRegister onSuccess");
                        // The flag is read again because it may have been saved after this request
                        // started; the event is sent only while the flag is still unset, and the
                        // flag is saved after every success.
                        if (!GlobalPurchaseProvider.getPurchaseDao().isFromPreRegister(appContext)){
                            //确认是从预注册来的
                            RiverTracker.getInstance().trackEvent( "custom_pre_register_reward",
                                                                  "from_pre_register", "");
                        }

                        //保存标记
                        GlobalPurchaseProvider.getPurchaseDao().savePreRegisterFlag(appContext);
                    }
                });
            }
        }
    }

    /**
     * 请求服务端生成OrderId
     * @param context Activity
     * @param url 请求地址
     * @param params 参数包
     * @param purchaseInfo CP游戏支付必需传递参数类
     * @param productDetail PurchaseProductDetails
     * @param callback ResultCallback
     */
    private static void requestOrderId(final Activity context, String url, Bundle params, PurchaseInfo purchaseInfo, PurchaseProductDetails productDetail, final ResultCallback2<String> callback) {
        // Builds the common order body from the purchase, the current user, the store price and
        // the SDK params, then merges the caller's params on top; Bundle.putAll replaces equal
        // keys, so a caller's key wins.
        LogHelper.d(TAG, "requestServerGetOrderId url:" + url);
        LogHelper.d(TAG, "requestServerGetOrderId productDetail:" + productDetail.toString());
        String localGooglePrice = productDetail.getCurrencyCode();
        String productPrice = productDetail.getPriceMicros();

        String userId = UserInfoManager.getInstance().getUserId();
        String account = UserInfoManager.getInstance().getAccount();
        String gameId = SdkInfo.getInstance().getSdkParams().getStringData("PRODUCTID");
        String gameCode = SdkInfo.getInstance().getSdkParams().getStringData("GAMECODE");

        Bundle para = new Bundle();
        para.putString("productId", purchaseInfo.getProductId());
        para.putString("serverId", purchaseInfo.getServerId());
        para.putString("roleId", purchaseInfo.getRoleId());
        para.putString("roleName", purchaseInfo.getRoleName());
        para.putString("roleLevel", purchaseInfo.getRoleLevel());
        para.putString("cpOrderId", purchaseInfo.getCpOrderId());
        para.putString("remark", purchaseInfo.getRemark());

        para.putString("loginAccount", account);
        para.putString("userId", userId);
        // localMoney carries the micros price string and localCurrency the currency code, exactly
        // as the store product details give them.
        para.putString("localMoney", productPrice);
        para.putString("localCurrency", localGooglePrice);
        para.putString("gameId", gameId);

        para.putString("gameCode", gameCode);

        if (params != null) {
            para.putAll(params);
        }

        RequestEntity entity = new RequestEntity(para);
        RequestManager.getInstance()
                .doPostRequest(context, url, entity, false, new JsonCallback<JSONObject>() {
                    @Override
                    public void callbackSuccess(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            // result 1 means success, and the orderId inside data goes to
                            // onSuccess with code 1; any other result gives onFailure with code 0
                            // and the server msg. A null body calls no callback at all.
                            int result = jsonObject.optInt("result");
                            String msg = jsonObject.optString("msg");
                            if (result == 1) {
                                JSONObject resultDatas = jsonObject.optJSONObject("data");
                                callback.onSuccess(1, resultDatas.optString("orderId"));
                            } else {
                                callback.onFailure(0, msg);
                            }
                        }
                    }

                    @Override
                    public void callbackError(String errorMessage) {
                        // Transport errors become onError with code 10001 and the raw error
                        // message.
                        callback.onError(10001, errorMessage);
                    }
                });
    }

    /**
     * 请求服务端发货
     * @param activity Activity
     * @param purchaseInfo
     * @param purchaseBean StorePurchaseData
     * @param callback ResultCallback2
     */
    public static void requestServerDeliver(final Activity activity, PurchaseInfo purchaseInfo,
                                            final StorePurchaseData purchaseBean, final ResultCallback2<StorePurchaseData> callback) {
        LogHelper.d(TAG, "requestServerDeliver purchase:" + purchaseBean);
        // The Google Play entity carries role fields from purchaseInfo, while the OneStore path
        // uses only the store purchase data.
        RequestEntity entity = buildGooglePlayDeliverEntity(purchaseInfo, purchaseBean);

        postDeliverRequest(activity, entity, purchaseBean, callback);
    }


    /**
     * 请求服务端发货
     * @param activity Activity
     * @param purchaseData StorePurchaseData
     * @param callback ResultCallback2
     */
    public static void requestServerDeliverForOne(final Activity activity, final StorePurchaseData purchaseData, final ResultCallback2<StorePurchaseData> callback) {
        LogHelper.d(TAG, "requestServerDeliverForOne purchaseData:" + purchaseData);

        RequestEntity entity = buildOneStoreDeliverEntity(purchaseData);
        postDeliverRequest(activity, entity, purchaseData, callback);

    }

    /**
     * @param activity Activity
     * @param entity RequestEntity
     * @param purchaseData StorePurchaseData
     * @param callback ResultCallback2
     */
    private static void postDeliverRequest(final Activity activity, RequestEntity entity, final StorePurchaseData purchaseData, final ResultCallback2<StorePurchaseData> callback) {
        LogHelper.d(TAG, "requestServerDeliver purchaseData:" + purchaseData);
        // Adds retry=0, then takes out the url that buildDeliverEntity stored in the entity, so
        // the address is used as the request target rather than posted as a field.
        entity.put("retry", "0");
        String url = entity.remove("url");
        RequestManager.getInstance().doPostRequest(activity, url, entity, false, new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject jsonObject) {
                if (jsonObject != null) {
                    int result = jsonObject.optInt("result");
                    String msg = jsonObject.optString("msg");
                    // On result 1 the same StorePurchaseData that was passed in goes back to
                    // onSuccess; other results give onFailure with code 0, and a null body calls
                    // nothing.
                    if (result == 1) {
                        callback.onSuccess(1, purchaseData);
                    } else {
                        callback.onFailure(0, msg);
                    }
                }
            }

            @Override
            public void callbackError(String errorMessage) {
                if (callback != null) {
                    callback.onError(10001, errorMessage);
                }
            }
        });
    }

    /**
     * 构建OneStore请求entity
     * @param purchase StorePurchaseData
     * @return RequestEntity
     */
    public static RequestEntity buildOneStoreDeliverEntity(StorePurchaseData purchase) {
        // OneStore delivery goes to one_store/callback_v5 and signs secretKey, the original
        // purchase data, its signature, the developer payload and the timestamp, in that order.
        String url = ServerUrls.getBaseUrl() + "one_store/callback_v5";
        String timestamp = SystemUtils.currentTimestamp();
        String secretKey = SdkInfo.getInstance().getSdkParams().getStringData("SECRETKEY");
        String oneStorePackageName = SdkInfo.getInstance().getSdkParams().getStringData("ONESTORE_APPID");
        String sign = secretKey + purchase.getOriginPurchaseData() + purchase.getSignature() + purchase.getDeveloperPayload()
                + timestamp;
        sign = Encryptor.encrypt(sign);

        Bundle params = new Bundle();
        params.putString("timeStamp", timestamp);
        params.putString("sign", sign);

        params.putString("appId", oneStorePackageName);
        // The original purchase data is sent as txid, not as purchaseData as on Google Play, and
        // the developer payload is sent under the name orderId.
        params.putString("txid", purchase.getOriginPurchaseData());
        params.putString("dataSignature", purchase.getSignature());
        params.putString("orderId", purchase.getDeveloperPayload());

        RequestEntity entity = buildDeliverEntity(url, params, purchase);
        return entity;
    }

    /**
     * 构建GooglePlay请求entity
     * @param purchaseData
     * @param purchase
     * @return
     */
    public static RequestEntity buildGooglePlayDeliverEntity(PurchaseInfo purchaseData, StorePurchaseData purchase) {
        String url = ServerUrls.getBaseUrl() + "google_play/callback";
        String timestamp = SystemUtils.currentTimestamp();
        String secretKey = SdkInfo.getInstance().getSdkParams().getStringData("SECRETKEY");
        String account = UserInfoManager.getInstance().getAccount();

        // The signed fields and their order match the OneStore delivery, so only the endpoint and
        // the body field names differ between the two.
        String sign = secretKey + purchase.getOriginPurchaseData() + purchase.getSignature() + purchase.getDeveloperPayload()
                + timestamp;
        sign = Encryptor.encrypt(sign);

        Bundle params = new Bundle();
        params.putString("timeStamp", timestamp);
        params.putString("sign", sign);

        params.putString("purchaseData", purchase.getOriginPurchaseData());
        params.putString("dataSignature", purchase.getSignature());
        params.putString("orderId", purchase.getDeveloperPayload());
        params.putString("loginAccount", account);

        // purchaseData may be null; then isReward, userId and the role fields are left out, and
        // only the store data, loginAccount and the common fields are sent.
        if (purchaseData != null) {
            String userId = UserInfoManager.getInstance().getUserId();
            params.putString("isReward", purchaseData.isReward());
            params.putString("userId", userId);
            params.putString("serverId", purchaseData.getServerId());
            params.putString("roleName", purchaseData.getRoleName());
            params.putString("roleId", purchaseData.getRoleId());

        }
        RequestEntity entity = buildDeliverEntity(url, params, purchase);
        return entity;
    }

    /**
     * Common delivery fields are gameId, the store productId, gameCode and the target url, with
     * the caller's params merged over them; postDeliverRequest removes url again before posting.
     */
    private static RequestEntity buildDeliverEntity(String url, Bundle params, StorePurchaseData purchase) {
        String secretKey = SdkInfo.getInstance().getSdkParams().getStringData("SECRETKEY");
        String gameId = SdkInfo.getInstance().getSdkParams().getStringData("PRODUCTID");
        String gameCode = SdkInfo.getInstance().getSdkParams().getStringData("GAMECODE");

        Bundle para = new Bundle();

        para.putString("gameId", gameId);
        para.putString("productId", purchase.getProductId());
        para.putString("gameCode", gameCode);
        para.putString("url", url);

        if (params != null) {
            para.putAll(params);
        }

        RequestEntity entity = new RequestEntity(para);
        return entity;
    }

}
