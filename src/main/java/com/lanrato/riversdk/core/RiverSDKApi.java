package com.lanrato.riversdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanrato.riversdk.core.base.BaseSdkApi;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackProxy;
import com.lanrato.riversdk.core.deeplink.AppConfig;
import com.lanrato.riversdk.core.registry.SdkClassRegistry;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.share.SocialType;

import java.util.List;

/**
 * SDK对外接口 实例
 * 持有平台SdkApi的实例对象
 */
public class RiverSDKApi implements BaseSdkApi {

    /**
     * volatile is needed by the double-checked locking in getInstance so another thread never sees
     * a partly constructed instance.
     */
    private static volatile RiverSDKApi instance = null;
    /**
     * Static and assigned only in the constructor, so it is set once. When the registry has no
     * implementation for the product code it is null: every method here then does nothing, and
     * sqSDKhasLogin returns false.
     */
    private static BaseSdkApi mBaseApiImpl;

    private RiverSDKApi(String productCode) {
        mBaseApiImpl = SdkClassRegistry.getSdkApi(productCode);
    }

    /**
     * productCode is used only by the first call. Later calls return the same instance whatever
     * code they pass.
     */
    public static RiverSDKApi getInstance(String productCode) {
        if (instance == null) {
            synchronized (RiverSDKApi.class) {
                if (instance == null) {
                    instance = new RiverSDKApi(productCode);
                }
            }
        }

        return instance;
    }

    /**
     * SDK的初始化方法
     *
     * @param activity 传入的Activity
     */
    @Override
    public void sqSDKInit(Activity activity) {
        if(mBaseApiImpl != null){
            // The activity is handed to AppConfig before the implementation initializes.
            AppConfig.initActivity(activity);
            mBaseApiImpl.sqSDKInit(activity);
        }
    }

    /**
     * SDK的初始化方法
     *
     * @param activity 传入的Activity
     * @param callback 初始化的回调
     */
    @Override
    public void sqSDKInit(Activity activity, SDKCallback callback) {
        if(mBaseApiImpl != null){
            AppConfig.initActivity(activity);
            // Same order as the single-argument overload. The init callback is passed unwrapped.
            mBaseApiImpl.sqSDKInit(activity, callback);
        }
    }

    /**
     * 设置SDK的本地语言
     *
     * @param context
     * @param type
     */
    @Override
    public void sqSDKSetLocalLanguage(Activity context, int type) {
        if(mBaseApiImpl != null){
            mBaseApiImpl.sqSDKSetLocalLanguage(context, type);
        }
    }

    /**
     * 自动登录
     *
     * @param activity 当前Activity
     * @param callback SDK回调
     */
    @Override
    public void sqSDKAutoLogin(Activity activity, SDKCallback callback) {
        if(mBaseApiImpl != null) {
            // Only auto, guest, Facebook, Google and Twitter login, the login view and the
            // purchase calls route their callback through getSDKCallbackProxy. All other methods
            // pass the callback unchanged.
            mBaseApiImpl.sqSDKAutoLogin(activity, getSDKCallbackProxy(activity,callback));
        }

    }

    /**
     * 游客登录
     *
     * @param activity 当前Activity
     * @param callback 回调
     */
    @Override
    public void sqSDKGuestLogin(Activity activity, SDKCallback callback) {
        if(mBaseApiImpl != null) {
            mBaseApiImpl.sqSDKGuestLogin(activity, getSDKCallbackProxy(activity,callback));
        }
    }

    /**
     * Facebook登录
     *
     * @param activity 当前Activity
     * @param callback 回调
     */
    @Override
    public void sqSDKFacebookLogin(Activity activity, SDKCallback callback) {
        if(mBaseApiImpl != null) {
            mBaseApiImpl.sqSDKFacebookLogin(activity, getSDKCallbackProxy(activity,callback));
        }
    }

    /**
     * Google登录
     *
     * @param activity 当前Activity
     * @param callback 回调
     */
    @Override
    public void sqSDKGoogleLogin(Activity activity, SDKCallback callback) {
        if(mBaseApiImpl != null) {
            mBaseApiImpl.sqSDKGoogleLogin(activity, getSDKCallbackProxy(activity,callback));
        }
    }

    /**
     * Twitter登录
     *
     * @param activity 当前Activity
     * @param callback 回调
     */
    @Override
    public void sqSDKTwitterLogin(Activity activity, SDKCallback callback) {
        if(mBaseApiImpl != null) {
            mBaseApiImpl.sqSDKTwitterLogin(activity, getSDKCallbackProxy(activity,callback));
        }
    }
	
	/**
     *	华为帐号登录
     *	@param activity 当前Activity
     *	@param callback 回调
     */
    @Override
    public void sqSDKHuaweiLogin(Activity activity, SDKCallback callback) {
        if(mBaseApiImpl != null) {
            // The callback reaches the implementation as given, without getSDKCallbackProxy.
            mBaseApiImpl.sqSDKHuaweiLogin(activity, callback);
        }
    }

    /**
     * Naver登录
     * @param context 上下文
     * @param callback 回调
     */
    @Override
    public void sqSDKNaverLogin(Activity context, SDKCallback callback) {
        if(mBaseApiImpl != null) {
            // The callback reaches the implementation as given, without getSDKCallbackProxy.
            mBaseApiImpl.sqSDKNaverLogin(context, callback);
        }
    }

    /**
     * Line登录
     * @param context 上下文
     * @param callback 回调
     */
    @Override
    public void sqSDKLineLogin(Activity context, SDKCallback callback) {
        if(mBaseApiImpl != null) {
            // The callback reaches the implementation as given, without getSDKCallbackProxy.
            mBaseApiImpl.sqSDKLineLogin(context, callback);
        }
    }


    /**
     * SDK的呼出界面
     *
     * @param activity 当前Activity
     * @param callback 回调
     */
    @Override
    public void sqSDKPresentLoginView(Activity activity, SDKCallback callback) {
        if(mBaseApiImpl != null) {
            mBaseApiImpl.sqSDKPresentLoginView(activity, getSDKCallbackProxy(activity,callback));
        }
    }

    /**
     * 绑定
     *
     * @param activity        上下文
     * @param userType        the userType
     * @param sdkCallback SDK回调监听器
     */
    @Override
    public void sqSDKBindPlatform(Activity activity, UserType userType, SDKCallback sdkCallback) {
        if(mBaseApiImpl != null) {
            // Bind and unbind callbacks are passed unwrapped.
            mBaseApiImpl.sqSDKBindPlatform(activity, userType, sdkCallback);
        }
    }

    /**
     * Sq sdk unbind platform.
     *
     * @param activity        the activity
     * @param userType        the user type
     * @param sdkCallback the sdk callback listener
     */
    @Override
    public void sqSDKUnbindPlatform(Activity activity, UserType userType, SDKCallback sdkCallback) {
        if(mBaseApiImpl != null) {
            mBaseApiImpl.sqSDKUnbindPlatform(activity, userType, sdkCallback);
        }
    }

    /**
     * 切换账号的回调监听
     *
     * @param loginCallback 切换账号回调
     */
    @Override
    public void sqSDKSetSwitchAccountCallback(SDKCallback loginCallback) {
        if(mBaseApiImpl != null) {
            mBaseApiImpl.sqSDKSetSwitchAccountCallback(loginCallback);
        }
    }

    /**
     * Sq sdk report server code.
     *
     * @param activity   the activity
     * @param serverCode the server code
     */
    @Override
    public void sqSDKReportServerCode(Activity activity, String serverCode) {
        if(mBaseApiImpl != null) {
            mBaseApiImpl.sqSDKReportServerCode(activity, serverCode);
        }
    }

    /**
     * Sq sdk report server code.
     *
     * @param activity   the activity
     * @param serverCode the server code
     * @param vip        the vip
     * @param roleId     the role id
     */
    @Override
    public void sqSDKReportServerCode(Activity activity, String serverCode, String vip, String roleId) {
        if(mBaseApiImpl != null) {
            mBaseApiImpl.sqSDKReportServerCode(activity, serverCode, vip, roleId);
        }
    }

    /**
     * Sq sdk present user center view.
     *
     * @param activity the activity
     * @param callback the callback
     */
    @Override
    public void sqSDKPresentUserCenterView(Activity activity, ShowViewCallback callback) {
        if(mBaseApiImpl != null) {
            mBaseApiImpl.sqSDKPresentUserCenterView(activity, callback);
        }
    }

    /**
     * Sq sdk present online chat view.
     *
     * @param activity the activity
     */
    @Override
    public void sqSDKPresentOnlineChatView(Activity activity) {
        if(mBaseApiImpl != null) {
            mBaseApiImpl.sqSDKPresentOnlineChatView(activity);
        }
    }

    /**
     * Sq sdk present faq view.
     *
     * @param activity the activity
     * @param callback the callback
     */
    @Override
    public void sqSDKPresentFAQView(Activity activity, ShowViewCallback callback) {
        if(mBaseApiImpl != null) {
            mBaseApiImpl.sqSDKPresentFAQView(activity, callback);
        }
    }
	
	/**
     * 充值
     *
     * @param activity           SDK当前的上下文
     * @param productId          商品的product id
     * @param productPrice       商品的价格
     * @param productDescription 商品的描述
     * @param productCurrencyUnit 币种
     * @param serverId           角色所在区服id
     * @param roleId             角色ID
     * @param vip                VIP几
     * @param callback           支付回调
     */
    @Override
    @Deprecated
    public void sqSDKInAppPurchase(Activity activity, String productId, String productPrice,
                                   String productDescription, String productCurrencyUnit,
                                   String serverId, String roleId, String vip, SDKCallback callback) {
        if(mBaseApiImpl != null) {
            // Deprecated overload without a cart count. Its callback is still wrapped like the
            // newer overloads.
            mBaseApiImpl.sqSDKInAppPurchase(activity, productId, productPrice, productDescription, productCurrencyUnit,
                    serverId, roleId, vip, getSDKCallbackProxy(activity,callback));
        }
    }

    /**
     * 充值 支持购买数量
     *
     * @param activity           SDK当前的上下文
     * @param productId          商品的product id
     * @param productPrice       商品的价格
     * @param productDescription 商品的描述
     * @param productCurrencyUnit 币种
     * @param serverId           角色所在区服id
     * @param roleId             角色ID
     * @param vip                VIP几
     * @param cartCounts         购买数量
     * @param callback           支付回调
     */
    @Override
    public void sqSDKInAppPurchase(Activity activity, String productId, String productPrice,
                                   String productDescription, String productCurrencyUnit,
                                   String serverId, String roleId, String vip, int cartCounts,
                                   SDKCallback callback) {
        if(mBaseApiImpl != null) {
            // cartCounts is forwarded as given; no range is enforced here.
            mBaseApiImpl.sqSDKInAppPurchase(activity, productId, productPrice, productDescription, productCurrencyUnit,
                    serverId, roleId, vip, cartCounts, getSDKCallbackProxy(activity,callback));
        }
    }

    /**
     * Sq sdk in app purchase.
     *
     * @param activity            the activity
     * @param productId           the product id
     * @param productPrice        the product price
     * @param productDescription  the product description
     * @param productCurrencyUnit the product currency unit
     * @param serverId            the server id
     * @param roleId              the role id
     * @param vip                 the vip
     * @param playerId          the role账号
     * @param cartCounts          the cart counts
     * @param callback            the callback
     */
    @Override
    public void sqSDKInAppPurchase(Activity activity, String productId, String productPrice,
                                   String productDescription, String productCurrencyUnit,
                                   String serverId, String roleId, String vip, String playerId, int cartCounts,
                                   SDKCallback callback) {
        if(mBaseApiImpl != null) {
            mBaseApiImpl.sqSDKInAppPurchase(activity, productId, productPrice, productDescription, productCurrencyUnit,
                    serverId, roleId, vip,playerId, cartCounts,getSDKCallbackProxy(activity,callback));
        }
    }

    /**
     * Sq sdk report google event.
     *
     * @param context   the context
     * @param eventName the event name
     * @param level     the level
     */
    @Override
    public void sqSDKReportGoogleEvent(Context context, String eventName, String level) {
        if(mBaseApiImpl != null) {
            mBaseApiImpl.sqSDKReportGoogleEvent(context, eventName, level);
        }
    }

    /**
     * Sq sdk report facebook event.
     *
     * @param eventName  the event name
     * @param revenue    the revenue
     * @param parameters the parameters
     */
    @Override
    public void sqSDKReportFacebookEvent(Context context, String eventName, double revenue, String parameters) {
        if(mBaseApiImpl != null) {
            mBaseApiImpl.sqSDKReportFacebookEvent(context, eventName, revenue, parameters);
        }
    }

    /**
     * Sq sdk present notice view.
     *
     * @param context the context
     * @param showViewCallback
     */
    @Override
    public void sqSDKPresentNoticeView(Context context, ShowViewCallback showViewCallback) {
        if(mBaseApiImpl != null) {
            mBaseApiImpl.sqSDKPresentNoticeView(context, showViewCallback);
        }
    }

    /**
     * Sq sdk present facebook social center.
     *
     * @param activity the activity
     * @param shareType the share type
     * @param url the url
     * @param imageUrl the image url
     */
    @Override
    public void sqSDKPresentFacebookSocialCenter(Activity activity, String shareType, String url,
            String imageUrl) {
        if(mBaseApiImpl != null) {
            mBaseApiImpl.sqSDKPresentFacebookSocialCenter(activity, shareType, url, imageUrl);
        }
    }

    /**
     * Sq sdk open web float view
     *
     * @param activity the activity
     * @param url the url
     * @param isFullScreen 是否全屏
     * @param productId the product id
     */
    @Override
    public void sqSDKOpenWebFloatView(Activity activity, String url, String isFullScreen,
            String productId) {
        if(mBaseApiImpl != null) {
            mBaseApiImpl.sqSDKOpenWebFloatView(activity, url, isFullScreen, productId);
        }
    }

    /**
     * Sq sdk share facebook.
     *
     * @param context     the activity
     * @param roleName    角色名
     * @param serverName  服务器名
     * @param serverID    服务器id
     * @param productName 商品名
     * @param facebookCallback 分享成功与失败回调监听
     */
    @Override
    @Deprecated
    public void sqSDKFacebookShare(Activity context, String productName, String roleName,
                                   String serverName, String serverID, String shareLink,
                                   SDKCallback facebookCallback) {
        if(mBaseApiImpl != null) {
            mBaseApiImpl.sqSDKFacebookShare(context, productName, roleName, serverName, serverID, shareLink, facebookCallback);
        }
    }

    /**
     * Sq sdk share kakao.
     *
     * @param context     the activity
     * @param roleName    角色名
     * @param serverName  服务器名
     * @param serverID    服务器id
     * @param productName 商品名
     * @param kakaoCallback kakao分享成功与失败回调监听
     */
    @Override
    @Deprecated
    public void sqSDKKakaoShare(Activity context, String productName, String roleName,
                                String serverName, String serverID, String shareLink,
                                SDKCallback kakaoCallback) {
        if(mBaseApiImpl != null) {
            mBaseApiImpl.sqSDKKakaoShare(context, productName, roleName, serverName, serverID, shareLink, kakaoCallback);
        }
    }

    /**
     * Sq sdk log out.
     *
     * @param context the context
     * @param callback the callback
     */
    @Override
    public void sqSDKLogout(Context context,SDKCallback callback) {
        if(mBaseApiImpl != null) {
            mBaseApiImpl.sqSDKLogout(context,callback);
        }
    }

    /**
     * Sq sdk has login boolean.
     *
     * @return the boolean
     */
    @Override
    public boolean sqSDKhasLogin() {
        if(mBaseApiImpl != null){
            return mBaseApiImpl.sqSDKhasLogin();
        }
        // Also false when no implementation was found for the product code.
        return false;
    }

    /**
     * Google SKU明细信息请求
     *
     * @param activity   当前对象
     * @param skuDetailsList 商品ID集合
     * @param callback       结果回调
     */
    @Override
    @Deprecated
    public void sqSDKRequestGoogleSkuDetail(final Activity activity, List<String> skuDetailsList, final SDKCallback callback){
        if(mBaseApiImpl != null){
            // Deprecated overload without a pay mode. The callback is passed unwrapped.
            mBaseApiImpl.sqSDKRequestGoogleSkuDetail(activity, skuDetailsList, callback);
        }
    }

    /**
     * Google SKU明细信息请求
     *
     * @param activity   当前对象
     * @param googlePayModeType Google明细信息拉取模式
     * @param skuDetailsList 商品ID集合
     * @param callback       结果回调
     */
    @Override
    public void sqSDKRequestGoogleSkuDetail(final Activity activity, int googlePayModeType, List<String> skuDetailsList, final SDKCallback callback) {
        if(mBaseApiImpl != null){
            mBaseApiImpl.sqSDKRequestGoogleSkuDetail(activity, googlePayModeType, skuDetailsList, callback);
        }
    }
	
	
	/**
     * Sq Share API
     *
     * @param context
     * @param socialType
     * @param productName
     * @param roleName
     * @param serverName
     * @param callback
     */
    @Override
    public void sqSDKShareToSocialAPP(Activity context, SocialType socialType, String productName, String roleName, String serverName, SDKCallback callback) {
        if (mBaseApiImpl != null) {
            mBaseApiImpl.sqSDKShareToSocialAPP(context, socialType, productName, roleName, serverName, callback);
        }
    }

    /**
     * 携带了imageUrl参数的Share
     *
     * @param context
     * @param socialType
     * @param title
     * @param content
     * @param imageUrl
     * @param url
     * @param quote
     * @param callback
     */
    @Override
    public void sqSDKShareToSocialAPP(Activity context, SocialType socialType, String title, String content, String imageUrl, String url, String quote, SDKCallback callback) {
        if (mBaseApiImpl != null) {
            mBaseApiImpl.sqSDKShareToSocialAPP(context, socialType, title, content, imageUrl, url, quote, callback);
        }
    }

    /**
     * 获取Fb游戏内的好友信息
     * @param activity 上下文
     * @param callback 回调
     */
    @Override
    public void sqSDKFBInGameFriendInfo(Activity activity, SDKCallback callback){
        if (mBaseApiImpl != null) {
            mBaseApiImpl.sqSDKFBInGameFriendInfo(activity,callback);
        }
    }

    /**
     * 邀请Facebook好友
     *
     * @param activity
     * @param title
     * @param message fb邀请好友的默认展示语句
     */
    @Override
    public void sqSDKInviteFBFriends(Activity activity, String title, String message, SDKCallback sdkCallback) {
        if (mBaseApiImpl != null) {
            mBaseApiImpl.sqSDKInviteFBFriends(activity, title, message, sdkCallback);
        }
    }


    /**
     * @param activity 当前Activity
     * @param url 要打开Web页面的地址
     * */
    @Override
    public void sqSDKOpenLink(Activity activity, String url, ShowViewCallback showViewCallback){
        if (mBaseApiImpl != null) {
            mBaseApiImpl.sqSDKOpenLink(activity,url, showViewCallback);
        }
    }

    /**
     * @param activity 当前Activity
     * */
    @Override
    public void sqSDKSetAdChannelDataCallback(Activity activity, SDKCallback sdkCallback){
        if (mBaseApiImpl != null) {
            mBaseApiImpl.sqSDKSetAdChannelDataCallback(activity,sdkCallback);
        }
    }

	/**
	 *@param activity 当前Activity
	 */
    @Override
    public void sqSDKGetDeepLinkData(final Activity activity, Intent intent, SDKCallback sdkCallback){
        if(mBaseApiImpl != null) {
            mBaseApiImpl.sqSDKGetDeepLinkData(activity,intent, sdkCallback);
        }
    }

    /**
     * 打开游戏助手
     * @param activity 当前Activity
     */
    @Override
    public void sqSDKOpenGameHelper(Activity activity){
        if(mBaseApiImpl != null){
            mBaseApiImpl.sqSDKOpenGameHelper(activity);
        }
    }

    @Override
    public void sqSDKPresentNaverSDKMainView(Activity activity) {
        if (mBaseApiImpl != null) {
            mBaseApiImpl.sqSDKPresentNaverSDKMainView(activity);
        }
    }

    // 生命周期
    @Override
    public void onCreate(Activity activity) {
        // The lifecycle methods only forward. They take effect only when the host activity calls
        // them from its own lifecycle callbacks.
        if (mBaseApiImpl != null) {
            mBaseApiImpl.onCreate(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (mBaseApiImpl != null) {
            mBaseApiImpl.onStart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (mBaseApiImpl != null) {
            mBaseApiImpl.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (mBaseApiImpl != null) {
            mBaseApiImpl.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (mBaseApiImpl != null) {
            mBaseApiImpl.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (mBaseApiImpl != null) {
            mBaseApiImpl.onDestroy(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (mBaseApiImpl != null) {
            mBaseApiImpl.onRestart(activity);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (mBaseApiImpl != null) {
            mBaseApiImpl.onNewIntent(activity, intent);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode,
            Intent data) {
        if (mBaseApiImpl != null) {
            // requestCode, resultCode and data pass through unchanged, so the implementation must
            // recognize its own request codes.
            mBaseApiImpl.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * Wraps the callback together with the activity when AppConfig.isProxyEnabled, otherwise
     * returns it as given. A null realCallback is still wrapped when proxying is on.
     */
    public SDKCallback getSDKCallbackProxy(Activity activity, SDKCallback realCallback){
        SDKCallback proxyCallback = null;
        if(AppConfig.isProxyEnabled()){
            proxyCallback = new SDKCallbackProxy(realCallback,activity);
        }else{
            proxyCallback = realCallback;
        }
        return proxyCallback;
    }
}
