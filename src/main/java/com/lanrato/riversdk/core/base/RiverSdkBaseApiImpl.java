/*
 * Abstract base for the SDK's public API: subclasses supply initialization, auto, guest and
 * Facebook login, logout, the user center view and server-code reporting, while most other entry
 * points here are empty and take effect only when overridden. The implemented methods hand work to
 * shared singletons (SocialShareManager, PurchaseController, AdPlugin, SdkInfo, UserInfoManager,
 * SocialManager) and convert their outcomes into SDKCallback results, which carry an int code and
 * a String map. Activity lifecycle calls are forwarded to the ad plugin: onResume initializes SDK
 * info and user info, and onDestroy tears that shared state down again. Helpers for locale,
 * logging, the init payload, error reporting and the WebView cache are for subclasses to call
 * during their own initialization.
 */
package com.lanrato.riversdk.core.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.JsonUtils;
import com.lanrato.riversdk.common.utils.PackageUtil;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.component.core.model.PlatformInfo.Platform;
import com.lanrato.riversdk.core.analytics.RiverTracker;
import com.lanrato.riversdk.core.auth.platform.AuthPlatform;
import com.lanrato.riversdk.core.ad.AdPlugin;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.callback.ResultCallback2;
import com.lanrato.riversdk.core.deeplink.AppConfig;
import com.lanrato.riversdk.core.deeplink.DeepLinkHandler;
import com.lanrato.riversdk.core.login.dao.LoginDao;
import com.lanrato.riversdk.core.login.manager.LoginManager2;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.SdkInfo;
import com.lanrato.riversdk.core.model.UserInfoManager;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.presenter.PurchaseController;
import com.lanrato.riversdk.core.share.SocialShareManager;
import com.lanrato.riversdk.core.share.SocialType;
import com.lanrato.riversdk.core.social.SocialManager;
import com.lanrato.riversdk.core.social.action.SocialAction;
import com.lanrato.riversdk.core.util.SDKUtil;
import com.lanrato.riversdk.core.webveiew.config.CacheExtensionConfig;
import com.lanrato.riversdk.core.webveiew.manager.WebViewCacheInterceptor;
import com.lanrato.riversdk.core.webveiew.manager.WebViewCacheInterceptorInst;
import com.lanrato.riversdk.core.webveiew.model.CacheEntryData;
import com.lanrato.riversdk.router.RouterManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class RiverSdkBaseApiImpl implements BaseSdkApi {


    /**
     * Log tag used by every LogHelper call in this class.
     */
    public static final String TAG = "RiverSDKBaseApiImpl";

    /**
     * Subclasses perform initialization here; handleInit below builds a success payload (code 1)
     * that an implementation can report through the callback.
     */
    @Override
    public abstract void sqSDKInit(Activity srcActivity, SDKCallback callback);

    /**
     * Passes a null callback, so the two-argument implementation has to cope with a null callback.
     */
    @Override
    public void sqSDKInit(Activity srcActivity) {
        this.sqSDKInit(srcActivity, null);
    }

    /**
     * Stores the code in UserInfoManager first, so a later initSDKLocale finds a non-zero value
     * and uses it; the SDK language is then set from the Configuration built for that code,
     * passing its language part and its full locale string.
     */
    @Override
    public void sqSDKSetLocalLanguage(Activity srcActivity, int iso) {
        LogHelper.i(TAG, "sqSDKSetLocalLanguage iso = " + iso);
        UserInfoManager.getInstance().setAppLocale(iso);
        Configuration configuration = SDKUtil.createSdkConfiguration(srcActivity.getApplicationContext(), iso);
        SDKUtil.configAppLanguage(configuration.locale.getLanguage(), configuration.locale.toString());
    }

    @Override
    public abstract void sqSDKAutoLogin(Activity srcActivity, SDKCallback callback);

    @Override
    public abstract void sqSDKGuestLogin(Activity srcActivity, SDKCallback callback);

    /**
     * Empty here; this and the other empty login, bind and view methods below do nothing unless a
     * subclass overrides them.
     */
    @Override
    public void sqSDKGoogleLogin(Activity srcActivity, SDKCallback callback) {

    }

    @Override
    public abstract void sqSDKFacebookLogin(Activity srcActivity, SDKCallback callback);

    @Override
    public void sqSDKPresentLoginView(Activity srcActivity, SDKCallback callback) {
    }

    @Override
    public void sqSDKTwitterLogin(Activity srcActivity, SDKCallback callback) {
    }

    @Override
    public void sqSDKNaverLogin(Activity srcActivity, SDKCallback callback) {

    }

    @Override
    public void sqSDKLineLogin(Activity srcActivity, SDKCallback callback) {

    }

    @Override
    public void sqSDKBindPlatform(Activity activity, UserType userType, SDKCallback loginCallback) {

    }

    @Override
    public void sqSDKUnbindPlatform(Activity activity, UserType userType, SDKCallback loginCallback) {

    }

    @Override
    public void sqSDKSetSwitchAccountCallback(SDKCallback callback) {

    }

    /**
     * Unlike most entry points, logout takes a Context rather than an Activity.
     */
    @Override
    public abstract void sqSDKLogout(Context context, SDKCallback callback);

    @Override
    public abstract void sqSDKPresentUserCenterView(Activity srcActivity, ShowViewCallback callback);

    @Override
    public void sqSDKReportServerCode(Activity srcActivity, String serverCode) {
        // Passes empty strings, not null, for role id and role name, so the four-argument
        // implementation always receives non-null strings from this path.
        sqSDKReportServerCode(srcActivity, serverCode, "", "");
    }

    @Override
    public abstract void sqSDKReportServerCode(Activity srcActivity, String serverCode, String roleId, String roleName);

    @Override
    public void sqSDKPresentOnlineChatView(Activity srcActivity) {

    }

    @Override
    public void sqSDKPresentFAQView(Activity srcActivity, final ShowViewCallback callback) {

    }

    @Override
    public void sqSDKInAppPurchase(Activity srcActivity, String productId, String productKey,
                                   String productPrice, String currencyCode, String orderId,
                                   String extra, String roleId, SDKCallback SDKcallback) {

    }

    @Override
    public void sqSDKInAppPurchase(Activity srcActivity, String productId, String productTitle,
                                   String productPrice, String currencyCode, String orderId,
                                   String roleId, String extra, int productType,
                                   SDKCallback SDKcallback) {
        // Chooses an overload by productType: 1 goes to the nine-argument one-time purchase, 2
        // goes to sqSDKSubscriptionPurchase, and any other value only logs an error, so the
        // callback is never invoked.
        if (productType == 1) {
            sqSDKInAppPurchase(srcActivity, productId, productTitle, productPrice, currencyCode, orderId, roleId, extra, SDKcallback);
        } else if (productType == 2) {
            sqSDKSubscriptionPurchase(srcActivity, productId, productTitle, productPrice, currencyCode, orderId, roleId, extra, SDKcallback);
        } else {
            LogHelper.e(TAG, "sqSDKInAppPurchase purchaseType[" + productType + "] error!");
        }
    }

    @Override
    public void sqSDKInAppPurchase(Activity srcActivity, String productId, String productName,
                                   String productPriceStr, String currencyCode, String amount,
                                   String orderId, String roleId, String extra,
                                   int purchaseType, SDKCallback callback) {

    }

    /**
     * 订阅商品购买接口，SDK 接入方法需重载这个方法
     */
    public void sqSDKSubscriptionPurchase(Activity srcActivity, String productId, String productTitle,
                                          String productPrice, String currencyCode, String orderId,
                                          String roleId, String extra, SDKCallback callback) {

    }

    @Override
    public void sqSDKReportGoogleEvent(Context srcContext, String eventId, String eventValue) {

    }

    @Override
    public void sqSDKReportFacebookEvent(Context srcContext, String eventName, double valueToSum, String params) {
    }

    @Override
    public void sqSDKPresentNoticeView(Context srcContext, final ShowViewCallback callback) {

    }

    @Override
    public void sqSDKFacebookShare(Activity srcActivity, String name, String desc,
                                   String link, String imagePath, String campain, SDKCallback callback) {

    }

    @Override
    public void sqSDKPresentFacebookSocialCenter(Activity srcActivity, String name, String desc, String imagePath) {

    }

    @Override
    public void sqSDKKakaoShare(Activity srcActivity, String name, String desc,
                                String link, String imagePath, String campain, SDKCallback callback) {

    }

    @Override
    public void sqSDKOpenWebFloatView(Activity srcActivity, String url, String visible, String screenOrtation) {

    }

    @Override
    public void sqSDKOpenLink(Activity srcActivity, String url, ShowViewCallback callback) {

    }

    @Override
    public void sqSDKShareToSocialAPP(Activity srcActivity, SocialType socialType, String name, String imageUrl,
                                      String socialMsg, SDKCallback callback) {
        LogHelper.i(TAG, "shareToSocialApp shareUrl" + imageUrl + "imgPath=" + socialMsg + " socialType=" + socialType);
        // Delegates fully to SocialShareManager and passes the caller's callback through
        // unchanged.
        SocialShareManager.getInstance().share(srcActivity, socialType, name, imageUrl, socialMsg, callback);
    }

    @Override
    public void sqSDKShareToSocialAPP(Activity srcActivity, SocialType socialType, String name,
                                      String imgUrl, String shareMsg, String title, String description,
                                      SDKCallback callback) {

    }

    @Override
    public void sqSDKFBInGameFriendInfo(Activity srcActivity, SDKCallback callback) {
        LogHelper.i(TAG, "sqSDKFBInGameFriendInfo");
        // Friend info is obtained through the Facebook login flow in SocialShareManager.
        SocialShareManager.getInstance().loginFacebook(srcActivity, callback);
    }

    @Override
    public void sqSDKInviteFBFriends(Activity srcActivity, String appLinkUrl,
                                     String previewImageUrl, SDKCallback callback) {
        LogHelper.i(TAG, "sqSDKInviteFBFriends title=" + appLinkUrl + " message=" + previewImageUrl);
        // 邀请
        SocialShareManager.getInstance().inviteFacebookFriends(srcActivity, appLinkUrl, previewImageUrl, callback);
    }

    @Override
    public void sqSDKGetDeepLinkData(Activity srcActivity, Intent srcIntent, final SDKCallback callback) {
        LogHelper.i(TAG, "sqSDKGetDeepLinkData");
        // Adapts the typed deep-link result to the SDKCallback shape: success hands over the code
        // and map directly without a null check on callback, while failure and error both go
        // through errorCallback and reach the caller in the same form.
        SocialShareManager.getInstance().handleDeeplink(srcActivity, srcIntent, new ResultCallback2<Map<String, String>>() {
            @Override
            public void onSuccess(int code, Map<String, String> data) {
                callback.onResult(code, data);
            }

            @Override
            public void onFailure(int code, String msg) {
                errorCallback(code, msg, callback);
            }

            @Override
            public void onError(int code, String msg) {
                errorCallback(code, msg, callback);
            }
        });
    }

    @Override
    public void sqSDKSetAdChannelDataCallback(Activity srcActivity, SDKCallback callback) {

    }

    @Override
    public void sqSDKPresentNaverSDKMainView(Activity srcActivity) {
        LogHelper.i(TAG, "sqSDKPresentNaverSDKMainView");
        // Resource lookup happens only while the Naver config is not yet configured; once
        // configureNaver has run, later calls skip straight to showing the social center.
        if (!PlatformInfo.appIdConfigs.get(Platform.NAVER).isConfigured()) {

            String cafeId = ResourceUtils.getString(srcActivity.getApplicationContext(), "riversdk_naver_cafeId");
            String clientId = ResourceUtils.getString(srcActivity.getApplicationContext(), "riversdk_naver_clientId");
            String clientSecret = ResourceUtils.getString(srcActivity.getApplicationContext(), "riversdk_naver_clientSecret");

            LogHelper.i(TAG, "sqSDKPresentNaverSDKMainView cafeId=" + cafeId);
            LogHelper.i(TAG, "sqSDKPresentNaverSDKMainView clientId=" + clientId);
            // Logs only whether the secret is present, never its value.
            LogHelper.i(TAG, "sqSDKPresentNaverSDKMainView clientSecret set=" + StringUtils.isNotEmpty(clientSecret));

            // All three values must be non-empty; if any one is missing the platform is not
            // configured and nothing is shown, only an error is logged.
            if (StringUtils.isNotEmpty(clientId) && StringUtils.isNotEmpty(cafeId) && StringUtils.isNotEmpty(clientSecret)) {
                PlatformInfo.configureNaver(cafeId, clientId, clientSecret, PackageUtil.getAppLabelText(srcActivity.getApplicationContext()));
                new SocialAction().setPlatform(Platform.NAVER).showSocialCenter(srcActivity);
            } else {
                LogHelper.e(TAG, "sqSDKPresentNaverSDKMainView the params is empty!");
            }
        } else {
            new SocialAction().setPlatform(Platform.NAVER).showSocialCenter(srcActivity);
        }
    }

    @Override
    public void sqSDKHuaweiLogin(Activity srcActivity, SDKCallback callback) {

    }

    @Override
    public boolean sqSDKhasLogin() {
        return LoginManager2.isLoggedIn();
    }

    @Override
    public void sqSDKRequestGoogleSkuDetail(final Activity activity, List<String> skuList, SDKCallback callback) {
        // Uses skuType 1 when none is given.
        sqSDKRequestGoogleSkuDetail(activity, 1, skuList, callback);
    }

    @Override
    public void sqSDKRequestGoogleSkuDetail(final Activity activity, int skuType, List<String> skuList, final SDKCallback callback) {
        // The size is logged as "0" for a null list, so this line cannot throw on null.
        LogHelper.i(TAG, "sqSDKRequestGoogleSkuDetail the skuList size = " + (skuList == null ? "0" : String.valueOf(skuList.size())));

        // Shared by the failure paths below; it only ever holds a "msg" entry.
        final Map<String, String> result = new HashMap<String, String>();
        if (skuList != null && skuList.size() != 0) {
            Platform platform;
            // The store comes from the bundle's RiverSDK.Store value: only an exact "oneStore"
            // selects OneStore, configured with its app id and key from the SDK params; any other
            // value, including null, falls back to Google Play with GOOGLE_API_KEY.
            if ("oneStore".equals(SdkInfo.getInstance().getBundle().getStringData("RiverSDK.Store"))) {
                String appKey = SdkInfo.getInstance().getSdkParams().getStringData("ONESTORE_API_KEY");
                String appID = SdkInfo.getInstance().getSdkParams().getStringData("ONESTORE_APPID");
                platform = Platform.ONESTORE;
                PlatformInfo.configureOneStore(appID, appKey);
            } else {
                platform = Platform.GOOGLEPLAY;
                String publicKey = SdkInfo.getInstance().getSdkParams().getStringData("GOOGLE_API_KEY");
                PlatformInfo.setGooglePlayApiKey(publicKey);
            }

            // onCancel maps to onFailure(-1, "cancel"). onError tracks a failure with its extra
            // data and then calls onFailure, which tracks a second time, so one error produces two
            // trackPurchaseFail calls.
            PurchaseController.getInstance().queryResupply(activity, platform, skuType, skuList, new PurchaseCallback<JSONObject>() {
                @Override
                public void onFailure(int code, String msg) {
                    Map<String, Object> trackData = new HashMap<>();
                    trackData.put("errorCode", code);
                    trackData.put("msg", msg);

                    RiverTracker.getInstance().trackPurchaseFail(trackData);

                    result.put("msg", msg);
                    // The caller always gets result code 0 on failure; the original error code
                    // goes only into the tracking data, and the map carries just the message.
                    callback.onResult(0, result);
                }

                @Override
                public void onCancel() {
                    onFailure(-1, "cancel");
                }

                @Override
                public void onError(int code, String msg, Map<String, Object> trackData) {
                    Map<String, Object> trackMap = new HashMap<>();
                    trackMap.put("errorCode", code);
                    trackMap.put("msg", msg);

                    // Added after the base keys, so an "errorCode" or "msg" key inside trackData
                    // overwrites the values put above.
                    trackMap.putAll(trackData);

                    RiverTracker.getInstance().trackPurchaseFail(trackMap);

                    onFailure(code, msg);
                }

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // Success is reported with code 1 and the response JSON converted to a map.
                    callback.onResult(1, JsonUtils.toMap(jsonObject));
                }
            });
        } else {
            LogHelper.i(TAG, "sqSDKRequestGoogleSkuDetail the skuList is empty");
            // A null or empty list never reaches the store query; the caller gets code 0 with this
            // fixed message instead.
            result.put("msg", "the skuList is empty!");
            callback.onResult(0, result);
        }
    }

    @Override
    public void sqSDKOpenGameHelper(Activity activity) {

    }

    @Override
    public void onCreate(Activity srcActivity) {
        LogHelper.i(TAG, "the app keyhash: " + PackageUtil.getSignatureHash(srcActivity));
        // The launch intent is passed to the deep-link handler on every onCreate, before the ad
        // plugin's own onCreate2.
        DeepLinkHandler.handleInboundIntent(srcActivity, srcActivity.getIntent());

        AdPlugin.getInstance().onCreate2(srcActivity);
    }

    @Override
    public void onStart(Activity srcActivity) {
        LogHelper.i(TAG, "onStart");
        AdPlugin.getInstance().onStart(srcActivity);
    }

    @Override
    public void onResume(Activity srcActivity) {
        LogHelper.i(TAG, "onResume");
        AdPlugin.getInstance().onResume(srcActivity);
        // SDK info is set up on each resume rather than in onCreate, and before
        // UserInfoManager.init in the same call.
        SdkInfo.getInstance().initOnce(srcActivity, "com.lanrato.riversdk.core.config.SDKConfig");
        UserInfoManager.getInstance().init(srcActivity);
    }

    @Override
    public void onPause(Activity srcActivity) {
        LogHelper.i(TAG, "onPause");
        AdPlugin.getInstance().onPause(srcActivity);
    }

    @Override
    public void onStop(Activity srcActivity) {
        LogHelper.i(TAG, "onStop");
        AdPlugin.getInstance().onStop(srcActivity);

    }

    /**
     * Clears shared state in this order: router, ad plugin, SDK parameters, the user session, then
     * the login DAO; wherever a Context is needed, the application context is used rather than the
     * activity.
     */
    @Override
    public void onDestroy(Activity srcActivity) {
        LogHelper.i(TAG, "onDestroy");

        // 清理路由模块
        RouterManager.getInstance().clear();
        AdPlugin.getInstance().onDestroy(srcActivity);

        // 清理初始化参数
        SdkInfo.getInstance().reset();
        UserInfoManager.getInstance().logout(srcActivity.getApplicationContext());

        LoginDao loginDao = new LoginDao();
        loginDao.release(srcActivity.getApplicationContext());
        SocialManager.getInstance().onAttach(srcActivity.getApplicationContext());
    }

    @Override
    public void onRestart(Activity srcActivity) {

    }

    @Override
    public void onNewIntent(Activity srcActivity, Intent srcIntent) {

    }

    @Override
    public void onActivityResult(Activity srcActivity, int requestCode, int resultCode, Intent srcIntent) {
        // 转发给社交模块处理
        SocialManager.getInstance().onActivityResult(srcActivity, requestCode, resultCode, srcIntent);
    }


    /**
     * facebook 初始化
     */
    public void facebookInit(Context srcContext) {
        // Reads FACEBOOK_APP_ID from SdkInfo's params, so those params must already be loaded
        // before this is called.
        String facebookAppId = SdkInfo.getInstance().getSdkParams().getStringData("FACEBOOK_APP_ID");
        PlatformInfo.configureFacebook(facebookAppId);
        AuthPlatform authPlatform = new AuthPlatform();
        authPlatform.setPlatform(PlatformInfo.Platform.FACEBOOK).init(srcContext);
    }

    /**
     * 初始化SDK语言
     */
    protected void initSDKLocale(Context srcContext) {
        // 获取登录语言
        int iso = UserInfoManager.getInstance().getAppLocale();
        // 根据语言设置对应语言的配置问题
        if (iso != 0) {
            // 创建国家配置
            Configuration configuration = SDKUtil.createSdkConfiguration(srcContext, iso);

            // 设置配置信息
            SDKUtil.configAppLanguage(configuration.locale.getLanguage(), configuration.locale.toString());
        } else {
            // Fallback when no locale is stored (0): a numeric LANGUAGE parameter is used and
            // saved, so the next call takes the first branch; a non-numeric value makes
            // Integer.valueOf throw NumberFormatException.
            String sdkLanguageStr = SdkInfo.getInstance().getSdkParams().getStringData("LANGUAGE");
            if (StringUtils.isNotEmpty(sdkLanguageStr)) {
                iso = Integer.valueOf(sdkLanguageStr);

                UserInfoManager.getInstance().setAppLocale(iso);

                Configuration configuration = SDKUtil.createSdkConfiguration(srcContext, iso);
                SDKUtil.configAppLanguage(configuration.locale.getLanguage(), configuration.locale.toString());
            } else {
                // Last resort uses SdkInfo's language and country: with "en" and "US", the second
                // argument becomes "en-US".
                sdkLanguageStr = SdkInfo.getInstance().getLanguage();
                SDKUtil.configAppLanguage(sdkLanguageStr, sdkLanguageStr + "-" + SdkInfo.getInstance().getCountry());
            }
        }
    }


    /**
     * 配置SDK的值
     */
    protected void configSDKValue(String version, boolean isOpen) {
        // 设置日志TAG
        LogHelper.LOG_TAG = version;
        // The tag is always set, but LogHelper.init runs only when isOpen is true; passing false
        // leaves any earlier logging setup untouched.
        if (isOpen) {
            LogHelper.init(version, isOpen);
        }
    }

    /**
     * 配置日志参数
     */
    public void initLogParams(Context srcContext, String version) {
        // 设置日志TAG
        LogHelper.LOG_TAG = version;
        LoginDao loginDao = new LoginDao();
        //判断是否打开了Log 开关
        boolean logStatus = loginDao.isLogStatus(srcContext);

        // debug模式下直接打开log输出
        boolean appDebug = AppConfig.isDebugMode();
        // Logging is enabled when either the stored log switch or debug mode is on; unlike
        // configSDKValue, init runs in both cases, with only the flag differing.
        if (logStatus || appDebug) {
            LogHelper.init(version, true);
        } else {
            LogHelper.init(version, false);
        }
    }

    /**
     * 调用初始化回调，用于告知应用SDK的初始化结果
     *
     * @param srcDataBundle 参数配置信息
     * @param callback      初始化之后的回调
     */
    public void handleInit(Context srcContext, DataBundle srcDataBundle, SDKCallback callback) {
        // pid and channelId come from the bundle passed in, while gid and ptCode come from
        // SdkInfo's params, so both sources must be loaded before this is called.
        String ptCode = srcDataBundle.getStringData("RiverSDK.Pid");
        String channelCode = srcDataBundle.getStringData("RiverSDK.PublishPlatform");
        // With a null callback nothing is built or reported.
        if (callback != null) {
            Map<String, String> sdkInit = new HashMap<>();
            sdkInit.put("packageName", srcContext.getPackageName());
            sdkInit.put("gid", SdkInfo.getInstance().getSdkParams().getStringData("PRODUCTID"));
            sdkInit.put("ptCode", SdkInfo.getInstance().getSdkParams().getStringData("PTCODE"));
            sdkInit.put("device", SdkInfo.getInstance().getManufacturer());
            sdkInit.put("pid", ptCode);
            sdkInit.put("channelId", channelCode);
            // 回调初始化
            callback.onResult(1, sdkInit);
        }
    }

    /**
     * Does nothing for a null callback. The code is passed through unchanged, and "msg" is added
     * only when non-empty, so a null or empty message gives the caller an empty map.
     */
    protected void errorCallback(int code, String msg, SDKCallback callback) {
        if (callback != null) {
            Map<String, String> failData = new HashMap<>();
            if (StringUtils.isNotEmpty(msg)) {
                failData.put("msg", msg);
            }
            callback.onResult(code, failData);
        }
    }


    /**
     * clazz must be a WebViewCacheInterceptor type with a public constructor taking a Builder; it
     * is created reflectively from the builder configured here.
     */
    public void initWebInterceptor(Context srcContext, String cacheFileName, Class clazz) {
        CacheExtensionConfig extension = new CacheExtensionConfig();
        // Places the cache under the app cache directory: with cacheFileName "web" the path is the
        // cache dir followed by the separator and "web".
        String cachePath = srcContext.getCacheDir().getAbsolutePath() + File.separator + cacheFileName;
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(srcContext);
        builder.setAssetDir("static")
                .setCacheExtensionConfig(extension)
                .setCachePath(cachePath);
        WebViewCacheInterceptor interceptor = null;
        try {
            // If reflection throws, the stack trace is printed and init below receives null.
            interceptor = (WebViewCacheInterceptor) clazz.getConstructor(WebViewCacheInterceptor.Builder.class).newInstance(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WebViewCacheInterceptorInst.getInstance().init(interceptor);
        // 下载静态资源文件列表
        WebViewCacheInterceptorInst.getInstance().getStaticResourceList(new ResultCallback2<CacheEntryData>() {
            @Override
            public void onSuccess(int code, CacheEntryData data) {
                LogHelper.i(TAG, "getStaticResourceList success");
            }

            @Override
            public void onFailure(int code, String msg) {
                WebViewCacheInterceptorInst.getInstance().closeIntercept();
                LogHelper.i(TAG, "getStaticResourceList onFailure msg=" + msg);
            }

            @Override
            public void onError(int code, String msg) {
                WebViewCacheInterceptorInst.getInstance().closeIntercept();
                LogHelper.i(TAG, "getStaticResourceList onError msg=" + msg);
            }
        });

    }
}
