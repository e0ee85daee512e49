/*
 * Logs in and registers accounts with a username and password against the SDK server. autoLogin
 * reads the saved user type and credentials from GlobalLoginDao and passes them to the inherited
 * login method. loginNormal and register both build the same signed form request and send a
 * successful reply to handleLoginCallback. That method saves the profile and credentials on
 * success, then calls onLoginSuccess; otherwise it calls handleLoginCallbackError. When
 * credentials are missing or auto-login is not possible, onLogout opens SDKLoginActivity so the
 * user can log in by hand.
 */
package com.lanrato.riversdk.global.login.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.Encryptor;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.SystemUtils;
import com.lanrato.riversdk.core.analytics.RiverTracker;
import com.lanrato.riversdk.core.callback.JsonCallback;
import com.lanrato.riversdk.core.callback.ResultCallback2;
import com.lanrato.riversdk.core.login.activity.SDKLoginActivity;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkInfo;
import com.lanrato.riversdk.core.model.UserInfoManager;
import com.lanrato.riversdk.core.request.RequestManager;
import com.lanrato.riversdk.global.constant.ServerUrls;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;

import java.util.Map;

import org.json.JSONObject;

public class AccountLoginManager extends GlobalBaseLoginManager{

    @Override
    public void autoLogin(Activity activity, ResultCallback2<Map<String, String>> callback) {

        // When isLoggedIn is false, the login screen opens and the callback is not called here;
        // any result comes later from that screen.
        boolean canAutoLogin = isLoggedIn(activity);
        if (!canAutoLogin) {
            LogHelper.i("GlobalBaseLoginManager", "doAutoLoginAction canAutoLogin=" + canAutoLogin);
            onLogout(activity);
        } else {
            String lastUserType = GlobalLoginDao.getInstance().getSavedUserType(activity);
            UserType userType = UserType.NULL_TYPE;
            // An empty saved type, or one that maps to NULL_TYPE, is treated as NORMAL_TYPE.
            // clearLoginData in GlobalLoginManager saves NULL_TYPE, so after it runs this path
            // tries a normal login.
            if (StringUtils.isNotEmpty(lastUserType)) {
                userType = UserType.toUserType(lastUserType);
            }
            if (userType == UserType.NULL_TYPE) {
                userType = UserType.NORMAL_TYPE;
            }
            DataBundle dataBundle = new DataBundle();

            // Only the normal type gets the saved username and password; other types get an empty
            // bundle and rely on their own login flow.
            if (userType == UserType.NORMAL_TYPE) {
                String username = GlobalLoginDao.getInstance().getSavedUsername(activity);
                String lastPwd = GlobalLoginDao.getInstance().getSavedPassword(activity);
                dataBundle.putStringData("LOGIN_USERNAME", username);
                dataBundle.putStringData("LOGIN_PWD", lastPwd);
            }
            login(activity,userType,dataBundle,callback);

        }
    }

    @Override
    public void onLogout(Activity activity) {

        // Despite its name, this clears no data; it only opens the login activity over the given
        // activity.
        Intent intent = new Intent(activity, SDKLoginActivity.class);
        // The content view is passed as a fully qualified class name string, so renaming or moving
        // GlobalLoginContentView is not checked at compile time.
        intent.putExtra("IVIEW_CLASS_PATH", "com.lanrato.riversdk.global.login.view.GlobalLoginContentView");
        activity.startActivity(intent);

    }

    @Override
    public void loginNormal(final Activity activity, DataBundle dataBundle, final ResultCallback2<Map<String, String>> callback) {
        // A null bundle counts as empty input, so it takes the same early exit as a blank username
        // or password.
        final String loginName = dataBundle == null ? "" : dataBundle.getStringData("LOGIN_USERNAME", "");
        final String loginPwd = dataBundle == null ? "" : dataBundle.getStringData("LOGIN_PWD", "");
        if (StringUtils.isEmpty(loginName) || StringUtils.isEmpty(loginPwd)) {
            LogHelper.i("GlobalBaseLoginManager", "normalLogin the username or pwd is empty!");
            // On missing credentials the login screen opens and the callback is never called.
            onLogout(activity);
            return;
        }

        UserInfoManager.getInstance().setThirdPlatform("mac");
        String timestamp = SystemUtils.currentTimestamp();
        String gameCode = SdkInfo.getInstance().getSdkParams().getStringData("GAMECODE");
        final String gameId = SdkInfo.getInstance().getSdkParams().getStringData("PRODUCTID");
        // The sign input is username, password, game code, timestamp and secret key joined with no
        // separators, in that order. For example "u", "p", "g", "t", "k" gives "upgtk". The server
        // must build the same string, so the order cannot change.
        String params = loginName + loginPwd + gameCode + timestamp + SdkInfo.getInstance().getSdkParams().getStringData("SECRETKEY");
        String sign = Encryptor.encrypt(params);



        // The timestamp sent here is the same value that went into the sign, so the server can
        // rebuild it.
        final Bundle bundle = new Bundle();
        bundle.putString("loginName", loginName);
        bundle.putString("loginPwd", loginPwd);
        bundle.putString("timeStamp", timestamp);
        bundle.putString("gameCode", gameCode);
        bundle.putString("gameId", gameId);
        bundle.putString("sign", sign);
        RequestEntity request = new RequestEntity(bundle);

        String url = ServerUrls.getBaseUrl() + "login/sdk_login";
        JsonCallback callbackJson = new JsonCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject result) {
                handleLoginCallback(activity,UserType.NORMAL_TYPE,loginName,loginPwd,result,callback);
            }

            @Override
            public void callbackError(String failedMsg) {
                // Transport errors are logged to analytics and reported through onError with code
                // 10001; onFailure is not used on this path.
                RiverTracker.getInstance().trackNetError("custom_login_failed", "login", "{\"errorCode\":\"10001\"}"/*errorDetail*/, failedMsg);
                callback.onError(10001, failedMsg);
            }
        };
        RequestManager.getInstance().doPostRequest(activity, url, request, true, callbackJson);
    }

    @Override
    public void register(final Activity activity, DataBundle dataBundle, final ResultCallback2<Map<String, String>> callback) {
        // Same inputs and signing as loginNormal, but the request goes to the register endpoint.
        // Empty input returns without opening the login screen and without calling the callback.
        final String loginName = dataBundle == null ? "" : dataBundle.getStringData("LOGIN_USERNAME", "");
        final String loginPwd = dataBundle == null ? "" : dataBundle.getStringData("LOGIN_PWD", "");
        if (StringUtils.isEmpty(loginName) || StringUtils.isEmpty(loginPwd)) {
            LogHelper.i("GlobalBaseLoginManager", "register the username or pwd is empty!");
            return;
        }
        UserInfoManager.getInstance().setThirdPlatform("mac");
        String timestamp = SystemUtils.currentTimestamp();
        String gameCode = SdkInfo.getInstance().getSdkParams().getStringData("GAMECODE");
        final String gameId = SdkInfo.getInstance().getSdkParams().getStringData("PRODUCTID");
        String params = loginName + loginPwd + gameCode + timestamp + SdkInfo.getInstance().getSdkParams().getStringData("SECRETKEY");
        String sign = Encryptor.encrypt(params);

        final Bundle bundle = new Bundle();
        bundle.putString("loginName", loginName);
        bundle.putString("loginPwd", loginPwd);
        bundle.putString("timeStamp", timestamp);
        bundle.putString("gameCode", gameCode);
        bundle.putString("gameId", gameId);
        bundle.putString("sign", sign);


        RequestEntity request = new RequestEntity(bundle);

        String url = ServerUrls.getBaseUrl() + "register/sdk_register";

        JsonCallback callbackJson = new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                // A successful registration goes through the same handler as a login, so the new
                // account is saved and logged in at once.
                handleLoginCallback(activity,UserType.NORMAL_TYPE,loginName,loginPwd,result,callback);
            }

            @Override
            public void callbackError(String failedMsg) {
                RiverTracker.getInstance().trackNetError("custom_login_failed", "register", "{\"errorCode\":\"10001\"}"/*errorDetail*/, failedMsg);
                callback.onError(10001, failedMsg);
            }
        };
        RequestManager.getInstance().doPostRequest(activity, url, request, true, callbackJson);
    }

    /**
     * Shared by login and register. A null result is logged, and then nothing else happens; the
     * callback is not called.
     */
    private void handleLoginCallback(Activity activity, UserType type, String username, String password, JSONObject result, ResultCallback2<Map<String, String>> callback) {
        LogHelper.i("GlobalBaseLoginManager", " handleCallbackSuccess" + " userType = " + type + " username = " + username + " result = " + (result == null ? "null" : result.toString()));
        if (result != null) {
            int resultCode = result.optInt("result");
            String msg = result.optString("msg");
            JSONObject jsonObject = result.optJSONObject("data");

            // Only result code 1 counts as success. A missing "result" field reads as 0 through
            // optInt, so it goes to the error handler.
            if (resultCode == 1) {
                /* 登录成功此处存储登录返回的信息*/
                GlobalLoginDao.getInstance().saveUserProfile(activity, type, jsonObject);

                // The credentials are saved here so that autoLogin can replay them on a later
                // start. This happens before onLoginSuccess, so the callback already sees stored
                // state.
                GlobalLoginDao.getInstance().saveCredentials(activity, username, password, type);
                /*登录成功之后的处理*/
                onLoginSuccess(type, msg, jsonObject, callback);
            } else {
                /*错误处理*/
                handleLoginCallbackError(activity, type,msg, jsonObject, callback);
            }
        }
    }

    /**
     * 重新打开登录界面，并登出对应的平台
     */
    @Override
    protected void resetAndRelogin(Activity activity, UserType userType, final ResultCallback2<Map<String, String>> callback) {

        // The login screen opens first, and then the platform session for userType is ended. The
        // logout outcome is given to a callback that does nothing, so the user continues on the
        // login screen whatever that outcome is.
        onLogout(activity);
        finishLoginByType(activity, userType, new ResultCallback2<Map<String, String>>() {
            @Override
            public void onSuccess(int result, Map<String, String> data) {

            }

            @Override
            public void onFailure(int code, String msg) {

            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

}
