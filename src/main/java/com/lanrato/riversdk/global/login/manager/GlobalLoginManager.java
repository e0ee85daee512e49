/*
 * Singleton front end for all global login operations. On first use it picks one
 * GlobalBaseLoginManager: the USER_MODE SDK parameter when present, otherwise the mode saved by
 * GlobalLoginDao. Every later call is forwarded to that same manager. Switching accounts clears
 * local session state, logs out of the platform named in the bundle, and only then logs in again
 * with the same bundle. convertLoginResult turns a login result, as a map or JSON, into the key
 * set passed to SDKCallback2.
 */
package com.lanrato.riversdk.global.login.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.SystemUtils;
import com.lanrato.riversdk.core.callback.ResultCallback2;
import com.lanrato.riversdk.core.callback.SDKCallback2;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.SdkInfo;
import com.lanrato.riversdk.core.model.UserInfoManager;
import com.lanrato.riversdk.core.firebase.storage.PrefsStorage;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.global.login.view.WelcomeDialog;
import com.lanrato.riversdk.global.model.UserInformation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GlobalLoginManager {

    public static final String TAG = "GlobalLoginManager";

    /**
     * Written once under the class lock in getInstance; volatile makes the double-checked read see
     * a fully built object.
     */
    private static volatile GlobalLoginManager instance = null;

    /**
     * Chosen once and kept for the life of the singleton, so a later change to USER_MODE has no
     * effect on it.
     */
    private volatile GlobalBaseLoginManager loginManager;

    private GlobalLoginManager() {

    }

    public static GlobalLoginManager getInstance() {
        if (instance == null) {
            synchronized (GlobalLoginManager.class) {
                if (instance == null) {
                    instance = new GlobalLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * synchronized so that concurrent first calls cannot build two managers.
     */
    public synchronized GlobalBaseLoginManager obtainLoginManager(Context context) {

        if (loginManager == null) {
            //优先使用SDK参数中的用户模式，没有时读取本地保存的
            String userMode = SdkInfo.getInstance().getSdkParams().getStringData("USER_MODE");
            // An SDK parameter overrides the stored mode and is saved, so a later run without the
            // parameter uses the same mode.
            if (StringUtils.isEmpty(userMode)) {
                userMode = GlobalLoginDao.getInstance().getUserMode(context);
            } else {
                GlobalLoginDao.getInstance().setUserMode(context, userMode);
            }
            LoginManagerFactory factory = new LoginManagerFactory();
            // The mode string decides the manager type, and only an exact "1" selects
            // AccountLoginManager.
            loginManager = factory.getLoginManager(userMode);
        }
        return loginManager;
    }

    public void autoLogin(Activity activity, ResultCallback2<Map<String, String>> callback) {
        // The application context is used only to read the stored user mode; the activity itself
        // goes to the manager.
        obtainLoginManager(activity.getApplicationContext()).autoLogin(activity, callback);
    }

    public void login(Activity activity, UserType userType, DataBundle bundle, ResultCallback2<Map<String, String>> callback) {
        LogHelper.i(TAG, "login");
        obtainLoginManager(activity.getApplicationContext()).login(activity, userType, bundle, callback);
    }

    /**
     * 启动登陆界面
     */
    public void startLoginActivity(Activity activity) {
        // Opening the login UI is delegated to onLogout. In AccountLoginManager that method starts
        // SDKLoginActivity.
        obtainLoginManager(activity.getApplicationContext()).onLogout(activity);
    }

    public void logout(Context context, UserType userType, ResultCallback2<Map<String, String>> callback) {
        LogHelper.i(TAG, "logout userType = " + userType);
        obtainLoginManager(context.getApplicationContext()).logout(context, userType, callback);
    }

    public void platformLogout(Context context, UserType userType, ResultCallback2<Map<String, String>> callback) {
        LogHelper.i(TAG, "platformLogouts userType = " + userType);
        // Ends only the session of the given platform type; it does not clear local login data,
        // unlike switchAccount.
        obtainLoginManager(context.getApplicationContext()).finishLoginByType(context, userType, callback);
    }


    /**
     * 绑定/解绑前的平台授权: 先登出该平台, 之后的绑定会重新向该平台授权
     */
    public void authorize(Activity activity, UserType userType, ResultCallback2<Map<String, String>> callback) {
        // Logs out of the platform first, so the bind or unbind that follows has to ask that
        // platform for authorization again.
        platformLogout(activity, userType, callback);
    }

    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        obtainLoginManager(context.getApplicationContext()).onActivityResult(context, requestCode, resultCode, data);
    }

    /**
     * 使用账号密码注册
     */
    public void registerAccount(Activity activity, String userName, String password, final ResultCallback2<Map<String, String>> callback) {
        // These keys are the ones AccountLoginManager.register reads; with other keys it would see
        // empty input and return.
        DataBundle dataBundle = new DataBundle();
        dataBundle.putStringData("LOGIN_USERNAME", userName);
        dataBundle.putStringData("LOGIN_PWD", password);
        obtainLoginManager(activity.getApplicationContext()).register(activity, dataBundle, callback);
    }

    public void showWelcomeBanner(Activity activity) {
        showWelcomeBannerWithListener(activity, null);
    }

    public void showWelcomeBannerWithListener(Activity activity, WelcomeDialog.OnFinishedListener listener) {
        // On an activity that is not valid, nothing is shown and the listener is never called.
        if (SystemUtils.isValidActivity(activity)) {
            String displayName = UserInformation.getInstance().getDisplayName();
            WelcomeDialog dialog = new WelcomeDialog(activity, listener);

            // The display name is preferred; the account name is used when it is empty.
            if (StringUtils.isNotEmpty(displayName) ) {
                dialog.show(displayName);
            } else {
                dialog.show(UserInfoManager.getInstance().getAccount());
            }
        }
    }

    /**
     * dataBundle must be non-null because its "USERTYPE" entry is read here and again in
     * doSwitchAccount.
     */
    public void switchAccount(final Activity activity, final DataBundle dataBundle, final ResultCallback2<Map<String, String>> callback) {
        //需要清除本地的的登陆数据,但存储的用户数据还是需要
        clearLoginData(activity);

        UserType userType = UserType.toUserType(dataBundle.getStringData("USERTYPE"));
        ResultCallback2<Map<String, String>> platformLogoutCallback = new ResultCallback2<Map<String, String>>() {
            @Override
            public void onSuccess(int result, Map<String, String> map) {
                // Logging in again only starts after the platform logout succeeds; failures and
                // errors go straight to the caller's callback.
                doSwitchAccount(activity,dataBundle,callback);
            }

            @Override
            public void onFailure(int status, String msg) {
                callback.onFailure(status,msg);
            }

            @Override
            public void onError(int status, String msg) {
                callback.onError(status,msg);
            }
        };
        platformLogout(activity, userType, platformLogoutCallback);
    }

    /**
     * Resets the in-memory user info, removes the saved session, turns off auto logon, empties the
     * stored FCM token and saves NULL_TYPE as the last user type.
     */
    protected void clearLoginData(Context context) {
        //需要清除本地的的登陆数据,但存储的用户数据还是需要
        UserInfoManager.getInstance().reset();
        UserInformation.getInstance().clear();
        GlobalLoginDao.getInstance().clearUserSession(context);

        /* 删除用户的登录信息的同时，将用户设置为非自动登录 */
        GlobalLoginDao.getInstance().setAutoLogon(context, false);

        //清楚Fcmtoken
        PrefsStorage.getInstance().setFcmToken(context, "");

        /* 清除最后登录的类型 */
        UserType tempType = UserType.NULL_TYPE;
        /* 清除最后登录的类型 */
        GlobalLoginDao.getInstance().setSavedUserType(context, tempType);
    }

    private void doSwitchAccount(Activity activity, DataBundle dataBundle, ResultCallback2<Map<String, String>> callback) {

        // The type is read again from the same bundle, so the login uses the type that was just
        // logged out.
        UserType userType = UserType.toUserType(dataBundle.getStringData("USERTYPE"));
        LogHelper.i(TAG, "doSwitchAccountAction loginType = " + userType);

        obtainLoginManager(activity.getApplicationContext()).login(activity, userType, dataBundle, callback);
    }


    /**
     * 将登陆成功的后的数据转换为SDK需要的格式
     */
    public void convertLoginResult(Map<String, String> loginMap, SDKCallback2 callback) {
        // A raw map is used; keys missing from loginMap become null values, except SID and PID,
        // which fall back to "". Bind states and names for each platform come from
        // UserInformation, not from loginMap.
        Map result = new HashMap<>();
        result.put("userType", loginMap.get("USER_TYPE"));
        result.put("msg", loginMap.get("msg")); // 登录接口失败原因
        result.put("userId", loginMap.get("UID"));
        result.put("sign", loginMap.get("GAME_TOKEN"));
        result.put("timeStamp", loginMap.get("TIMESTAMP"));
        result.put("device", SdkInfo.getInstance().getManufacturer());
        result.put("gameCode", SdkInfo.getInstance().getSdkParams().getStringData("GAMECODE"));
        result.put("SID", loginMap.containsKey("SID") ? loginMap.get("SID") : "");
        result.put("pid", loginMap.containsKey("PID") ? loginMap.get("PID") : "");
        result.put("channelId", SdkInfo.getInstance().getBundle().getStringData("RiverSDK.PublishPlatform"));
        result.put("is_gp_bind", UserInformation.getInstance().getGpBindState());
        result.put("gp_name", UserInformation.getInstance().getGpName());
        result.put("is_fb_bind", UserInformation.getInstance().getFbBindState());
        result.put("fb_name", UserInformation.getInstance().getFbName());
        result.put("is_tw_bind", UserInformation.getInstance().getTwBindState());
        result.put("tw_name", UserInformation.getInstance().getTwName());
        result.put("is_line_bind", UserInformation.getInstance().getLineBindState());
        result.put("line_name", UserInformation.getInstance().getLineName());
        result.put("is_naver_bind", UserInformation.getInstance().getNaverBindState());
        result.put("naver_name", UserInformation.getInstance().getNaverName());
        // The result code is always 1; failure details are passed only through the "msg" entry.
        callback.onResult(1, result);
    }

    public void convertLoginResult(JSONObject loginJson, SDKCallback2 callback) {
        Map<String, String> result = new HashMap<>();

        // optString turns missing keys into "" rather than null. This version has no pid or
        // platform bind fields.
        result.put("userType", loginJson.optString("USER_TYPE"));
        result.put("msg", loginJson.optString("msg")); // 登录接口失败原因
        result.put("userId", loginJson.optString("UID"));
        result.put("sign", loginJson.optString("GAME_TOKEN"));
        result.put("timeStamp", loginJson.optString("TIMESTAMP"));
        result.put("device", SdkInfo.getInstance().getManufacturer());
        result.put("gameCode", SdkInfo.getInstance().getSdkParams().getStringData("GAMECODE"));
        result.put("SID", loginJson.optString("SID"));
        result.put("channelId", SdkInfo.getInstance().getBundle().getStringData("RiverSDK.PublishPlatform"));

        callback.onResult(1, result);
    }

    /**
     * 创建login manager
     */
    private class LoginManagerFactory {

        /**
         * Any mode other than "1", including null or empty, selects PlatformLoginManager.
         */
        public GlobalBaseLoginManager getLoginManager(String userMode) {
            return "1".equals(userMode) ? new AccountLoginManager() : new PlatformLoginManager();
        }
    }
}
