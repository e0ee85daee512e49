/*
 * Singleton manager for user plug-ins. It offers login through one plug-in chosen by id or through
 * all of them, plus a static way to pass game user data to a plug-in.
 */
package com.peltetra.framework.java;

import com.peltetra.framework.GameUserInfo;
import com.peltetra.framework.InterfaceUser;

/**
 * The user plug-ins (login and account functions).
 */
public class RSDKUser extends RSDKPluginManager {
    private static final RSDKUser sInstance = new RSDKUser();

    private RSDKUser() {
    }

    public static RSDKUser getInstance() {
        return sInstance;
    }

    /** Logs in through the plug-in with this id. */
    public void login(String pluginId, String serverId, String ext) {
        // Only an InterfaceUser plug-in is called; an unknown id does nothing and reports nothing.
        Object plugin = getPlugin(pluginId);
        if (plugin instanceof InterfaceUser) {
            ((InterfaceUser) plugin).login();
        }
    }

    /** Logs in through every user plug-in that is not a customer-service plug-in. */
    public void login(String serverId, String ext) {
        // getPlugins returns a copy, so the loop runs in registration order over a fixed list, and
        // each matching plug-in gets its own login call.
        for (Object plugin : getPlugins()) {
            // A plug-in is left out just for having a public method of that name, whatever that
            // method returns.
            if (plugin instanceof InterfaceUser && !hasMethod(plugin, "isCustomerServicePlugin")) {
                ((InterfaceUser) plugin).login();
            }
        }
    }

    public static void setGameUserInfo(String pluginId, GameUserInfo gameUserInfo) {
        Object plugin = sInstance.getPlugin(pluginId);
        if (plugin instanceof InterfaceUser) {
            ((InterfaceUser) plugin).setGameUserInfo(gameUserInfo);
        }
    }

    /**
     * Matches by name only, across all public methods, inherited ones included.
     */
    private static boolean hasMethod(Object plugin, String name) {
        for (java.lang.reflect.Method method : plugin.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }
}
