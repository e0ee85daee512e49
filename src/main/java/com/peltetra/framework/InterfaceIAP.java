package com.peltetra.framework;

import java.util.Hashtable;

/**
 * A pay plug-in. Results go to IAPWrapper.onPayResult.
 */
public interface InterfaceIAP {
    String getOrderId();

    String getPluginId();

    String getPluginVersion();

    String getSDKVersion();

    /**
     * A Hashtable, so no key or value is ever null.
     */
    void payForProduct(Hashtable<String, String> productInfo);

    void setDebugMode(boolean debug);
}
