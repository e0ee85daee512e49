/*
 * Signs requests to the game server and checks the JSON replies that come back. buildRequestEntity
 * adds a timestamp shifted by the bundle's "difference", then the login account, gameCode and
 * gameId. It signs every entry with generateSign and then adds "sign". requestTimestamp posts such
 * an entity and passes the server's "timestamp" to the callback once checkResult has accepted the
 * reply. checkResult treats only result 1 as success and reports other results through the
 * callback's onFailure.
 */
package com.lanrato.riversdk.core.facebook.request;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.Encryptor;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.JsonCallback;
import com.lanrato.riversdk.core.callback.ResultCallback2;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkInfo;
import com.lanrato.riversdk.core.model.UserInfoManager;
import com.lanrato.riversdk.core.request.RequestManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * web请求 底层
 */
public class WebRequestHelper {

    public static final String TAG = "WebRequestUtil";

    /**
     * 从服务器获取服务器时间
     *
     * @param activity    上下文
     * @param url         服务器时间请求链接
     * @param secretKey   请求的key
     * @param bundle      校验参数
     * @param callback    获取当前时间成功/失败/异常
     */
    public void requestTimestamp(Activity activity, String url, String secretKey, final Bundle bundle, final ResultCallback2<Long> callback) {

        RequestEntity requestEntity = buildRequestEntity(secretKey, bundle);

        RequestManager.getInstance().doPostRequest(activity, url, requestEntity,true,new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject object) {
                LogHelper.i(TAG, "requestServerTimestamp callbackSuccess result=" + (object == null ? "null" : object.toString()));

                // When result is not 1, checkResult has already called callback.onFailure itself,
                // so this branch only handles success.
                boolean checkResult = WebRequestHelper.this.checkResult(object, callback);
                JSONObject data = object.optJSONObject("data");
                if (checkResult && data != null) {
                    // optLong gives 0 when the key is missing. The value is passed on unchanged,
                    // and the share flow compares it with the local clock in seconds.
                    long serverTimeMillis = data.optLong("timestamp");
                    long difference = serverTimeMillis - System.currentTimeMillis() / 1000; //获取当前时间，单位秒
                    callback.onSuccess(1, serverTimeMillis);
                }
            }

            @Override
            public void callbackError(String msg) {
                LogHelper.e(TAG, "requestServerTimestamp callbackError msg=" + msg);
                // Transport failures reach onError with code 10001. This is kept apart from
                // onFailure, which checkResult calls with code 0 for replies the server rejected.
                callback.onError(10001, msg);
            }
        });
    }

    /**
     * 按key排序拼接key=value，末尾拼接secretKey后加密
     * @return 签名
     */
    protected String generateSign(HashMap<String, String> map, String secretKey) {
        // The TreeMap sorts by key, so the signature does not depend on insertion order. For
        // example, {b=2,a=1} with key K gives "a=1b=2K". A null value (an unset public param)
        // signs as an empty one.
        Set temp = new TreeMap<>(map).entrySet();
        StringBuilder stringBuilder = new StringBuilder();

        for (Map.Entry entry : (Set<Map.Entry>) temp) {
            stringBuilder.append((String) entry.getKey()).append("=").append(entry.getValue() == null ? "" : entry.getValue().toString());
        }
        // secretKey comes after all pairs with no separator, and Encryptor.encrypt of the whole
        // string is the signature. Changing the sort, the "=" or the separators changes every
        // signature.
        stringBuilder.append(secretKey);
        return Encryptor.encrypt(stringBuilder.toString());
    }

    /**
     * 校验服务端返回结果
     *
     * @param object   json
     * @param callback 校验失败时回调
     * @return result是否为1
     */
    protected boolean checkResult(JSONObject object, ResultCallback2 callback) {
        boolean result = false;
        // A null reply returns false and does not call the callback.
        if (object != null) {
            // optInt gives 0 when result is missing or not a number, so such a reply counts as a
            // failure.
            int rs = object.optInt("result");
            if (1 == rs) {
                result = true;
            } else {
                String message = object.optString("msg");
                LogHelper.w(TAG, "paraseJsonData message=" + message);
                if (callback != null) {
                    callback.onFailure(0, message);
                }
            }
        }
        return result;
    }

    protected RequestEntity buildRequestEntity(String secretKey, Bundle bundle){
        RequestEntity requestEntity = new RequestEntity(bundle);

        // Bundle.getLong returns 0 when "difference" is absent, so the timestamp is then plain
        // local time in seconds. For example, local 1000 s with difference 30 gives "1030".
        long currentTPlusDiff = System.currentTimeMillis() / 1000 + bundle.getLong("difference"); //获取当前时间，单位秒
        String time = String.valueOf(currentTPlusDiff);
        requestEntity.put("timestamp", time);

        String accountId = UserInfoManager.getInstance().getAccount();
        requestEntity.put("loginAccount", accountId);

        String gameCode = SdkInfo.getInstance().getSdkParams().getStringData("GAMECODE");
        requestEntity.put("gameCode", gameCode);

        String gameId = SdkInfo.getInstance().getSdkParams().getStringData("PRODUCTID");
        requestEntity.put("gameId", gameId);

        // Signing runs after the four fields are added and before "sign" is put in. The signature
        // covers whatever the entity holds at this point, but not the sign itself.
        String sign = generateSign(requestEntity, secretKey);
        requestEntity.put("sign", sign);

        return requestEntity;
    }
}
