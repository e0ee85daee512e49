/*
 * Sends SDK business requests to the server and turns the JSON replies into callback results.
 * getSdkParam, clearRedPoint and requestFbShare all post to the same river_sdk/execute endpoint.
 * Each sends a game_id, an action name and a params JSON string built from the device
 * manufacturer, the current account and request-specific fields. reportClick sends short statistic
 * fields to the stat URL instead. A reply counts as success when its result equals 1. getSdkParam
 * and requestFbShare forward the outcome to a ResultCallback2, while the other two only log it.
 */
package com.lanrato.riversdk.global.businessutil;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.JsonCallback;
import com.lanrato.riversdk.core.callback.ResultCallback2;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.RoleInfo;
import com.lanrato.riversdk.core.model.SdkInfo;
import com.lanrato.riversdk.core.model.UserInfoManager;
import com.lanrato.riversdk.core.request.RequestManager;
import com.lanrato.riversdk.global.constant.ServerUrls;

import org.json.JSONObject;

/**
 * <p>发送SDK的相关请求到业务服务端,
 * 比如获取SDK参数,上报点击,清除红点,fb分享<p/>
 * <p>请求参数: {@link RequestEntity}<p/>
 */

public class SdkActionRequests {


    public SdkActionRequests() {
    }

    public static final String TAG = SdkActionRequests.class.getSimpleName();

    /**
     * Each of these is a value for the action field of a river_sdk/execute request; this class
     * sends only the get_sdk_param, clear_red_point and fb_share actions itself.
     */
    public static final String ACTION_GET_SDK_PARAM = "get_sdk_param"; //获取SDK内需要的参数信息
    public static final String ACTION_CLEAR_RED_POINT = "clear_red_point"; //SDK内通知服务器红点状态更新
    public static final String ACTION_FB_SHARE = "fb_share";
    public static final String ACTION_SHOW_WINDOW = "show_window";
    public static final String ACTION_OPEN_WINDOW = "open_window";
    public static final String ACTION_HIDE_WINDOW = "hide_window";

    // 联系客服
    public static final String ACTION_SUPPORT = "support";
    // 序列号兑换
    public static final String ACTION_SERIAL_EXCHANGE = "serial_exchange";
    // 个人中心
    public static final String ACTION_USER_CENTER = "user_center";
    // 用户协议
    public static final String ACTION_USER_POLICY = "user_policy";
    // 绑定领奖
    public static final String ACTION_BIND_AWARD = "bind_award";
    // 自定义的逻辑
    public static final String ACTION_CUSTOM = "custom";

    /**
     * 获取sdk初始化所需要的参数
     *
     * @param context
     * @param callback
     */
    public static void getSdkParam(final Context context, final ResultCallback2<JSONObject> callback) {
        // PRODUCTID from the SDK parameters becomes game_id; the request is still built and sent
        // whatever getStringData returns.
        String gameId = SdkInfo.getInstance().getSdkParams().getStringData("PRODUCTID");
        Bundle bundle = new Bundle();
        bundle.putString("game_id", gameId);

        JSONObject paramsObject = new JSONObject();
        try {
            // JSONObject.put throws only for a null key or a non-finite number. If it does throw,
            // the catch leaves a partly filled object and the request still goes out.
            paramsObject.put("device", SdkInfo.getInstance().getManufacturer());
            paramsObject.put("user", UserInfoManager.getInstance().getAccount());
            paramsObject.put("role_id", UserInfoManager.getInstance().getRoleId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The params object travels as one JSON string inside the bundle, not as separate fields.
        bundle.putString("params", paramsObject.toString());
        bundle.putString("action", ACTION_GET_SDK_PARAM);
        String url = ServerUrls.getApiBaseUrl() + "river_sdk/execute";

        JsonCallback jsonCallback = new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject jsonObject) {
                LogHelper.i(TAG, "getFunctionList[url = " + ACTION_GET_SDK_PARAM + "] result = " + (jsonObject != null ? jsonObject.toString() : "null"));
                if (jsonObject != null) {
                    // optInt gives 0 for a missing field, so a reply without result counts as
                    // failure. For example, {"result":1,"data":{...}} calls onSuccess(1, data),
                    // while {"result":0,"code":5,"msg":"x"} calls onFailure(5, "x").
                    int result = jsonObject.optInt("result");
                    String msg = jsonObject.optString("msg");
                    int code = jsonObject.optInt("code");
                    if (result == 1) {
                        LogHelper.i(TAG, "getFunctionList[action = " + ACTION_GET_SDK_PARAM + "] callbackSuccess!");
                        // data is null when the reply has no object under "data", and it is passed
                        // to the caller as null.
                        JSONObject data = jsonObject.optJSONObject("data");
                        callback.onSuccess(1, data);
                    } else {
                        LogHelper.i(TAG, "getFunctionList[action = " + ACTION_GET_SDK_PARAM + "] fail! msg = " + msg);
                        callback.onFailure(code, msg);
                    }
                }
            }

            @Override
            public void callbackError(String msg) {
                LogHelper.e(TAG, "getFunctionList[action = " + ACTION_GET_SDK_PARAM + "] callbackError! msg = " + msg);
                // callbackError carries only a message, so the fixed code 10001 is reported along
                // with it.
                callback.onError(10001, msg);
            }
        };
        RequestEntity requestEntity = new RequestEntity(bundle);
        RequestManager.getInstance().doRequest(context.getApplicationContext(), url, requestEntity, jsonCallback);
    }

    /**
     * 上报点击数据
     *
     * @param context
     * @param label
     * @param action
     */
    public static void reportClick(Context context, String label, String action, final String value) {
        String gameId = SdkInfo.getInstance().getSdkParams().getStringData("PRODUCTID");
        Bundle bundle = new Bundle();
        // The arguments map straight to fields: gid takes PRODUCTID, la the account, ext the
        // label, e1 the value and e2 the action, while id is always "1".
        bundle.putString("gid", gameId);
        bundle.putString("la", UserInfoManager.getInstance().getAccount());
        bundle.putString("id", String.valueOf(1));
        bundle.putString("ext", label);
        bundle.putString("e1", value);
        bundle.putString("e2", action);

        // Unlike the other requests, this one goes to the stat base URL plus ps.gif rather than
        // the API endpoint.
        final String url = ServerUrls.getStatUrl() + "ps.gif";
        JsonCallback jsonCallback = new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject jsonObject) {
                LogHelper.i(TAG, "reportClick[url = " + url + "] result = " + (jsonObject != null ? jsonObject.toString() : "null"));
                if (jsonObject != null) {
                    int result = jsonObject.optInt("result");
                    String msg = jsonObject.optString("msg");
                    int code = jsonObject.optInt("code");
                    // The outcome is only logged; the caller receives no result from this method.
                    if (result == 1) {
                        LogHelper.i(TAG, "reportClick[url = " + url + "] callbackSuccess!");
                    } else {
                        LogHelper.i(TAG, "reportClick[url = " + url + "] fail! msg = " + msg);
                    }
                }
            }

            @Override
            public void callbackError(String msg) {
                LogHelper.e(TAG, "reportClick[url = " + url + "] callbackError! msg = " + msg);
            }
        };
        RequestEntity requestEntity = new RequestEntity(bundle);
        RequestManager.getInstance().doRequest(context.getApplicationContext(), url, requestEntity, jsonCallback);
    }

    /**
     * 将对应的功能感叹号状态置为读取状态
     *
     * @param activity
     * @param configId
     */
    public static void clearRedPoint(Activity activity, final String configId) {
        String gameId = SdkInfo.getInstance().getSdkParams().getStringData("PRODUCTID");
        Bundle bundle = new Bundle();
        bundle.putString("game_id", gameId);

        JSONObject paramsObject = new JSONObject();
        try {
            paramsObject.put("device", SdkInfo.getInstance().getManufacturer());
            paramsObject.put("user", UserInfoManager.getInstance().getAccount());
            // config_id identifies the item whose red point is set to read; unlike getSdkParam, no
            // role_id is sent.
            paramsObject.put("config_id", configId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        bundle.putString("params", paramsObject.toString());
        bundle.putString("action", ACTION_CLEAR_RED_POINT);
        String url = ServerUrls.getApiBaseUrl() + "river_sdk/execute";

        JsonCallback jsonCallback = new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject jsonObject) {
                LogHelper.i(TAG, "setUnreadState[configId = " + configId + "] result = " + (jsonObject != null ? jsonObject.toString() : "null"));
                if (jsonObject != null) {
                    int result = jsonObject.optInt("result");
                    String msg = jsonObject.optString("msg");
                    int code = jsonObject.optInt("code");
                    if (result == 1) {
                        LogHelper.i(TAG, "setUnreadState[configId = " + configId + "] callbackSuccess!");
                    } else {
                        LogHelper.i(TAG, "setUnreadState[configId = " + configId + "] fail! msg = " + msg + " code = " + code);
                    }
                }
            }

            @Override
            public void callbackError(String msg) {
                LogHelper.i(TAG, "setUnreadState[configId = " + configId + "] callbackError! msg = " + msg);
            }
        };
        RequestEntity requestEntity = new RequestEntity(bundle);
        // The activity itself is handed to RequestManager, not its application context as in the
        // other requests.
        RequestManager.getInstance().doRequest(activity, url, requestEntity, jsonCallback);
    }

    public static void requestFbShare(final Context context,
                                      RoleInfo roleInfoEntity,
                                      final ResultCallback2<JSONObject> callback) {
        String gameId = SdkInfo.getInstance().getSdkParams().getStringData("PRODUCTID");
        Bundle bundle = new Bundle();
        bundle.putString("game_id", gameId);

        JSONObject paramsObject = new JSONObject();
        try {
            paramsObject.put("device", SdkInfo.getInstance().getManufacturer());
            paramsObject.put("user", UserInfoManager.getInstance().getAccount());
            // A null roleInfoEntity sends empty strings for all four role fields rather than
            // omitting them, so the request is still made.
            paramsObject.put("role_name", roleInfoEntity == null ? "" : roleInfoEntity.getRoleName());
            paramsObject.put("role_id", roleInfoEntity == null ? "" : roleInfoEntity.getRoleId());
            paramsObject.put("role_level", roleInfoEntity == null ? "" : roleInfoEntity.getRoleLevel());
            paramsObject.put("sid", roleInfoEntity == null ? "" : roleInfoEntity.getServerId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        bundle.putString("params", paramsObject.toString());
        bundle.putString("action", ACTION_FB_SHARE);
        String url = ServerUrls.getApiBaseUrl() + "river_sdk/execute";

        JsonCallback jsonCallback = new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject jsonObject) {
                LogHelper.i(TAG, "doRequest[url = " + ACTION_GET_SDK_PARAM + "] result = " + (jsonObject != null ? jsonObject.toString() : "null"));
                if (jsonObject != null) {
                    int result = jsonObject.optInt("result");
                    String msg = jsonObject.optString("msg");
                    int code = jsonObject.optInt("code");
                    if (result == 1) {
                        LogHelper.i(TAG, "getShareReward callbackSuccess!");
                        JSONObject data = jsonObject.optJSONObject("data");
                        // Success and failure are reported as in getSdkParam: status 1 with the
                        // reply's data object, or the server code and message.
                        callback.onSuccess(1, data);
                    } else {
                        LogHelper.i(TAG, "getShareReward fail! msg = " + msg);
                        callback.onFailure(code, msg);
                    }
                }
            }

            @Override
            public void callbackError(String msg) {
                LogHelper.e(TAG, "getShareReward callbackError! msg = " + msg);
                // Uses the same fixed code 10001 as getSdkParam, since callbackError gives no
                // server code.
                callback.onError(10001, msg);
            }
        };
        RequestEntity requestEntity = new RequestEntity(bundle);
        RequestManager.getInstance().doRequest(context.getApplicationContext(), url, requestEntity, jsonCallback);
    }

}
