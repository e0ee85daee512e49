package com.peltetra.Util;

import android.content.Context;
import android.text.TextUtils;

import com.peltetra.framework.Wrapper;
import com.peltetra.framework.java.RSDK;
import com.welrano.utils.PTLog;
import com.welrano.utils.PTNetworkUtil;
import com.welrano.utils.network.HttpCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * The framework's debug log. Every entry goes to Logcat; in debug mode (RSDKPlatform.setDebug(true))
 * it is also posted to the framework's debug-log URL. Safe to call before init: entries are then
 * only logged.
 */
public class DebugLogUtil {
    private static Context sContext;
    private static String sAppKey = "";

    public static void init(Context context, String appKey, String appSecret, String privateKey) {
        sContext = context;
        // Null becomes "", so the posted app_key is never null.
        sAppKey = appKey == null ? "" : appKey;
    }

    public static void logToServer(DebugLog log) {
        // Logged before the checks, so every entry reaches Logcat whether or not it is posted.
        PTLog.t("DEBUGLOG").d(log.toString());
        String url = Wrapper.getDebugLogUrl();
        // Posting needs init's context, debug mode and a non-empty URL.
        if (sContext == null || !RSDK.isDebug() || TextUtils.isEmpty(url)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_key", sAppKey);
        params.put("action", log.getAction());
        params.put("error_msg", log.getErrorMsg());
        params.put("data", log.getData());
        // Whole seconds: 1234567 ms is sent as "1234".
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        PTNetworkUtil.URL(url).POST(params, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure(String msg) {
                // A failed post is only logged, not retried.
                PTLog.t("DEBUGLOG").e("debug log not sent: " + msg);
            }
        });
    }
}
