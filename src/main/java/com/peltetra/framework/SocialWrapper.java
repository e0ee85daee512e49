package com.peltetra.framework;

import com.peltetra.framework.java.RSDKSocial;

/**
 * Result channel of the social plug-ins: hands each result to the RSDKSocial listener.
 */
public class SocialWrapper {
    /**
     * Results from every social plug-in reach the one RSDKSocial listener, whatever the adapter.
     */
    public static void onSocialResult(InterfaceSocial adapter, int code, String msg) {
        RSDKSocial.getInstance().onResult(code, msg);
    }
}
