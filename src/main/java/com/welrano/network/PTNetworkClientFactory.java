/*
 * Returns a new HttpURLConnection-based sender on each call, async by default.
 */
package com.welrano.network;

/**
 * 创建默认的网络请求发送器。
 */
public class PTNetworkClientFactory {

    public static PTNetworkClient newClient() {
        return new PTNetworkClientURLConnection();
    }
}
