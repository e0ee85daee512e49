/*
 * Builds the parameters and URLs for the SDK's H5 pages from SDK config, the current session in
 * UserInfoManager, and purchase data. buildBaseParams is the common starting set: most builders
 * add to it or overwrite it, because a later putString on the same Bundle key replaces the earlier
 * value. Pages that need a signed-in session (support, notifications, float menu) turn the page
 * URL into a string with appendParamsWithHash and pass it as the forward parameter of
 * getLoginParams, whose url is the server's login/dirLogin endpoint. Other builders return the
 * parameters directly or as a finished URL string. Session values are read again on each call.
 */
package com.lanrato.riversdk.global.webview.utils;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.Encryptor;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.SystemUtils;
import com.lanrato.riversdk.core.ad.AdPlugin;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkInfo;
import com.lanrato.riversdk.core.model.UserInfoManager;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.constant.ServerUrls;

import java.util.Map;

/**
 * H5页面需要的参数
 */
public class GlobalWebParams {

    public static final String TAG = "GlobalWebParamsWrapper";

    /**-------------------------原userType对应关系如下(请勿修改)-------------------------------
     * 0=DeviceID; 1=facebook; 2=gmail; 4=unknown; 5=twitter; 6=Line; 7=Naver
     */
    public static final int LOGIN_TYPE_NORMAL = 0; //DeviceID/普通账号
    /**
     * These are the numeric codes sent as originUserType. Code 3 is not assigned, and 4 is used
     * for any user type that has no code of its own.
     */
    public static final int LOGIN_TYPE_FACEBOOK = 1;
    public static final int LOGIN_TYPE_GOOGLE = 2;
    public static final int LOGIN_TYPE_UNKNOWN = 4; //unknown
    public static final int LOGIN_TYPE_TWITTER = 5;
    public static final int LOGIN_TYPE_LINE = 6;
    public static final int LOGIN_TYPE_NAVER = 7;

    // 帮助页面(客户中心)
    public static Map<String, String> getSupportParams() {
        // Base params plus the support page url become one string, which is then placed in the
        // login params as forward, so the support page is reached through the direct-login URL.
        Bundle params = buildBaseParams();
        params.putString("url", ServerUrls.getWebUrl() + "platform/support.html#/mylist");
        final String paramsStr = WebViewUtil.appendParamsWithHash(new RequestEntity(params));

        Map<String, String> sParams = getLoginParams(paramsStr);

        return sParams;
    }

    // 支付确认页
    public static Map<String, String> getPaymentParams(Context context, Bundle data) {
        // The caller must put a PurchaseInfo under "purchase_info", as
        // GlobalWebViewUtil.showSelectRechargePage does. Unlike the support page, the result is
        // not wrapped in login params.
        PurchaseInfo purchaseInfo = (PurchaseInfo) data.getSerializable("purchase_info");
        Bundle params = buildPurchaseParams(ServerUrls.getWebUrl() + "platform/store.html#/pay", purchaseInfo);
        return new RequestEntity(params);
    }

    // 支付渠道选择页
    public static Map<String, String> getSelectPaymentParams(Context context, Bundle data) {
        PurchaseInfo purchaseInfo = (PurchaseInfo) data.getSerializable("purchase_info");
        Bundle params = buildPurchaseParams(ServerUrls.getWebUrl() + "platform/store.html#/select", purchaseInfo);
        return new RequestEntity(params);
    }

    // 隐私条款
    public static String getPrivacyUrl() {
        // The privacy and service terms pages are built on the server URL, while the built-in page
        // variants below use the web URL.
        String privacyPath = ServerUrls.getServerUrl();
        Bundle params = buildBaseParams();
        params.putString("url", privacyPath + "center/servicePrivicy/privicy");
        return GlobalWebViewUtil
                .appendParamsWithHash(new RequestEntity(params));
    }

    // 服务条款
    public static String getServiceUrl() {
        String servicePath = ServerUrls.getServerUrl();

        Bundle params = buildBaseParams();
        params.putString("url", servicePath + "center/servicePrivicy/service");
        return GlobalWebViewUtil
                .appendParamsWithHash(new RequestEntity(params));
    }

    /**
     * 隐私条款内置页面
     */
    public static String getPrivacyPageUrl() {
        // Returns a fixed path with no session parameters.
        String politicsPrivacyPath = ServerUrls.getWebUrl() + "privicy/vn.html";
        return politicsPrivacyPath;
    }

    /**
     * 服务条款内置页面
     */
    public static String getServicePageUrl() {
        String politicsServicePath = ServerUrls.getWebUrl() + "service/vn.html";
        return politicsServicePath;
    }

    // 安装服务条款
    public static String getInstallServiceUrl() {
        String webPath = ServerUrls.getWebUrl();

        Bundle params = buildBaseParams();
        params.putString("url", webPath + "platform/passport.html#/installService");
        return GlobalWebViewUtil
                .appendParamsWithHash(new RequestEntity(params));
    }

    // 找回密码
    public static String getFindPwdUrl() {
        String findpwdPath = ServerUrls.getWebUrl() + "platform/passport.html#/findPwd";
        // buildParams adds a fresh timestamp and originUserType on top of the base params. There
        // is no login wrapping.
        return GlobalWebViewUtil.appendParamsWithHash(buildParams(findpwdPath));
    }

    /**
     * 构建H5需要的的公共参数
     */
    public static Map<String, String> buildParams(String path) {
        Bundle params = buildBaseParams();
        // Replaces the timeStamp that buildBaseParams already set with a newly read value.
        params.putString("timeStamp", SystemUtils.currentTimestamp());
        params.putString("url", path);

        // Sends the numeric code from getOriginUserType; for example, TWITTER_TYPE becomes "5".
        params.putString("originUserType", String.valueOf(getOriginUserType()));
        return new RequestEntity(params);
    }

    /**
     * 构建H5登陆参数
     */
    public static Map<String, String> getLoginParams(String path) {
        // getLoginParams does not start from buildBaseParams. It builds its own smaller set, with
        // url set to the login endpoint.
        String gameId = SdkInfo.getInstance().getConfigBundle().getStringData("PRODUCTID");

        String gameCode = SdkInfo.getInstance().getConfigBundle().getStringData("GAMECODE");

        String secretKey = SdkInfo.getInstance().getConfigBundle().getStringData("SECRETKEY");
        String loginUserType = UserInfoManager.getInstance().getAppLanguage();
        String serverId = UserInfoManager.getInstance().getServerCode();

        String timeStamp = SystemUtils.currentTimestamp();

        // 登录账号信息
        String loginName = UserInfoManager.getInstance().getAccount();
        String loginUID = UserInfoManager.getInstance().getUserId();
        String loginToken = UserInfoManager.getInstance().getRefreshToken();

        SdkInfo.getInstance().getConfigBundle().getStringData("PASSPORTKEY");

        StringBuilder sb = new StringBuilder();
        sb.append(loginName);
        sb.append("*");
        sb.append(gameId);
        sb.append("*");
        sb.append(serverId);

        String loginKey = sb.toString();

        Bundle paramsMap = new Bundle();

        // The sign is the Encryptor result of uid + token + gameCode + timeStamp + secretKey, in
        // that order. It covers the exact timeStamp that is put in the map, so both must come from
        // this single read. The secret key is not sent itself; it enters only through the sign.
        String sign = Encryptor.encrypt(loginUID + loginToken + gameCode + timeStamp
                + secretKey);

        paramsMap.putString("url", ServerUrls.getServerUrl() + "login/dirLogin");
        paramsMap.putString("loginName", loginName);
        paramsMap.putString("loginToken", loginToken);
        paramsMap.putString("uid", loginUID);
        paramsMap.putString("sign", sign);
        paramsMap.putString("timeStamp", timeStamp);
        // As in the base params, zone holds the app language.
        paramsMap.putString("zone", loginUserType);
        paramsMap.putString("serverId", serverId);

        paramsMap.putString("gameId", gameId);
        paramsMap.putString("gameCode", gameCode);

        // forward is added only for a non-empty path. getLoginUrl passes "", so its login URL has
        // no forward.
        if (StringUtils.isNotEmpty(path)) {
            paramsMap.putString("forward", path);
        }

        return new RequestEntity(paramsMap);
    }

    /**
     * 构建购买相关参数
     */
    private static Bundle buildPurchaseParams(String path,
                                              PurchaseInfo info) {

        // Purchase values overwrite the serverId, roleId, roleName and roleLevel that the base
        // params took from the session, so the purchase's role wins.
        Bundle paramsMap = buildBaseParams();
        paramsMap.putString("url", path);
        paramsMap.putString("productId", info.getProductId());
        paramsMap.putString("serverId", info.getServerId());
        paramsMap.putString("roleId", info.getRoleId());
        paramsMap.putString("roleName", info.getRoleName());
        paramsMap.putString("roleLevel", info.getRoleLevel());
        paramsMap.putString("cpOrderId", info.getCpOrderId());
        paramsMap.putString("cpProductId",
                info.getCpProductId());
        paramsMap.putString("remark", info.getRemark());
        // Also replaces the base timeStamp with a fresh reading.
        paramsMap.putString("timeStamp",
                SystemUtils.currentTimestamp());

        return paramsMap;
    }

    /**
     * 构建H5公共基础参数
     */
    private static Bundle buildBaseParams() {

        String gameId = SdkInfo.getInstance().getConfigBundle().getStringData("PRODUCTID");

        String zone = UserInfoManager.getInstance().getAppLanguage();
        String country = SdkInfo.getInstance().getCountry();

        String serverID = UserInfoManager.getInstance().getServerCode();
        String roleID = UserInfoManager.getInstance().getRoleId();
        String roleName = UserInfoManager.getInstance().getRoleName();
        String roleLevel = UserInfoManager.getInstance().getRoleLevel();
        String devicePlateName = SdkInfo.getInstance().getManufacturer();

        // 登录账号信息
        String userName = UserInfoManager.getInstance().getAccount();

        // 参数拼接
        String timeStamp = SystemUtils.currentTimestamp();

        Bundle paramsMap = new Bundle();

        paramsMap.putString("devicePlate", devicePlateName);
        paramsMap.putString("gameId", gameId);

        paramsMap.putString("serverId", serverID);
        paramsMap.putString("roleId", roleID);
        paramsMap.putString("roleName", roleName);
        paramsMap.putString("roleLevel", roleLevel);
        paramsMap.putString("zone", zone);
        paramsMap.putString("country", country);
        // String.replace removes every occurrence of "MVFN:" from the account for userName, while
        // loginAccount below keeps the account unchanged.
        paramsMap.putString("userName", userName.replace("MVFN:",""));
        paramsMap.putString("apps",
                AdPlugin.getInstance().getAppsFlyerUid());

        paramsMap.putString("gpid", SdkInfo.getInstance().getGpid());

        paramsMap.putString("loginUID", UserInfoManager
                .getInstance().getUserId());
        paramsMap.putString("loginSign", UserInfoManager
                .getInstance().getRefreshToken());
        // loginSign and loginTimestamp carry the refresh token and the getSecret value as they
        // are, not a computed signature or clock time.
        paramsMap.putString("loginTimestamp", UserInfoManager
                .getInstance().getSecret());
        paramsMap.putString("loginAccount", userName);

        String userTypeUid = UserInfoManager.getInstance().getUserId();
        // userId holds the same user id that is already sent as loginUID.
        paramsMap.putString("userId", userTypeUid);

        // sdk token
        String token = SdkInfo.getInstance().getBundle().getStringData("RiverSDK.DeepLink");
        // The deep-link entry is sent as sdkToken here. The notification and float menu builders
        // replace it with a fixed value.
        paramsMap.putString("sdkToken", token);

        paramsMap.putString("timeStamp", timeStamp);

        return paramsMap;
    }

    /**
     * 消息通知(Notification/BulletinBoard/)
     */
    public static Map<String, String> getNotificationParams(Context context, Bundle data) {

        // Starts from the base params and adds fixed "sdk" markers. The page comes from the
        // caller's "url" entry, and the page string is then wrapped as forward of getLoginParams,
        // like the support page.
        Bundle paramsMap = buildBaseParams();
        String gameCode = SdkInfo.getInstance().getConfigBundle().getStringData("GAMECODE");
        String loginUserType = UserInfoManager.getInstance().getAppLanguage();
        String appLanguage = UserInfoManager.getInstance().getAppLanguage();
        String manufacturer = SdkInfo.getInstance().getManufacturer();

        paramsMap.putString("origin", "sdk");// 请求来源
        // Overwrites the deep-link sdkToken from buildBaseParams with the fixed "android-app".
        paramsMap.putString("sdkToken", "android-app");// 固定值

        paramsMap.putString("gameCode", gameCode);
        paramsMap.putString("plat", manufacturer);// 手机型号/系统/应用版本

        // language and appLanguage both hold the same app language value.
        paramsMap.putString("language", loginUserType);
        paramsMap.putString("appLanguage", appLanguage);// 对应语言
        paramsMap.putString("cid", "sdk");// 服务器字段
        paramsMap.putString("scid", "sdk");// 服务器字段
        paramsMap.putString("url", data.getString("url"));// notification/bulletinBoard
        // 参数拼接
        String paramsStr = WebViewUtil.appendParamsWithHash(new RequestEntity(paramsMap));

        Map<String, String> sParams = getLoginParams(paramsStr);

        return sParams;

    }

    /**
     * 浮游菜单参数
     */
    public static Map<String, String> getFloatMenuParams(Context context, Bundle data) {

        // Builds the same parameter set as getNotificationParams. Only the caller-supplied url
        // tells the two apart.
        Bundle paramsMap = buildBaseParams();
        String gameCode = SdkInfo.getInstance().getConfigBundle().getStringData("GAMECODE");

        String loginUserType = UserInfoManager.getInstance().getAppLanguage();

        String appLanguage = UserInfoManager.getInstance().getAppLanguage();
        String manufacturer = SdkInfo.getInstance().getManufacturer();

        paramsMap.putString("origin", "sdk");// 请求来源
        paramsMap.putString("sdkToken", "android-app"); // 固定值

        paramsMap.putString("gameCode", gameCode);
        paramsMap.putString("plat", manufacturer);// 手机型号/系统/应用版本

        paramsMap.putString("language", loginUserType);
        paramsMap.putString("appLanguage", appLanguage);// 对应语言
        paramsMap.putString("cid", "sdk");
        paramsMap.putString("scid", "sdk");
        paramsMap.putString("url", data.getString("url"));// notification/bulletinBoard
        // 参数拼接
        String paramsStr = WebViewUtil
                .appendParamsWithHash(new RequestEntity(paramsMap));

        Map<String, String> sParams = getLoginParams(paramsStr);

        return sParams;

    }

    /***
     * 获取登录地址
     */
    public static String getLoginUrl(){
        Map<String, String> params = getLoginParams("");

        return GlobalWebViewUtil.appendParamsWithHash(params);
    }

    /***
     * 获取登录地址
     * @param forward 登录后跳转的地址
     */
    public static String getLoginUrlForward(String forward){
        Map<String, String> params = getLoginParams(forward);

        return GlobalWebViewUtil.appendParamsWithHash(params);
    }


    /**
     * 获取登陆后的地址
     */
    public static String getWebUrl(String url) {
        // Base session params plus the given url, without login wrapping.
        Bundle bundle = buildBaseParams();

        bundle.putString("url", url);
        String fullUrl = GlobalWebViewUtil.appendParamsWithHash(new RequestEntity(bundle));

        return fullUrl;
    }

    /**
     * 获取登录用户的类型
     *
     * @return 返回类型说明如下：
     *         0=DeviceID; 1=facebook; 2=gmail; 4=unknown; 5=twitter; 6=Line; 7=Naver
     */
    public static int getOriginUserType(){
        // Starts at 4, so any UserType constant not listed below is reported as unknown.
        int userType = LOGIN_TYPE_UNKNOWN;
        UserType loginUserTypeEnum = UserInfoManager.getInstance().getUserType();
        switch (loginUserTypeEnum){
            case NORMAL_TYPE:
                userType = LOGIN_TYPE_NORMAL;
                break;

            case FACEBOOK_TYPE:
                userType = LOGIN_TYPE_FACEBOOK;
                break;
            case GOOGLE_TYPE:
                userType = LOGIN_TYPE_GOOGLE;
                break;
            case TWITTER_TYPE:
                userType = LOGIN_TYPE_TWITTER;
                break;

            case LINE_TYPE:
                userType = LOGIN_TYPE_LINE;
                break;

            case NAVER_TYPE:
                userType = LOGIN_TYPE_NAVER;
                break;

            default:
                break;
        }

        return userType;
    }
}
