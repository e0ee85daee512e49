/*
 * Singleton manager for payment plug-ins: it picks a plug-in by config id, or takes the first
 * registered one, and hands it the product map copied into a Hashtable.
 */
package com.peltetra.framework.java;

import com.peltetra.framework.InterfaceIAP;

import java.util.Map;

/**
 * The pay plug-ins.
 */
public class RSDKIAP extends RSDKPluginManager {
    private static final RSDKIAP sInstance = new RSDKIAP();

    private RSDKIAP() {
    }

    public static RSDKIAP getInstance() {
        return sInstance;
    }

    public void payForProduct(String pluginId, Map<String, String> productInfo) {
        pay(getPlugin(pluginId), productInfo);
    }

    /** With no id the first pay plug-in pays. */
    public void payForProduct(Map<String, String> productInfo) {
        pay(getFirstPlugin(), productInfo);
    }

    /**
     * A null product map becomes an empty table. A missing id, or a plug-in that does not
     * implement InterfaceIAP, sends code 1 to the listener instead of paying.
     */
    private void pay(Object plugin, Map<String, String> productInfo) {
        if (plugin instanceof InterfaceIAP) {
            ((InterfaceIAP) plugin).payForProduct(toTable(productInfo));
        } else {
            onResult(1, "no pay plug-in");
        }
    }
}
