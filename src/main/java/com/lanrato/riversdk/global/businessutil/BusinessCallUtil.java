/*
 * Static helpers that each build a parameter Bundle from SDK params, the current user and caller
 * arguments, post it to one server endpoint through RequestManager, and turn the JSON reply into
 * calls on a ResultCallback2. Replies are read one way: an integer field result equal to 1 means
 * success. Any other value is a server rejection that carries msg, including a missing field,
 * which optInt reads as 0. Errors from RequestManager arrive in callbackError and go to onError
 * with code 10001. No state is kept between calls: game ids, secret key and user identity are read
 * from the SdkInfo and UserInfoManager singletons at call time, so they reflect whatever those
 * hold at that moment.
 */
package com.lanrato.riversdk.global.businessutil;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.Encryptor;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.SystemUtils;
import com.lanrato.riversdk.core.callback.JsonCallback;
import com.lanrato.riversdk.core.callback.ResultCallback2;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkInfo;
import com.lanrato.riversdk.core.model.UserInfoManager;
import com.lanrato.riversdk.core.request.RequestManager;
import com.lanrato.riversdk.global.constant.ServerUrls;

import org.json.JSONObject;

/**
 * 业务接口工具类
 */

public class BusinessCallUtil {

    /**
     * Log tag shared by every message in this class.
     */
    public static final String TAG = "BusinessCallUtil";

    /**
     * 上报服区信息
     */
    public static void reportServerCode(Activity activity, String serverCode, final String roleId, final String roleName, final ResultCallback2<JSONObject> callback) {
        // Logs the caller's server code and role details before anything else, so the input shows
        // up even if the request later fails.
        LogHelper.i(TAG, "reportServerCode serverCode=" + serverCode + " roleId=" + roleId + " roleName=" + roleName);
        String account = UserInfoManager.getInstance().getAccount();
        String uid = UserInfoManager.getInstance().getUserId();
        String time = SystemUtils.currentTimestamp();
        String gameCode = SdkInfo.getInstance().getSdkParams().getStringData("GAMECODE");
        String gameId = SdkInfo.getInstance().getSdkParams().getStringData("PRODUCTID");
        // The signature input is loginName, uid, gameCode, timestamp and SECRETKEY joined with no
        // separator. For example, account ab, uid 7, gameCode g1, time 1000 and key K give
        // Encryptor.encrypt("ab7g11000" + K); changing any field or their order changes the
        // signature.
        String sign = Encryptor.encrypt(account + uid + gameCode + time + SdkInfo.getInstance().getSdkParams().getStringData("SECRETKEY"));

        Bundle params = new Bundle();
        params.putString("gameId", gameId);// 游戏ID
        params.putString("gameCode", gameCode);// 游戏房间
        params.putString("timeStamp", time); // 当前时间时间戳
        params.putString("sign", sign); // 签名(loginName + uid + gameCode + timeStamp + secretKey)
        // The caller's serverCode travels under the key gameServerId.
        params.putString("gameServerId", serverCode); // 服区标识
        params.putString("loginName", account); // 登录用户名
        params.putString("uid", uid); // 用户唯一标识
        params.putString("roleId", roleId); // 角色ID
        params.putString("roleName", roleName); // 角色昵称

        RequestEntity requestEntity = new RequestEntity(params);
        String url = ServerUrls.getBaseUrl() + "add_server";

        JsonCallback jsonCallback = new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.w(TAG, "reportServerCodeAndRoleInfo callbackSuccess result:" + (result == null ? "null" : result.toString()));
                // A null reply is only logged; the caller's callback receives no call in that
                // case.
                if (result != null) {
                    // optInt yields 0 when result is absent, which falls into the failure branch
                    // below.
                    int code = result.optInt("result");
                    String message = result.optString("msg");

                    if (code == 1) {
                        LogHelper.i(TAG, "reportServerCodeAndRoleInfo Enter Server Success!");
                        // optJSONObject returns null when the reply has no data object, and that
                        // null is passed to onSuccess as is.
                        JSONObject data = result.optJSONObject("data");
                        callback.onSuccess(1, data);
                    } else {
                        LogHelper.i(TAG, "reportServerCodeAndRoleInfo fail msg = " + message);
                        callback.onFailure(0, message);
                    }
                }
            }

            @Override
            public void callbackError(String e) {
                LogHelper.e(TAG, "reportServerCodeAndRoleInfo error :" + e);
                // Errors from RequestManager map to onError with the fixed code 10001, kept apart
                // from the 0 used for server rejections.
                callback.onError(10001, e);
            }
        };

        // Uses the four-argument overload, while the other methods here pass an explicit boolean
        // flag.
        RequestManager.getInstance().doPostRequest(activity, url, requestEntity, jsonCallback);
    }

    /**
     * 查询第三方支付状态
     * @param activity
     * @param serverId
     * @param productId
     * @param roleId
     * @param roleName
     * @param roleLevel
     * @param callback
     */
    public static void doGetThirdPaymentStatus(Activity activity, String serverId, String productId, String roleId, String roleName, String roleLevel, ResultCallback2<JSONObject> callback) {
        LogHelper.i(TAG, "doGetThirdPaymentStatus serverId = " + serverId + " productId = " + productId + " roleId = " + roleId + " roleName = " + roleName + " roleLevel:" + roleLevel);


        String time = SystemUtils.currentTimestamp();
        String gameCode = SdkInfo.getInstance().getSdkParams().getStringData("GAMECODE");
        // productid is the configured PRODUCTID and is sent as gameId. The productId argument is
        // sent as productId. The two names differ only in case.
        String productid = SdkInfo.getInstance().getSdkParams().getStringData("PRODUCTID");
        String secretkey = SdkInfo.getInstance().getSdkParams().getStringData("SECRETKEY");
        // The manufacturer string from SdkInfo is used as the platform value in the signature.
        String platform = SdkInfo.getInstance().getManufacturer();
        String loginName = UserInfoManager.getInstance().getAccount();

        // Signature order: SECRETKEY, configured game id, serverId, roleLevel, manufacturer, app
        // channel, the productId argument, timestamp. Manufacturer and app channel are used only
        // here and are not added to params.
        String sign = Encryptor.encrypt(secretkey + productid + serverId + roleLevel + platform +
                SdkInfo.getInstance().getAppChannel() + productId + time);

        Bundle params = new Bundle();
        params.putString("gameId", productid);
        params.putString("serverId", serverId);
        params.putString("roleLevel", roleLevel);
        params.putString("gameCode", gameCode);
        params.putString("timeStamp", time);
        params.putString("roleId", roleId);
        params.putString("roleName", roleName);
        params.putString("productId", productId);
        params.putString("loginAccount", loginName);
        params.putString("sign", sign);
        RequestEntity requestEntity = new RequestEntity(params);
        String url = ServerUrls.getPayUrl() + "isMobileOpen2";

        JsonCallback jsonCallback = new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.w(TAG, "doGetThirdPaymentStatus callbackSuccess result:" + (result == null ? "null" : result.toString()));
                if (result != null) {
                    int code = result.optInt("result");
                    String message = result.optString("msg");
                    // data is read before branching and handed to onSuccess only when code is 1; a
                    // rejection passes msg, which is an empty string when absent.
                    JSONObject data = result.optJSONObject("data");
                    if (code == 1) {
                        callback.onSuccess(1, data);
                    } else {
                        callback.onFailure(0, message);
                    }
                }
            }

            @Override
            public void callbackError(String e) {
                LogHelper.e(TAG, "doGetThirdPaymentStatus error :" + e);
                callback.onError(10001, e);
            }
        };

        // Passes false as the flag, as the token, click and config requests also do.
        RequestManager.getInstance().doPostRequest(activity, url, requestEntity, false, jsonCallback);

    }

    /**
     * 请求服务器game_verify接口
     *
     * @param activity
     * @param callback
     */
    public static void requestServerGameVerify(Activity activity, final ResultCallback2<JSONObject> callback) {
        LogHelper.i(TAG, "requestServerGameVerify");
        String time = SystemUtils.currentTimestamp();
        String gameCode = SdkInfo.getInstance().getSdkParams().getStringData("GAMECODE");
        String gameId = SdkInfo.getInstance().getSdkParams().getStringData("PRODUCTID");
        // The shortest signature in this class: game id, timestamp and SECRETKEY, concatenated
        // with no separator.
        String sign = Encryptor.encrypt(gameId + time + SdkInfo.getInstance().getSdkParams().getStringData("SECRETKEY"));
        Bundle params = new Bundle();
        params.putString("gameId", gameId);// 游戏ID
        params.putString("gameCode", gameCode);// 游戏房间
        params.putString("timeStamp", time); // 当前时间时间戳
        params.putString("sign", sign); // 签名(gameId + timeStamp + secretKey)
        RequestEntity requestEntity = new RequestEntity(params);
        String url = ServerUrls.getBaseUrl() + "game_verify";

        JsonCallback jsonCallback = new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.w(TAG, "requestServerGameVerify callbackSuccess result:" + (result == null ? "null" : result.toString()));
                if (result != null) {
                    int code = result.optInt("result");
                    String message = result.optString("msg");
                    JSONObject data = result.optJSONObject("data");

                    // A code of 1 without a data object also counts as a failure, so onFailure
                    // receives msg, or an empty string when msg is absent.
                    if (code != 1 || data == null) {
                        callback.onFailure(0, message);
                    } else {
                        String pay = data.optString("version");
                    }
                }
            }

            @Override
            public void callbackError(String e) {
                LogHelper.e(TAG, "requestServerGameVerify error :" + e);
                callback.onError(10001, e);
            }
        };

        // The only request in this class that passes true as the flag.
        RequestManager.getInstance().doPostRequest(activity, url, requestEntity, true, jsonCallback);
    }

    /**
     * 上传firebase token到server
     *
     * @param token
     * @param callback
     */
    public static void uploadTokenToServer(final Context context, String token, final ResultCallback2<String> callback) {
        LogHelper.i(TAG, "uploadTokenToServer");
        String productid = SdkInfo.getInstance().getSdkParams().getStringData("PRODUCTID");
        String secretkey = SdkInfo.getInstance().getSdkParams().getStringData("SECRETKEY");
        String account = UserInfoManager.getInstance().getAccount();
        String uid = UserInfoManager.getInstance().getUserId();
        // The value sent as firebaseProjectId is the string resource named gcm_defaultSenderId,
        // looked up by name at run time through ResourceUtils.
        String projectId = context.getString(ResourceUtils.getStringId(context,"gcm_defaultSenderId"));

        // Unlike the signed requests, this body carries no timeStamp or sign.
        Bundle params = new Bundle();
        params.putString("gameId", productid);
        params.putString("loginAccount", account);
        // devicePlate is always the literal android.
        params.putString("devicePlate", "android");
        params.putString("firebaseToken", token);
        params.putString("userId", uid);
        params.putString("firebaseProjectId", projectId);

        RequestEntity requestEntity = new RequestEntity(params);
        String url = ServerUrls.getApiUrl() + "game_message/collect_token";

        JsonCallback jsonCallback = new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.w(TAG, "uploadFirebaseTokenToServer callbackSuccess result:" + (result == null ? "null" : result.toString()));
                if (result != null) {
                    int code = result.optInt("result");
                    String message = result.optString("msg");
                    JSONObject data = result.optJSONObject("data");
                    if (code == 1) {
                        // Success passes the reply's msg string, not data, which matches the
                        // String type of this callback.
                        callback.onSuccess(1, message);
                    } else {
                        // A server rejection goes to onError with code 0 rather than to onFailure,
                        // so callers tell it apart from transport errors only by the code (0
                        // against 10001).
                        callback.onError(0, message);
                    }
                }
            }

            @Override
            public void callbackError(String e) {
                LogHelper.e(TAG, "uploadFirebaseTokenToServer error :" + e);
                callback.onError(10001, e);
            }
        };

        RequestManager.getInstance().doPostRequest(context, url, requestEntity, false, jsonCallback);
    }

    /**
     * 向server统计推送消息打开次数
     * @param sendId
     * @param callback
     */
    public static void statisticNotificationClick(final Context context, String sendId, final ResultCallback2<String> callback) {
        LogHelper.i(TAG, "statisticNotificationClick");

        // The body holds only SEND_ID, under an upper-case key, with no game id, user or
        // signature.
        Bundle params = new Bundle();
        params.putString("SEND_ID", sendId);
        RequestEntity requestEntity = new RequestEntity(params);
        String url = ServerUrls.getApiUrl() + "game_message/open_times";

        JsonCallback jsonCallback = new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.w(TAG, "statisticNotificationClick callbackSuccess result:" + (result == null ? "null" : result.toString()));
                if (result != null) {
                    int code = result.optInt("result");
                    String message = result.optString("msg");
                    JSONObject data = result.optJSONObject("data");
                    if (code == 1) {
                        // Same mapping as the token upload: msg on success, and onError with 0 on
                        // rejection.
                        callback.onSuccess(1, message);
                    } else {
                        callback.onError(0, message);
                    }
                }
            }

            @Override
            public void callbackError(String e) {
                LogHelper.e(TAG, "statisticNotificationClick error :" + e);
                callback.onError(10001, e);
            }
        };

        RequestManager.getInstance().doPostRequest(context, url, requestEntity, false, jsonCallback);
    }

    /**
     * Fetches the SDK configuration for the configured game id from sdkInit. Only the game id is
     * sent, with no signature.
     */
    public static void requestSdkConfig(Context context, final ResultCallback2<JSONObject> callback) {
        LogHelper.i(TAG, "requestSDKConfig");
        String productid = SdkInfo.getInstance().getSdkParams().getStringData("PRODUCTID");

        Bundle params = new Bundle();
        params.putString("gameId", productid);
        RequestEntity requestEntity = new RequestEntity(params);
        String url = ServerUrls.getApiUrl() + "sdkInit";

        JsonCallback jsonCallback = new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.w(TAG, "requestSDKConfig callbackSuccess result:" + (result == null ? "null" : result.toString()));
                if (result != null) {
                    int code = result.optInt("result");
                    String message = result.optString("msg");
                    JSONObject data = result.optJSONObject("data");
                    if (code == 1) {
                        // The data object, possibly null, goes to onSuccess; a rejection uses
                        // onError with code 0, as the token and click requests do.
                        callback.onSuccess(1, data);
                    } else {
                        callback.onError(0, message);
                    }
                }
            }

            @Override
            public void callbackError(String e) {
                LogHelper.e(TAG, "requestSDKConfig error :" + e);
                callback.onError(10001, e);
            }
        };

        RequestManager.getInstance().doPostRequest(context, url, requestEntity, false, jsonCallback);
    }
}
