/*
 * Singleton entry point that builds the plug-in system from the framework config. initPluginSystem
 * reads the plug-in list from Wrapper, picks the manager for each entry's type, creates the named
 * class by reflection and registers it under the entry's id. The debug flag and the app key live
 * in static fields that every caller shares. The flag is pushed into each plug-in when it is
 * created and again whenever setDebug changes it. release empties the six managers, and a later
 * initPluginSystem fills them again.
 */
package com.peltetra.framework.java;

import android.content.Context;

import com.peltetra.framework.Wrapper;
import com.welrano.utils.PTLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The plug-in system: creates the plug-ins the framework config names and registers each, under
 * its config id, in the manager of its type.
 */
public class RSDK {
    private static final RSDK sInstance = new RSDK();
    private static final String PLUGIN_PACKAGE = "com.peltetra.framework.";
    private static boolean sDebug = false;
    private static String sAppKey = "";

    private RSDK() {
    }

    public static RSDK getInstance() {
        return sInstance;
    }

    /**
     * Reads the config and creates each plug-in through its (Context) constructor, in config order.
     * A plug-in whose class is missing or whose constructor fails is left out and logged.
     */
    public void initPluginSystem(Context context, String appKey, String appSecret, String privateKey, String ext) {
        // The key is stored before anything else runs, so getAppKey returns it even if Wrapper or
        // plug-in creation fails later.
        sAppKey = appKey;
        Wrapper.init(context);
        JSONArray plugins = Wrapper.getPlugins();
        // Entries are handled in array order, and that becomes each manager's order, so the first
        // entry of a type is the one getFirstPlugin returns.
        for (int i = 0; i < plugins.length(); i++) {
            JSONObject entry = plugins.optJSONObject(i);
            // An element that is not a JSON object is skipped without a log.
            if (entry == null) {
                continue;
            }
            // A missing type reads as the empty string, which matches no case in managerOf and is
            // logged just below.
            RSDKPluginManager manager = managerOf(entry.optString("type"));
            String className = entry.optString("class");
            if (manager == null) {
                PTLog.t("TIPS").e("unknown plug-in type for " + className + ": " + entry.optString("type"));
                continue;
            }
            try {
                // A name without a dot gets the package prefix, so UserFoo becomes
                // com.peltetra.framework.UserFoo; a name with any dot is used as written.
                Class<?> type = Class.forName(className.contains(".") ? className : PLUGIN_PACKAGE + className);
                Object plugin = type.getConstructor(Context.class).newInstance(context);
                // A repeated id within one type replaces the earlier plug-in, but the
                // LinkedHashMap keeps the earlier position in the order.
                manager.addPlugin(entry.optString("id"), plugin);
                // Runs right after registration, so a plug-in created after setDebug still
                // receives the current flag.
                setDebugMode(plugin);
            } catch (Throwable e) {
                // Catching Throwable also covers linkage and class-initialisation errors, so one
                // bad entry does not stop the remaining entries.
                PTLog.t("TIPS").e("plug-in " + className + " not created", e);
            }
        }
    }

    /** Drops every plug-in; a new init creates them again. */
    public void release() {
        // Only the plug-in maps are cleared; the listeners on the managers, the debug flag and the
        // app key are kept.
        RSDKUser.getInstance().clearPlugins();
        RSDKIAP.getInstance().clearPlugins();
        RSDKShare.getInstance().clearPlugins();
        RSDKSocial.getInstance().clearPlugins();
        RSDKAnalytics.getInstance().clearPlugins();
        RSDKPush.getInstance().clearPlugins();
    }

    /** Debug mode for every plug-in (setDebugMode) and for the framework's debug log. */
    public void setDebug(boolean debug) {
        // The flag is stored first, so plug-ins created by a later init also get it through
        // setDebugMode.
        sDebug = debug;
        for (RSDKPluginManager manager : managers()) {
            for (Object plugin : manager.getPlugins()) {
                setDebugMode(plugin);
            }
        }
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static String getAppKey() {
        return sAppKey;
    }

    public static String getChannelAppId() {
        return Wrapper.getChannelParm_r_channel_app_id("");
    }

    public static String getSubAppId() {
        return Wrapper.getChannelParm_r_sub_app_id("");
    }

    /**
     * Looks up a public setDebugMode(boolean) by reflection, so plug-ins need no shared interface.
     * A plug-in without the method is passed over silently, while a call that throws is logged.
     */
    private static void setDebugMode(Object plugin) {
        try {
            plugin.getClass().getMethod("setDebugMode", boolean.class).invoke(plugin, sDebug);
        } catch (NoSuchMethodException e) {
            // a plug-in without a debug mode
        } catch (ReflectiveOperationException e) {
            PTLog.t("TIPS").e("setDebugMode failed in " + plugin.getClass().getSimpleName(), e);
        }
    }

    private static RSDKPluginManager managerOf(String type) {
        switch (type) {
            case "user":
                return RSDKUser.getInstance();
            case "iap":
                return RSDKIAP.getInstance();
            case "share":
                return RSDKShare.getInstance();
            case "social":
                return RSDKSocial.getInstance();
            case "analytics":
                return RSDKAnalytics.getInstance();
            case "push":
                return RSDKPush.getInstance();
            default:
                return null;
        }
    }

    /**
     * Builds a new array on each call, holding the same six singletons that managerOf can return.
     */
    private static RSDKPluginManager[] managers() {
        return new RSDKPluginManager[]{RSDKUser.getInstance(), RSDKIAP.getInstance(), RSDKShare.getInstance(),
                RSDKSocial.getInstance(), RSDKAnalytics.getInstance(), RSDKPush.getInstance()};
    }
}
