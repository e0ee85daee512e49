package com.peltetra.framework.java;

/**
 * Gets the string a plug-in's custom function returned.
 */
public interface RSDKCustomFunctionListener {
    /**
     * result is "" when the function returned null or could not be called.
     */
    void onCallBack(String result);
}
