package com.peltetra.framework.java;

import java.util.ArrayList;

/**
 * The push plug-ins (config type "push"): each call goes to every one of them by function name.
 * A push plug-in reports through onResult (code 1: push started).
 */
public class RSDKPush extends RSDKPluginManager {
    private static final RSDKPush sInstance = new RSDKPush();

    private RSDKPush() {
    }

    public static RSDKPush getInstance() {
        return sInstance;
    }

    public void startPush() {
        callAll("startPush", null);
    }

    public void closePush() {
        callAll("closePush", null);
    }

    public void setAlias(String alias) {
        callAll("setAlias", new RSDKParam(alias));
    }

    public void delAlias(String alias) {
        callAll("delAlias", new RSDKParam(alias));
    }

    public void setTags(ArrayList<String> tags) {
        // Tags go as one comma-joined string, e.g. [a, b] gives "a,b". A null list throws before
        // any plug-in is called.
        callAll("setTags", new RSDKParam(String.join(",", tags)));
    }

    public void delTags(ArrayList<String> tags) {
        callAll("delTags", new RSDKParam(String.join(",", tags)));
    }

    private void callAll(String functionName, RSDKParam param) {
        // Plug-ins are called in config order. If one throws, the rest are not called.
        for (Object plugin : getPlugins()) {
            invoke(plugin, functionName, param);
        }
    }
}
