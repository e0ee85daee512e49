package com.lanrato.riversdk.global.constant;

import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.model.SdkInfo;

/**
 * The global channel's server addresses. Each getter builds its base at call time from {@link #tld}
 * and {@link #sld}, and ends in "/" so callers append a path. The meta-data RiverSDK.ServerHost,
 * when set, points every base at that host, each under its own path segment.
 */
public class ServerUrls {

    /** Top-level domain, set from meta-data RiverSDK.TLD by InitSdkParamsTask. */
    public static String tld = "com";
    /** Second-level domain, set from meta-data RiverSDK.SLD by InitSdkParamsTask. */
    public static String sld = "";

    private static final String SERVER_HOST = "RiverSDK.ServerHost";

    private static String build(String service) {
        // A missing key falls back to "", which selects the domain form.
        String host = SdkInfo.getInstance().getBundle().getStringData(SERVER_HOST, "");
        if (StringUtils.isNotEmpty(host)) {
            return (host.endsWith("/") ? host : host + "/") + service + "/";
        }
        return "https://" + service + "." + sld + "." + tld + "/";
    }

    public static String getBaseUrl() {
        return build("base");
    }

    public static String getServerUrl() {
        return build("server");
    }

    public static String getApiUrl() {
        return build("api");
    }

    public static String getApiBaseUrl() {
        return build("apibase");
    }

    public static String getWebUrl() {
        return build("web");
    }

    public static String getPayUrl() {
        return build("pay");
    }

    public static String getStatUrl() {
        return build("stat");
    }

    public static String getAwardHost() {
        return build("award");
    }
}
