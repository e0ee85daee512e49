/*
 * Singleton manager for social plug-ins. On top of the base class it adds calls that fall back to
 * the first registered plug-in when no id is given.
 */
package com.peltetra.framework.java;

import com.peltetra.framework.InterfaceSocial;

import java.util.HashMap;

/**
 * The social plug-ins.
 */
public class RSDKSocial extends RSDKPluginManager {
    private static final RSDKSocial sInstance = new RSDKSocial();

    private RSDKSocial() {
    }

    public static RSDKSocial getInstance() {
        return sInstance;
    }

    /** With no id the function runs on the first social plug-in. */
    public void callFunction(String functionName, RSDKParam param) {
        // With no plug-ins registered, invoke logs and returns null, so nothing is called.
        invoke(getFirstPlugin(), functionName, param);
    }

    public void inviteFriend(HashMap<String, String> params) {
        invite(getFirstPlugin(), params);
    }

    public void inviteFriend(String pluginId, HashMap<String, String> params) {
        invite(getPlugin(pluginId), params);
    }

    /**
     * Unlike pay and share, a missing plug-in or one without InterfaceSocial is ignored and no
     * result is sent. The map is passed as is, not copied through toTable.
     */
    private void invite(Object plugin, HashMap<String, String> params) {
        if (plugin instanceof InterfaceSocial) {
            ((InterfaceSocial) plugin).inviteFriend(params);
        }
    }
}
