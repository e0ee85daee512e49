/*
 * Logs a user into the game server as a guest, with a migrate code, or with a Google, Twitter,
 * Facebook, Naver or Line token, and hands the reply to the caller as a flat string map. login
 * checks the network and dispatches by UserType. Each server path builds a Bundle of game
 * parameters, a timestamp and a sign made by Encryptor over a fixed concatenation, then posts it
 * to a ServerUrls endpoint. Replies go to handleLoginCallbackSuccess, which on result 1 persists
 * the user through GlobalLoginDao and builds the map, and otherwise falls back to guest login or
 * retries the provider. logout clears the shared UserInfoManager and UserInformation singletons
 * plus persisted session state before signing out of the provider.
 */
package com.lanrato.riversdk.global.login.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.Encryptor;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.DeviceUuidHolder;
import com.lanrato.riversdk.common.utils.NetworkUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.SystemUtils;
import com.lanrato.riversdk.core.analytics.RiverTracker;
import com.lanrato.riversdk.core.callback.JsonCallback;
import com.lanrato.riversdk.core.callback.ResultCallback2;
import com.lanrato.riversdk.core.login.manager.LoginManager2;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkInfo;
import com.lanrato.riversdk.core.model.UserInfoManager;
import com.lanrato.riversdk.core.request.RequestManager;
import com.lanrato.riversdk.global.constant.ServerUrls;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.global.model.UserInformation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fills in the verify*Token methods declared by LoginManager2 with server calls. Google, Twitter,
 * Line and Naver logins are handed to the inherited login(activity, type, callback), and Facebook
 * to loginWithExtras, so the provider sign-in itself happens outside this class and comes back
 * here through those overrides.
 */
public class GlobalBaseLoginManager extends LoginManager2 {
    public static final String TAG = "GlobalBaseLoginManager";

    //登录
    public static final String USER_TYPE_KEY = "USERTYPE";
    public static final String FB_LOGIN_BEHAVIOR_KEY = "FB_LOGINBEHAVIOR";
    public static final String LOGIN_USERNAME_KEY = "LOGIN_USERNAME";
    public static final String LOGIN_PWD_KEY = "LOGIN_PWD";
    /**
     * loginMigrateCode reads the migrate code from the caller's DataBundle under this key and the
     * password under MIGRATE_CODE_PWD_KEY, then sends them as the "code" and "pw" form fields.
     */
    public static final String MIGRATE_CODE_KEY = "MIGRATE_CODE";
    public static final String MIGRATE_CODE_PWD_KEY = "MIGRATE_CODE_PWD";

    //错误码
    public static final String TWITTER_RETRY_CODE = "89";
    /**
     * Both retry codes are compared with the ERROR_CODE string in a failed reply's data; on a
     * match the provider is signed out and login starts again, otherwise the caller gets
     * onFailure(0, msg).
     */
    public static final String FACEBOOK_RETRY_CODE = "190";  //需要重新登录的错误码

    public GlobalBaseLoginManager() {
        super();
    }

    /**
     * 执行登录行为
     */
    public void login(final Activity activity, final UserType loginType, final DataBundle loginUserData, final ResultCallback2<Map<String, String>> callback2) {
        LogHelper.i(TAG, "doLoginAction loginType = " + loginType);

        // The network check comes before any dispatch, so with no connection the caller gets
        // onError(10001) with the localized g1_network_error_notice text and no provider or server
        // call starts.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            callback2.onError(10001, activity.getString(ResourceUtils.getStringId(activity, "g1_network_error_notice")));
            return;
        }

        switch (loginType) {
            case NORMAL_TYPE:
                loginNormal(activity, loginUserData, callback2);
                break;
            case FACEBOOK_TYPE:
                // Facebook is the one type that forwards extra data: the DataBundle's Bundle, or
                // an empty Bundle when loginUserData is null, so this branch never passes null to
                // loginWithExtras.
                loginWithExtras(activity, loginType, loginUserData == null?new Bundle():loginUserData.getData(), callback2);
                break;
            case GOOGLE_TYPE:
                login(activity, loginType, callback2);
                break;
            case TWITTER_TYPE:
                login(activity, loginType, callback2);
                break;
            case ANYNOMOUS_TYPE:
                loginAsGuest(activity, callback2);
                break;
            case MIGRATE_CODE:
                loginMigrateCode(activity, loginUserData, callback2);
                break;
            case LINE_TYPE:
                login(activity, loginType, callback2);
                break;
            case NAVER_TYPE:
                login(activity, loginType, callback2);
                break;
            // Any UserType not listed above ends here, and no callback method is invoked for it.
            default:
                break;
        }
    }


    /**
     * Empty body in this class; calling it invokes no callback.
     */
    public void autoLogin(Activity activity, ResultCallback2<Map<String, String>> callback2) {

    }

    /**
     * Empty body in this class, so a NORMAL_TYPE login dispatched from login ends here without any
     * callback unless a subclass overrides it.
     */
    public void loginNormal(Activity activity, DataBundle loginUserData, ResultCallback2<Map<String, String>> callback2) {

    }

    /**
     * Empty body in this class; no request is sent and no callback fires.
     */
    public void register(Activity activity, DataBundle loginUserData, ResultCallback2<Map<String, String>> callback2) {

    }

    /**
     * 匿名登录
     */
    protected void loginAsGuest(final Activity activity, final ResultCallback2<Map<String, String>> callback) {
        // The platform label is set on the shared UserInfoManager before the request goes out, so
        // it holds "mac" even if this login later fails.
        UserInfoManager.getInstance().setThirdPlatform("mac");

        // Computed once because the same timestamp must appear both inside the sign and in the
        // timeStamp field.
        final String ctl = SystemUtils.currentTimestamp();
        String gameCode = SdkInfo.getInstance().getSdkParams().getStringData("GAMECODE");
        String pid = SdkInfo.getInstance().getSdkParams().getStringData("PRODUCTID");
        String secretkey = SdkInfo.getInstance().getSdkParams().getStringData("SECRETKEY");
        String loginId = SdkInfo.getInstance().getGpid();
        // With no stored gpid, a device UUID becomes the guest id and is saved through saveGpid
        // before it is used.
        if (StringUtils.isEmpty(loginId)) {
            loginId = new DeviceUuidHolder(activity).getUuid().toString();
            SdkInfo.getInstance().saveGpid(activity, loginId);
        }
        // Order matters for the sign: loginId "u1", gameCode "g", ctl "100" and secret "s" give
        // the source "u1g100s", which Encryptor turns into the sign field.
        String verifyCodeSource = loginId + gameCode + ctl + secretkey;
        String sign = Encryptor.encrypt(verifyCodeSource);

        Bundle params = new Bundle();
        params.putString("loginId", loginId);
        params.putString("timeStamp", ctl);
        // The same id goes out under both loginId and gpid.
        params.putString("gpid", loginId);
        params.putString("gameCode", gameCode);
        params.putString("gameId", pid);
        params.putString("sign", sign);

        final RequestEntity request = new RequestEntity(params);
        final String path = ServerUrls.getBaseUrl() + "direct_login";
        final JsonCallback loginCallBack = new JsonCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject result) {
                handleLoginCallbackSuccess(activity, UserType.ANYNOMOUS_TYPE, result, callback);
            }

            @Override
            public void callbackError(String errorMsg) {
                // Only the guest path reports a failed request to RiverTracker before passing the
                // message on as onError(10001).
                RiverTracker.getInstance().trackNetError("custom_login_failed", "dirlogin", "{\"errorCode\":\"10001\"}", errorMsg);
                LogHelper.w(TAG, "callbackError error=" + errorMsg);
                callback.onError(10001, errorMsg);
            }
        };

        // The outcome reaches the caller only through loginCallBack, not as a return value.
        RequestManager.getInstance().doPostRequest(activity, path, request, true, loginCallBack);
    }

    /**
     * Empty body in this class; logout below does its own clearing and does not call this.
     */
    public void onLogout(Activity activity) {

    }

    /**
     * 谷歌登录鉴权
     */
    @Override
    public void verifyGoogleToken(Activity activity, String code, String idToken, boolean autoLogin, final ResultCallback2<Map<String, String>> callback) {
        // Marks the current platform as "google" on UserInfoManager before the token is checked by
        // the server.
        UserInfoManager.getInstance().setThirdPlatform("google");

        final String ctl = SystemUtils.currentTimestamp();
        String gameCode = SdkInfo.getInstance().getSdkParams().getStringData("GAMECODE");
        String pid = SdkInfo.getInstance().getSdkParams().getStringData("PRODUCTID");
        String secretkey = SdkInfo.getInstance().getSdkParams().getStringData("SECRETKEY");
        // The sign covers code, idToken, gameCode, the timestamp and the secret key, in that
        // order; the productId goes out as gameId but is not signed.
        String verifyCodeSource = code + idToken + gameCode + ctl + secretkey;
        String sign = Encryptor.encrypt(verifyCodeSource);

        Bundle params = new Bundle();
        params.putString("code", code);
        params.putString("idToken", idToken);
        params.putString("timeStamp", ctl);
        params.putString("gameCode", gameCode);
        params.putString("gameId", pid);
        params.putString("sign", sign);

        final RequestEntity request = new RequestEntity(params);
        final String path = ServerUrls.getBaseUrl() + "google/sdk_login";
        final JsonCallback loginCallBack = new JsonCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject result) {
                handleLoginCallbackSuccess(activity, UserType.GOOGLE_TYPE, result, callback);
            }

            @Override
            public void callbackError(String errorMsg) {
                // Request failures here are not tracked and reach the caller as onError(10001,
                // errorMsg).
                callback.onError(10001, errorMsg);
            }
        };

        RequestManager.getInstance().doPostRequest(activity, path, request, true, loginCallBack);
    }

    /**
     * Empty body in this class; no callback is invoked.
     */
    public void bindGoogleAccount(Activity activity, ResultCallback2<Map<String, String>> callback2) {

    }

    /**
     * 进行twitter的登录鉴权
     */
    @Override
    public void verifyTwitterToken(Activity activity, String userId, String loginType, String authToken, String authSecret, boolean autoLogin, final ResultCallback2<Map<String, String>> callback) {
        UserInfoManager.getInstance().setThirdPlatform("tw");

        final String ctl = SystemUtils.currentTimestamp();
        String gameCode = SdkInfo.getInstance().getSdkParams().getStringData("GAMECODE");
        String pid = SdkInfo.getInstance().getSdkParams().getStringData("PRODUCTID");
        String secretkey = SdkInfo.getInstance().getSdkParams().getStringData("SECRETKEY");
        // Only authToken and authSecret enter the Twitter sign, ahead of gameCode, timestamp and
        // secret; userId and loginType are not sent.
        String verifyCodeSource = authToken + authSecret + gameCode + ctl + secretkey;
        String sign = Encryptor.encrypt(verifyCodeSource);

        Bundle params = new Bundle();
        params.putString("timeStamp", ctl);
        params.putString("authToken", authToken);
        params.putString("authSecret", authSecret);
        params.putString("gameCode", gameCode);
        params.putString("gameId", pid);
        params.putString("sign", sign);

        final RequestEntity request = new RequestEntity(params);
        final String path = ServerUrls.getBaseUrl() + "twitter/sdk_login";
        final JsonCallback loginCallBack = new JsonCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject result) {
                handleLoginCallbackSuccess(activity, UserType.TWITTER_TYPE, result, callback);
            }

            @Override
            public void callbackError(String errorMsg) {
                callback.onError(10001, errorMsg);
            }
        };

        RequestManager.getInstance().doPostRequest(activity, path, request, true, loginCallBack);
    }

    @Override
    protected void verifyFacebookToken(Activity activity, String token, String userId, boolean autoLogin, ResultCallback2<Map<String, String>> callback) {
        UserInfoManager.getInstance().setThirdPlatform("fb");

        final String ctl = SystemUtils.currentTimestamp();
        String appid = SdkInfo.getInstance().getSdkParams().getStringData("FACEBOOK_APP_ID");
        String gameCode = SdkInfo.getInstance().getSdkParams().getStringData("GAMECODE");
        String pid = SdkInfo.getInstance().getSdkParams().getStringData("PRODUCTID");
        String secretkey = SdkInfo.getInstance().getSdkParams().getStringData("SECRETKEY");
        // The Facebook sign starts with the configured FACEBOOK_APP_ID and the userId, which is
        // sent under the businessToken field.
        String verifyCodeSource = appid + userId + token + gameCode + ctl + secretkey;
        String sign = Encryptor.encrypt(verifyCodeSource);

        Bundle params = new Bundle();
        params.putString("accessToken", token);
        params.putString("appId", appid);
        params.putString("businessToken", userId);
        params.putString("timeStamp", ctl);
        params.putString("gameCode", gameCode);
        params.putString("gameId", pid);
        params.putString("sign", sign);

        final RequestEntity request = new RequestEntity(params);
        final String path = ServerUrls.getBaseUrl() + "facebook/sdk_login";
        final JsonCallback loginCallBack = new JsonCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject result) {
                handleLoginCallbackSuccess(activity, UserType.FACEBOOK_TYPE, result, callback);
            }

            @Override
            public void callbackError(String errorMsg) {
                callback.onError(10001, errorMsg);
            }
        };

        RequestManager.getInstance().doPostRequest(activity, path, request, true, loginCallBack);
    }


    @Override
    protected void verifyNaverToken(Activity activity, String token, boolean autoLogin, ResultCallback2<Map<String, String>> callback) {
        UserInfoManager.getInstance().setThirdPlatform("naver");

        final String ctl = SystemUtils.currentTimestamp();
        String gameCode = SdkInfo.getInstance().getSdkParams().getStringData("GAMECODE");
        String pid = SdkInfo.getInstance().getSdkParams().getStringData("PRODUCTID");
        String secretkey = SdkInfo.getInstance().getSdkParams().getStringData("SECRETKEY");
        // Naver and Line build the same token + gameCode + timestamp + secret sign and differ only
        // in the platform label, the endpoint path and the UserType passed on.
        String verifyCodeSource = token + gameCode + ctl + secretkey;
        String sign = Encryptor.encrypt(verifyCodeSource);

        Bundle params = new Bundle();
        params.putString("accessToken", token);
        params.putString("timeStamp", ctl);
        params.putString("gameCode", gameCode);
        params.putString("gameId", pid);
        params.putString("sign", sign);

        final RequestEntity request = new RequestEntity(params);
        final String path = ServerUrls.getBaseUrl() + "naver/sdk_login";
        final JsonCallback loginCallBack = new JsonCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject result) {
                handleLoginCallbackSuccess(activity, UserType.NAVER_TYPE, result, callback);
            }

            @Override
            public void callbackError(String errorMsg) {
                callback.onError(10001, errorMsg);
            }
        };

        RequestManager.getInstance().doPostRequest(activity, path, request, true, loginCallBack);
    }

    @Override
    protected void verifyLineToken(Activity activity, String token, boolean autoLogin, ResultCallback2<Map<String, String>> callback) {
        UserInfoManager.getInstance().setThirdPlatform("line");

        final String ctl = SystemUtils.currentTimestamp();
        String gameCode = SdkInfo.getInstance().getSdkParams().getStringData("GAMECODE");
        String pid = SdkInfo.getInstance().getSdkParams().getStringData("PRODUCTID");
        String secretkey = SdkInfo.getInstance().getSdkParams().getStringData("SECRETKEY");
        String verifyCodeSource = token + gameCode + ctl + secretkey;
        String sign = Encryptor.encrypt(verifyCodeSource);

        Bundle params = new Bundle();
        params.putString("accessToken", token);
        params.putString("timeStamp", ctl);
        params.putString("gameCode", gameCode);
        params.putString("gameId", pid);
        params.putString("sign", sign);

        final RequestEntity request = new RequestEntity(params);
        final String path = ServerUrls.getBaseUrl() + "line/sdk_login";
        final JsonCallback loginCallBack = new JsonCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject result) {
                handleLoginCallbackSuccess(activity, UserType.LINE_TYPE, result, callback);
            }

            @Override
            public void callbackError(String errorMsg) {
                callback.onError(10001, errorMsg);
            }
        };

        RequestManager.getInstance().doPostRequest(activity, path, request, true, loginCallBack);
    }


    protected void loginMigrateCode(Activity activity, DataBundle loginUserData, final ResultCallback2<Map<String, String>> callback) {
        // loginUserData is read without a null check, so callers of the MIGRATE_CODE path must
        // supply a DataBundle.
        final String code = loginUserData.getStringData(MIGRATE_CODE_KEY);
        final String pwd = loginUserData.getStringData(MIGRATE_CODE_PWD_KEY);
        UserInfoManager.getInstance().setThirdPlatform("migrate_code");

        final String ctl = SystemUtils.currentTimestamp();
        String gameCode = SdkInfo.getInstance().getSdkParams().getStringData("GAMECODE");
        String pid = SdkInfo.getInstance().getSdkParams().getStringData("PRODUCTID");
        String secretkey = SdkInfo.getInstance().getSdkParams().getStringData("SECRETKEY");
        String loginId = SdkInfo.getInstance().getGpid();
        if (StringUtils.isEmpty(loginId)) {
            // The fallback id comes from GlobalLoginDao and, unlike the guest path, is not written
            // back to SdkInfo.
            loginId = GlobalLoginDao.getInstance().getGpid(activity);
        }
        // The sign covers the code, the login id, gameCode, timestamp and secret; for code "c1"
        // and loginId "u1" the source begins "c1u1".
        String verifyCodeSource = code + loginId + gameCode + ctl + secretkey;
        String sign = Encryptor.encrypt(verifyCodeSource);

        Bundle params = new Bundle();
        params.putString("timeStamp", ctl);
        params.putString("code", code);
        params.putString("pw", pwd);
        params.putString("loginId", loginId);
        params.putString("gameCode", gameCode);
        params.putString("gameId", pid);
        params.putString("sign", sign);

        final RequestEntity request = new RequestEntity(params);
        final String path = ServerUrls.getBaseUrl() + "migrate_code";
        final JsonCallback loginCallBack = new JsonCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject result) {
                // Goes through onMigrateCodeLoginSuccess so the first-migrate flag can be set
                // before the shared success handling.
                onMigrateCodeLoginSuccess(activity, result, callback);
            }

            @Override
            public void callbackError(String errorMsg) {
                callback.onError(10001, errorMsg);
            }
        };

        RequestManager.getInstance().doPostRequest(activity, path, request, true, loginCallBack);
    }

    protected void onMigrateCodeLoginSuccess(Activity activity, JSONObject result, ResultCallback2<Map<String, String>> callback2) {
        LogHelper.i(TAG, " handleMgCodeLoginCallbackSucc  result = " + (result == null?"null":String.valueOf(result.optInt("result"))));
        // The first-migrate-code flag is set only on result 1; a rejected code still reaches
        // handleLoginCallbackSuccess, which routes it to the error path.
        if (result != null && result.optInt("result") == 1) {
            GlobalLoginDao.getInstance().setFirstMigrateCodeLogin(activity,true);
        }
        handleLoginCallbackSuccess(activity, UserType.MIGRATE_CODE, result, callback2);
    }

    protected void handleLoginCallbackSuccess(Activity activity, UserType userType, JSONObject result, ResultCallback2<Map<String, String>> callback2) {
        // optInt gives 0 when "result" is missing, so a reply without it logs 0 and is treated as
        // a failure below.
        LogHelper.i(TAG, " handleCallbackSuccess userType = " + userType + " result = " + (result == null?"null":String.valueOf(result.optInt("result"))));
        // When result is null nothing below runs, so no callback method is invoked.
        if (result != null) {
            int resultCode = result.optInt("result");
            String msg = result.optString("msg");
            JSONObject data = result.optJSONObject("data");
            // Only result 1 counts as success; any other value, including a missing field read as
            // 0, goes to handleLoginCallbackError with the reply's msg and data.
            if (resultCode == 1) {
                // Profile, credentials and bind info are written with the application context
                // before the caller is told, so the stored state is in place when onSuccess fires.
                GlobalLoginDao.getInstance().saveUserProfile(activity.getApplicationContext(), userType, data);

                // Third-party and guest logins store empty account and password strings; only the
                // user type is meaningful here.
                GlobalLoginDao.getInstance().saveCredentials(activity.getApplicationContext(), "", "", userType);

                GlobalLoginDao.getInstance().saveBindInfo(activity.getApplicationContext(), userType, data);
                onLoginSuccess(userType, msg, data, callback2);
            } else {
                handleLoginCallbackError(activity, userType, msg, data, callback2);
            }
        }
    }

    /**
     * Copies seven fields from data into the map plus USER_TYPE and msg; optString yields "" for
     * any missing key, so every map value is non-null.
     */
    protected void onLoginSuccess(UserType userType, String msg, JSONObject data, ResultCallback2<Map<String, String>> callback2) {
        Map<String, String> userMap = new HashMap<>();
        String UID = data.optString("UID");
        String TIMESTAMP = data.optString("TIMESTAMP");
        String LOGIN_ACCOUNT = data.optString("LOGIN_ACCOUNT");
        String GAME_TOKEN = data.optString("GAME_TOKEN");
        String LOGIN_TOKEN = data.optString("LOGIN_TOKEN");
        String SID = data.optString("SID");
        String PID = data.optString("PID");

        userMap.put("USER_TYPE", userType.toString());
        userMap.put("UID", UID);
        userMap.put("msg", msg);
        userMap.put("TIMESTAMP", TIMESTAMP);
        userMap.put("LOGIN_ACCOUNT", LOGIN_ACCOUNT);
        userMap.put("GAME_TOKEN", GAME_TOKEN);
        userMap.put("LOGIN_TOKEN", LOGIN_TOKEN);
        userMap.put("SID", SID);
        userMap.put("PID", PID);
        // Success is always reported with result code 1.
        callback2.onSuccess(1, userMap);
    }

    protected void handleLoginCallbackError(Activity activity, UserType userType, String msg, JSONObject data, ResultCallback2<Map<String, String>> callback2) {
        if (data != null) {
            String errorCode = data.optString("ERROR_CODE");
            // ERROR_CODE "1" on a type accepted by isSocialType switches to a guest login; other
            // Twitter and Facebook errors go to their retry checks.
            if ("1".equals(errorCode) && isSocialType(userType)) {
                //匹配失败,进行登录重置,进行匿名登录
                resetAndRelogin(activity, userType, callback2);
            } else if (userType == UserType.TWITTER_TYPE) {
                retryTwitterLogin(activity, errorCode, msg, callback2);
            } else if (userType == UserType.FACEBOOK_TYPE) {
                retryFacebookLogin(activity, errorCode, msg, callback2);
            } else {
                // Non-social types, or social types with other codes, fail with code 0 and the
                // server's msg.
                callback2.onFailure(0, msg);
            }
        } else {
            callback2.onFailure(0, msg);
        }
    }

    /**
     * 进行匿名登录,并结束原登录类型
     */
    protected void resetAndRelogin(final Activity activity, final UserType finishUserType, final ResultCallback2<Map<String, String>> callback2) {
        // The guest login is posted first and receives the caller's callback, so the caller hears
        // only the guest result.
        loginAsGuest(activity, callback2);
        // The finish result is ignored through a no-op callback so it cannot produce a second
        // answer to the caller.
        finishLoginByType(activity, finishUserType, new ResultCallback2<Map<String, String>>() {
            @Override
            public void onSuccess(int resultCode, Map<String, String> data) {

            }

            @Override
            public void onFailure(int resultCode, String data) {

            }

            @Override
            public void onError(int resultCode, String data) {

            }
        });
    }


    protected void retryFacebookLogin(final Activity activity, String errorCode, String msg, final ResultCallback2<Map<String, String>> callback2) {
        //错误码为190时，结束Facebook登录后重新登录
        if (FACEBOOK_RETRY_CODE.equals(errorCode)) {
            // Facebook waits for finishLoginByType to succeed before logging in again, and its
            // failure or error is passed straight through to the caller.
            finishLoginByType(activity, UserType.FACEBOOK_TYPE, new ResultCallback2<Map<String, String>>() {
                @Override
                public void onSuccess(int resultCode, Map<String, String> data) {
                    // The new attempt reuses the caller's callback, so the caller receives the
                    // outcome of this second login.
                    login(activity, UserType.FACEBOOK_TYPE, callback2);
                }

                @Override
                public void onFailure(int resultCode, String data) {
                    callback2.onFailure(resultCode, data);
                }

                @Override
                public void onError(int resultCode, String data) {
                    callback2.onError(resultCode, data);
                }
            });
        } else {
            callback2.onFailure(0, msg);
        }
    }

    protected void retryTwitterLogin(final Activity activity, String errorCode, String msg, ResultCallback2<Map<String, String>> callback2) {
        //错误码为89时,重置后重新登录twitter
        if (TWITTER_RETRY_CODE.equals(errorCode)) {
            //重置
            signOutPlatform(activity, UserType.TWITTER_TYPE, null);
            // Unlike the Facebook retry, the Twitter sign-out gets no callback and the new login
            // starts right after it without waiting.
            login(activity, UserType.TWITTER_TYPE, callback2);
        } else {
            callback2.onFailure(0, msg);
        }

    }


    //=========================方法扩展=========================================

    public boolean isLoggedIn(Context context) {
        // Logged-in status is the persisted auto-logon flag, which clearLoginState sets to false.
        return GlobalLoginDao.getInstance().isAutoLogon(context);
    }

    public void logout(Context context, UserType targetType, ResultCallback2<Map<String, String>> loginCallback) {
        // Local state is cleared before the provider sign-out, so even a failed sign-out leaves
        // the user logged out locally.
        clearLoginState(context);
        finishLoginByType(context, targetType, loginCallback);
    }

    protected void clearLoginState(Context context) {
        // Resets the two in-memory singletons first, then the persisted session, the auto-logon
        // flag and the stored user type, which becomes NULL_TYPE.
        UserInfoManager.getInstance().reset();
        UserInformation.getInstance().clear();
        GlobalLoginDao.getInstance().clearUserSession(context);
        GlobalLoginDao.getInstance().setAutoLogon(context, false);
        GlobalLoginDao.getInstance().setUserType(context, UserType.NULL_TYPE);
    }

    /**
     * 按登录类型结束登录,部分类型随后直接回调成功
     */
    public void finishLoginByType(Context context, UserType finishUserType, ResultCallback2<Map<String, String>> loginCallback) {
        // Passed to onSuccess below and stays empty, so callers get no data from a finish.
        HashMap<String, String> results = new HashMap<>();
        Activity activity = context instanceof Activity ? (Activity) context : null;
        // Without an Activity, no third-party sign-out can run, so only the success callback is given.
        switch (activity == null ? UserType.NULL_TYPE : finishUserType) {
            // For Google and Line this method never calls onSuccess itself; any answer to
            // loginCallback comes from signOutPlatform.
            case GOOGLE_TYPE:
                signOutPlatform(activity, finishUserType, loginCallback);
                break;
            case LINE_TYPE:
                signOutPlatform(activity, finishUserType, loginCallback);
                break;
            case FACEBOOK_TYPE:
                signOutPlatform(activity, finishUserType, loginCallback);
                // Facebook, Twitter and Naver report success right after signOutPlatform returns,
                // whatever signOutPlatform does with the same callback.
                if (loginCallback != null) {
                    loginCallback.onSuccess(1, results);
                }
                break;
            case TWITTER_TYPE:
                signOutPlatform(activity, finishUserType, loginCallback);
                if (loginCallback != null) {
                    loginCallback.onSuccess(1, results);
                }
                break;
            case NAVER_TYPE:
                signOutPlatform(activity, finishUserType, loginCallback);
                if (loginCallback != null) {
                    loginCallback.onSuccess(1, results);
                }
                break;
            default:
                // Covers guest, migrate code, normal and NULL_TYPE, plus every call without an
                // Activity: success with an empty map and no sign-out.
                if (loginCallback != null) {
                    loginCallback.onSuccess(1, results);
                }
                break;
        }
    }

}
