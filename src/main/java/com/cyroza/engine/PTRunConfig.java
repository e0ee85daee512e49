/*
 * Builds engine settings from the application's meta-data in one pass. Every non-null value is
 * first turned into a string map, and each typed field is read from that map with a default. A
 * copy of the map becomes the extra attribute map. The same map instance is handed to every
 * tracker and third-party platform config, so all of them share it. The server host becomes the
 * bi-agent address by dropping the scheme and appending "bi". getAppId lets the static SUBAPPID
 * override the configured id for every instance.
 */
package com.cyroza.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cyroza.engine.thirdplatform.ThirdPlatformConfig;
import com.cyroza.engine.track.TrackerConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 引擎运行参数，由 {@link #fromMetaData(Context)} 从应用 manifest 的 meta-data 读出：
 * <ul>
 * <li>RiverSDK.ServerHost：服务器地址(如 http://127.0.0.1:38617/)，统计服务 bi-agent 在其 "bi" 路径下；
 *     CyroZa.BiagentBackup 可另给备用地址(host[:port][/path]，不带协议)</li>
 * <li>CyroZa.AppId(被 {@link #SUBAPPID} 覆盖)、CyroZa.AppKey(签名)、CyroZa.BiSecret(加密密钥)、CyroZa.ChannelId</li>
 * <li>CyroZa.Debug、CyroZa.Foreign(布尔)、CyroZa.Language(语言代码，缺省用系统语言)</li>
 * <li>CyroZa.Trackers、CyroZa.ThirdPlatforms：逗号分隔的名称；参数表为全部 meta-data 字符串</li>
 * </ul>
 */
public class PTRunConfig {
    public static final String SERVER_HOST_KEY = "RiverSDK.ServerHost";
    public static final String BI_SEGMENT = "bi";

    /**
     * 子应用 id(多区服时由登录事件给出)，非空时作为 appId。
     */
    public static String SUBAPPID;

    private Context context;
    private boolean debug;
    private String appId;
    private String appKey;
    private String channelId;
    private Locale locale;
    private int screenOrientation;
    private boolean foreign;
    private Map<String, String> extraAttributeMap = new HashMap<>();
    private List<TrackerConfig> trackerList = new ArrayList<>();
    private List<ThirdPlatformConfig> thirdPlatformList = new ArrayList<>();
    private String biSecret;
    private String biagent;
    private String biagent_backup;

    public static PTRunConfig fromMetaData(Context context) {
        // The application context is kept when there is one, so the stored context does not hold
        // on to the calling Activity; otherwise the given context is used.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Bundle meta = null;
        try {
            ApplicationInfo info = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            meta = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (meta == null) {
            meta = new Bundle();
        }
        Map<String, String> metaMap = new HashMap<>();
        // Values of any type are stringified, so a boolean true becomes "true" and an int 5
        // becomes "5". Null values are skipped, so their defaults apply.
        for (String key : meta.keySet()) {
            Object value = meta.get(key);
            if (value != null) {
                metaMap.put(key, String.valueOf(value));
            }
        }

        PTRunConfig config = new PTRunConfig();
        config.context = appContext;
        config.extraAttributeMap.putAll(metaMap);
        // parseBoolean yields true only for "true" in any letter case; any other text, such as "1"
        // or "yes", gives false.
        config.debug = Boolean.parseBoolean(value(metaMap, "CyroZa.Debug", "false"));
        config.foreign = Boolean.parseBoolean(value(metaMap, "CyroZa.Foreign", "false"));
        config.appId = value(metaMap, "CyroZa.AppId", "");
        config.appKey = value(metaMap, "CyroZa.AppKey", "");
        config.biSecret = value(metaMap, "CyroZa.BiSecret", "");
        config.channelId = value(metaMap, "CyroZa.ChannelId", "0");
        String language = value(metaMap, "CyroZa.Language", "");
        // An empty language leaves the locale null; a code such as "en" becomes new Locale("en").
        config.locale = language.length() > 0 ? new Locale(language) : null;
        // Orientation is captured once here and is not updated if the screen later rotates.
        config.screenOrientation = appContext.getResources().getConfiguration().orientation;

        String host = value(metaMap, SERVER_HOST_KEY, "");
        int scheme = host.indexOf("://");
        if (scheme >= 0) {
            host = host.substring(scheme + 3);
        }
        if (host.length() > 0 && !host.endsWith("/")) {
            host = host + "/";
        }
        config.biagent = host + BI_SEGMENT;
        // The backup address is stored exactly as configured, with no scheme stripping or slash
        // handling.
        config.biagent_backup = value(metaMap, "CyroZa.BiagentBackup", "");

        // Names are split on commas and trimmed, and blanks are skipped, so "A, ,B," gives
        // trackers "A" and "B".
        for (String name : value(metaMap, "CyroZa.Trackers", "").split(",")) {
            if (name.trim().length() > 0) {
                config.trackerList.add(new TrackerConfig(name.trim(), metaMap));
            }
        }
        for (String name : value(metaMap, "CyroZa.ThirdPlatforms", "").split(",")) {
            if (name.trim().length() > 0) {
                config.thirdPlatformList.add(new ThirdPlatformConfig(name.trim(), metaMap));
            }
        }
        return config;
    }

    /**
     * Only a missing key falls back to the default; a key present with an empty value returns "".
     */
    private static String value(Map<String, String> meta, String key, String defaultValue) {
        String value = meta.get(key);
        return value == null ? defaultValue : value;
    }

    public Context getContext() {
        return context;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getAppId() {
        // SUBAPPID is static, so a non-empty value overrides appId for every config; an empty
        // string is ignored.
        if (SUBAPPID != null && SUBAPPID.length() > 0) {
            return SUBAPPID;
        }
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannelId() {
        return channelId;
    }

    public Locale getLocale() {
        return locale;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public boolean isForeign() {
        return foreign;
    }

    public Map<String, String> getExtraAttributeMap() {
        // Returns the internal map itself, so changes made through it are seen by later readers of
        // this config.
        return extraAttributeMap;
    }

    public List<TrackerConfig> getTrackerList() {
        return trackerList;
    }

    public List<ThirdPlatformConfig> getThirdPlatformList() {
        return thirdPlatformList;
    }

    public String getBiSecret() {
        return biSecret;
    }

    /**
     * @return bi-agent 所在的 host[:port][/path]，不带协议
     */
    public String getBiagent() {
        return biagent;
    }

    public String getBiagent_backup() {
        return biagent_backup;
    }
}
