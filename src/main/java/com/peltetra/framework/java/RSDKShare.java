/*
 * Singleton manager for share plug-ins: a share goes to the plug-in with the given config id, or
 * to the first registered one, with its map copied into a Hashtable.
 */
package com.peltetra.framework.java;

import com.peltetra.framework.InterfaceShare;

import java.util.Map;

/**
 * The share plug-ins.
 */
public class RSDKShare extends RSDKPluginManager {
    private static final RSDKShare sInstance = new RSDKShare();

    private RSDKShare() {
    }

    public static RSDKShare getInstance() {
        return sInstance;
    }

    public void share(String pluginId, Map<String, String> shareInfo) {
        share(getPlugin(pluginId), shareInfo);
    }

    /** With no id the first share plug-in shares. */
    public void share(Map<String, String> shareInfo) {
        share(getFirstPlugin(), shareInfo);
    }

    /**
     * toTable drops null keys and values. When no InterfaceShare plug-in is found, the listener
     * gets code 1 and nothing is shared.
     */
    private void share(Object plugin, Map<String, String> shareInfo) {
        if (plugin instanceof InterfaceShare) {
            ((InterfaceShare) plugin).share(toTable(shareInfo));
        } else {
            onResult(1, "no share plug-in");
        }
    }
}
