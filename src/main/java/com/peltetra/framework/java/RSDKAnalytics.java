package com.peltetra.framework.java;

import com.peltetra.framework.InterfaceAnalytics;

import java.util.HashMap;

/**
 * The analytics plug-ins.
 */
public class RSDKAnalytics extends RSDKPluginManager {
    private static final RSDKAnalytics sInstance = new RSDKAnalytics();

    private RSDKAnalytics() {
    }

    public static RSDKAnalytics getInstance() {
        return sInstance;
    }

    /** Hands the event to the plug-in; entries with a null value are left out. */
    public void logEvent(String pluginId, String eventId, HashMap<String, String> params) {
        // An unknown id, or a plug-in that is not InterfaceAnalytics, drops the event silently;
        // nothing reaches the listener.
        Object plugin = getPlugin(pluginId);
        if (plugin instanceof InterfaceAnalytics) {
            ((InterfaceAnalytics) plugin).logEvent(eventId, toTable(params));
        }
    }
}
