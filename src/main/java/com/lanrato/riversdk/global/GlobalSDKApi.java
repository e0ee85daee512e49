/*
 * Maps each public SDK call of the global channel onto singleton managers and keeps no state of
 * its own. Init builds a task graph in IgniterManager; every login first registers the LOGIN
 * callback, waits for privacy consent through PrivacyManager and then calls GlobalLoginManager,
 * all but the login view passing loginResult, which also starts push-token work on success. Bind,
 * unbind, logout and ad channel data adapt their results here and hand them to the given callback,
 * while purchases go through RiverTracker and PurchaseManager, shares through GlobalShareAction or
 * the Facebook share classes, and pages through GlobalWebViewUtil. The lifecycle hooks call the
 * base class first and then forward to the float view, login and Firebase managers.
 */
package com.lanrato.riversdk.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.JsonUtils;
import com.lanrato.riversdk.core.ad.AdPlugin;
import com.lanrato.riversdk.core.analytics.RiverTracker;
import com.lanrato.riversdk.core.base.RiverSdkBaseApiImpl;
import com.lanrato.riversdk.core.callback.ResultCallback2;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.facebook.share.FacebookShareManager;
import com.lanrato.riversdk.core.facebook.social.FacebookSocialActivity;
import com.lanrato.riversdk.core.firebase.api.FirebaseHelper;
import com.lanrato.riversdk.core.login.dao.LoginDao;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.manager.CoreManager;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.DataMap;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkInfo;
import com.lanrato.riversdk.core.model.UserInfoManager;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.share.ShareAwardInfo;
import com.lanrato.riversdk.core.share.ShareBase;
import com.lanrato.riversdk.core.share.SocialType;
import com.lanrato.riversdk.core.task.IgniterManager;
import com.lanrato.riversdk.core.task.Task2;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.businessutil.BusinessCallUtil;
import com.lanrato.riversdk.global.businessutil.PrivacyManager;
import com.lanrato.riversdk.global.callback.PrivacyCallback;
import com.lanrato.riversdk.global.constant.ServerUrls;
import com.lanrato.riversdk.global.floatview.FloatViewManager;
import com.lanrato.riversdk.global.floatview.presenter.FloatViewPresenter;
import com.lanrato.riversdk.global.init.AdPluginInitTask;
import com.lanrato.riversdk.global.init.CallbackInitTask;
import com.lanrato.riversdk.global.init.FacebookInitTask;
import com.lanrato.riversdk.global.init.InitSdkParamsTask;
import com.lanrato.riversdk.global.init.OtherInitTask;
import com.lanrato.riversdk.global.init.SdkUpdateTask;
import com.lanrato.riversdk.global.login.manager.GlobalBindManager;
import com.lanrato.riversdk.global.login.manager.GlobalLoginManager;
import com.lanrato.riversdk.global.model.UserInformation;
import com.lanrato.riversdk.global.purchase.impl.PurchaseManager;
import com.lanrato.riversdk.global.push.FirebasePushManager;
import com.lanrato.riversdk.global.share.GlobalShareAction;
import com.lanrato.riversdk.global.webview.utils.GlobalWebViewUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The "global" channel: RiverSDKApi reaches it through SdkClassRegistry, which creates it by its
 * public no-arg constructor.
 */
public class GlobalSDKApi extends RiverSdkBaseApiImpl {

    private static final String TAG = "GlobalSDKApi";

    /**
     * Nothing to set up: every call goes to shared singletons, so the instance itself holds no
     * data.
     */
    public GlobalSDKApi() {
    }

    /**
     * Builds the init tasks: the params task first, the Facebook, ad, update and other tasks after
     * it, and the callback task (UI thread) once params, Facebook and ad init are done.
     */
    @Override
    public void sqSDKInit(Activity srcActivity, SDKCallback callback) {
        // The application context goes to the tasks, so none of them holds on to the activity
        // passed in.
        Context context = srcActivity.getApplicationContext();
        // Registered before any task starts, so the INIT callback is in place however quickly the
        // tasks finish.
        SDKCallbackInstance.getInstance().registerCallback(SDKCallbackInstance.SDKCallbackType.INIT, callback);
        UserInformation.getInstance().init(context);
        // The params, Facebook and ad tasks are kept in locals because dependsOn and dependsOnAll
        // below need these same objects.
        Task2 params = new InitSdkParamsTask(context, this);
        Task2 facebook = new FacebookInitTask(context, this);
        Task2 ad = new AdPluginInitTask(context, this);
        IgniterManager taskManager = CoreManager.getInstance().getTaskManager();
        // Only the callback task waits for Facebook and ad init; the update and other tasks have
        // nothing depending on them, so the callback task can run before they finish.
        taskManager.addTask(params)
                .addTask(facebook).dependsOn(params)
                .addTask(ad).dependsOn(params)
                .addTask(new SdkUpdateTask(context, this)).dependsOn(params)
                .addTask(new OtherInitTask(context, this)).dependsOn(params)
                .addTask(new CallbackInitTask(context, this)).dependsOnAll(params, facebook, ad)
                .start();
    }

    @Override
    public void sqSDKAutoLogin(final Activity srcActivity, final SDKCallback callback) {
        // Registered before the privacy check, so the LOGIN callback is set whether or not the
        // user accepts.
        SDKCallbackInstance.getInstance().registerCallback(SDKCallbackInstance.SDKCallbackType.LOGIN, callback);
        afterPrivacy(srcActivity, callback, new Runnable() {
            @Override
            public void run() {
                // Shares loginResult with the platform logins, so a successful auto login also
                // shows the banner and starts push-token work.
                GlobalLoginManager.getInstance().autoLogin(srcActivity, loginResult(srcActivity, callback));
            }
        });
    }

    @Override
    public void sqSDKGuestLogin(Activity srcActivity, SDKCallback callback) {
        // Each platform login differs only in its UserType; all pass a null bundle to
        // GlobalLoginManager.
        login(srcActivity, UserType.ANYNOMOUS_TYPE, null, callback);
    }

    @Override
    public void sqSDKFacebookLogin(Activity srcActivity, SDKCallback callback) {
        login(srcActivity, UserType.FACEBOOK_TYPE, null, callback);
    }

    @Override
    public void sqSDKGoogleLogin(Activity srcActivity, SDKCallback callback) {
        login(srcActivity, UserType.GOOGLE_TYPE, null, callback);
    }

    @Override
    public void sqSDKTwitterLogin(Activity srcActivity, SDKCallback callback) {
        login(srcActivity, UserType.TWITTER_TYPE, null, callback);
    }

    @Override
    public void sqSDKNaverLogin(Activity srcActivity, SDKCallback callback) {
        login(srcActivity, UserType.NAVER_TYPE, null, callback);
    }

    @Override
    public void sqSDKLineLogin(Activity srcActivity, SDKCallback callback) {
        login(srcActivity, UserType.LINE_TYPE, null, callback);
    }

    @Override
    public void sqSDKPresentLoginView(final Activity srcActivity, SDKCallback callback) {
        SDKCallbackInstance.getInstance().registerCallback(SDKCallbackInstance.SDKCallbackType.LOGIN, callback);
        afterPrivacy(srcActivity, callback, new Runnable() {
            @Override
            public void run() {
                // Unlike the other logins, no result adapter is passed here, so the callback
                // reaches the login flow only through the LOGIN registration above.
                GlobalLoginManager.getInstance().startLoginActivity(srcActivity);
            }
        });
    }

    /**
     * Common path for the six platform logins; bundle goes to GlobalLoginManager unchanged and is
     * null for every caller in this class.
     */
    private void login(final Activity activity, final UserType type, final DataBundle bundle, final SDKCallback callback) {
        SDKCallbackInstance.getInstance().registerCallback(SDKCallbackInstance.SDKCallbackType.LOGIN, callback);
        afterPrivacy(activity, callback, new Runnable() {
            @Override
            public void run() {
                GlobalLoginManager.getInstance().login(activity, type, bundle, loginResult(activity, callback));
            }
        });
    }

    /**
     * Runs the login once the user has accepted the privacy terms (at once when they were accepted
     * before or the rule asks for none); a refusal is reported to the game.
     */
    private void afterPrivacy(Activity activity, final SDKCallback callback, final Runnable login) {
        // The login runs only from onAcceptPrivacy and is never started here directly; if
        // PrivacyManager calls neither method, no login runs and the game gets no answer.
        PrivacyManager.getInstance().checkPrivacy(activity, new PrivacyCallback() {
            @Override
            public void onAcceptPrivacy() {
                login.run();
            }

            @Override
            public void onRefusePrivacy() {
                // A refusal reaches the game's callback as error code 0 with the fixed message,
                // through the inherited errorCallback.
                errorCallback(0, "privacy refused", callback);
            }
        });
    }

    /** Shows the welcome banner and hands a login result on to the game in the SDK's login format. */
    private ResultCallback2<Map<String, String>> loginResult(final Activity activity, final SDKCallback callback) {
        return new ResultCallback2<Map<String, String>>() {
            @Override
            public void onSuccess(int code, Map<String, String> data) {
                // Runs on every successful login from this class, in this order: banner, then the
                // game's result through convertLoginResult, then the push permission check and
                // token upload.
                GlobalLoginManager.getInstance().showWelcomeBanner(activity);
                GlobalLoginManager.getInstance().convertLoginResult(data, callback);
                FirebasePushManager.getInstance().checkPermission(activity);
                FirebasePushManager.getInstance().uploadPushToken(activity);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failure and error both become errorCallback with the code and message unchanged,
                // so the game sees no difference between them.
                errorCallback(code, msg, callback);
            }

            @Override
            public void onError(int code, String msg) {
                errorCallback(code, msg, callback);
            }
        };
    }

    /** Hands a bind or unbind result on to the game as it comes. */
    private ResultCallback2<Map<String, String>> mapResult(final SDKCallback callback) {
        return new ResultCallback2<Map<String, String>>() {
            @Override
            public void onSuccess(int code, Map<String, String> data) {
                // With no callback the result is dropped; with one, the code passes through and
                // null data becomes an empty map, so the game never gets a null map.
                if (callback != null) {
                    callback.onResult(code, data == null ? new HashMap<String, String>() : data);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                errorCallback(code, msg, callback);
            }

            @Override
            public void onError(int code, String msg) {
                errorCallback(code, msg, callback);
            }
        };
    }

    @Override
    public void sqSDKBindPlatform(Activity srcActivity, UserType userType, SDKCallback callback) {
        // No callback registration and no privacy check: the bind result goes through mapResult to
        // this callback only.
        GlobalBindManager.getInstance().bindAccount(srcActivity, userType, mapResult(callback));
    }

    @Override
    public void sqSDKUnbindPlatform(Activity srcActivity, UserType userType, SDKCallback callback) {
        GlobalBindManager.getInstance().unbindAccount(srcActivity, userType, mapResult(callback));
    }

    @Override
    public void sqSDKSetSwitchAccountCallback(SDKCallback callback) {
        // Only stores the callback under SWITCH; nothing in this class fires it.
        SDKCallbackInstance.getInstance().registerCallback(SDKCallbackInstance.SDKCallbackType.SWITCH, callback);
    }

    @Override
    public void sqSDKLogout(Context context, final SDKCallback callback) {
        // The user type is read from UserInfoManager at call time, so logout acts on whichever
        // account type is logged in now.
        GlobalLoginManager.getInstance().logout(context, UserInfoManager.getInstance().getUserType(),
                new ResultCallback2<Map<String, String>>() {
                    @Override
                    public void onSuccess(int code, Map<String, String> data) {
                        // Copies data before adding the flag, so the map from GlobalLoginManager
                        // is left as it was; e.g. {k=v} reaches the game as {k=v, isLogout=1}, and
                        // null data as {isLogout=1}.
                        Map<String, String> result = data == null ? new HashMap<String, String>() : new HashMap<>(data);
                        result.put("isLogout", "1");
                        if (callback != null) {
                            callback.onResult(code, result);
                        }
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
    public void sqSDKReportServerCode(Activity srcActivity, String serverCode, String roleId, String roleName) {
        // The role is saved first, with an empty string as its last value, before the reward,
        // resupply, push and float-view steps that follow.
        new LoginDao().saveRoleInfo(srcActivity, serverCode, roleId, roleName, "");
        // Requested on every server report; this class keeps no record of an earlier grant.
        PurchaseManager.grantPreRegisterReward(srcActivity, serverCode, roleId, roleName);
        // Offers the deliveries saved at an earlier start (loaded by OtherInitTask) once a role is in the game.
        com.lanrato.riversdk.core.resupply.manager.ResupplyManager.getInstance().checkInGameResupply(srcActivity);
        // Push data and the float view start here, once a role exists, and don't wait for the
        // server report below.
        FirebasePushManager.getInstance().dispatchServerData(srcActivity);
        FloatViewManager.getInstance().loadFunctionListAndShow(srcActivity);
        // The report only logs its outcome: the game gets no callback, and a failure leaves the
        // saved role and the steps above in place.
        BusinessCallUtil.reportServerCode(srcActivity, serverCode, roleId, roleName, new ResultCallback2<JSONObject>() {
            @Override
            public void onSuccess(int code, JSONObject data) {
                LogHelper.i(TAG, "reportServerCode success");
            }

            @Override
            public void onFailure(int code, String msg) {
                LogHelper.i(TAG, "reportServerCode failure " + msg);
            }

            @Override
            public void onError(int code, String msg) {
                LogHelper.i(TAG, "reportServerCode error " + msg);
            }
        });
    }

    /** The game's event to Firebase Analytics, with the level as the parameter "level". */
    @Override
    public void sqSDKReportGoogleEvent(Context srcContext, String eventId, String eventValue) {
        // Only one parameter, level, is sent, and eventValue goes in as a string even when it
        // holds a number; eventId is the Firebase event name unchanged.
        Bundle bundle = new Bundle();
        bundle.putString("level", eventValue);
        FirebaseAnalytics.getInstance(srcContext).logEvent(eventId, bundle);
    }

    /**
     * The game's event to Facebook App Events: the value to sum, and params (a JSON object) as its
     * parameters; params that aren't a JSON object send none.
     */
    @Override
    public void sqSDKReportFacebookEvent(Context srcContext, String eventName, double valueToSum, String params) {
        Bundle parameters = new Bundle();
        try {
            // E.g. params {"a":"1","b":"2"} adds a=1 and b=2 as string parameters; any exception
            // while parsing or copying is caught and logged, and entries copied before it stay in
            // the bundle.
            for (Map.Entry<String, String> entry : JsonUtils.toMap(new JSONObject(params)).entrySet()) {
                parameters.putString(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            LogHelper.w(TAG, "facebook event params are not a JSON object: " + params);
        }
        // Outside the try, so the event is still logged with valueToSum whether or not params
        // parsed.
        AppEventsLogger.newLogger(srcContext).logEvent(eventName, valueToSum, parameters);
    }

    @Override
    public void sqSDKPresentUserCenterView(Activity srcActivity, ShowViewCallback callback) {
        // The user center, FAQ and open-link pages all register under the same WEBVIEW type, each
        // with the callback of its own call.
        SDKCallbackInstance.getInstance().registerCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW, callback);
        GlobalWebViewUtil.showWebPage(srcActivity, WebViewUtil.WebType.ACCOUNT, null);
    }

    @Override
    public void sqSDKPresentFAQView(Activity srcActivity, ShowViewCallback callback) {
        SDKCallbackInstance.getInstance().registerCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW, callback);
        GlobalWebViewUtil.showWebPage(srcActivity, WebViewUtil.WebType.FAQ, null);
    }

    /**
     * One-time purchase. The IAP plug-in passes, in order: roleId, roleName, roleLevel, serverId,
     * productId, cpOrderId, remark (the PurchaseInfo order). The result comes back on callback:
     * 1 {productId}; failure code {msg}; cancel -1; payment page closed 10007.
     */
    @Override
    public void sqSDKInAppPurchase(Activity srcActivity, String productId, String productKey,
                                   String productPrice, String currencyCode, String orderId,
                                   String extra, String roleId, SDKCallback SDKcallback) {
        // Purchase type is fixed at 1 and passed as the last constructor value.
        startPurchase(srcActivity, new PurchaseInfo(productId, productKey,
                productPrice, currencyCode, orderId, extra, roleId, 1), SDKcallback);
    }

    /**
     * Same as the one-time purchase, with two more strings: roleId, roleName, roleLevel, serverId,
     * productId, cpOrderId, cpProductId, remark; purchaseType 1 is one-time, 2 subscription.
     */
    @Override
    public void sqSDKInAppPurchase(Activity srcActivity, String productId, String productName,
                                   String productPriceStr, String currencyCode, String amount,
                                   String orderId, String roleId, String extra,
                                   int purchaseType, SDKCallback callback) {
        // The only overload that passes amount and takes the purchase type from the caller, so any
        // type reaches PurchaseManager as given.
        startPurchase(srcActivity, new PurchaseInfo(productId, productName,
                productPriceStr, currencyCode, amount, orderId, roleId, extra, purchaseType), callback);
    }

    /**
     * Subscription purchase (purchaseType 2), arguments as in the one-time purchase.
     */
    @Override
    public void sqSDKSubscriptionPurchase(Activity srcActivity, String productId, String productTitle,
                                          String productPrice, String currencyCode, String orderId,
                                          String roleId, String extra, SDKCallback callback) {
        // Built with the same eight-value constructor as the one-time purchase, with 2 in the type
        // slot.
        startPurchase(srcActivity, new PurchaseInfo(productId, productTitle,
                productPrice, currencyCode, orderId, roleId, extra, 2), callback);
    }

    private void startPurchase(Activity srcActivity, PurchaseInfo purchaseInfo,
                               SDKCallback callback) {
        // The tracker is given the order before PurchaseManager starts, so it already holds this
        // PurchaseInfo while the purchase runs.
        RiverTracker.getInstance().setPurchaseInfo(purchaseInfo);
        PurchaseManager.purchase(srcActivity, purchaseInfo, callback);
    }

    /**
     * Shares a card (title, content, image, link, quote) to the app of the social type; Facebook,
     * Kakao and Twitter shares then ask the award host for the share award (GlobalShareAction).
     */
    @Override
    public void sqSDKShareToSocialAPP(Activity srcActivity, SocialType socialType, String title, String content,
                                      String imageUrl, String url, String quote, SDKCallback callback) {
        // A new GlobalShareAction per call, holding the activity, social type and callback for
        // this one share.
        new GlobalShareAction(srcActivity, socialType, callback).share(title, content, imageUrl, url, quote);
    }

    /**
     * Opens the Facebook social center. Its requests go to the award host, signed with the SDK's
     * secret key, and carry the three values given here.
     */
    @Override
    public void sqSDKPresentFacebookSocialCenter(Activity srcActivity, String shareType, String url, String imageUrl) {
        // request carries the award host and the secret key read from the SDK params at call time,
        // params the game's three values; the activity reads each under its own bundle key.
        Bundle request = new Bundle();
        request.putString("FBSOCIAL_APP_HOST", ServerUrls.getAwardHost());
        request.putString(ShareBase.SECRET_KEY_CONST, SdkInfo.getInstance().getSdkParams().getStringData(ShareBase.SECRET_KEY_CONST));
        Bundle params = new Bundle();
        params.putString("shareType", shareType);
        params.putString("url", url);
        params.putString("imageUrl", imageUrl);
        Intent intent = new Intent(srcActivity, FacebookSocialActivity.class);
        intent.putExtra(FacebookSocialActivity.REQUEST_BUNDLE, request);
        intent.putExtra(FacebookSocialActivity.PARAMS_BUNDLE, params);
        // Started with startActivity, so no result comes back through onActivityResult and this
        // method reports nothing to the game.
        srcActivity.startActivity(intent);
    }

    /**
     * Facebook share with award: uploads the picture at imagePath, shares the page the award host
     * makes of it, then asks for the award (campain) for the role (name = role id, desc = role
     * name, link = server id).
     */
    @Override
    public void sqSDKFacebookShare(Activity srcActivity, String name, String desc, String link, String imagePath,
                                   String campain, SDKCallback callback) {
        // FacebookShareManager is initialised again on every share, with the same host and key
        // bundle as the social center, before share runs.
        Bundle init = new Bundle();
        init.putString("FBSOCIAL_APP_HOST", ServerUrls.getAwardHost());
        init.putString(ShareBase.SECRET_KEY_CONST, SdkInfo.getInstance().getSdkParams().getStringData(ShareBase.SECRET_KEY_CONST));
        FacebookShareManager.getInstance().init(init);
        // ShareAwardInfo gets campain, link, name and desc in that order, and ShareFinishListener
        // receives this API and the game's callback for the share result.
        FacebookShareManager.getInstance().share(srcActivity, new ShareAwardInfo(campain, link, name, desc), imagePath,
                new ShareFinishListener(this, callback));
    }

    @Override
    public void onActivityResult(Activity srcActivity, int requestCode, int resultCode, Intent srcIntent) {
        // The base class handles the result first; GlobalLoginManager then gets every result,
        // whatever its request code.
        super.onActivityResult(srcActivity, requestCode, resultCode, srcIntent);
        GlobalLoginManager.getInstance().onActivityResult(srcActivity, requestCode, resultCode, srcIntent);
    }

    /** Starts the ad and attribution plugin with the SDK params. */
    public void initAdSdk(Context context, DataMap sdkParams) {
        Bundle requestBundle = new Bundle();
        requestBundle.putString(RequestEntity.URL, ServerUrls.getApiUrl() + "activation");
        requestBundle.putString(RequestEntity.GAMEID, sdkParams.getStringData("PRODUCTID"));
        requestBundle.putString(RequestEntity.GAMECODE, sdkParams.getStringData("GAMECODE"));
        // The plugin gets the whole params map as well as this request bundle.
        AdPlugin.getInstance().init(context, sdkParams, requestBundle);
    }

    @Override
    public void sqSDKSetAdChannelDataCallback(Activity srcActivity, final SDKCallback callback) {
        // The ad channel data goes through mapResult, so it reaches the game like a bind result,
        // with null data as an empty map.
        AdPlugin.getInstance().setCallback(mapResult(callback));
    }

    /** Online chat: the customer-support (FAQ) page. */
    @Override
    public void sqSDKPresentOnlineChatView(Activity srcActivity) {
        // Same FAQ page as sqSDKPresentFAQView, but no WEBVIEW callback is registered.
        GlobalWebViewUtil.showWebPage(srcActivity, WebViewUtil.WebType.FAQ, null);
    }

    @Override
    public void sqSDKOpenWebFloatView(Activity srcActivity, String url, String visible, String screenOrtation) {
        // Opens url the way sqSDKOpenLink does, without registering a WEBVIEW callback.
        GlobalWebViewUtil.showUrl(srcActivity, url);
    }

    @Override
    public void sqSDKOpenLink(Activity srcActivity, String url, ShowViewCallback callback) {
        SDKCallbackInstance.getInstance().registerCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW, callback);
        GlobalWebViewUtil.showUrl(srcActivity, url);
    }

    @Override
    public void sqSDKOpenGameHelper(Activity activity) {
        // The presenter gets the function list that FloatViewManager holds; sqSDKReportServerCode
        // is what asks it to load the list.
        new FloatViewPresenter().openGameHelper(activity, FloatViewManager.getInstance().getFunctionInfo());
    }

    @Override
    public void onResume(Activity srcActivity) {
        super.onResume(srcActivity);
        // Base handling comes first in resume and pause alike, then the float view follows the
        // activity.
        FloatViewManager.getInstance().onResume(srcActivity);
    }

    @Override
    public void onPause(Activity srcActivity) {
        super.onPause(srcActivity);
        FloatViewManager.getInstance().onPause(srcActivity);
    }

    @Override
    public void onDestroy(Activity srcActivity) {
        super.onDestroy(srcActivity);
        // release takes no activity, so the float view manager is cleared whichever activity is
        // destroyed.
        FloatViewManager.getInstance().release();
    }

    @Override
    public void onCreate(Activity srcActivity) {
        super.onCreate(srcActivity);
        // Firebase is set up before the launch intent is handled, so a notification that opened
        // the activity is processed with Firebase ready.
        FirebaseHelper.getInstance().init(srcActivity);
        FirebasePushManager.getInstance().handleNotificationIntent(srcActivity, srcActivity.getIntent());
    }

    @Override
    public void onNewIntent(Activity srcActivity, Intent srcIntent) {
        super.onNewIntent(srcActivity, srcIntent);
        // Intents sent to the already running activity arrive here instead of onCreate, so push
        // handling covers both ways in.
        FirebasePushManager.getInstance().onNewIntent(srcActivity, srcIntent);
    }
}
