package com.peltetra.Util;

/**
 * Answer of one framework HTTP request: the response body, or an error when the request failed.
 */
public interface SdkHttpListener {

    void onResponse(String response);

    /**
     * Carries no reason; callers learn only that the request failed.
     */
    void onError();
}
