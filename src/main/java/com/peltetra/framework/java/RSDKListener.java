package com.peltetra.framework.java;

/**
 * Results of the plug-ins of one type, as codes (see RSDKPlatform's listeners).
 */
public interface RSDKListener {
    /**
     * Called on whatever thread the plug-in reports from. onResult switches no threads.
     */
    void onCallBack(int code, String msg);
}
