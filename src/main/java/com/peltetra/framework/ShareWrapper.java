package com.peltetra.framework;

import com.peltetra.framework.java.RSDKShare;

/**
 * Result channel of the share plug-ins: hands each result to the RSDKShare listener.
 */
public class ShareWrapper {
    /**
     * Results from every share plug-in reach the one RSDKShare listener, whatever the adapter.
     */
    public static void onShareResult(InterfaceShare adapter, int code, String msg) {
        RSDKShare.getInstance().onResult(code, msg);
    }
}
