/*
 * Fronts a plugin system of user, IAP, analytics, social, share and push plugins behind one
 * singleton that the game calls. The public init checks the keys and can wait for a runtime
 * permission check. It then checks the network, starts the plugin system and installs a callback
 * for the user, IAP, push, share and social plugins. The first init-success callback from any of
 * them sets mInitSuccessed, replays deferred lifecycle calls, loads the plugin id lists and
 * notifies the game on the main thread. Most public calls require that flag, store the caller's
 * listener in a field, choose a plugin id and forward the request. Results arrive later as numeric
 * codes in the installed callbacks, which route them to whichever listener field the latest
 * matching call stored.
 */
package com.peltetra.framework.controller.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.welrano.utils.PTLog;
import com.welrano.utils.PTNetworkUtil;
import com.peltetra.Util.DebugLog;
import com.peltetra.Util.DebugLogUtil;
import com.peltetra.Util.JsonUtil;
import com.peltetra.Util.MD5Util;
import com.peltetra.Util.PermissionsChecker;
import com.peltetra.Util.RSDKChecker;
import com.peltetra.Util.ResourcesUtil;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.UserWrapper;
import com.peltetra.framework.Wrapper;
import com.peltetra.framework.controller.BindAccountListener;
import com.peltetra.framework.controller.ControlTime;
import com.peltetra.framework.controller.ExitListener;
import com.peltetra.framework.controller.GetFriendsInfoListener;
import com.peltetra.framework.controller.GetMyInfoListener;
import com.peltetra.framework.controller.InitListener;
import com.peltetra.framework.controller.InviteListener;
import com.peltetra.framework.controller.LoginListener;
import com.peltetra.framework.controller.PayListener;
import com.peltetra.framework.controller.PushListener;
import com.peltetra.framework.controller.RSDKPlatformInterface;
import com.peltetra.framework.controller.RSDKStatus;
import com.peltetra.framework.controller.ShareListener;
import com.peltetra.framework.controller.info.AnalyticsInfo;
import com.peltetra.framework.controller.info.CustomerServiceInfo;
import com.peltetra.framework.controller.info.GameUserInfo;
import com.peltetra.framework.controller.info.ProductInfo;
import com.peltetra.framework.controller.info.ShareInfo;
import com.peltetra.framework.controller.info.UserInfo;
import com.peltetra.framework.java.RSDK;
import com.peltetra.framework.java.RSDKAnalytics;
import com.peltetra.framework.java.RSDKCustomFunctionListener;
import com.peltetra.framework.java.RSDKIAP;
import com.peltetra.framework.java.RSDKListener;
import com.peltetra.framework.java.RSDKParam;
import com.peltetra.framework.java.RSDKPush;
import com.peltetra.framework.java.RSDKShare;
import com.peltetra.framework.java.RSDKSocial;
import com.peltetra.framework.java.RSDKUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装渠道jar包，实现多接入
 **/

public class RSDKPlatform extends RSDKPlatformInterface {

    /**
     * Set by permissionChecker from the manifest meta-data key PERMISSIONS_CHECKER. It is static
     * and is left unchanged when the application info has no meta-data bundle, so it keeps
     * whatever value it held before.
     */
    private static boolean isOpenPermissionChecker;
    private Context mContext;
    /**
     * Raw platform user id from the last login-success callback, without prefix, and empty before
     * any login. pay sends it under "Pid", setGameUserInfo sends it as platformUserID, and the
     * login callback hashes it into pidStatus.
     */
    private String mPid = "";
    /**
     * Prefix plus raw pid from the last login, e.g. prefix "ab" and pid "123" give "ab123". The
     * register, login, update and pay analytics report it as platform_user_id, so before login
     * they send an empty string.
     */
    private String mPrefixPid = "";
    /**
     * Null until initPluginIdList runs during the first init success. invite, getFriendsInfo and
     * getMyInfo call size() on it only after checkInitCalled has passed, and by then the list has
     * been filled.
     */
    private ArrayList<String> mSocialPluginIdList;
    /**
     * Starts empty, so every analytics method that loops over it logs nothing until init has
     * succeeded and initPluginIdList has replaced it.
     */
    private ArrayList<String> mAnalyticsPluginIdList = new ArrayList<String>();

    /**
     * Target plugin for user and social calls. It is set when login finds exactly one login
     * plugin, by the single-plugin fallback in accountSwitch and exit, or by
     * setCurrentLoginPluginId. The generic multi-plugin login leaves it unchanged, so it can stay
     * null.
     */
    private String mCurrentLoginPluginId;
    private String mCurrentSocialPluginId;
    private String mCurrentSharePluginId;
    /**
     * Set only by pay when exactly one IAP plugin exists, or by setCurrentPayPluginId.
     * callFunction and the callStringFunction overloads use it for the "iap" type.
     */
    private String mCurrentpayPluginId;
    /**
     * Set only in multipleLoginToRsdk, to the last user plugin that reports
     * isCustomerServicePlugin. showCustomerService refuses to run while it is empty.
     */
    private String mCurrentCustomerServicePluginId;
    /**
     * Gate for most public calls. Only setInitsuccess sets it; isNetworkOff and onDestory clear
     * it.
     */
    private boolean mInitSuccessed = false;
    private PushListener mPushListener;
    private LoginListener mLoginListener;


    private String mAppKey = "";
    private String mAppSecret = "";
    private String mPrivateKey = "";
    private PayListener mPayListener;
    private BindAccountListener mBindAccountListener;
    private ShareListener mSharelistener;
    private GetMyInfoListener mGetMyInfolistener;
    private GetFriendsInfoListener mGetFriendsInfolistener;
    private InviteListener mInvitelistener;
    private InitListener mInitlistener = null;
    private ExitListener mExitListener;
    private ControlTime mControlTime;     //控制多次点击操作

    /**
     * Receives the outcome of the permission check that permissionChecker registers. On success it
     * resumes the deferred part of init; on failure it sends a fixed message to the stored
     * InitListener.
     */
    private PermissionsChecker.PermissionsCheckerCallback mPermissionsChecker = new PermissionsChecker.PermissionsCheckerCallback() {
        @Override
        public void onFailed() {
            mInitlistener.onInitFail("\u521d\u59cb\u5316\u5931\u8d25  \u6388\u6743\u5931\u8d25");
        }

        @Override
        public void onSuccessed() {
            // checkInitCalled re-runs the permission checker on many public calls. This guard
            // keeps a later success report from starting the plugin system a second time once init
            // has succeeded.
            if (!mInitSuccessed) {
                Log.d("RSDKPlatform", "onSuccessed--");
                init();
            }
        }
    };

    /**
     * Only SingletonHolder calls this constructor. It caches the ControlTime instance that login
     * and pay consult to refuse rapid repeated calls.
     */
    private RSDKPlatform() {
        mControlTime = ControlTime.getInstance();
    }

    /**
     * Sends one "activated_app" event with an empty map to each analytics plugin. setInitsuccess
     * calls it once each time the init flag goes from false to true, so a re-init after onDestory
     * logs the event again.
     */
    private void BootAnalytics() {
        ArrayList<String> pluginId = RSDKAnalytics.getInstance().getPluginId();
        HashMap<String, String> map = new HashMap<String, String>();
        for (String Id : pluginId) {
            RSDKAnalytics.getInstance().logEvent(Id, "activated_app", map);
        }
    }

    /**
     * 检测sdk是否已初始化，同时触发权限检测
     */
    private boolean checkInitCalled() {
        // The permission checker runs before the flag is read, so it is triggered even by calls
        // that are about to be refused for missing init.
        PermissionsChecker.getInstance().checker();
        return mInitSuccessed;
    }

    /**
     * Builds the shared payload for the register, login and update analytics. Empty role levels
     * become "0", e.g. level "" gives "0" and level "12" stays "12". A null sub app id becomes ""
     * and an empty other becomes "". platform_user_id comes from the last login, so it is empty
     * before login.
     */
    private HashMap<String, String> formatUserAnalticsDataToMap(AnalyticsInfo analyticsInfo) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("game_user_id", analyticsInfo.getGameUserID());
        map.put("game_user_name", analyticsInfo.getGameUserName());
        map.put("platform_user_id", mPrefixPid);
        map.put("timestamp", analyticsInfo.getRegistTimestamp());
        map.put("level", TextUtils.isEmpty(analyticsInfo.getRoleLevel()) ? "0" : analyticsInfo.getRoleLevel());
        map.put("vip_level", TextUtils.isEmpty(analyticsInfo.getRoleVipLevel()) ? "0" : analyticsInfo.getRoleVipLevel());
        map.put("server_id", analyticsInfo.getZoneID());
        map.put("server_name", analyticsInfo.getZoneName());
        map.put("sub_app_id", analyticsInfo.getSubAppId() == null ? "" : analyticsInfo.getSubAppId());
        map.put("other", TextUtils.isEmpty(analyticsInfo.getOther()) ? "" : analyticsInfo.getOther());
        return map;
    }

    /**
     * 获得 channel ID
     */
    private String getChannelid(Activity activity) {
        // Resolves a sub app id from the current currency. For example, config "USD=101,EUR=102"
        // with currency "EUR" returns "102". With no currency, no config or no matching entry, it
        // returns the channel default, or "" when that is empty. Any exception is logged and falls
        // through to the default.
        try {
            // 获得货币类型
            String type = getCurrencyInfo(activity);

            // getCurrencyInfo returns "" before init, before a login plugin is known, or when
            // customAction is unsupported. Each of these goes straight to the default.
            if (!TextUtils.isEmpty(type)) {
                Hashtable<String, String> params = Wrapper.getDeveloperInfo();
                if (params.containsKey("movga_currency_subappid")) {
                    // 获得货币类型对应渠道 ID
                    String subAppIdConfig = params.get("movga_currency_subappid");
                    if (!TextUtils.isEmpty(subAppIdConfig)) {
                        JSONObject subAppIdConfigJson = new JSONObject();
                        // The config is a comma-separated list of key=value pairs. Spaces are not
                        // trimmed, so "USD=1, EUR=2" stores its second key as " EUR".
                        String[] splitStrings = subAppIdConfig.split(",");
                        for (int i = 0; i < splitStrings.length; i++) {
                            String[] splitTempStrings = splitStrings[i].split("=");
                            if (splitTempStrings.length == 2) {
                                // Only entries that split into exactly two parts are kept, so
                                // "a=b=c" and "a" are skipped. A repeated key overwrites the
                                // earlier value because JSONObject.put replaces it.
                                subAppIdConfigJson.put(splitStrings[i].split("=")[0], splitStrings[i].split("=")[1]);
                            }
                        }

                        //如果找到货币类型对应的渠道 ID
                        if (!TextUtils.isEmpty(subAppIdConfigJson.optString(type))) {
                            // optString yields "" for an absent key, so a currency without an
                            // entry never reaches this return.
                            return subAppIdConfigJson.optString(type);
                        }
                    }
                }
            }
        } catch (Exception e) {
            PTLog.t("TIPS").e(e.getMessage());
        }

        //如果未找到则采用默认值
        if (!TextUtils.isEmpty(Wrapper.getChannelParm_r_sub_app_id(""))) {
            // The default is read with an empty argument, once for the emptiness test and again
            // for the return.
            return Wrapper.getChannelParm_r_sub_app_id("");
        } else {
            return "";
        }
    }

    /**
     * The deferred part of init, run directly by the public init or later by the permission
     * callback. When the network is down, isNetworkOff shows a dialog and this returns, and
     * nothing here retries.
     */
    private void init() {
        if (isNetworkOff()) {
            return;
        }
        // Starts the plugin system with the stored keys and an empty final argument. The keys are
        // fields so that the deferred path through the permission callback can reach them.
        RSDK.getInstance().initPluginSystem(mContext, mAppKey, mAppSecret, mPrivateKey, "");
        // The plugin callbacks are installed right after the plugin system starts. Their
        // init-success codes are what finally set mInitSuccessed.
        setListener(mInitlistener);
        DebugLogUtil.init(mContext, mAppKey, mAppSecret, mPrivateKey);
        DebugLogUtil.logToServer(new DebugLog("init", "", ""));
    }

    /**
     * Returns true when any key is empty, after showing a message for the first empty one in the
     * order appKey, appSecret, privateKey. For example, key "k" with an empty secret shows only
     * the secret message and returns true.
     */
    private boolean initKeyIsEmpty(String key, String secret, String privateKey) {
        if (TextUtils.isEmpty(key)) {
            RSDKChecker.showErrorMessage("\u521d\u59cb\u5316\u5931\u8d25\uff0c\u53c2\u6570\u9519\u8bef\uff1aappKey\u4e0d\u80fd\u4e3anull\u6216\u7a7a\u5b57\u7b26\u4e32");
        } else if (TextUtils.isEmpty(secret)) {
            RSDKChecker.showErrorMessage("\u521d\u59cb\u5316\u5931\u8d25\uff0c\u53c2\u6570\u9519\u8bef\uff1aappSecret\u4e0d\u80fd\u4e3anull\u6216\u7a7a\u5b57\u7b26\u4e32");
        } else if (TextUtils.isEmpty(privateKey)) {
            RSDKChecker.showErrorMessage("\u521d\u59cb\u5316\u5931\u8d25\uff0c\u53c2\u6570\u9519\u8bef\uff1aprivateKey\u4e0d\u80fd\u4e3anull\u6216\u7a7a\u5b57\u7b26\u4e32");
        } else {
            return false;
        }
        return true;
    }

    private void initPluginIdList() {
        // Both lists are reset to new empty lists first. A null from getPluginId therefore leaves
        // an empty list rather than null or stale ids.
        mAnalyticsPluginIdList = new ArrayList<String>();
        mSocialPluginIdList = new ArrayList<String>();

        if (RSDKAnalytics.getInstance().getPluginId() != null) {
            mAnalyticsPluginIdList = RSDKAnalytics.getInstance().getPluginId();
        }
        if (RSDKSocial.getInstance().getPluginId() != null) {
            mSocialPluginIdList = RSDKSocial.getInstance().getPluginId();
        }
    }

    private boolean isNetworkOff() {
        // When the network is unreachable, init failure is not reported at once. The dialog cannot
        // be cancelled, and onInitFail("network fail") runs only when the user taps its button.
        if (!networkReachable(mContext)) {
            // Cleared so that public calls made while the dialog is showing fail the init check.
            mInitSuccessed = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(ResourcesUtil.getStringId(mContext, "RSDK_TEXT_PROMPT"))
                    .setMessage(ResourcesUtil.getStringId(mContext, "RSDK_TEXT_NETWORK_UNREACHABLE"))
                    .setCancelable(false)
                    .setPositiveButton(ResourcesUtil.getStringId(mContext, "RSDK_TEXT_SURE"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 当网络连接不成功时，调用回调接口返回给主程序网络错误信息
                            mInitlistener.onInitFail("network fail");
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();

            return true;
        } else {
            return false;
        }
    }

    private void loginToRsdk(String customData) {
        UserWrapper.setCustomData(customData);

        ArrayList<String> pluginId = RSDKUser.getInstance().getPluginId();

        // With exactly one user plugin, it is logged in by id and remembered, and the
        // customer-service check is skipped. Zero or several plugins go to the multi-plugin path;
        // zero ends in the generic login with an empty candidate list.
        if (pluginId.size() == 1) {
            mCurrentLoginPluginId = pluginId.get(0);
            RSDKUser.getInstance().login(mCurrentLoginPluginId, "", "");
        } else {
            multipleLoginToRsdk(pluginId);
        }
    }

    /**
     * Splits the user plugins into customer-service plugins and login candidates. For example, [A,
     * CS], where only CS reports isCustomerServicePlugin, remembers CS and logs into A by id. The
     * generic branch leaves mCurrentLoginPluginId untouched.
     */
    private void multipleLoginToRsdk(ArrayList<String> pluginId) {
        ArrayList<String> loginList = new ArrayList<String>();
        for (String id : pluginId) {
            if (RSDKUser.getInstance().isFunctionSupported(id, "isCustomerServicePlugin")) {
                mCurrentCustomerServicePluginId = id;
            } else {
                loginList.add(id);
            }
        }

        // When exactly one real login plugin remains, it is logged in by id; otherwise the generic
        // login reaches every user plugin that is not a customer-service plugin.
        if (loginList.size() == 1) {
            mCurrentLoginPluginId = loginList.get(0);
            RSDKUser.getInstance().login(mCurrentLoginPluginId, "", "");
        } else {
            RSDKUser.getInstance().login("", "");
        }
    }

    /**
     * 检测网络是否可用
     */
    private boolean networkReachable(Context context) {
        // Returns true only when there is an active network that reports itself available. No
        // active network, or any exception while asking the connectivity service, gives false.
        boolean result = false;
        try {
            ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
            if (null != networkInfo) {
                result = networkInfo.isAvailable();
            }
        } catch (Exception e) {
            PTLog.t("TIPS").e(e.getMessage());
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Reads the boolean meta-data PERMISSIONS_CHECKER, which getBoolean treats as false when
     * absent. When it is true, the callback is registered and true is returned. The public init
     * then stops, and the rest of init runs from the callback's onSuccessed.
     */
    private boolean permissionChecker() {
        //获取是否开启运行时权限检测
        try {
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo != null) {
                if (appInfo.metaData != null) {
                    isOpenPermissionChecker = appInfo.metaData.getBoolean("PERMISSIONS_CHECKER");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.d("RSDKPlatform", "isOpenPermissionChecker:" + isOpenPermissionChecker);
        if (isOpenPermissionChecker) {
            PermissionsChecker.getInstance().setOnClickListener(mContext, mPermissionsChecker);
        }
        return isOpenPermissionChecker;
    }

    /**
     * Runs at most once per reset of the flag, although the user, IAP, share and social callbacks
     * can each report init success. The later reports are ignored.
     */
    private void setInitsuccess(final String msg, final InitListener initListener) {
        if (!mInitSuccessed) {
            // Set before the replays because the replayed onResume calls checkInitCalled. With the
            // flag still false, it would only defer itself again.
            mInitSuccessed = true;

            if (RSDKStatus.isNeedCallStart) {
                // A deferred onStart is replayed through onRestart, which forwards
                // PluginWrapper.onRestart without any init check.
                onRestart();
                RSDKStatus.isNeedCallStart = false;
            }

            if (RSDKStatus.isNeedCallResume) {
                onResume();
                RSDKStatus.isNeedCallResume = false;
            }

            // The plugin id lists must be filled before any analytics call. The analytics methods
            // iterate mAnalyticsPluginIdList, which stays empty until this runs.
            initPluginIdList();
            BootAnalytics();
            // The game's onInitSuccess is posted to the main thread, whichever thread delivered
            // the plugin callback.
            PluginWrapper.postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    initListener.onInitSuccess(msg);
                }
            });
        }
    }

    /**
     * Installs one callback each for the user, IAP, push, share and social plugins, and all of
     * them capture the given init listener. The push, share and social callbacks skip a null
     * listener field. The user and IAP callbacks call their fields directly, so login, pay,
     * bindAccount or exit must have stored those fields before such codes arrive.
     */
    private void setListener(final InitListener initlistener) {
        RSDKUser.getInstance().setListener(new RSDKListener() {
            @Override
            public void onCallBack(int code, String msg) {
                PTLog.t("USER-CALLBACK").d("[UserPlugin code:" + code + ",msg:" + msg + "]");
                // A null message becomes "". For login success, new JSONObject("") then throws,
                // and the game receives "DATA FORM ERROR".
                msg = msg == null ? "" : msg;
                switch (code) {
                    case 0: { // 初始化成功
                        setInitsuccess("UserPlugin InitSuccess", initlistener);
                        break;
                    }

                    case 1: { // 初始化失败
                        initlistener.onInitFail("UserPlugin InitFail");
                        break;
                    }

                    // Login success carries a JSON body. The raw pid and the prefixed pid are
                    // stored in fields for later pay, analytics and setGameUserInfo calls.
                    case 2: { // 登录成功
                        PTLog.t("USER-CALLBACK").d("\u767b\u9646\u6210\u529f\u56de\u8c03");
                        //SDK登录成功后，平台返回以下数据:

                        String pid;
                        String pidPrefix;
                        String userType;
                        String thirdUserId;
                        String customData;
                        String rsdkSign;
                        String rsdkTime;
                        String facebookId = null;

                        try {
                            // Missing keys read as "" through optString. For example,
                            // {"pid_prefix":"ab","pid":"123"} gives pid "ab123", mPid "123" and an
                            // empty userType.
                            JSONObject data = new JSONObject(msg);
                            pidPrefix = data.optString("pid_prefix");
                            mPid = data.optString("pid");
                            pid = pidPrefix + mPid;
                            mPrefixPid = pid;
                            userType = data.optString("user_type");
                            thirdUserId = data.optString("third_userid");
                            customData = data.optString("custom_data");
                            rsdkSign = data.optString("rsdk_sign");
                            rsdkTime = data.optString("rsdk_login_time");

                        } catch (Exception e) {
                            PTLog.t("TIPS").e(msg);
                            mLoginListener.onLoginFail("DATA FORM ERROR");
                            e.printStackTrace();
                            break;
                        }

                        // The Facebook id is requested only for user type "2" when a login plugin
                        // id is known. After a generic multi-plugin login the id is empty, so
                        // facebookId stays null.
                        if ("2".equals(userType) && !TextUtils.isEmpty(mCurrentLoginPluginId)) {
                            if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "getFacebookUserID")) {
                                facebookId = RSDKUser.getInstance().callStringFunction(mCurrentLoginPluginId, "getFacebookUserID");
                            }
                        }

                        /** pidStatus 为 pid 的 MD5 */
                        String pidStatus = MD5Util.md5(mPid);
                        // pidStatus is the MD5 of the raw pid without the prefix, e.g. "123"
                        // rather than "ab123".
                        UserInfo uInfo = new UserInfo(pid, userType, facebookId, pidPrefix, mPid, thirdUserId, customData, pidStatus, rsdkSign, rsdkTime);
                        mLoginListener.onLoginSuccess(uInfo);
                        break;
                    }

                    case 5: { // 登录失败
                        mLoginListener.onLoginFail(msg);
                        break;
                    }

                    case 6: { // 登录取消
                        mLoginListener.onLoginCancel(msg);
                        break;
                    }

                    // Logout results go to the account-switch callbacks because accountSwitch
                    // falls back to the plugin's logout function when accountSwitch itself is
                    // unsupported.
                    case 7: { // 登出成功
                        mLoginListener.onAccountSwitchSuccess(msg);
                        break;
                    }

                    case 8: { // 登出失败
                        mLoginListener.onAccountSwitchFail(msg);
                        break;
                    }

                    case 15: { // 切换账号成功
                        mLoginListener.onAccountSwitchSuccess(msg);
                        break;
                    }

                    case 16: { // 切换账号失败
                        mLoginListener.onAccountSwitchFail(msg);
                        break;
                    }

                    case 22: { // 绑定成功
                        mBindAccountListener.onBindSuccess(msg);
                        break;
                    }

                    case 32: { // 绑定失败
                        mBindAccountListener.onBindFail(msg);
                        break;
                    }

                    case 34: { // 绑定取消
                        mBindAccountListener.onBindcancel();
                        break;
                    }

                    // The game's onSdkExit runs, then the process ends with status 0, so the break
                    // is never reached. mExitListener has been stored by exit() when this flow
                    // starts there.
                    case 12: { // 退出
                        mExitListener.onSdkExit();
                        System.exit(0);
                        break;
                    }

                    // The three anti-addiction codes 35, 36 and 37 each map to their own
                    // LoginListener method. They answer antiAddictionQuery.
                    case 37: {
                        mLoginListener.onAntiAddictionQueryNoAdult(msg);
                        break;
                    }

                    case 36: {
                        mLoginListener.onAntiAddictionQueryAdult(msg);
                        break;
                    }

                    case 35: {
                        mLoginListener.onAntiAddictionQueryNoCertification(msg);
                        break;
                    }

                    // Any other code goes to the game as text with the message, e.g. code 40 gives
                    // "40".
                    default: {
                        mLoginListener.onCustomFunctionCallbak(code + "", msg);
                        break;
                    }
                }
            }
        });

        // The IAP plugin numbers its codes differently from the user plugin. Here 5 and 6 are init
        // results and 0 and 2 are pay success and cancel, and every other code ends in onPayFail.
        RSDKIAP.getInstance().setListener(new RSDKListener() {
            @Override
            public void onCallBack(int code, String msg) {
                PTLog.t("IAP-CALLBACK").d("[IAPPlugin code:" + code + ",msg:" + msg + "]");
                // The message is only logged. The pay callbacks receive fixed strings rather than
                // the plugin's message.
                switch (code) {
                    case 5: { // 初始化成功
                        setInitsuccess("IAPPlugin InitSuccess", initlistener);
                        break;
                    }

                    case 6: { // 初始化失败
                        initlistener.onInitFail("IAPPlugin InitFail");
                        break;
                    }

                    case 0: { // 支付成功
                        mPayListener.onPaySuccess("pay success");
                        break;
                    }

                    case 2: { // 支付取消
                        mPayListener.onPayCancel("pay cancel");
                        break;
                    }

                    default: {
                        mPayListener.onPayFail("pay cancel");
                        break;
                    }
                }
            }
        });

        RSDKPush.getInstance().setListener(new RSDKListener() {

            @Override
            public void onCallBack(int code, String msg) {

                PTLog.t("PUSH-CALLBACK").d(msg);

                // Only code 1, push init success, is forwarded. Other push codes are logged and
                // dropped.
                switch (code) {

                    case 1: { // 推送初始化成功
                        if (mPushListener != null) {
                            mPushListener.onPushInitSuccess(msg);
                        }
                        break;
                    }
                }
            }
        });

        // Share codes are 0 for init success, 1 for failure and 23 for success. Any other code is
        // logged and dropped.
        RSDKShare.getInstance().setListener(new RSDKListener() {

            @Override
            public void onCallBack(int code, String msg) {
                PTLog.t("SHARE-CALLBACK").d("code:" + code + ",message:" + msg);

                switch (code) {

                    case 0: { // 初始化成功
                        setInitsuccess("Share InitSuccess", initlistener);
                        break;
                    }

                    case 1: {
                        if (mSharelistener != null) {
                            mSharelistener.onShareFail(msg);
                        }
                        break;
                    }

                    case 23: { // 分享成功
                        if (mSharelistener != null) {

                            mSharelistener.onShareSuccess(msg);
                        }
                        break;
                    }
                }
            }
        });

        // Social codes are 0 for init success, 24 for invite success, 26 for friends info and 29
        // for own info. Other codes are only logged.
        RSDKSocial.getInstance().setListener(new RSDKListener() {

            @Override
            public void onCallBack(int code, String msg) {
                PTLog.t("SOCIAL-CALLBACK").d("[Socialplugin code:" + code + ",message:" + msg + "]");
                msg = msg == null ? "" : msg;
                switch (code) {
                    case 0: { // 初始化成功
                        setInitsuccess("Social InitSuccess", initlistener);
                        break;
                    }

                    case 24: { // 邀请成功
                        if (mInvitelistener != null) {
                            mInvitelistener.onInviteSuccess(msg);
                        }

                        break;
                    }

                    case 26: { // 获取好友信息成功

                        if (mGetFriendsInfolistener != null)
                            mGetFriendsInfolistener.onGetFriendsInfoSuccess(msg);
                        break;
                    }

                    case 29: { // 获取个人信息成功
                        if (mGetMyInfolistener != null)
                            mGetMyInfolistener.onGetMyInfoSuccess(msg);
                        break;
                    }
                }
            }
        });
    }

    /**
     * SingletonHolder is initialised on the first call here, which is when the JVM creates the
     * single instance.
     */
    public static RSDKPlatform getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final RSDKPlatform INSTANCE = new RSDKPlatform();
    }

    /**
     * The login listener must already be stored, otherwise this returns after a log and no
     * callback. Without a remembered login plugin, it falls back to the only non-customer-service
     * user plugin. It prefers accountSwitch, then logout, and otherwise reports success at once
     * without involving a plugin.
     */
    @Override
    public void accountSwitch() {
        DebugLogUtil.logToServer(new DebugLog("accountSwitch", "", ""));
        PTLog.t("PROCEDURE").d("accountSwitch() invoked");
        if (mLoginListener == null) {
            PTLog.t("TIPS").e("you haven't call login yet");
            return;
        }
        if (!checkInitCalled()) {
            PTLog.t("TIPS").e("please call init first!");
            mLoginListener.onAccountSwitchFail("please call init first!");
            return;
        }
        if (TextUtils.isEmpty(mCurrentLoginPluginId)) {
            String onlyPluginId = getOnlyUserPluginId();
            if (onlyPluginId == null) {
                mLoginListener.onAccountSwitchFail("you haven't login yet!");
                PTLog.t("TIPS").e("plugin unsupport");
                return;
            } else {
                mCurrentLoginPluginId = onlyPluginId;
            }
        }
        // Plugin answers come back as user codes 15 and 16 for accountSwitch, or 7 and 8 for
        // logout, and both pairs reach the same LoginListener methods.
        if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "accountSwitch")) {
            RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "accountSwitch");
        } else if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "logout")) {
            RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "logout");
        } else {
            mLoginListener.onAccountSwitchSuccess("Account Switch Success");
        }

    }

    /**
     * Returns silently before init, without a login listener, or without a remembered login
     * plugin. The answer comes back as user codes 35 to 37.
     */
    @Override
    public void antiAddictionQuery() {
        PTLog.t("PROCEDURE").d("antiAddictionQuery() invoked");
        if (mLoginListener == null) {
            PTLog.t("TIPS").e("you haven't call login yet");
            return;
        }
        if (!checkInitCalled()) {
            PTLog.t("TIPS").e("please call init first!");
            return;
        }
        if (TextUtils.isEmpty(mCurrentLoginPluginId)) {
            return;
        }
        if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "antiAddictionQuery")) {
            RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "antiAddictionQuery");
        }
    }

    /**
     * The listener is stored before the login check, so a later bind result with code 22, 32 or 34
     * reaches it. The plugin call runs on the main thread with an empty JSON object "{}" as its
     * parameter.
     */
    @Override
    public void bindAccount(@NotNull BindAccountListener listener) {
        PTLog.t("PROCEDURE").d("bindAccount() invoked");
        if (!checkInitCalled()) {
            PTLog.t("TIPS").e("please call init first!");
            listener.onBindFail("please call init first!");
            return;
        }
        mBindAccountListener = listener;
        if (TextUtils.isEmpty(mCurrentLoginPluginId)) {
            listener.onBindFail("you haven't login yet");
            return;
        }
        if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "bindAccount")) {
            PluginWrapper.runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    JSONObject json = new JSONObject();
                    RSDKParam param = new RSDKParam(json.toString());
                    RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "bindAccount", param);
                }
            });

        } else {
            listener.onBindFail("plugin unsupport bindaccount");
        }

    }

    /**
     * Forwards a named function to a plugin family without an init check. "user" and "social"
     * target the login plugin id, "iap" the pay plugin id and "share" the share plugin id, and any
     * other type does nothing. A null or empty parameter string selects the no-argument form.
     */
    public void callFunction(String pluginType, String functionName, String paramJsonString) {
        boolean paramState = false;
        RSDKParam wParam = null;
        if (paramJsonString != null && !paramJsonString.isEmpty()) {
            paramState = true;

        }
        if (paramState) {

            try {
                // JSON text becomes a map parameter, e.g. {"a":"1"} gives {a=1}. Text that
                // JsonUtil rejects with JSONException, such as "abc", is passed through as a raw
                // string parameter.
                wParam = new RSDKParam(JsonUtil.jsonStringToMap(paramJsonString));
                PTLog.t("TIPS").e("\u8c03\u7528\u65e0\u8fd4\u56de\u503c\u81ea\u5b9a\u4e49\u65b9\u6cd5\uff0c\u4f20\u5165\u53c2\u6570\u683c\u5f0f\u4e3a json \u4e32");
            } catch (JSONException e) {
                PTLog.t("TIPS").e("\u8c03\u7528\u65e0\u8fd4\u56de\u503c\u81ea\u5b9a\u4e49\u65b9\u6cd5\uff0c\u4f20\u5165\u53c2\u6570\u683c\u5f0f\u975e json \u4e32");
                wParam = new RSDKParam(paramJsonString);
            }

        }
        if ("user".equals(pluginType)) {

            if (paramState) {
                RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, functionName, wParam);
            } else {
                RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, functionName);
            }

        } else if ("iap".equals(pluginType)) {
            if (paramState) {
                RSDKIAP.getInstance().callFunction(mCurrentpayPluginId, functionName, wParam);
            } else {
                RSDKIAP.getInstance().callFunction(mCurrentpayPluginId, functionName);
            }
        } else if ("social".equals(pluginType)) {
            if (paramState) {
                RSDKSocial.getInstance().callFunction(mCurrentLoginPluginId, functionName, wParam);
            } else {
                RSDKSocial.getInstance().callFunction(mCurrentLoginPluginId, functionName);
            }
        } else if ("share".equals(pluginType)) {
            if (paramState) {
                RSDKShare.getInstance().callFunction(mCurrentSharePluginId, functionName, wParam);
            } else {
                RSDKShare.getInstance().callFunction(mCurrentSharePluginId, functionName);
            }
        }

    }

    /**
     * Same routing and parameter handling as callFunction, but it returns the plugin's string. It
     * returns "" for an unrecognised plugin type.
     */
    public String callStringFunction(String pluginType, String functionName, String paramJsonString) {
        String result = "";
        boolean paramState = false;
        RSDKParam wParam = null;
        if (paramJsonString != null && !paramJsonString.isEmpty()) {
            paramState = true;

        }
        if (paramState) {
            try {
                wParam = new RSDKParam(JsonUtil.jsonStringToMap(paramJsonString));
                PTLog.t("TIPS").e("\u8c03\u7528\u6709\u8fd4\u56de\u503c\u81ea\u5b9a\u4e49\u65b9\u6cd5\uff0c\u4f20\u5165\u53c2\u6570\u683c\u5f0f\u4e3a json \u4e32");
            } catch (JSONException e) {
                PTLog.t("TIPS").e("\u8c03\u7528\u81ea\u8fd4\u56de\u503c\u5b9a\u4e49\u65b9\u6cd5\uff0c\u4f20\u5165\u53c2\u6570\u683c\u5f0f\u975e json \u4e32");
                wParam = new RSDKParam(paramJsonString);
            }
        }
        if ("user".equals(pluginType)) {
            if (paramState) {
                result = RSDKUser.getInstance().callStringFunction(mCurrentLoginPluginId, functionName, wParam);
            } else {
                result = RSDKUser.getInstance().callStringFunction(mCurrentLoginPluginId, functionName);
            }
        } else if ("iap".equals(pluginType)) {
            if (paramState) {
                result = RSDKIAP.getInstance().callStringFunction(mCurrentpayPluginId, functionName, wParam);
            } else {
                result = RSDKIAP.getInstance().callStringFunction(mCurrentpayPluginId, functionName);
            }
        } else if ("social".equals(pluginType)) {
            if (paramState) {
                result = RSDKSocial.getInstance().callStringFunction(mCurrentLoginPluginId, functionName, wParam);
            } else {
                result = RSDKSocial.getInstance().callStringFunction(mCurrentLoginPluginId, functionName);
            }
        } else if ("share".equals(pluginType)) {
            if (paramState) {
                result = RSDKShare.getInstance().callStringFunction(mCurrentSharePluginId, functionName, wParam);
            } else {
                result = RSDKShare.getInstance().callStringFunction(mCurrentSharePluginId, functionName);
            }
        }
        return result;
    }

    /**
     * Asynchronous variant: the plugin delivers its result to the given listener. For an
     * unrecognised plugin type nothing is called, and the listener never hears back.
     */
    public void callStringFunction(String pluginType, String functionName, String paramJsonString, RSDKCustomFunctionListener listener) {
        boolean paramState = false;
        RSDKParam wParam = null;
        if (paramJsonString != null && !paramJsonString.isEmpty()) {
            paramState = true;

        }
        if (paramState) {
            try {
                wParam = new RSDKParam(JsonUtil.jsonStringToMap(paramJsonString));
            } catch (JSONException e) {
                wParam = new RSDKParam(paramJsonString);
            }
        }
        if ("user".equals(pluginType)) {
            if (paramState) {
                RSDKUser.getInstance().callStringFunction(mCurrentLoginPluginId, functionName, listener, wParam);
            } else {
                RSDKUser.getInstance().callStringFunction(mCurrentLoginPluginId, functionName, listener);
            }
        } else if ("iap".equals(pluginType)) {
            if (paramState) {
                RSDKIAP.getInstance().callStringFunction(mCurrentpayPluginId, functionName, listener, wParam);
            } else {
                RSDKIAP.getInstance().callStringFunction(mCurrentpayPluginId, functionName, listener);
            }
        } else if ("social".equals(pluginType)) {
            if (paramState) {
                RSDKSocial.getInstance().callStringFunction(mCurrentLoginPluginId, functionName, listener, wParam);
            } else {
                RSDKSocial.getInstance().callStringFunction(mCurrentLoginPluginId, functionName, listener);
            }
        } else if ("share".equals(pluginType)) {
            if (paramState) {
                RSDKShare.getInstance().callStringFunction(mCurrentSharePluginId, functionName, listener, wParam);
            } else {
                RSDKShare.getInstance().callStringFunction(mCurrentSharePluginId, functionName, listener);
            }
        }

    }

    /**
     * Push calls go to RSDKPush without a plugin id. Before init they only log and return.
     */
    @Override
    public void closePush() {
        if (!checkInitCalled()) {
            PTLog.t("TIPS").e("please call init first!");
            return;
        }
        RSDKPush.getInstance().closePush();
    }

    /**
     * Has no validation and no init check. Before init success the analytics list is empty, so the
     * event goes nowhere.
     */
    @Override
    public void customAnalytics(@NotNull AnalyticsInfo analyticsInfo) {
        PTLog.t("PROCEDURE").d("customAnalytics() invoked");
        PTLog.t("PARAM-CUSTOMANALYTICS").json(new Gson().toJson(analyticsInfo));
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("custom_event_name", analyticsInfo.getCustomEventName());
        map.put("other", TextUtils.isEmpty(analyticsInfo.getOther()) ? "" : analyticsInfo.getOther());
        for (String id : mAnalyticsPluginIdList) {
            RSDKAnalytics.getInstance().logEvent(id, "custom", map);
        }
    }

    /**
     * Requires init like the other push calls and is silent otherwise.
     */
    @Override
    public void delAlias(String alias) {
        if (!checkInitCalled()) {
            PTLog.t("TIPS").e("please call init first!");
            return;
        }
        RSDKPush.getInstance().delAlias(alias);
    }

    /**
     * Requires init and passes the tag list through unchanged.
     */
    @Override
    public void delTags(ArrayList<String> tags) {
        if (!checkInitCalled()) {
            PTLog.t("TIPS").e("please call init first!");
            return;
        }
        RSDKPush.getInstance().delTags(tags);
    }


    /**
     * The listener is stored only after the init check, so a call before init gives no callback.
     * Without a remembered login plugin it falls back to the only non-customer-service user
     * plugin. When none qualifies, or the plugin lacks exit, the game's onGameExit runs at once.
     */
    @Override
    public void exit(@NotNull ExitListener listener) {
        DebugLogUtil.logToServer(new DebugLog("exit", "", ""));
        if (!checkInitCalled()) {
            PTLog.t("TIPS").e("please call init first!");
            return;
        }
        mExitListener = listener;

        if (TextUtils.isEmpty(mCurrentLoginPluginId)) {
            String onlyPluginId = getOnlyUserPluginId();
            if (onlyPluginId == null) {
                mExitListener.onGameExit();
                return;
            } else {
                mCurrentLoginPluginId = onlyPluginId;
            }
        }

        // A plugin that supports exit is called on the main thread and answers with user code 12,
        // which calls onSdkExit and ends the process.
        if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "exit")) {
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "exit");
                }
            });

        } else {
            mExitListener.onGameExit();
        }

    }

    /**
     * Delegates straight to RSDK with no init check.
     */
    @Override
    public String getChannelAppId() {
        return RSDK.getChannelAppId();
    }

    /**
     * 获得当前货币类型
     */
    @Override
    public String getCurrencyInfo(@NotNull Activity activity) {
        // Returns "" before init, when no login plugin is remembered, or when the plugin lacks
        // customAction. Otherwise it returns whatever customAction yields, and getChannelid uses
        // that as the currency key.
        PTLog.t("PROCEDURE").d("getCurrencyInfo() invoked");
        if (!checkInitCalled()) {
            PTLog.t("TIPS").e("please call init first!");
            return "";
        }
        if (TextUtils.isEmpty(mCurrentLoginPluginId)) {
            PTLog.t("TIPS").e("plugin unsupport");
            return "";
        } else {
            if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "customAction")) {
                return RSDKUser.getInstance().callStringFunction(mCurrentLoginPluginId, "customAction");
            }
            return "";
        }

    }

    /**
     * The result arrives as social code 26. Any exception while building the parameter or calling
     * the plugin goes to the listener as "message:" followed by the exception text.
     */
    @Override
    public void getFriendsInfo(@NotNull GetFriendsInfoListener listener) {
        DebugLogUtil.logToServer(new DebugLog("getFriendsInfo", "", ""));
        PTLog.t("PROCEDURE").d("getFriendsInfo invoked");
        if (!checkInitCalled()) {
            PTLog.t("TIPS").e("please call init first!");
            listener.onGetFriendsInfoFail("please call init first!");
            return;
        }
        mGetFriendsInfolistener = listener;
        JSONObject json = new JSONObject();

        try {
            json.put("fields", "picture,name,installed");
            json.put("defaultIcon", "icon");

            RSDKParam param = new RSDKParam(json.toString());
            // With exactly one social plugin, the form without a plugin id is used and that id is
            // remembered. Otherwise the call targets the login plugin id, which can be null after
            // a generic login.
            if (mSocialPluginIdList.size() == 1) {
                mCurrentSocialPluginId = mSocialPluginIdList.get(0);
                RSDKSocial.getInstance().callFunction("getFriendsInfo", param);
            } else {
                RSDKSocial.getInstance().callFunction(mCurrentLoginPluginId, "getFriendsInfo", param);
            }
        } catch (Exception e) {
            mGetFriendsInfolistener.onGetFriendsInfoFail("message:" + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Works like getFriendsInfo with a narrower field list, and its result arrives as social code
     * 29.
     */
    @Override
    public void getMyInfo(@NotNull GetMyInfoListener listener) {
        DebugLogUtil.logToServer(new DebugLog("getMyInfo", "", ""));
        PTLog.t("PROCEDURE").d("getMyInfo invoked");
        if (!checkInitCalled()) {
            PTLog.t("TIPS").e("please call init first!");
            listener.onGetMyInfoFail("please call init first!");
            return;
        }
        this.mGetMyInfolistener = listener;
        JSONObject json = new JSONObject();
        try {
            json.put("fields", "id,picture,name");
            json.put("defaultIcon", "icon");

            RSDKParam param = new RSDKParam(json.toString());
            if (mSocialPluginIdList.size() == 1) {
                mCurrentSocialPluginId = mSocialPluginIdList.get(0);
                RSDKSocial.getInstance().callFunction("getMyInfo", param);
            } else {
                RSDKSocial.getInstance().callFunction(mCurrentLoginPluginId, "getMyInfo", param);
            }

        } catch (Exception e) {
            mGetMyInfolistener.onGetMyInfoFail("message:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Returns an id only when there is exactly one user plugin and it is not a customer-service
     * plugin. For example, [A] gives A, while [CS] and [A, B] give null.
     */
    public String getOnlyUserPluginId() {
        ArrayList<String> ids = RSDKUser.getInstance().getPluginId();

        String pluginId = null;
        if (ids.size() == 1) {
            pluginId = ids.get(0);
            if (RSDKUser.getInstance().isFunctionSupported(pluginId, "isCustomerServicePlugin")) {
                pluginId = null;
            }
        } else {
            pluginId = null;
        }
        return pluginId;
    }

    /**
     * 获取 SubAppId
     */
    @Override
    public String getSubAppId() {
        // Delegates straight to RSDK with no init check.
        return RSDK.getSubAppId();
    }


    /**
     * 隐藏工具条
     */
    @Override
    public void hideToolBar() {
        // Has no init check and does nothing unless the remembered login plugin reports
        // hideToolBar support.
        if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "hideToolBar")) {
            RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "hideToolBar");
        }
    }

    /**
     * Runs in this order: context type, keys, stored state, optional permission wait, network
     * utility setup, then the deferred init. An empty key shows a message and returns without
     * calling the listener.
     */
    @Override
    public void init(@NotNull Context context, @NotNull String appKey, @NotNull String appSecret, @NotNull final String privatekey, @NotNull InitListener listener) {
        PTLog.init("RSDK");
        PTLog.t("PROCEDURE").d("init() invoked");

        // The context must be an Activity because showExitView later casts mContext to Activity.
        if (!(context instanceof Activity)) {
            throw new RuntimeException("context cannot be cast to Activity");
        }

        if (initKeyIsEmpty(appKey, appSecret, privatekey)) {
            return;
        }

        // Stored before the permission check because the deferred path through the permission
        // callback reads these fields when it calls init().
        mAppKey = appKey;
        mAppSecret = appSecret;
        mPrivateKey = privatekey;
        mInitlistener = listener;
        mContext = context;

        // 检测权限
        if (permissionChecker()) {
            // With the permission checker enabled, the rest of init resumes from the callback's
            // onSuccessed.
            return;
        }

        PTNetworkUtil.init(mContext);
        init();
    }


    /**
     * A null message is sent as "". Success arrives as social code 24, and exceptions go to the
     * listener as "message:" followed by the exception text.
     */
    @Override
    public void invite(final String message, @NotNull final InviteListener listener) {
        DebugLogUtil.logToServer(new DebugLog("invite", "", message));
        PTLog.t("PROCEDURE").d("invite() invoked");
        if (!checkInitCalled()) {
            PTLog.t("TIPS").e("please call init first!");
            listener.onInviteFail("please call init first!");
            return;
        }
        mInvitelistener = listener;
        JSONObject json = new JSONObject();

        String gameMsg = message == null ? "" : message;

        try {
            json.put("message", gameMsg);

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("data", json.toString());
            // The plugin receives a map with one key, "data", whose value is JSON text. For
            // example, message "hi" gives data={"message":"hi"}.
            if (mSocialPluginIdList.size() == 1) {
                mCurrentSocialPluginId = mSocialPluginIdList.get(0);
                RSDKSocial.getInstance().inviteFriend(params);
            } else {
                RSDKSocial.getInstance().inviteFriend(mCurrentLoginPluginId, params);
            }
        } catch (Exception e) {
            listener.onInviteFail("message:" + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Checks run in this order: init has stored a context, init has succeeded, then the call
     * throttle. The listener is stored only after all three pass, so a rejected call keeps the
     * previous listener.
     */
    @Override
    public void login(String customData, @NotNull LoginListener listener) {

        DebugLogUtil.logToServer(new DebugLog("login", "", customData));
        PTLog.t("PROCEDURE").d("login() invoked");

        if (mContext == null) {
            RSDKChecker.showErrorMessage("\u767b\u5f55\u5931\u8d25\uff0c\u53c2\u6570\u9519\u8bef\uff1aactivity \u4e0d\u80fd\u4e3a null");
            return;
        }

        if (!checkInitCalled()) {
            PTLog.t("TIPS").e("please call init first!");
            listener.onLoginFail("please call init first!");
            return;
        }
        if (mControlTime.getCurrentState()) {
            listener.onLoginFail("\u64cd\u4f5c\u592a\u9891\u7e41,\u7a0d\u540e\u518d\u8bd5");
            PTLog.t("TIPS").e("\u64cd\u4f5c\u592a\u9891\u7e41,\u7a0d\u540e\u518d\u8bd5");
            return;
        }
        // customData is normalised only here, so the debug log above can record a null.
        customData = customData == null ? "" : customData;
        mLoginListener = listener;
        loginToRsdk(customData);
    }

    /**
     * RSDKChecker validates the input under a fixed label before the shared payload is built. The
     * event name is "completed_login".
     */
    @Override
    public void loginAnalytics(@NotNull AnalyticsInfo analyticsInfo) {

        PTLog.t("PROCEDURE").d("loginAnalytics() invoked");
        PTLog.t("PARAM-LOGINANALYTICS").json(new Gson().toJson(analyticsInfo));
        if (!RSDKChecker.checkUserAnalyticsData(analyticsInfo, "\u767b\u5f55")) {
            return;
        }

        HashMap<String, String> map = formatUserAnalticsDataToMap(analyticsInfo);
        for (String id : mAnalyticsPluginIdList) {
            RSDKAnalytics.getInstance().logEvent(id, "completed_login", map);
        }

    }

    /**
     * This and the other lifecycle forwarders, other than onResume and onStart, pass straight to
     * PluginWrapper without an init check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PTLog.t("PROCEDURE").d("onActivityResult() invoked");
        DebugLogUtil.logToServer(new DebugLog("onActivityResult", "", ""));
        PluginWrapper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestory() {
        DebugLogUtil.logToServer(new DebugLog("onDestory", "", ""));
        // Clearing the flag makes later public calls fail the init check until a plugin reports
        // init success again.
        mInitSuccessed = false;
        PluginWrapper.onDestroy();
        RSDK.getInstance().release();
    }

    @Override
    public void onNewIntent(Intent intent) {
        DebugLogUtil.logToServer(new DebugLog("onNewIntent", "", ""));
        PluginWrapper.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        PTLog.t("PROCEDURE").d("onPause() invoked");
        DebugLogUtil.logToServer(new DebugLog("onPause", "", ""));
        PluginWrapper.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PTLog.t("PROCEDURE").d("onRequestPermissionsResult() invoked");
        DebugLogUtil.logToServer(new DebugLog("onRequestPermissionsResult", "", ""));
        PluginWrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        PTLog.t("PROCEDURE").d("onRestart() invoked");
        DebugLogUtil.logToServer(new DebugLog("onRestart", "", ""));
        PluginWrapper.onRestart();
    }

    @Override
    public void onResume() {
        // Before init, the call is only recorded in RSDKStatus. Several deferred calls collapse
        // into one replay in setInitsuccess.
        if (checkInitCalled()) {
            PTLog.t("PROCEDURE").d("onResume() invoked");
            DebugLogUtil.logToServer(new DebugLog("onResume", "", ""));
            PluginWrapper.onResume();
        } else {
            RSDKStatus.isNeedCallResume = true;
        }
    }

    @Override
    public void onStart() {
        // A deferred onStart is replayed as onRestart, not as onStart.
        if (checkInitCalled()) {
            PTLog.t("PROCEDURE").d("onStart() invoked");
            DebugLogUtil.logToServer(new DebugLog("onStart", "", ""));
            PluginWrapper.onStart();
        } else {
            RSDKStatus.isNeedCallStart = true;
        }
    }


    /**
     * Forwards without an init check, unlike onStart.
     */
    @Override
    public void onStop() {
        PTLog.t("PROCEDURE").d("onStop() invoked");
        DebugLogUtil.logToServer(new DebugLog("onStop", "", ""));
        PluginWrapper.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        DebugLogUtil.logToServer(new DebugLog("onWindowFocusChanged", "", ""));
        PluginWrapper.onWindowFocusChanged(hasFocus);

    }

    /**
     * 在线时长统计（心跳），上报游戏用户 id 与游戏服务器 id
     */
    @Override
    public void onlineAnalytics(@NotNull AnalyticsInfo analyticsInfo) {
        // Has no init check. The game user id and zone id are both required, and the zone id must
        // be digits only.
        PTLog.t("PROCEDURE").d("onlineAnalytics() invoked");
        PTLog.t("PARAM-ONLINEANALYTICS").json(new Gson().toJson(analyticsInfo));

        if (TextUtils.isEmpty(analyticsInfo.getGameUserID())) {
            RSDKChecker.showErrorMessage("\u5728\u7ebf\u65f6\u957f\u7edf\u8ba1\u5931\u8d25\uff0c\u53c2\u6570\u9519\u8bef\uff1agameUserID\u4e0d\u80fd\u4e3anull\u6216\u7a7a\u5b57\u7b26\u4e32");
            return;
        }

        if (TextUtils.isEmpty(analyticsInfo.getZoneID())) {
            RSDKChecker.showErrorMessage("\u5728\u7ebf\u65f6\u957f\u7edf\u8ba1\u5931\u8d25\uff0c\u53c2\u6570\u9519\u8bef\uff1azoneID\u4e0d\u80fd\u4e3anull\u6216\u7a7a\u5b57\u7b26\u4e32");
            return;
        }

        // Only digits are accepted, e.g. "12" passes and "s12" is rejected. The earlier emptiness
        // check keeps an empty zone id from slipping through this pattern.
        if (!analyticsInfo.getZoneID().matches("^[0-9]*$")) {
            RSDKChecker.showErrorMessage("\u5728\u7ebf\u65f6\u957f\u7edf\u8ba1\u5931\u8d25\uff0c\u53c2\u6570\u9519\u8bef\uff1azoneID\u683c\u5f0f\u4e0d\u6b63\u786e\uff0c\u987b\u7531\u7eaf\u6570\u5b57\u7ec4\u6210");
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("game_user_id", analyticsInfo.getGameUserID());
        map.put("server_id", analyticsInfo.getZoneID());
        map.put("other", TextUtils.isEmpty(analyticsInfo.getOther()) ? "" : analyticsInfo.getOther());
        for (String id : mAnalyticsPluginIdList) {
            RSDKAnalytics.getInstance().logEvent(id, "heartbeat", map);
        }

    }

    /**
     * The throttle is checked before init here, the reverse of the order in login.
     */
    @Override
    public void pay(@NotNull ProductInfo productInfo, @NotNull PayListener listener) {
        PTLog.t("PROCEDURE").d("pay() invoked");

        if (mControlTime.getCurrentState()) {
            listener.onPayFail("\u64cd\u4f5c\u592a\u9891\u7e41\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
            return;
        }
        if (!checkInitCalled()) {
            PTLog.t("TIPS").e("please call init first!");
            listener.onPayFail("please call init first!");
            return;
        }
        // When RSDKChecker.checkProductInfo rejects the product, the method returns after storing
        // the listener and without calling it.
        mPayListener = listener;

        PTLog.t("PARAM-PAY").json(new Gson().toJson(productInfo));
        if (RSDKChecker.checkProductInfo(productInfo)) {
            Map<String, String> infoMap = productInfo.toMap();
            // The raw platform pid is added under "Pid", and it is empty before any login.
            infoMap.put("Pid", mPid);

            ArrayList<String> pluginId = RSDKIAP.getInstance().getPluginId();

            // With exactly one IAP plugin, it is remembered and paid by id. Otherwise the generic
            // payForProduct is used and mCurrentpayPluginId keeps its earlier value.
            if (pluginId.size() == 1) {
                mCurrentpayPluginId = pluginId.get(0);
                RSDKIAP.getInstance().payForProduct(mCurrentpayPluginId, infoMap);
            } else {
                RSDKIAP.getInstance().payForProduct(infoMap);
            }
        }
    }

    /**
     * Validated by RSDKChecker.checkPayAnalyticsData, and the event name is "completed_pay".
     */
    @Override
    public void payAnalytics(@NotNull AnalyticsInfo analyticsInfo) {
        PTLog.t("PROCEDURE").d("payAnalytics() invoked");
        PTLog.t("PARAM-PAYANALYTICS").json(new Gson().toJson(analyticsInfo));

        if (!RSDKChecker.checkPayAnalyticsData(analyticsInfo)) {
            return;
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("game_user_id", analyticsInfo.getGameUserID());
        map.put("game_user_name", analyticsInfo.getGameUserName());
        map.put("platform_user_id", mPrefixPid);
        // The level defaults to "1" here, unlike the "0" used in the shared user analytics
        // payload.
        map.put("level", TextUtils.isEmpty(analyticsInfo.getRoleLevel()) ? "1" : analyticsInfo.getRoleLevel());
        map.put("vip_level", TextUtils.isEmpty(analyticsInfo.getRoleVipLevel()) ? "0" : analyticsInfo.getRoleVipLevel());
        map.put("server_id", analyticsInfo.getZoneID());
        map.put("server_name", analyticsInfo.getZoneName());
        map.put("game_orderid", analyticsInfo.getOrderID());
        // Empty optional fields get defaults. For example, empty currency and product count give
        // currency "CNY" and num_transactions "1", and an empty product type gives "gold".
        map.put("currency", TextUtils.isEmpty(analyticsInfo.getCurrency()) ? "CNY" : analyticsInfo.getCurrency());
        map.put("price", analyticsInfo.getPrice());
        map.put("num_items", analyticsInfo.getCoinNum());
        map.put("num_transactions", TextUtils.isEmpty(analyticsInfo.getProductCount()) ? "1" : analyticsInfo.getProductCount());
        map.put("content_type", TextUtils.isEmpty(analyticsInfo.getProductType()) ? "gold" : analyticsInfo.getProductType());
        map.put("other", TextUtils.isEmpty(analyticsInfo.getOther()) ? "" : analyticsInfo.getOther());
        for (String id : mAnalyticsPluginIdList) {
            RSDKAnalytics.getInstance().logEvent(id, "completed_pay", map);
        }
    }

    /**
     * Uses the shared payload under its own validation label, with the event name
     * "completed_registration".
     */
    @Override
    public void registAnalytics(@NotNull AnalyticsInfo analyticsInfo) {
        PTLog.t("PROCEDURE").d("registAnalytics() invoked");
        PTLog.t("PARAM-REGISTANALYTICS").json(new Gson().toJson(analyticsInfo));
        if (!RSDKChecker.checkUserAnalyticsData(analyticsInfo, "\u6ce8\u518c")) {
            return;
        }

        HashMap<String, String> map = formatUserAnalticsDataToMap(analyticsInfo);
        for (String id : mAnalyticsPluginIdList) {

            RSDKAnalytics.getInstance().logEvent(id, "completed_registration", map);
        }

    }

    /**
     * Requires init and passes the alias through unchanged.
     */
    @Override
    public void setAlias(String alias) {
        if (!checkInitCalled()) {
            PTLog.t("TIPS").e("please call init first!");
            return;
        }
        RSDKPush.getInstance().setAlias(alias);

    }

    /**
     * These setters let the game choose the plugin ids that callFunction and the other routed
     * calls use when more than one plugin exists.
     */
    public void setCurrentLoginPluginId(String currentLoginPluginId) {
        mCurrentLoginPluginId = currentLoginPluginId;
    }

    public void setCurrentPayPluginId(String currentPayPluginId) {
        mCurrentpayPluginId = currentPayPluginId;
    }

    public void setCurrentSharePluginId(String currentSharePluginId) {
        mCurrentSharePluginId = currentSharePluginId;
    }

    /**
     * Delegates straight to RSDK and can be called before init.
     */
    @Override
    public void setDebug(boolean pDebug) {
        RSDK.getInstance().setDebug(pDebug);
    }

    /**
     * 游戏角色信息设置
     * 在进入游戏后,进行用户登录或者创建角色，升级等操作后，需要调用setGameUserInfo 将游戏角色信息回传给SDK
     */
    @Override
    public void setGameUserInfo(@NotNull GameUserInfo gameUserInfo) {

        // Requires init. It then requires a non-empty game user id, game user name, zone id and
        // zone name, and otherwise logs the info and returns.
        if (!checkInitCalled()) {
            PTLog.t("TIPS").e("please call init first!");
            return;
        }
        if (TextUtils.isEmpty(gameUserInfo.getGameUserId())
                || TextUtils.isEmpty(gameUserInfo.getGameUserName())
                || TextUtils.isEmpty(gameUserInfo.getZoneID())
                || TextUtils.isEmpty(gameUserInfo.getZoneName())) {
            PTLog.t("TIPS").e(gameUserInfo.toString());
            return;
        }
        PTLog.t("PARAM-SETGAMEUSERINFO").json(new Gson().toJson(gameUserInfo));
        // isPayUser, backday and inGuide are always "0". The event type fills both isNew and
        // logType, and the level is converted with String.valueOf.
        com.peltetra.framework.GameUserInfo userInfo = new com.peltetra.framework.GameUserInfo();
        userInfo.platformUserID = mPid;
        userInfo.isPayUser = "0";
        userInfo.gameUserID = gameUserInfo.getGameUserId();
        userInfo.zoneID = gameUserInfo.getZoneID();
        userInfo.gameUserName = gameUserInfo.getGameUserName();
        userInfo.zoneName = gameUserInfo.getZoneName();
        userInfo.backday = "0";
        userInfo.inGuide = "0";
        userInfo.isNew = gameUserInfo.getEventType();
        userInfo.level = String.valueOf(gameUserInfo.getLevel());
        userInfo.logType = gameUserInfo.getEventType();

        JSONObject extObj = null;
        // A create time of "100" gives extData {"createTime":"100"}. An empty create time, or a
        // failed put, gives "".
        if (!TextUtils.isEmpty(gameUserInfo.getCreateTime())) {
            extObj = new JSONObject();
            try {
                extObj.put("createTime", gameUserInfo.getCreateTime());
            } catch (JSONException e) {
                extObj = null;
            }
        }

        userInfo.extData = (extObj == null ? "" : extObj.toString());
        // Sent to the remembered login plugin id through the static setter.
        RSDKUser.setGameUserInfo(mCurrentLoginPluginId, userInfo);
    }

    @Override
    public void setTags(ArrayList<String> tags) {
        if (!checkInitCalled()) {
            PTLog.t("TIPS").e("please call init first!");
            return;
        }
        RSDKPush.getInstance().setTags(tags);

    }

    @Override
    public void share(@NotNull ShareInfo shareInfo, @NotNull ShareListener listener) {
        PTLog.t("PROCEDURE").d("share() invoked");
        // The null-listener check comes before the init check because the init failure is reported
        // through the listener.
        if (listener == null) {
            RSDKChecker.showErrorMessage("\u5206\u4eab\u5931\u8d25\uff0c\u53c2\u6570\u9519\u8bef\uff1asharelistener\u4e0d\u80fd\u4e3anull");
            return;
        }
        if (!checkInitCalled()) {
            PTLog.t("TIPS").e("please call init first!");
            listener.onShareFail("please call init first!");
            return;
        }
        // The listener is stored before the null-info check, so later share codes 1 and 23 reach
        // this listener.
        mSharelistener = listener;
        if (shareInfo == null) {
            RSDKChecker.showErrorMessage("\u5206\u4eab\u5931\u8d25\uff0c\u53c2\u6570\u9519\u8bef\uff1aShareInfo\u4e0d\u80fd\u4e3anull");
            listener.onShareFail("info cannot be null");
            return;
        }

        PTLog.t("PARAM-SHARE").json(new Gson().toJson(shareInfo));
        DebugLogUtil.logToServer(new DebugLog("share", "", new Gson().toJson(shareInfo)));
        Map<String, String> info = new HashMap<String, String>();
        JSONObject json = new JSONObject();

        try {
            json.put("callbackHandler", shareInfo.getCallback());
            json.put("caption", shareInfo.getCaption());
            json.put("description", shareInfo.getDescription());
            json.put("link", shareInfo.getLink());
            // "name" is filled from the caption, so "caption" and "name" carry the same text.
            json.put("name", shareInfo.getCaption());
            json.put("picture", shareInfo.getPictureUrl());

            info.put("data", json.toString());
        } catch (Exception e) {
            listener.onShareFail("share fail");
            e.printStackTrace();
        }

        // With exactly one share plugin, it is remembered and called by id. Otherwise the generic
        // share form is used.
        ArrayList<String> shares = RSDKShare.getInstance().getPluginId();

        if (shares.size() == 1) {
            mCurrentSharePluginId = shares.get(0);
            RSDKShare.getInstance().share(mCurrentSharePluginId, info);
        } else {
            RSDKShare.getInstance().share(info);
        }

    }

    /**
     * Requires init and a non-empty game user id, game user name and zone id. The level is sent
     * without any check.
     */
    @Override
    public void showCustomerService(@NotNull CustomerServiceInfo customerServiceInfo) {

        if (!checkInitCalled()) {
            PTLog.t("TIPS").e("please call init first!");
            return;
        }
        PTLog.t("PARAM-showCustomerService").json(new Gson().toJson(customerServiceInfo));
        if (TextUtils.isEmpty(customerServiceInfo.getGameUserId())
                || TextUtils.isEmpty(customerServiceInfo.getGameUserName())
                || TextUtils.isEmpty(customerServiceInfo.getZoneId())) {
            RSDKChecker.showErrorMessage("\u663e\u793a\u5ba2\u670d\u5931\u8d25\uff0c\u53c2\u6570\u9519\u8bef\uff1aGameUserId\uff0cGameUserName\uff0cZoneId\u4e0d\u80fd\u4e3anull\u6216\u7a7a\u5b57\u7b26\u4e32");
            return;
        }

        // This id is set only by the multi-plugin login path. After a single-plugin login, or
        // before any login, the method returns here.
        if (TextUtils.isEmpty(mCurrentCustomerServicePluginId)) {
            PTLog.t("TIPS").e("you haven't login yet");
            return;
        }

        // The plugin receives roleId, roleName, level and zoneId as one JSON string parameter.
        // Exceptions are only printed.
        if (RSDKUser.getInstance().isFunctionSupported(mCurrentCustomerServicePluginId, "showFAQs")) {
            JSONObject json = new JSONObject();
            try {
                json.put("roleId", customerServiceInfo.getGameUserId());
                json.put("roleName", customerServiceInfo.getGameUserName());
                json.put("level", customerServiceInfo.getLevel());
                json.put("zoneId", customerServiceInfo.getZoneId());
                RSDKParam param = new RSDKParam(json.toString());
                RSDKUser.getInstance().callFunction(mCurrentCustomerServicePluginId, "showFAQs", param);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            PTLog.t("TIPS").e("showFAQs unsupport");
        }

    }

    /**
     * Shows a confirmation dialog that cannot be cancelled. mExitListener must already be stored
     * by exit(), and mContext must be the Activity given to init.
     */
    public void showExitView() {

        int themeId;
        // API level 21 and above use the Material light alert theme; older versions use the plain
        // dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            themeId = android.R.style.Theme_Material_Light_Dialog_Alert;
        } else {
            themeId = android.R.style.Theme_Dialog;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, themeId);

        builder.setTitle(ResourcesUtil.getStringId(mContext, "RSDK_EXIT_TITLE"));
        builder.setMessage(ResourcesUtil.getStringId(mContext, "RSDK_EXIT_MESSAGE")).setCancelable(false).
                setPositiveButton(ResourcesUtil.getStringId(mContext, "RSDK_TEXT_SURE"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // The order of the steps matters. The game is notified, the task
                                // moves to the background, then the process is killed and
                                // System.exit(1) is called.
                                mExitListener.onSdkExit();
                                ((Activity) mContext).moveTaskToBack(true);
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(1);
                            }
                        }).
                setNegativeButton(ResourcesUtil.getStringId(mContext, "RSDK_EXIT_CANCEL"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * Has no init check. The place value is wrapped in an RSDKParam, and nothing happens unless
     * the remembered login plugin reports showToolBar support.
     */
    @Override
    public void showToolBar(int place) {
        if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "showToolBar")) {
            RSDKParam param = new RSDKParam(place);
            RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "showToolBar", param);
        }
    }

    /**
     * The listener is stored only after the init check. The plugin's init result arrives as push
     * code 1.
     */
    @Override
    public void startPush(@NotNull PushListener listener) {
        if (!checkInitCalled()) {
            PTLog.t("TIPS").e("please call init first!");
            listener.onPushInitFail("please call init first!");
            return;
        }
        mPushListener = listener;
        RSDKPush.getInstance().startPush();

    }

    /**
     * 新手引导完成统计
     * 此接口函数用于统计玩家完成新手引导的人数情况以及过程中的流失率。
     */
    @Override
    public void tutorialAnalytics(@NotNull AnalyticsInfo analyticsInfo) {
        // Has no init check. Each rejected input is sent to the server debug log with the input's
        // JSON and also shown as a message. Valid input is logged to the server as well before the
        // "completed_tutorial" event goes to each analytics plugin.
        PTLog.t("PROCEDURE").d("tutorialAnalytics() invoked");
        PTLog.t("PARAM-TUTORIALANALYTICS").json(new Gson().toJson(analyticsInfo));
        if (TextUtils.isEmpty(analyticsInfo.getGameUserID())) {
            DebugLogUtil.logToServer(new DebugLog("\u65b0\u624b\u5f15\u5bfc\u5b8c\u6210\u7edf\u8ba1", "\u65b0\u624b\u5f15\u5bfc\u5b8c\u6210\u7edf\u8ba1\u5931\u8d25\uff0c\u53c2\u6570\u9519\u8bef\uff1agameUserID\u4e0d\u80fd\u4e3anull\u6216\u7a7a\u5b57\u7b26\u4e32", new Gson().toJson(analyticsInfo)));
            RSDKChecker.showErrorMessage("\u65b0\u624b\u5f15\u5bfc\u5b8c\u6210\u7edf\u8ba1\u5931\u8d25\uff0c\u53c2\u6570\u9519\u8bef\uff1agameUserID\u4e0d\u80fd\u4e3anull\u6216\u7a7a\u5b57\u7b26\u4e32");
            return;
        }
        if (TextUtils.isEmpty(analyticsInfo.getZoneID())) {
            DebugLogUtil.logToServer(new DebugLog("\u65b0\u624b\u5f15\u5bfc\u5b8c\u6210\u7edf\u8ba1", "\u65b0\u624b\u5f15\u5bfc\u5b8c\u6210\u7edf\u8ba1\u5931\u8d25\uff0c\u53c2\u6570\u9519\u8bef\uff1azoneID\u4e0d\u80fd\u4e3anull\u6216\u7a7a\u5b57\u7b26\u4e32", new Gson().toJson(analyticsInfo)));
            RSDKChecker.showErrorMessage("\u65b0\u624b\u5f15\u5bfc\u5b8c\u6210\u7edf\u8ba1\u5931\u8d25\uff0c\u53c2\u6570\u9519\u8bef\uff1azoneID\u4e0d\u80fd\u4e3anull\u6216\u7a7a\u5b57\u7b26\u4e32");
            return;
        }
        // The zone id must be digits only, e.g. "7" passes and "7a" is rejected.
        if (!analyticsInfo.getZoneID().matches("^[0-9]*$")) {
            DebugLogUtil.logToServer(new DebugLog("\u65b0\u624b\u5f15\u5bfc\u5b8c\u6210\u7edf\u8ba1", "\u65b0\u624b\u5f15\u5bfc\u5b8c\u6210\u7edf\u8ba1\u5931\u8d25\uff0c\u53c2\u6570\u9519\u8bef\uff1azoneID\u683c\u5f0f\u4e0d\u6b63\u786e\uff0c\u987b\u7531\u7eaf\u6570\u5b57\u7ec4\u6210", new Gson().toJson(analyticsInfo)));
            RSDKChecker.showErrorMessage("\u65b0\u624b\u5f15\u5bfc\u5b8c\u6210\u7edf\u8ba1\u5931\u8d25\uff0c\u53c2\u6570\u9519\u8bef\uff1azoneID\u683c\u5f0f\u4e0d\u6b63\u786e\uff0c\u987b\u7531\u7eaf\u6570\u5b57\u7ec4\u6210");
            return;
        }
        DebugLogUtil.logToServer(new DebugLog("\u65b0\u624b\u5f15\u5bfc\u5b8c\u6210\u7edf\u8ba1", "", new Gson().toJson(analyticsInfo)));
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("game_user_id", analyticsInfo.getGameUserID());
        map.put("server_id", analyticsInfo.getZoneID());
        map.put("other", TextUtils.isEmpty(analyticsInfo.getOther()) ? "" : analyticsInfo.getOther());
        for (String id : mAnalyticsPluginIdList) {
            RSDKAnalytics.getInstance().logEvent(id, "completed_tutorial", map);
        }
    }

    /**
     * 完成新手引导第n步
     * 此接口函数用于统计玩家完成新手引导某一步骤的人数情况以及玩家流失率。
     */
    @Override
    public void tutorialStepAnalytics(@NotNull AnalyticsInfo analyticsInfo) {
        // Follows the same checks and logging as tutorialAnalytics and adds a required step,
        // sending the "tutorial_step" event with the step included.
        PTLog.t("PROCEDURE").d("tutorialStepAnalytics() invoked");
        PTLog.t("PARAM-TUTORIALSTEPANALYTICS").json(new Gson().toJson(analyticsInfo));
        if (TextUtils.isEmpty(analyticsInfo.getGameUserID())) {
            DebugLogUtil.logToServer(new DebugLog("\u65b0\u624b\u5f15\u5bfc\u6b65\u6570\u7edf\u8ba1", "\u65b0\u624b\u5f15\u5bfc\u6b65\u6570\u7edf\u8ba1\u5931\u8d25\uff0c\u53c2\u6570\u9519\u8bef\uff1agameUserID\u4e0d\u80fd\u4e3anull\u6216\u7a7a\u5b57\u7b26\u4e32", new Gson().toJson(analyticsInfo)));
            RSDKChecker.showErrorMessage("\u65b0\u624b\u5f15\u5bfc\u6b65\u6570\u7edf\u8ba1\u5931\u8d25\uff0c\u53c2\u6570\u9519\u8bef\uff1agameUserID\u4e0d\u80fd\u4e3anull\u6216\u7a7a\u5b57\u7b26\u4e32");
            return;
        }

        if (TextUtils.isEmpty(analyticsInfo.getZoneID())) {
            DebugLogUtil.logToServer(new DebugLog("\u65b0\u624b\u5f15\u5bfc\u6b65\u6570\u7edf\u8ba1", "\u65b0\u624b\u5f15\u5bfc\u6b65\u6570\u7edf\u8ba1\u5931\u8d25\uff0c\u53c2\u6570\u9519\u8bef\uff1azoneID\u4e0d\u80fd\u4e3anull\u6216\u7a7a\u5b57\u7b26\u4e32", new Gson().toJson(analyticsInfo)));
            RSDKChecker.showErrorMessage("\u65b0\u624b\u5f15\u5bfc\u6b65\u6570\u7edf\u8ba1\u5931\u8d25\uff0c\u53c2\u6570\u9519\u8bef\uff1azoneID\u4e0d\u80fd\u4e3anull\u6216\u7a7a\u5b57\u7b26\u4e32");
            return;
        }

        if (!analyticsInfo.getZoneID().matches("^[0-9]*$")) {
            DebugLogUtil.logToServer(new DebugLog("\u65b0\u624b\u5f15\u5bfc\u6b65\u6570\u7edf\u8ba1", "\u65b0\u624b\u5f15\u5bfc\u6b65\u6570\u7edf\u8ba1\u5931\u8d25\uff0c\u53c2\u6570\u9519\u8bef\uff1azoneID\u683c\u5f0f\u4e0d\u6b63\u786e\uff0c\u987b\u7531\u7eaf\u6570\u5b57\u7ec4\u6210", new Gson().toJson(analyticsInfo)));
            RSDKChecker.showErrorMessage("\u65b0\u624b\u5f15\u5bfc\u6b65\u6570\u7edf\u8ba1\u5931\u8d25\uff0c\u53c2\u6570\u9519\u8bef\uff1azoneID\u683c\u5f0f\u4e0d\u6b63\u786e\uff0c\u987b\u7531\u7eaf\u6570\u5b57\u7ec4\u6210");
            return;
        }

        // An empty step is rejected here, before the digit check, because an empty string would
        // otherwise pass the pattern.
        if (TextUtils.isEmpty(analyticsInfo.getStep())) {
            DebugLogUtil.logToServer(new DebugLog("\u65b0\u624b\u5f15\u5bfc\u6b65\u6570\u7edf\u8ba1", "\u65b0\u624b\u5f15\u5bfc\u6b65\u6570\u7edf\u8ba1\u5931\u8d25\uff0c\u53c2\u6570\u9519\u8bef\uff1astep\u4e0d\u80fd\u4e3anull\u6216\u7a7a\u5b57\u7b26\u4e32", new Gson().toJson(analyticsInfo)));
            RSDKChecker.showErrorMessage("\u65b0\u624b\u5f15\u5bfc\u6b65\u6570\u7edf\u8ba1\u5931\u8d25\uff0c\u53c2\u6570\u9519\u8bef\uff1astep\u4e0d\u80fd\u4e3anull\u6216\u7a7a\u5b57\u7b26\u4e32");
            return;
        }

        // The step must be digits only, e.g. "3" passes and "3a" is rejected.
        if (!analyticsInfo.getStep().matches("^[0-9]*$")) {
            DebugLogUtil.logToServer(new DebugLog("\u65b0\u624b\u5f15\u5bfc\u6b65\u6570\u7edf\u8ba1", "\u65b0\u624b\u5f15\u5bfc\u6b65\u6570\u7edf\u8ba1\u5931\u8d25\uff0c\u53c2\u6570\u9519\u8bef\uff1astep\u683c\u5f0f\u4e0d\u6b63\u786e\uff0c\u987b\u7531\u7eaf\u6570\u5b57\u7ec4\u6210", new Gson().toJson(analyticsInfo)));
            RSDKChecker.showErrorMessage("\u65b0\u624b\u5f15\u5bfc\u6b65\u6570\u7edf\u8ba1\u5931\u8d25\uff0c\u53c2\u6570\u9519\u8bef\uff1astep\u683c\u5f0f\u4e0d\u6b63\u786e\uff0c\u987b\u7531\u7eaf\u6570\u5b57\u7ec4\u6210");
            return;
        }
        DebugLogUtil.logToServer(new DebugLog("\u65b0\u624b\u5f15\u5bfc\u6b65\u6570\u7edf\u8ba1", "", new Gson().toJson(analyticsInfo)));
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("game_user_id", analyticsInfo.getGameUserID());
        map.put("server_id", analyticsInfo.getZoneID());
        map.put("step", analyticsInfo.getStep());
        map.put("other", TextUtils.isEmpty(analyticsInfo.getOther()) ? "" : analyticsInfo.getOther());
        for (String id : mAnalyticsPluginIdList) {
            RSDKAnalytics.getInstance().logEvent(id, "tutorial_step", map);
        }
    }

    /**
     * Uses the shared payload under its own validation label, with the event name "user_update".
     */
    @Override
    public void updateAnalytics(@NotNull AnalyticsInfo analyticsInfo) {
        PTLog.t("PROCEDURE").d("updateAnalytics() invoked");
        PTLog.t("PARAM-UPDATEANALYTICS").json(new Gson().toJson(analyticsInfo));
        if (!RSDKChecker.checkUserAnalyticsData(analyticsInfo, "\u5347\u7ea7")) {
            return;
        }

        HashMap<String, String> map = formatUserAnalticsDataToMap(analyticsInfo);

        for (String id : mAnalyticsPluginIdList) {
            RSDKAnalytics.getInstance().logEvent(id, "user_update", map);
        }
    }


}
