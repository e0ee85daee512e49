package com.peltetra.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.peltetra.Util.SdkHttpListener;
import com.peltetra.framework.java.RSDK;
import com.welrano.utils.PTLog;
import com.welrano.utils.PTNetworkUtil;
import com.welrano.utils.network.HttpCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * The framework config (res/raw/rsdk_config.json): the plug-ins (type, class, id, name), the
 * developer info, the channel params and each SDK's params. Relative URLs in it are resolved
 * against the manifest meta-data RiverSDK.ServerHost.
 */
public class Wrapper {
    private static final String TAG = "Wrapper";
    private static final String CONFIG_NAME = "rsdk_config";
    private static final String SERVER_HOST_KEY = "RiverSDK.ServerHost";
    /**
     * Starts out as an empty object, so every getter returns empty or default values before init
     * or after a failed read.
     */
    private static JSONObject sConfig = new JSONObject();
    private static String sServerHost = "";

    /** Reads the config and the server host; RSDK.initPluginSystem calls it first. */
    public static synchronized void init(Context context) {
        try {
            // getIdentifier returns 0 when the resource is missing. openRawResource(0) then
            // throws, the exception is caught below, and the config stays as it was.
            int id = context.getResources().getIdentifier(CONFIG_NAME, "raw", context.getPackageName());
            InputStream in = context.getResources().openRawResource(id);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies until read returns -1 at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The config is decoded as UTF-8. A parse error is caught below and leaves the
            // previous config in place.
            sConfig = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            Log.e(TAG, "framework config not readable", e);
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // sServerHost stays "" without this meta-data, so relative URLs are returned
            // unchanged, e.g. "framework/order".
            if (info.metaData != null && info.metaData.getString(SERVER_HOST_KEY) != null) {
                sServerHost = info.metaData.getString(SERVER_HOST_KEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "no meta-data", e);
        }
    }

    /** The plug-in entries in the order they are created. */
    public static JSONArray getPlugins() {
        JSONArray plugins = sConfig.optJSONArray("plugins");
        // Never null. A missing "plugins" array gives an empty one.
        return plugins == null ? new JSONArray() : plugins;
    }

    /** The plug-in entry whose class (simple name) is this one, or null. */
    public static JSONObject getPluginConfig(String className) {
        JSONArray plugins = getPlugins();
        for (int i = 0; i < plugins.length(); i++) {
            JSONObject plugin = plugins.optJSONObject(i);
            // The match is exact and case-sensitive. With duplicate class entries, the first one
            // wins.
            if (plugin != null && plugin.optString("class").equals(className)) {
                return plugin;
            }
        }
        return null;
    }

    public static Hashtable<String, String> getDeveloperInfo() {
        // Returns a new table on each call, so changes to it do not reach the config. Non-string
        // values are turned into text, e.g. 5 becomes "5".
        return toTable(sConfig.optJSONObject("developer_info"));
    }

    /** The channel's sub app id; the given default when the config has none. */
    public static String getChannelParm_r_sub_app_id(String defaultValue) {
        return getChannelParm("r_sub_app_id", defaultValue);
    }

    public static String getChannelParm_r_channel_app_id(String defaultValue) {
        return getChannelParm("r_channel_app_id", defaultValue);
    }

    public static String getSDKParm_r_order_url(String sdkName) {
        return resolveUrl(getSDKParm(sdkName, "r_order_url"));
    }

    public static String getSDKParm_r_nofify_url(String sdkName) {
        return resolveUrl(getSDKParm(sdkName, "r_nofify_url"));
    }

    public static String getSDKParm_r_token_url(String sdkName) {
        return resolveUrl(getSDKParm(sdkName, "r_token_url"));
    }

    /** Where DebugLogUtil posts in debug mode. */
    public static String getDebugLogUrl() {
        JSONObject params = sConfig.optJSONObject("framework_params");
        return resolveUrl(params == null ? "" : params.optString("r_debug_log_url"));
    }

    /**
     * Posts the request with the app key added to a framework URL (order, token); the answer goes to
     * the listener, a failure is logged under the tag as "<action> failed".
     */
    static void postWithAppKey(String url, Map<String, String> request, final String logTag, final String action,
                               final SdkHttpListener listener) {
        // Adds app_key to the caller's map, replacing any existing one, so the map must be
        // mutable.
        request.put("app_key", RSDK.getAppKey());
        PTNetworkUtil.URL(url).POST(request, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                listener.onResponse(result);
            }

            @Override
            public void onFailure(String msg) {
                PTLog.t(logTag).e(action + " failed: " + msg);
                // The listener gets no detail. The failure message is only in the log.
                listener.onError();
            }
        });
    }

    /** The value, or "" for null (request params). */
    static String value(String value) {
        return value == null ? "" : value;
    }

    private static String getChannelParm(String key, String defaultValue) {
        JSONObject params = sConfig.optJSONObject("channel_params");
        String value = params == null ? "" : params.optString(key);
        // A missing section, a missing key and an empty value all give the default.
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    private static String getSDKParm(String sdkName, String key) {
        JSONObject all = sConfig.optJSONObject("sdk_params");
        // A null sdkName or an unknown SDK section gives "".
        JSONObject params = all == null || sdkName == null ? null : all.optJSONObject(sdkName);
        return params == null ? "" : params.optString(key);
    }

    /** "framework/order" becomes RiverSDK.ServerHost + "framework/order"; full URLs stay. */
    private static String resolveUrl(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return sServerHost + url;
    }

    private static Hashtable<String, String> toTable(JSONObject object) {
        Hashtable<String, String> table = new Hashtable<String, String>();
        if (object != null) {
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                table.put(key, object.optString(key));
            }
        }
        return table;
    }
}
