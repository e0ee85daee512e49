/*
 * Declares the operations a channel implementation provides: SDK setup and language, the login
 * variants, account binding, server reporting, in-app purchase, event reporting, sharing and
 * Facebook friends, web, help and notice views, deep links, logout, and hooks for the host
 * Activity's lifecycle and results. Results come back through an SDKCallback that receives an int
 * code and a string map. Screens that report being shown and dismissed take a ShowViewCallback.
 * Only sqSDKhasLogin returns a value; every other member is void. Most members need an Activity,
 * while event reporting, the notice view and logout accept a plain Context.
 */
package com.lanrato.riversdk.core.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.share.SocialType;

import java.util.List;

/**
 * 渠道实现的接口 (RiverSDKApi 对外提供的全部方法)
 */
public interface BaseSdkApi {

    /**
     * Form without a result callback; the next overload adds an SDKCallback for the outcome.
     */
    void sqSDKInit(Activity activity);
    void sqSDKInit(Activity activity, SDKCallback callback);
    void sqSDKSetLocalLanguage(Activity context, int type);
    void sqSDKAutoLogin(Activity activity, SDKCallback callback);
    void sqSDKGuestLogin(Activity activity, SDKCallback callback);
    void sqSDKFacebookLogin(Activity activity, SDKCallback callback);
    void sqSDKGoogleLogin(Activity activity, SDKCallback callback);
    void sqSDKTwitterLogin(Activity activity, SDKCallback callback);
    void sqSDKHuaweiLogin(Activity activity, SDKCallback callback);
    void sqSDKNaverLogin(Activity context, SDKCallback callback);
    void sqSDKLineLogin(Activity context, SDKCallback callback);
    void sqSDKPresentLoginView(Activity activity, SDKCallback callback);
    /**
     * Binding and unbinding name the platform with a UserType and report through sdkCallback.
     */
    void sqSDKBindPlatform(Activity activity, UserType userType, SDKCallback sdkCallback);
    void sqSDKUnbindPlatform(Activity activity, UserType userType, SDKCallback sdkCallback);
    /**
     * Only stores a callback for account switches; it takes no Activity and starts no operation.
     */
    void sqSDKSetSwitchAccountCallback(SDKCallback loginCallback);
    void sqSDKReportServerCode(Activity activity, String serverCode);
    /**
     * Also carries the vip level and role id, all passed as strings like the server code.
     */
    void sqSDKReportServerCode(Activity activity, String serverCode, String vip, String roleId);
    void sqSDKPresentUserCenterView(Activity activity, ShowViewCallback callback);
    void sqSDKPresentOnlineChatView(Activity activity);
    void sqSDKPresentFAQView(Activity activity, ShowViewCallback callback);
    /**
     * The purchase overloads share these leading string arguments, price and currency unit
     * included; the next adds an int cartCounts, and the longest also inserts playerId before
     * cartCounts.
     */
    void sqSDKInAppPurchase(Activity activity, String productId, String productPrice, String productDescription, String productCurrencyUnit, String serverId, String roleId, String vip, SDKCallback callback);
    void sqSDKInAppPurchase(Activity activity, String productId, String productPrice, String productDescription, String productCurrencyUnit, String serverId, String roleId, String vip, int cartCounts, SDKCallback callback);
    void sqSDKInAppPurchase(Activity activity, String productId, String productPrice, String productDescription, String productCurrencyUnit, String serverId, String roleId, String vip, String playerId, int cartCounts, SDKCallback callback);
    void sqSDKReportGoogleEvent(Context context, String eventName, String level);
    /**
     * revenue is the only numeric argument here; extra parameters travel as one string.
     */
    void sqSDKReportFacebookEvent(Context context, String eventName, double revenue, String parameters);
    void sqSDKPresentNoticeView(Context context, ShowViewCallback showViewCallback);
    void sqSDKPresentFacebookSocialCenter(Activity activity, String shareType, String url, String imageUrl);
    void sqSDKOpenWebFloatView(Activity activity, String url, String isFullScreen, String productId);
    void sqSDKFacebookShare(Activity context, String productName, String roleName, String serverName, String serverID, String shareLink, SDKCallback facebookCallback);
    void sqSDKKakaoShare(Activity context, String productName, String roleName, String serverName, String serverID, String shareLink, SDKCallback kakaoCallback);
    void sqSDKLogout(Context context, SDKCallback callback);
    /**
     * The one query in the contract, answered synchronously instead of through a callback.
     */
    boolean sqSDKhasLogin();
    void sqSDKRequestGoogleSkuDetail(Activity activity, List<String> skuDetailsList, SDKCallback callback);
    /**
     * Same request as the overload above with an extra int googlePayModeType placed before the
     * list.
     */
    void sqSDKRequestGoogleSkuDetail(Activity activity, int googlePayModeType, List<String> skuDetailsList, SDKCallback callback);
    void sqSDKShareToSocialAPP(Activity context, SocialType socialType, String productName, String roleName, String serverName, SDKCallback callback);
    /**
     * Unlike the overload above, which takes product, role and server names, this one takes title,
     * content, image URL, link and quote.
     */
    void sqSDKShareToSocialAPP(Activity context, SocialType socialType, String title, String content, String imageUrl, String url, String quote, SDKCallback callback);
    void sqSDKFBInGameFriendInfo(Activity activity, SDKCallback callback);
    void sqSDKInviteFBFriends(Activity activity, String title, String message, SDKCallback sdkCallback);
    void sqSDKOpenLink(Activity activity, String url, ShowViewCallback showViewCallback);
    void sqSDKSetAdChannelDataCallback(Activity activity, SDKCallback sdkCallback);
    void sqSDKGetDeepLinkData(Activity activity, Intent intent, SDKCallback sdkCallback);
    void sqSDKOpenGameHelper(Activity activity);
    void sqSDKPresentNaverSDKMainView(Activity activity);
    /**
     * Lifecycle hooks the host Activity forwards; onNewIntent and onActivityResult also pass the
     * Intent and the request and result codes.
     */
    void onCreate(Activity activity);
    void onStart(Activity activity);
    void onResume(Activity activity);
    void onPause(Activity activity);
    void onStop(Activity activity);
    void onDestroy(Activity activity);
    void onRestart(Activity activity);
    void onNewIntent(Activity activity, Intent intent);
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
