/*
 * Runs third-party sign-in and sign-out for Facebook, Google, Twitter, Line and Naver. A UserType
 * is dispatched to a per-platform request method, which on first use fills the shared static
 * PlatformInfo configuration from app resources or SDK parameters and then hands off to a fresh
 * AuthPlatform. Each platform result comes back through an AuthCallback. Success pulls tokens out
 * of the result Bundle and passes them to the protected verify hooks. Failures, cancels and errors
 * are reported through RiverTracker.trackAuthFail and then forwarded to the caller's
 * ResultCallback2. The host must route activity results through onActivityResult so
 * RiverAuthHandler can complete a pending platform flow.
 */
package com.lanrato.riversdk.core.login.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.PackageUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.SpUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.analytics.RiverTracker;
import com.lanrato.riversdk.core.auth.RiverAuthHandler;
import com.lanrato.riversdk.core.auth.callback.AuthCallback;
import com.lanrato.riversdk.core.auth.platform.AuthPlatform;
import com.lanrato.riversdk.core.callback.ResultCallback2;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.SdkInfo;
import com.lanrato.riversdk.core.model.UserInfoManager;
import com.lanrato.riversdk.core.purchase.dao.EventReporter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager2 {

    /**
     * Sent as reqAction by signOutPlatform and the sign-out helpers; login paths pass 0 instead.
     */
    public final static int ACTION_SIGN_OUT = 1;

    public final static int ACTION_SIGN_IN = 2;

    private static final String LOG_TAG = "LoginManager";

    public static final String FACEBOOK = "facebook";

    public static final String GOOGLE = "google";

    public static final String TWITTER = "twitter";

    public static final String LINE = "line";

    public static final String NAVER = "naver";

    public static final String DIRLOGIN = "dirlogin";

    public static final String HUAWEI = "huawei";

    /**
     * 账号登录
     */
    public static final String LOGIN = "login";

    /**
     * 账号注册
     */
    public static final String REGISTER = "register";

    public static final String MIGRATE_CODE = "migrate_code";

    /**
     * Reads the shared UserInfoManager state and does not check with any platform.
     */
    public static boolean isLoggedIn() {
        return UserInfoManager.getInstance().isLoggedIn();
    }

    /**
     * Only Facebook, Twitter and Google count as social here; Line, Naver and a null type all
     * return false.
     */
    public static boolean isSocialType(UserType userType) {
        return (userType != null &&
                (
                        UserType.FACEBOOK_TYPE == userType ||
                                UserType.TWITTER_TYPE == userType ||
                                UserType.GOOGLE_TYPE == userType));
    }


    /**
     * Combines the caller's code and message with the current user, game and package identifiers
     * into one JSON string and reports it under eventId.
     */
    public static void reportLoginError(Context context, int errorCode, String eventId, String msg) {
        String userId = UserInfoManager.getInstance().getUserId();
        String loginAccount = UserInfoManager.getInstance().getAccount();
        String gameId = SdkInfo.getInstance().getSdkParams().getStringData("PRODUCTID");
        String gameCode = SdkInfo.getInstance().getSdkParams().getStringData("GAMECODE");
        String packageName = SdkInfo.getInstance().getPackageName();

        // Android's JSONObject.put drops the key when the value is null, so an identifier that is
        // not set, such as userId before login, is left out of the payload.
        JSONObject object = new JSONObject();
        try {
            object.put("msg", msg);
            object.put("errorCode", errorCode);
            object.put("userId", userId);
            object.put("gameId", gameId);
            object.put("gameCode", gameCode);
            object.put("packageName", packageName);
            object.put("loginAccount", loginAccount);
        } catch (JSONException e) {
            // Only logged; the report below is still sent with whatever fields were added before
            // the exception.
            e.printStackTrace();
        }

        EventReporter.report(context, eventId, object.toString());

    }


    public LoginManager2() {

    }

    /**************************** 第三方平台参数配置 start *******************************/
    /**
     * 请求谷歌授权
     *
     * @param from      请求来源
     * @param reqAction 0 登录， 1 授权
     * @param callback  回调
     */
    private void requestGoogleAuth(Activity from,
                                   int reqAction,
                                   AuthCallback<Bundle> callback) {
        // Configuration is shared in the static PlatformMap, so only the first request in the
        // process reads the client id; after that, the else branch reuses it.
        if (!PlatformInfo.PlatformMap.get(PlatformInfo.Platform.GOOGLEPLAY).isConfigured()) {
            String serverClientId = ResourceUtils.getString(from, "google_play_server_client_id");
            LogHelper.i(LOG_TAG, "requestAuthGoogleApi serverClientId=" + serverClientId);
            if (StringUtils.isNotEmpty(serverClientId)) {
                PlatformInfo.configureGooglePlay(serverClientId, UserInfoManager.getInstance().getScreenOrientation());
                startPlatformAuth(from, PlatformInfo.Platform.GOOGLEPLAY, reqAction, callback);
            } else {
                // The callback is not invoked on this path, so a caller waiting on it gets no
                // result when the resource is empty.
                LogHelper.w(LOG_TAG, "requestAuthGoogleApi serverClientId is empty!!!!");
            }
        } else {
            startPlatformAuth(from, PlatformInfo.Platform.GOOGLEPLAY, reqAction, callback);
        }
    }

    /**
     * 请求Facebook授权
     *
     * @param from      请求来源
     * @param reqAction 0 登录， 1 授权
     * @param extras    参数设置
     * @param callback  回调
     */
    protected void requestFacebookAuth(Activity from,
                                       int reqAction,
                                       Bundle extras,
                                       AuthCallback<Bundle> callback) {
        // Unlike the other platforms, the app id comes from SDK params rather than Android
        // resources, and caller extras are passed through to authorize.
        if (!PlatformInfo.PlatformMap.get(PlatformInfo.Platform.FACEBOOK).isConfigured()) {
            String facebookAppId = SdkInfo.getInstance().getSdkParams().getStringData("FACEBOOK_APP_ID");
            LogHelper.i(LOG_TAG, "requestAuthFacebookApi facebookAppId=" + facebookAppId);
            if (StringUtils.isNotEmpty(facebookAppId)) {
                PlatformInfo.configureFacebook(facebookAppId);
                startPlatformAuthWithExtras(from, PlatformInfo.Platform.FACEBOOK, reqAction, extras, callback);
            } else {
                LogHelper.w(LOG_TAG, "requestAuthFacebookApi facebookAppId is empty!!!!");
            }
        } else {
            startPlatformAuthWithExtras(from, PlatformInfo.Platform.FACEBOOK, reqAction, extras, callback);
        }
    }


    private void requestTwitterAuth(Activity from, int reqAction, AuthCallback<Bundle> callback) {
        if (!PlatformInfo.PlatformMap.get(PlatformInfo.Platform.TWITTER).isConfigured()) {
            String consumerKey = ResourceUtils.getString(from, "com.twitter.sdk.android.CONSUMER_KEY");
            String consumerSecret = ResourceUtils.getString(from, "com.twitter.sdk.android.CONSUMER_SECRET");

            // A non-empty secret is masked as six asterisks; an empty or null secret is printed as
            // it is.
            LogHelper.i(LOG_TAG, "requestAuthTwitterApi consumerKey=" + consumerKey + " consumerSecret=" + (StringUtils.isNotEmpty(consumerSecret) ? "******" : consumerSecret));
            if (StringUtils.isNotEmpty(consumerKey) && StringUtils.isNotEmpty(consumerSecret)) {
                // If no DebugMode preference was stored, debugMode stays true; a stored value is
                // cast to boolean.
                Object object = SpUtils.get(from, "RiverSDK.DebugMode");
                boolean debugMode = true;
                if (object != null) {
                    debugMode = (boolean) object;
                }
                PlatformInfo.configureTwitter(consumerKey, consumerSecret, debugMode);
                startPlatformAuth(from, PlatformInfo.Platform.TWITTER, reqAction, callback);
            } else {
                LogHelper.w(LOG_TAG, "requestAuthTwitterApi consumerKey or consumerSecret is empty!!!!");
            }
        } else {
            startPlatformAuth(from, PlatformInfo.Platform.TWITTER, reqAction, callback);
        }
    }

    private void requestLineAuth(Activity from, int reqAction, AuthCallback<Bundle> callback) {
        if (!PlatformInfo.PlatformMap.get(PlatformInfo.Platform.LINE).isConfigured()) {
            String lineChannelId = ResourceUtils.getString(from, "riversdk_line_channel_id");

            LogHelper.i(LOG_TAG, "requestAuthLineApi lineChannelId=" + lineChannelId);
            if (StringUtils.isNotEmpty(lineChannelId)) {
                PlatformInfo.configureLine(lineChannelId);
                startPlatformAuth(from, PlatformInfo.Platform.LINE, reqAction, callback);
            } else {
                LogHelper.w(LOG_TAG, "requestAuthLineApi lineChannelId is empty!!!!");
            }
        } else {
            startPlatformAuth(from, PlatformInfo.Platform.LINE, reqAction, callback);
        }
    }

    private void requestNaverAuth(Activity from, int reqAction, AuthCallback<Bundle> callback) {
        if (!PlatformInfo.PlatformMap.get(PlatformInfo.Platform.NAVER).isConfigured()) {
            String cafeId = ResourceUtils.getString(from, "riversdk_naver_cafeId"); // 필수 NAVER 카페연동 아이디
            String clientId = ResourceUtils.getString(from, "riversdk_naver_clientId"); // 필수 애플리케이션 클라이언트 아이디값"
            String clientSecret = ResourceUtils.getString(from, "riversdk_naver_clientSecret"); // 필수 애플리케이션 클라이언트 시크릿값"

            LogHelper.i(LOG_TAG, "requestAuthNaverApi cafeId=" + cafeId);
            LogHelper.i(LOG_TAG, "requestAuthNaverApi clientId=" + clientId);
            LogHelper.i(LOG_TAG, "requestAuthNaverApi clientSecret=" + (StringUtils.isNotEmpty(clientSecret) ? "******" : clientSecret));

            // All three values are required; if any one is empty the request stops after the error
            // log, without configuring or calling back.
            if (StringUtils.isNotEmpty(clientId) &&
                    StringUtils.isNotEmpty(cafeId) &&
                    StringUtils.isNotEmpty(clientSecret)) {
                // The app label is read only after the checks pass and is used as the Naver
                // application name.
                String applicationName = PackageUtil.getAppLabelText(from.getApplicationContext()); // 필수 애플리케이션 이름

                PlatformInfo.configureNaver(cafeId, clientId, clientSecret, applicationName);

                startPlatformAuth(from, PlatformInfo.Platform.NAVER, reqAction, callback);
            } else {
                LogHelper.e(LOG_TAG, "requestAuthNaverApi the params is empty!");
            }

        } else {
            startPlatformAuth(from, PlatformInfo.Platform.NAVER, reqAction, callback);
        }
    }


    /**************************** 第三方平台参数配置 end *******************************/


    /**************************** 第三方平台授权 start *******************************/
    private void startPlatformAuth(Activity from,
                                   PlatformInfo.Platform platform,
                                   int reqAction,
                                   AuthCallback<Bundle> callback) {
        // Supplies an empty Bundle so platforms without extras follow the same authorize path.
        startPlatformAuthWithExtras(from, platform, reqAction, new Bundle(), callback);
    }

    private void startPlatformAuthWithExtras(Activity from,
                                             PlatformInfo.Platform platform,
                                             int reqAction,
                                             Bundle extras,
                                             AuthCallback<Bundle> callback) {
        // A new AuthPlatform is built for each request, so no platform or callback carries over
        // from one call to the next.
        new AuthPlatform().setPlatform(platform).setCallback(callback)
                .authorize(from, reqAction, extras);
    }
    /**************************** 第三方平台授权 end *******************************/


    /**************************** account verify start  *******************************/

    /* 以下校验方法默认为空实现 */
    protected void verifyFacebookToken(final Activity from,
                                       final String paramJson,
                                       final String extraJson,
                                       final boolean isSwitch,
                                       final ResultCallback2<Map<String, String>> paramCallback) {

    }

    /**
     * paramJson receives the auth code and extraJson the id token, as loginWithGoogle passes them.
     */
    protected void verifyGoogleToken(final Activity from,
                                     final String paramJson,
                                     final String extraJson,
                                     final boolean isSwitch,
                                     final ResultCallback2<Map<String, String>> paramCallback) {

    }


    protected void verifyTwitterToken(final Activity from,
                                      final String userId,
                                      final String userIdName,
                                      final String token,
                                      final String secret,
                                      final boolean isSwitch,
                                      final ResultCallback2<Map<String, String>> paramCallback) {

    }

    protected void verifyLineToken(final Activity from,
                                   final String accessToken,
                                   final boolean isSwitch,
                                   final ResultCallback2<Map<String, String>> paramCallback) {

    }

    protected void verifyNaverToken(final Activity from,
                                    final String accessToken,
                                    final boolean isSwitch,
                                    final ResultCallback2<Map<String, String>> paramCallback) {

    }


    /**************************** account verify end  *******************************/


    protected void login(final Activity from, final UserType userType,
                         final ResultCallback2<Map<String, String>> paramCallback) {
        // Always a first login: isSwitch is false and the extras are empty.
        loginWithType(from, userType, false, new Bundle(), paramCallback);
    }

    protected void loginWithExtras(final Activity from, final UserType userType, final Bundle extras,
                                   final ResultCallback2<Map<String, String>> paramCallback) {
        loginWithType(from, userType, false, extras, paramCallback);
    }

    protected void loginWithType(final Activity from,
                                 final UserType userType,
                                 boolean isSwitch,
                                 final Bundle extras,
                                 final ResultCallback2<Map<String, String>> paramCallback) {
        // The tracker's user type is set before the dispatch, even when the type matches no case.
        RiverTracker.getInstance().setUserType(userType);
        // userType must be non-null, because switching on a null enum throws NullPointerException;
        // unmatched types fall to default and the callback is never called.
        switch (userType) {
            case FACEBOOK_TYPE:
                loginWithFacebook(from, isSwitch, extras, paramCallback);
                break;
            case GOOGLE_TYPE:
                loginWithGoogle(from, isSwitch, paramCallback);
                break;
            case TWITTER_TYPE:
                loginWithTwitter(from, isSwitch, paramCallback);
                break;
            case LINE_TYPE:
                loginWithLine(from, isSwitch, paramCallback);
                break;
            case NAVER_TYPE:
                loginWithNaver(from, isSwitch, paramCallback);
                break;
            default:
                break;
        }
    }


    /**
     * Only Google and Line report back to paramCallback. Facebook, Twitter and Naver are asked to
     * sign out with a null AuthCallback, so the caller hears nothing for those types.
     */
    protected void signOutPlatform(final Activity from, final UserType userType,
                               final ResultCallback2<Map<String, String>> paramCallback) {
        switch (userType) {
            case FACEBOOK_TYPE:
                // 直接进行绑定
                requestFacebookAuth(from, ACTION_SIGN_OUT, new Bundle(), null);
                break;
            case GOOGLE_TYPE:
                signOutGoogle(from, paramCallback);
                break;
            case TWITTER_TYPE:
                // 直接进行绑定
                requestTwitterAuth(from, ACTION_SIGN_OUT, null);
                break;
            case LINE_TYPE:
                signOutLine(from, paramCallback);
                break;
            case NAVER_TYPE:
                requestNaverAuth(from, ACTION_SIGN_OUT, null);
                break;
            default:
                break;
        }
    }

    /**
     * Facebook平台登录
     *
     * @param from          请求来源
     * @param isSwitch      是否进行账号切换
     * @param extras        参数
     * @param paramCallback 回调
     */
    private void loginWithFacebook(final Activity from,
                                   final boolean isSwitch,
                                   final Bundle extras,
                                   final ResultCallback2<Map<String, String>> paramCallback) {
        // The application context is captured so the cancel branch can load a string resource
        // without relying on the Activity later.
        final Context context = from.getApplicationContext();
        // 0 is passed as reqAction, which matches neither ACTION_SIGN_OUT (1) nor ACTION_SIGN_IN
        // (2).
        requestFacebookAuth(from, 0, extras, new AuthCallback<Bundle>() {

            @Override
            public void onSuccess(Bundle result) {
                // Only the access token from the result is used; a literal "businessToken" string
                // is passed through as the extra JSON.
                String token = result.getString("accessToken");
                String friendsJson = "businessToken";
                verifyFacebookToken(from, token, friendsJson, isSwitch, paramCallback);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Map<String, Object> params = new HashMap<>();
                params.put("errorCode", errorCode);
                params.put("msg", errorMsg);
                RiverTracker.getInstance().trackAuthFail(params);
                // Failures go to the caller with the original code and message unchanged.
                paramCallback.onFailure(errorCode, errorMsg);
            }

            @Override
            public void onCancel() {
                // A cancel becomes failure code -1 with the localized r1_user_cancel text, so
                // callers cannot tell it apart from other failures by callback method alone.
                onFailure(-1, ResourceUtils.getString(context, "r1_user_cancel"));
            }

            @Override
            public void onError(int errorCode, String errorMsg, Map<String, Object> extrasMap) {
                Map<String, Object> params = new HashMap<>();
                params.put("errorCode", errorCode);
                params.put("msg", errorMsg);
                // Extras from the platform are merged after errorCode and msg, so an extras entry
                // with either key overwrites it.
                params.putAll(extrasMap);
                RiverTracker.getInstance().trackAuthFail(params);
                // Sent through onFailure, which tracks again without the extras, so each error
                // produces two trackAuthFail events.
                onFailure(errorCode, errorMsg);
            }
        });
    }


    /**
     * Google平台登录
     *
     * @param from          请求来源
     * @param isSwitch      是否进行账号切换
     * @param paramCallback 回调
     */
    private void loginWithGoogle(final Activity from,
                                 final boolean isSwitch,
                                 final ResultCallback2<Map<String, String>> paramCallback) {
        final Context context = from.getApplicationContext();
        requestGoogleAuth(from, 0, new AuthCallback<Bundle>() {

            @Override
            public void onSuccess(Bundle result) {
                // Both the server auth code and the id token are forwarded; they become paramJson
                // and extraJson of verifyGoogleToken.
                String authCode = result.getString("authCode");
                String batchToken = result.getString("idToken");
                verifyGoogleToken(from, authCode, batchToken, isSwitch, paramCallback);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Map<String, Object> params = new HashMap<>();
                params.put("errorCode", errorCode);
                params.put("msg", errorMsg);
                RiverTracker.getInstance().trackAuthFail(params);
                paramCallback.onFailure(errorCode, errorMsg);
            }

            @Override
            public void onCancel() {
                onFailure(-1, ResourceUtils.getString(context, "r1_user_cancel"));
            }

            @Override
            public void onError(int errorCode, String errorMsg, Map<String, Object> extrasMap) {
                Map<String, Object> params = new HashMap<>();
                params.put("errorCode", errorCode);
                params.put("msg", errorMsg);
                params.putAll(extrasMap);
                RiverTracker.getInstance().trackAuthFail(params);
                onFailure(errorCode, errorMsg);
            }
        });
    }


    /**
     * Signs out of Google.
     *
     * @param from
     * @param paramCallback
     */
    private void signOutGoogle(final Activity from, final ResultCallback2<Map<String, String>> paramCallback) {
        final Context context = from.getApplicationContext();
        requestGoogleAuth(from, ACTION_SIGN_OUT, new AuthCallback<Bundle>() {

            @Override
            public void onSuccess(Bundle result) {
                if (paramCallback != null) {
                    // Sign-out success carries code 1 and an empty map; paramCallback may be null
                    // on this path.
                    paramCallback.onSuccess(1, new HashMap<String, String>());
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Map<String, Object> params = new HashMap<>();
                params.put("errorCode", errorCode);
                params.put("msg", errorMsg);
                RiverTracker.getInstance().trackAuthFail(params);
                if (paramCallback != null) {
                    // The code is prefixed in brackets, for example code 7 with message "x" gives
                    // "[7]x".
                    String msg = "[" + errorCode + "]" + errorMsg;
                    paramCallback.onFailure(errorCode, msg);
                }
            }

            @Override
            public void onCancel() {
                onFailure(-1, ResourceUtils.getString(context, "r1_user_cancel"));
            }

            @Override
            public void onError(int errorCode, String errorMsg, Map<String, Object> extrasMap) {
                Map<String, Object> params = new HashMap<>();
                params.put("errorCode", errorCode);
                params.put("msg", errorMsg);
                params.putAll(extrasMap);
                RiverTracker.getInstance().trackAuthFail(params);
                onFailure(errorCode, errorMsg);
            }
        });
    }

    /**
     * Same handling as signOutGoogle, but routed through the Line configuration.
     */
    private void signOutLine(final Activity from, final ResultCallback2<Map<String, String>> paramCallback) {
        final Context context = from.getApplicationContext();
        requestLineAuth(from, ACTION_SIGN_OUT, new AuthCallback<Bundle>() {

            @Override
            public void onSuccess(Bundle result) {
                if (paramCallback != null) {
                    paramCallback.onSuccess(1, new HashMap<String, String>());
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Map<String, Object> params = new HashMap<>();
                params.put("errorCode", errorCode);
                params.put("msg", errorMsg);
                RiverTracker.getInstance().trackAuthFail(params);
                if (paramCallback != null) {
                    String msg = "[" + errorCode + "]" + errorMsg;
                    paramCallback.onFailure(errorCode, msg);
                }
            }

            @Override
            public void onCancel() {
                onFailure(-1, ResourceUtils.getString(context, "r1_user_cancel"));
            }

            @Override
            public void onError(int errorCode, String errorMsg, Map<String, Object> extrasMap) {
                Map<String, Object> params = new HashMap<>();
                params.put("errorCode", errorCode);
                params.put("msg", errorMsg);
                params.putAll(extrasMap);
                RiverTracker.getInstance().trackAuthFail(params);
                onFailure(errorCode, errorMsg);
            }
        });
    }

    /**
     * Not reached from signOutPlatform, which calls requestNaverAuth directly with a null callback.
     */
    private void signOutNaver(final Activity from, final ResultCallback2<Map<String, String>> paramCallback) {
        final Context context = from.getApplicationContext();
        requestNaverAuth(from, ACTION_SIGN_OUT, new AuthCallback<Bundle>() {

            @Override
            public void onSuccess(Bundle result) {
                if (paramCallback != null) {
                    paramCallback.onSuccess(1, new HashMap<String, String>());
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Map<String, Object> params = new HashMap<>();
                params.put("errorCode", errorCode);
                params.put("msg", errorMsg);
                RiverTracker.getInstance().trackAuthFail(params);
                if (paramCallback != null) {
                    String msg = "[" + errorCode + "]" + errorMsg;
                    paramCallback.onFailure(errorCode, msg);
                }
            }

            @Override
            public void onCancel() {
                ResourceUtils.getString(context, "r1_user_cancel");
                onFailure(-1, ResourceUtils.getString(context, "r1_user_cancel"));
            }

            @Override
            public void onError(int errorCode, String errorMsg, Map<String, Object> extrasMap) {
                Map<String, Object> params = new HashMap<>();
                params.put("errorCode", errorCode);
                params.put("msg", errorMsg);
                params.putAll(extrasMap);
                RiverTracker.getInstance().trackAuthFail(params);
                onFailure(errorCode, errorMsg);
            }
        });
    }


    /**
     * No application context is captured, because cancel uses a fixed message instead of a
     * resource.
     */
    private void loginWithTwitter(final Activity from,
                                  final boolean isSwitch,
                                  final ResultCallback2<Map<String, String>> paramCallback) {
        requestTwitterAuth(from, 0, new AuthCallback<Bundle>() {

            @Override
            public void onSuccess(Bundle result) {
                String userId = result.getString("LOGIN_USERID");
                String userName = result.getString("LOGIN_USERNAME");
                String token = result.getString("LOGIN_TOKEN");
                String secret = result.getString("LOGIN_SECRET");

                verifyTwitterToken(from, userId, userName, token, secret, isSwitch, paramCallback);
            }

            @Override
            public void onError(int errorCode, String errorMsg, Map<String, Object> extrasMap) {
                Map<String, Object> params = new HashMap<>();
                params.put("errorCode", errorCode);
                params.put("msg", errorMsg);
                params.putAll(extrasMap);
                RiverTracker.getInstance().trackAuthFail(params);
                // As on Facebook, the error is tracked here with extras and then again inside
                // onFailure.
                onFailure(errorCode, errorMsg);
            }

            @Override
            public void onCancel() {
                onFailure(-1, "user cancel！");
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Map<String, Object> params = new HashMap<>();
                params.put("errorCode", errorCode);
                params.put("msg", errorMsg);
                RiverTracker.getInstance().trackAuthFail(params);
                // The caller always receives code 0 here, whatever code the platform gave; the
                // original code appears only in the tracked params.
                paramCallback.onFailure(0, errorMsg);
            }
        });
    }

    /* Line */
    private void loginWithLine(final Activity from,
                               final boolean isSwitch,
                               final ResultCallback2<Map<String, String>> paramCallback) {
        final Context context = from.getApplicationContext();
        // Line errors are forwarded to paramCallback.onError rather than through onFailure, so
        // each error is tracked once and the caller can tell errors from plain failures.
        requestLineAuth(from, 0, new AuthCallback<Bundle>() {

            @Override
            public void onSuccess(Bundle result) {
                String accessToken = result.getString("accessToken");
                Map<String, String> map = new HashMap();
                map.put("accessToken", accessToken);
                // Only the access token is handed to verifyLineToken.
                verifyLineToken(from, accessToken, isSwitch, paramCallback);
            }

            @Override
            public void onError(int errorCode, String errorMsg, Map<String, Object> extrasMap) {
                Map<String, Object> params = new HashMap<>();
                params.put("errorCode", errorCode);
                params.put("msg", errorMsg);
                params.putAll(extrasMap);
                RiverTracker.getInstance().trackAuthFail(params);
                paramCallback.onError(errorCode, errorMsg);
            }

            @Override
            public void onCancel() {
                onFailure(-1, ResourceUtils.getString(context, "r1_user_cancel"));
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Map<String, Object> params = new HashMap<>();
                params.put("errorCode", errorCode);
                params.put("msg", errorMsg);
                RiverTracker.getInstance().trackAuthFail(params);
                // Cancels arrive here as code -1 and keep that code when forwarded.
                paramCallback.onFailure(errorCode, errorMsg);
            }
        });
    }

    /**
     * 登录
     *
     * @param from
     * @param isSwitch
     * @param paramCallback
     */
    private void loginWithNaver(final Activity from,
                                final boolean isSwitch,
                                final ResultCallback2<Map<String, String>> paramCallback) {

        final Context context = from.getApplicationContext();
        // Follows the Line callback pattern: errors go to paramCallback.onError, and cancels and
        // failures go to onFailure with the original code.
        requestNaverAuth(from, 0, new AuthCallback<Bundle>() {

            @Override
            public void onSuccess(Bundle result) {
                final String accessToken = result.getString("accessToken"); // String form of the access token
                final Map<String,String> extra = new HashMap<>();
                extra.put("accessToken",accessToken);
                // The access token is the only value handed to the verify hook.
                verifyNaverToken(from, accessToken, isSwitch, paramCallback);
            }

            @Override
            public void onError(int errorCode, String errorMsg, Map<String, Object> extrasMap) {
                Map<String, Object> params = new HashMap<>();
                params.put("errorCode", errorCode);
                params.put("msg", errorMsg);
                params.putAll(extrasMap);
                RiverTracker.getInstance().trackAuthFail(params);
                paramCallback.onError(errorCode,errorMsg);
            }

            @Override
            public void onCancel() {
                onFailure(-1, ResourceUtils.getString(context, "r1_user_cancel"));
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Map<String, Object> params = new HashMap<>();
                params.put("errorCode", errorCode);
                params.put("msg", errorMsg);
                RiverTracker.getInstance().trackAuthFail(params);
                paramCallback.onFailure(errorCode, errorMsg);
            }
        });
    }

    /**
     * Must be called from the host Activity's onActivityResult with its unchanged arguments, since
     * the platform flows started above finish through RiverAuthHandler rather than through this
     * class.
     */
    public void onActivityResult(final Activity from, int requestCode, int resultCode, Intent data) {
        RiverAuthHandler.getInstance().handleActivityResult(from, requestCode, resultCode, data);
    }

}
