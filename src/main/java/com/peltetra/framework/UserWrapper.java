package com.peltetra.framework;

import android.content.Context;
import android.text.TextUtils;

import com.peltetra.Util.SdkHttpListener;
import com.peltetra.framework.java.RSDKUser;
import com.welrano.utils.PTLog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import static com.peltetra.framework.Wrapper.value;

/**
 * Result channel of the user plug-ins (to the RSDKUser listener) and the token step of a login:
 * the SDK's login result is exchanged at the framework's token URL for the platform user.
 */
public class UserWrapper {
    /**
     * Kept across logins until replaced. Reading it for a token request does not clear it.
     */
    private static String sCustomData = "";

    /** The game's custom data of the next login; the token URL hands it back. */
    public static void setCustomData(String customData) {
        // null is stored as "", so custom_data is never null.
        sCustomData = customData == null ? "" : customData;
    }

    public static void onActionResult(InterfaceUser adapter, int code, String msg) {
        RSDKUser.getInstance().onResult(code, msg);
    }

    public static Hashtable<String, String> getAccessTokenInfo(String sdkserverName, String token, String refreshToken,
                                                              String pid, String nickname, String userType,
                                                              String customData, String loginTime, String sign,
                                                              String platformSdkData, String ext1, String ext2,
                                                              String ext3) {
        // Hashtable rejects null values with a NullPointerException, which is why every value goes
        // through value().
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("sdkserver_name", value(sdkserverName));
        params.put("token", value(token));
        params.put("refresh_token", value(refreshToken));
        params.put("pid", value(pid));
        params.put("nickname", value(nickname));
        params.put("user_type", value(userType));
        // An explicit customData wins. If it is null or empty, the value from setCustomData is
        // used instead. For example, "" with setCustomData("abc") sends "abc".
        params.put("custom_data", TextUtils.isEmpty(customData) ? sCustomData : customData);
        params.put("login_time", value(loginTime));
        params.put("sign", value(sign));
        params.put("platform_sdk_data", value(platformSdkData));
        params.put("ext1", value(ext1));
        params.put("ext2", value(ext2));
        params.put("ext3", value(ext3));
        return params;
    }

    /** Posts the login to the token URL of the plug-in's SDK (sdkserver_name) with the app key. */
    public static void getAccessToken(Context context, Hashtable<String, String> params, final SdkHttpListener listener) {
        String url = Wrapper.getSDKParm_r_token_url(params.get("sdkserver_name"));
        // A copy, because postWithAppKey adds app_key to the map it gets. The caller's table is
        // left without it.
        Map<String, String> request = new HashMap<String, String>(params);
        Wrapper.postWithAppKey(url, request, "USER", "getAccessToken", listener);
    }

    /** The user in a {result:1, data:{pid, ...}} answer; null for any other answer. */
    public static LoginCallbackDataInfo handlerLoginDataFromServer(String response) {
        try {
            JSONObject json = new JSONObject(response);
            JSONObject data = json.optJSONObject("data");
            // Answers need result 1, a data object and a non-empty pid.
            // {"result":1,"data":{"pid":""}} gives null.
            if (json.optInt("result") != 1 || data == null || TextUtils.isEmpty(data.optString("pid"))) {
                return null;
            }
            LoginCallbackDataInfo info = new LoginCallbackDataInfo();
            // Missing fields become "" through optString, never null.
            info.pid_prefix = data.optString("pid_prefix");
            info.pid = data.optString("pid");
            info.user_type = data.optString("user_type");
            info.third_userid = data.optString("third_userid");
            info.custom_data = data.optString("custom_data");
            info.rsdk_sign = data.optString("rsdk_sign");
            info.rsdk_login_time = data.optString("rsdk_login_time");
            return info;
        } catch (Exception e) {
            // An answer that is not a JSON object is only logged, and the caller gets null as for
            // a refused login.
            PTLog.t("USER").e("token answer unreadable: " + response);
            return null;
        }
    }
}
