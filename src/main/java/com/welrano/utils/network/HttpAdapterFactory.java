package com.welrano.utils.network;

import java.util.Map;

/**
 * Description: 网络请求框架适配器<br>
 * Sends one request to the URL last set through PTNetworkUtil.URL / InitData.URL.
 */
public interface HttpAdapterFactory {
    /**
     * The result arrives only through the callback, never as a return value.
     */
    void GET(Map<String, String> params, HttpCallBack<String> httpCallBack);

    void POST(Map<String, String> params, HttpCallBack<String> httpCallBack);
}
