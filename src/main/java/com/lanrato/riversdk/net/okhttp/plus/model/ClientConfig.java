/*
 * Client options that HttpManager reads when it builds its OkHttpClient.
 */
package com.lanrato.riversdk.net.okhttp.plus.model;

/**
 * Settings for the OkHttp client built by HttpManager.
 */
public class ClientConfig {

    /**
     * Defaults to true, so failed connections are retried unless turned off.
     */
    private boolean retryOnConnectionFailure = true;

    public boolean isRetryOnConnectionFailure() {
        return retryOnConnectionFailure;
    }

    public void setRetryOnConnectionFailure(boolean retryOnConnectionFailure) {
        this.retryOnConnectionFailure = retryOnConnectionFailure;
    }
}
