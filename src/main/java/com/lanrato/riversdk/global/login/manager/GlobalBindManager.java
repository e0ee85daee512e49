/*
 * Binds and unbinds third-party accounts (Facebook, Google, Twitter, LINE, Naver) to the current
 * SDK user through server requests. Both public entry points first call
 * GlobalLoginManager.authorize. Binding then hands off to the inherited login method, and the
 * overridden verify*Token methods post signed bundles to per-platform sdk_bind URLs. Unbinding
 * dispatches by type to per-platform sdk_unbind URLs through sendUnbindRequest. On result 1,
 * responses are stored with GlobalLoginDao and returned as a map of bind states read from
 * UserInformation; other results reach onFailure with code 0, and request errors reach onError
 * with 10001.
 */
package com.lanrato.riversdk.global.login.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.Encryptor;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.SystemUtils;
import com.lanrato.riversdk.core.callback.JsonCallback;
import com.lanrato.riversdk.core.callback.ResultCallback2;
import com.lanrato.riversdk.core.login.manager.BaseLoginManager;
import com.lanrato.riversdk.core.login.model.UserType;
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
 * 账号绑定逻辑
 */
public class GlobalBindManager extends BaseLoginManager {
    public static final String LOG_TAG = "GlobalBindManagerImpl";

    /**
     * Declared volatile so that, under the double-checked locking in getInstance, a thread reading
     * a non-null reference also sees a fully constructed object.
     */
    private static volatile GlobalBindManager instance = null;

    /**
     * Private so that getInstance is the only way to obtain the shared manager.
     */
    private GlobalBindManager() {
    }

    /**
     * Lazily creates the single instance. The first null check skips locking once the instance
     * exists; the second check, inside the class lock, stops two threads that both saw null from
     * each creating an instance.
     */
    public static GlobalBindManager getInstance() {
        if (instance == null) {
            synchronized (GlobalBindManager.class) {
                if (instance == null) {
                    instance = new GlobalBindManager();
                }
            }
        }
        return instance;
    }

    // 第三方授权成功后进入登录绑定流程
    public void bindAccount(final Activity activity, final UserType type,
            final ResultCallback2<Map<String, String>> callback) {
        // Authorization must succeed before anything else runs. On success, doBind performs a
        // login for this type. Authorization failures and errors go to the caller unchanged.
        GlobalLoginManager.getInstance().authorize(activity, type, new ResultCallback2<Map<String, String>>() {
            // The authorization result map is not passed on; doBind receives only the activity,
            // the type and the caller's callback.
            @Override
            public void onSuccess(int resultCode, Map<String, String> result) {
                doBind(activity, type, callback);
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }
        });
    }

    /**
     * Thin wrapper over the inherited login. handleTwitterError also calls it to rerun the bind,
     * so bind retries and first binds go through the same path.
     */
    private void doBind(Activity activity, UserType type, ResultCallback2<Map<String, String>> callback) {
        login(activity, type, callback);
    }

    // 第三方授权成功后按类型发起解绑请求
    public void unbindAccount(final Activity activity, final UserType type,
            final ResultCallback2<Map<String, String>> callback) {
        // After authorization succeeds, doUnbind sends the server unbind request for this type.
        // Authorization failures and errors go to the caller unchanged.
        GlobalLoginManager.getInstance().authorize(activity, type, new ResultCallback2<Map<String, String>>() {
            // As with binding, the authorization result itself is dropped; only the type selects
            // which unbind endpoint is called.
            @Override
            public void onSuccess(int resultCode, Map<String, String> result) {
                doUnbind(activity, type, callback);
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }
        });
    }

    /**
     * Maps each of the five handled platform types to its own unbind method. Each of those methods
     * differs only in the URL path and the UserType it forwards.
     */
    private void doUnbind(Activity activity, UserType type, ResultCallback2<Map<String, String>> callback) {
        switch (type) {
            case FACEBOOK_TYPE:
                unbindFacebook(activity, callback);
                break;
            case GOOGLE_TYPE:
                unbindGoogle(activity, callback);
                break;
            case TWITTER_TYPE:
                unbindTwitter(activity, callback);
                break;
            case LINE_TYPE:
                unbindLine(activity, callback);
                break;
            case NAVER_TYPE:
                unbindNaver(activity, callback);
                break;
            default:
                break;
        }
    }

    /**
     * The path is appended to getServerUrl with no separator, so the base must supply its own
     * trailing slash. For example, base "B/" gives "B/facebook/sdk_unbind".
     */
    private void unbindFacebook(Activity activity, ResultCallback2<Map<String, String>> callback) {
        String urlUnbindFacebook = ServerUrls.getServerUrl() + "facebook/sdk_unbind";
        sendUnbindRequest(activity, urlUnbindFacebook, UserType.FACEBOOK_TYPE, callback);
    }

    private void unbindGoogle(Activity activity, ResultCallback2<Map<String, String>> callback) {
        String urlUnbindGoogle = ServerUrls.getServerUrl() + "google/sdk_unbind";
        sendUnbindRequest(activity, urlUnbindGoogle, UserType.GOOGLE_TYPE, callback);
    }

    private void unbindTwitter(Activity activity, ResultCallback2<Map<String, String>> callback) {
        String urlUnbindTwitter = ServerUrls.getServerUrl() + "twitter/sdk_unbind";
        sendUnbindRequest(activity, urlUnbindTwitter, UserType.TWITTER_TYPE, callback);
    }

    private void unbindLine(Activity activity, ResultCallback2<Map<String, String>> callback) {
        String urlUnbindLine = ServerUrls.getServerUrl() + "line/sdk_unbind";
        sendUnbindRequest(activity, urlUnbindLine, UserType.LINE_TYPE, callback);
    }

    private void unbindNaver(Activity activity, ResultCallback2<Map<String, String>> callback) {
        String urlUnbindNaver = ServerUrls.getServerUrl() + "naver/sdk_unbind";
        sendUnbindRequest(activity, urlUnbindNaver, UserType.NAVER_TYPE, callback);
    }

    /**
     * Posts the Facebook credentials to the server's Facebook bind endpoint and routes the JSON
     * reply through handleBindResponse with FACEBOOK_TYPE. The bindAccount flag is accepted to
     * match the inherited signature.
     */
    @Override
    protected void verifyFacebookToken(final Activity activity, final String accessToken, final String businessToken,
            boolean bindAccount, final ResultCallback2<Map<String, String>> callback) {
        LogHelper.i(LOG_TAG, "requestServerFacebookBind");

        // The platform marker is set before the request is sent, so it stays "fb" even when the
        // bind later fails.
        UserInfoManager.getInstance().setThirdPlatform("fb");

        String gameId = SdkInfo.getInstance().getSdkParams().getStringData("PRODUCTID");
        String gameCode = SdkInfo.getInstance().getSdkParams().getStringData("GAMECODE");
        // gameServerId is taken from getServerCode. The same source is used in every request in
        // this class.
        String gameServerId = UserInfoManager.getInstance().getServerCode();
        String timeStamp = SystemUtils.currentTimestamp();
        String secretKey = SdkInfo.getInstance().getSdkParams().getStringData("SECRETKEY");
        String appId = SdkInfo.getInstance().getSdkParams().getStringData("FACEBOOK_APP_ID");
        String uid = UserInfoManager.getInstance().getUserId();
        String loginToken = UserInfoManager.getInstance().getRefreshToken();
        // The concatenation order is part of what Encryptor receives, so reordering or adding a
        // field changes sign. The secret key is folded into sign but is never put in the bundle
        // itself.
        String sign = Encryptor.encrypt(
                appId + businessToken + accessToken + uid + loginToken + gameCode + timeStamp + secretKey);

        // Every bundle value is a string. The tokens, uid and loginToken sent here are the same
        // values that went into sign, taken from the same locals, so they match the signed input.
        Bundle bundle = new Bundle();
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("accessToken", accessToken);
        bundle.putString("businessToken", businessToken);
        bundle.putString("appId", appId);
        bundle.putString("loginToken", loginToken);
        bundle.putString("uid", uid);
        bundle.putString("sign", sign);
        bundle.putString("type", "1");
        bundle.putString("gameServerId", gameServerId);
        bundle.putString("gameId", gameId);
        bundle.putString("gameCode", gameCode);

        RequestEntity requestEntity = new RequestEntity(bundle);

        // Built only after the callback would be known, but a plain string concatenation like the
        // unbind URLs. The base again must end with a separator.
        String urlBindFacebook = ServerUrls.getServerUrl() + "facebook/sdk_bind";
        JsonCallback<JSONObject> jsonCallback = new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                handleBindResponse(activity, result, UserType.FACEBOOK_TYPE, callback);
            }

            @Override
            public void callbackError(String error) {
                // Request-level errors are always reported through onError with the fixed code
                // 10001, while server-side rejections arrive later through onFailure with code 0.
                callback.onError(10001, error);
            }
        };
        // 携带第三方凭证向服务器发起绑定请求
        RequestManager.getInstance().doPostRequest(activity, urlBindFacebook, requestEntity, true, jsonCallback);
    }

    /**
     * Same structure as the Facebook bind, with the Google code and sdkToken as the platform
     * credentials and "google" as the platform marker. The reply is handled as GOOGLE_TYPE.
     */
    @Override
    protected void verifyGoogleToken(final Activity activity, String code, String sdkToken, boolean bindAccount,
            final ResultCallback2<Map<String, String>> callback) {
        LogHelper.d(LOG_TAG, "requestServerGoogleBind");
        UserInfoManager.getInstance().setThirdPlatform("google");
        String gameId = SdkInfo.getInstance().getSdkParams().getStringData("PRODUCTID");
        String gameServerId = UserInfoManager.getInstance().getServerCode();
        String timeStamp = SystemUtils.currentTimestamp();
        String secretKey = SdkInfo.getInstance().getSdkParams().getStringData("SECRETKEY");
        String gameCode = SdkInfo.getInstance().getSdkParams().getStringData("GAMECODE");
        String uid = UserInfoManager.getInstance().getUserId();
        String loginToken = UserInfoManager.getInstance().getRefreshToken();
        // The signed input begins with code followed by sdkToken, which mirrors the order the two
        // credentials are passed in. It has no app id, unlike the Facebook sign.
        String sign = Encryptor.encrypt(code + sdkToken + uid + loginToken + gameCode + timeStamp + secretKey);
        Bundle bundle = new Bundle();
        bundle.putString("timeStamp", timeStamp);
        // The sdkToken argument is sent under the key "idToken", while code keeps its own name.
        bundle.putString("idToken", sdkToken);
        bundle.putString("code", code);
        bundle.putString("uid", uid);
        bundle.putString("loginToken", loginToken);
        bundle.putString("sign", sign);
        bundle.putString("type", "1");
        bundle.putString("gameServerId", gameServerId);
        bundle.putString("gameId", gameId);
        bundle.putString("gameCode", gameCode);

        RequestEntity requestEntity = new RequestEntity(bundle);

        String urlBindGoogle = ServerUrls.getServerUrl() + "google/sdk_bind";
        JsonCallback<JSONObject> jsonCallback = new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                handleBindResponse(activity, result, UserType.GOOGLE_TYPE, callback);
            }

            @Override
            public void callbackError(String error) {
                callback.onError(10001, error);
            }
        };
        // 携带第三方凭证向服务器发起绑定请求
        RequestManager.getInstance().doPostRequest(activity, urlBindGoogle, requestEntity, true, jsonCallback);
    }

    /**
     * Same flow as the other bind requests, using the Twitter access token and secret. Its
     * failures are the only ones that get special handling in handleBindFailure.
     */
    @Override
    protected void verifyTwitterToken(final Activity activity, String userId, String businessToken,
            String accessToken, String accessTokenSecret, boolean bindAccount,
            final ResultCallback2<Map<String, String>> callback) {
        LogHelper.i(LOG_TAG, "requestServerTwitterBind");
        UserInfoManager.getInstance().setThirdPlatform("tw");
        String gameId = SdkInfo.getInstance().getSdkParams().getStringData("PRODUCTID");
        String gameCode = SdkInfo.getInstance().getSdkParams().getStringData("GAMECODE");
        String gameServerId = UserInfoManager.getInstance().getServerCode();
        String timeStamp = SystemUtils.currentTimestamp();
        String secretKey = SdkInfo.getInstance().getSdkParams().getStringData("SECRETKEY");

        String uid = UserInfoManager.getInstance().getUserId();
        String loginToken = UserInfoManager.getInstance().getRefreshToken();
        // Both the access token and its secret lead the signed input, in that order, before the
        // common uid, loginToken, gameCode, timestamp and key suffix.
        String sign = Encryptor.encrypt(
                accessToken + accessTokenSecret + uid + loginToken + gameCode + timeStamp + secretKey);

        Bundle bundle = new Bundle();
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("uid", uid);
        bundle.putString("loginToken", loginToken);
        // The token and secret go out under "authToken" and "authSecret", not the "accessToken"
        // key used by the other platforms.
        bundle.putString("authToken", accessToken);
        bundle.putString("authSecret", accessTokenSecret);
        bundle.putString("sign", sign);
        bundle.putString("type", "1");
        bundle.putString("gameServerId", gameServerId);
        bundle.putString("gameId", gameId);
        bundle.putString("gameCode", gameCode);
        RequestEntity requestEntity = new RequestEntity(bundle);

        String urlBindTwitter = ServerUrls.getServerUrl() + "twitter/sdk_bind";
        JsonCallback<JSONObject> jsonCallback = new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                handleBindResponse(activity, result, UserType.TWITTER_TYPE, callback);
            }

            @Override
            public void callbackError(String error) {
                callback.onError(10001, error);
            }

        };
        // 携带第三方凭证向服务器发起绑定请求
        RequestManager.getInstance().doPostRequest(activity, urlBindTwitter, requestEntity, true, jsonCallback);
    }

    /**
     * Same flow as the other binds, with a single sdkToken as the LINE credential. The platform
     * marker is "line" and the reply is handled as LINE_TYPE.
     */
    @Override
    protected void verifyLineToken(final Activity activity, final String sdkToken, boolean bindAccount,
            final ResultCallback2<Map<String, String>> callback) {
        LogHelper.i(LOG_TAG, "requestServerForLine");
        UserInfoManager.getInstance().setThirdPlatform("line");
        String gameId = SdkInfo.getInstance().getSdkParams().getStringData("PRODUCTID");
        String gameCode = SdkInfo.getInstance().getSdkParams().getStringData("GAMECODE");
        String gameServerId = UserInfoManager.getInstance().getServerCode();
        String timeStamp = SystemUtils.currentTimestamp();
        String secretKey = SdkInfo.getInstance().getSdkParams().getStringData("SECRETKEY");

        String uid = UserInfoManager.getInstance().getUserId();
        String loginToken = UserInfoManager.getInstance().getRefreshToken();
        // Only one credential precedes the common suffix. For example, sdkToken "a", uid "42",
        // loginToken "t", gameCode "g", timestamp "100" and key "s" give the input "a42tg100s".
        String sign = Encryptor.encrypt(sdkToken + uid + loginToken + gameCode + timeStamp + secretKey);

        Bundle bundle = new Bundle();
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("uid", uid);
        bundle.putString("loginToken", loginToken);
        // The LINE token is sent under the generic "accessToken" key, the same key the Facebook
        // request uses.
        bundle.putString("accessToken", sdkToken);
        bundle.putString("sign", sign);
        bundle.putString("type", "1");
        bundle.putString("gameServerId", gameServerId);
        bundle.putString("gameId", gameId);
        bundle.putString("gameCode", gameCode);

        RequestEntity requestEntity = new RequestEntity(bundle);

        String urlBindLine = ServerUrls.getServerUrl() + "line/sdk_bind";
        JsonCallback<JSONObject> jsonCallback = new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                handleBindResponse(activity, result, UserType.LINE_TYPE, callback);
            }

            @Override
            public void callbackError(String error) {
                callback.onError(10001, error);
            }

        };
        // 携带第三方凭证向服务器发起绑定请求
        RequestManager.getInstance().doPostRequest(activity, urlBindLine, requestEntity, true, jsonCallback);

    }

    /**
     * Matches verifyLineToken field for field and in sign order. Only the "naver" platform marker,
     * the naver/sdk_bind path and NAVER_TYPE differ.
     */
    @Override
    protected void verifyNaverToken(final Activity activity, String sdkToken, boolean bindAccount,
            final ResultCallback2<Map<String, String>> callback) {
        LogHelper.i(LOG_TAG, "requestServerForNaver");
        UserInfoManager.getInstance().setThirdPlatform("naver");
        String gameId = SdkInfo.getInstance().getSdkParams().getStringData("PRODUCTID");
        String gameCode = SdkInfo.getInstance().getSdkParams().getStringData("GAMECODE");
        String gameServerId = UserInfoManager.getInstance().getServerCode();
        String timeStamp = SystemUtils.currentTimestamp();
        String secretKey = SdkInfo.getInstance().getSdkParams().getStringData("SECRETKEY");

        String uid = UserInfoManager.getInstance().getUserId();
        String loginToken = UserInfoManager.getInstance().getRefreshToken();
        String sign = Encryptor.encrypt(sdkToken + uid + loginToken + gameCode + timeStamp + secretKey);

        Bundle bundle = new Bundle();
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("uid", uid);
        bundle.putString("loginToken", loginToken);
        bundle.putString("accessToken", sdkToken);
        bundle.putString("sign", sign);
        bundle.putString("type", "1");
        bundle.putString("gameServerId", gameServerId);
        bundle.putString("gameId", gameId);
        bundle.putString("gameCode", gameCode);

        RequestEntity requestEntity = new RequestEntity(bundle);

        String urlBindNaver = ServerUrls.getServerUrl() + "naver/sdk_bind";
        JsonCallback<JSONObject> jsonCallback = new JsonCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject result) {
                handleBindResponse(activity, result, UserType.NAVER_TYPE, callback);
            }

            @Override
            public void callbackError(String error) {
                callback.onError(10001, error);
            }

        };
        // 携带第三方凭证向服务器发起绑定请求
        RequestManager.getInstance().doPostRequest(activity, urlBindNaver, requestEntity, true, jsonCallback);
    }

    /**
     * Shared by all five unbind methods, which differ only in url and type. The request carries no
     * platform credential, just the user's identity and game fields, and the reply goes to
     * handleUnbindResponse.
     */
    private void sendUnbindRequest(final Activity activity, String url, final UserType type,
            final ResultCallback2<Map<String, String>> callback) {
        LogHelper.i(LOG_TAG, "requestServerUnbind");

        String gameId = SdkInfo.getInstance().getSdkParams().getStringData("PRODUCTID");
        String gameCode = SdkInfo.getInstance().getSdkParams().getStringData("GAMECODE");
        String gameServerId = UserInfoManager.getInstance().getServerCode();
        String timeStamp = SystemUtils.currentTimestamp();
        String secretKey = SdkInfo.getInstance().getSdkParams().getStringData("SECRETKEY");
        String uid = UserInfoManager.getInstance().getUserId();
        String loginToken = UserInfoManager.getInstance().getRefreshToken();

        // Unbind signs only the common suffix. For example, uid "42", loginToken "t", gameCode
        // "g", timestamp "100" and key "s" give "42tg100s".
        String sign = Encryptor.encrypt(uid + loginToken + gameCode + timeStamp + secretKey);

        // Unlike the bind bundles, this one has no "type" field and no platform token.
        Bundle bundle = new Bundle();
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("uid", uid);
        bundle.putString("sign", sign);
        bundle.putString("loginToken", loginToken);
        bundle.putString("gameServerId", gameServerId);
        bundle.putString("gameId", gameId);
        bundle.putString("gameCode", gameCode);
        RequestEntity requestEntity = new RequestEntity(bundle);

        JsonCallback<JSONObject> jsonCallback = new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                // Only the application context is passed on, since handleUnbindResponse needs just
                // a Context for storage and not the activity.
                handleUnbindResponse(activity.getApplicationContext(), result, type, callback);
            }

            @Override
            public void callbackError(String error) {
                callback.onError(10001, error);
            }
        };
        RequestManager.getInstance().doPostRequest(activity, url, requestEntity, true, jsonCallback);
    }

    /**
     * Shared by all bind requests. A result of 1 stores the returned data and reports success; any
     * other value goes to handleBindFailure together with msg and data.
     */
    private void handleBindResponse(Activity activity, JSONObject jsonObject, UserType type,
            ResultCallback2<Map<String, String>> callback) {
        // optInt returns 0 when "result" is missing or not numeric, so such a reply takes the
        // failure path. optJSONObject returns null when "data" is absent.
        int result = jsonObject.optInt("result");
        String msg = jsonObject.optString("msg");
        JSONObject data = jsonObject.optJSONObject("data");
        if (result == 1) {
            // 成功
            GlobalLoginDao.getInstance().saveBindInfo(activity.getApplicationContext(), type, data);
            // The success code passed to the caller is always 1. The map is built after
            // saveBindInfo, so it reflects UserInformation as it stands after that call.
            callback.onSuccess(1, buildBindResult(type, msg, data));
        } else {
            handleBindFailure(activity, type, msg, data, callback);
        }
    }

    /**
     * Only Twitter failures are inspected further. Every other platform gets onFailure with code 0
     * and the server's msg unchanged.
     */
    private void handleBindFailure(Activity activity, UserType type, String msg, JSONObject data,
            final ResultCallback2<Map<String, String>> callback) {
        if (type == UserType.TWITTER_TYPE) {
            handleTwitterError(activity, data, msg, callback);
        } else {
            callback.onFailure(0, msg);
        }
    }

    /**
     * Looks for "ERROR_CODE" inside data. Only the string "89" triggers a retry; any other value,
     * or missing data, ends in onFailure with code 0 and the server's msg.
     */
    private void handleTwitterError(final Activity activity, JSONObject data, String msg,
            final ResultCallback2<Map<String, String>> callback) {
        if (data != null) {
            String errorCode = data.optString("ERROR_CODE");
            // 错误码 89 时重新去绑定
            if ("89".equals(errorCode)) {
                // The Twitter session is logged out with a null callback before rebinding, so the
                // caller is not told about the logout. The rerun bind then reports through the
                // caller's original callback.
                logout(activity, UserType.TWITTER_TYPE, null);
                // 重新走绑定流程
                doBind(activity, UserType.TWITTER_TYPE, callback);
            } else {
                // 其他失败  原样返回
                callback.onFailure(0, msg);
            }
        } else {
            // Without a data object there is no error code to check, so the failure is passed on
            // as is.
            callback.onFailure(0, msg);
        }
    }

    /**
     * Same result/msg/data parsing as handleBindResponse. On success it also reports whether the
     * unbound platform was the account currently in use.
     */
    private void handleUnbindResponse(Context context, JSONObject jsonObject, UserType type,
            ResultCallback2<Map<String, String>> callback) {
        int result = jsonObject.optInt("result");
        String msg = jsonObject.optString("msg");
        JSONObject data = jsonObject.optJSONObject("data");
        if (result == 1) {
            // 成功
            GlobalLoginDao.getInstance().saveBindInfo(context, type, data);
            // Built from UserInformation after saveBindInfo, like the bind result. If data is null
            // the map starts empty, and only the ISLOGOUT key is added below.
            Map<String, String> map = buildBindResult(type, msg, data);
            String isBindGp = UserInformation.getInstance().getGpBindState();
            String isBindFb = UserInformation.getInstance().getFbBindState();
            String isBindTw = UserInformation.getInstance().getTwBindState();
            if ("1".equals(isBindGp) && "1".equals(isBindFb) && "1".equals(isBindTw)) {
            }
            // 如果解绑的账号为当前账号，设置type为匿名;且返回参数返回ISLOGOUT=1，标识当前返回的账号信息无效
            if (type == UserInfoManager.getInstance().getUserType()) {
                // UserType is compared by identity, which is exact for enum constants. ISLOGOUT is
                // "1" only when the unbound type equals the stored current user type.
                map.put("ISLOGOUT", "1");
                // The current user type drops to the anonymous type, so later reads of getUserType
                // no longer name the platform that was just unbound.
                UserInfoManager.getInstance().setUserType(UserType.ANYNOMOUS_TYPE);

            } else {
                map.put("ISLOGOUT", "0");
            }
            // Success is reported with code 1 in both branches; callers tell the two cases apart
            // by the ISLOGOUT value.
            callback.onSuccess(1, map);
        } else {
            callback.onFailure(0, msg);
        }
    }

    /**
     * Gathers the stored bind state and display name for all five platforms into one string map.
     * The type argument does not change which keys are filled.
     */
    private Map<String, String> buildBindResult(UserType type, String msg, JSONObject data) {
        Map<String, String> map = new HashMap<String, String>();
        // A null data object yields an empty map. The "msg" key is included only when data is
        // present, so callers must not rely on it always being there.
        if (data != null) {
            map.put("msg", msg);
            map.put("IS_BIND_GP", UserInformation.getInstance().getGpBindState());
            map.put("GP_NAME", UserInformation.getInstance().getGpName());
            map.put("IS_BIND_FB", UserInformation.getInstance().getFbBindState());
            map.put("FB_NAME", UserInformation.getInstance().getFbName());
            map.put("IS_BIND_TW", UserInformation.getInstance().getTwBindState());
            map.put("TW_NAME", UserInformation.getInstance().getTwName());
            map.put("IS_BIND_LINE", UserInformation.getInstance().getLineBindState());
            map.put("LINE_NAME", UserInformation.getInstance().getLineName());
            map.put("IS_BIND_NAVER", UserInformation.getInstance().getNaverBindState());
            map.put("NAVER_NAME", UserInformation.getInstance().getNaverName());
        }
        return map;
    }
}
