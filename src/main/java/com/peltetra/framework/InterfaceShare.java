/*
 * Declares a share plug-in: one share call taking string pairs, a probe by function name, a debug
 * switch and three identifying getters.
 */
package com.peltetra.framework;

import java.util.Hashtable;

/**
 * A share plug-in. Results go to ShareWrapper.onShareResult.
 */
public interface InterfaceShare {
    void share(Hashtable<String, String> shareInfo);

    String getPluginId();

    String getPluginVersion();

    String getSDKVersion();

    boolean isSupportFunction(String functionName);

    void setDebugMode(boolean debug);
}
