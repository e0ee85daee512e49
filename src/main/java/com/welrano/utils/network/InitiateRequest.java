/*
 * Forwards GET and POST calls, with their parameter map and callback, to the adapter held in a
 * static field, after checking that an adapter is set. Because the field is static, each new
 * instance replaces the adapter for all instances, and a null argument clears it. When the check
 * fails, the call sends nothing and only reports the problem.
 */
package com.welrano.utils.network;

import android.util.Log;

import java.util.Map;

/**
 * Description: url请求中间类<br>
 */
public class InitiateRequest {
    private static HttpAdapterFactory httpAdapterFactory;

    public InitiateRequest(HttpAdapterFactory httpAdapterFactory) {
        this.httpAdapterFactory = httpAdapterFactory;
    }

    //判断是否初始化
    private static boolean isInitialized(HttpCallBack httpCallBack) {
        boolean isInitialized = true;
        if (httpAdapterFactory == null) {
            isInitialized = false;
            if (httpCallBack != null) {
                httpCallBack.onFailure("Please initialize first PTNetworkUtil");
            } else {
                Log.d("PTNetworkUtil", "Please initialize first PTNetworkUtil");
            }
        }
        return isInitialized;
    }

    //GET请求
    public void GET(Map<String, String> params, HttpCallBack<String> httpCallBack) {
        if (isInitialized(httpCallBack)) {
            httpAdapterFactory.GET(params, httpCallBack);
        }
    }

    //POST请求
    public void POST(Map<String, String> params, HttpCallBack<String> httpCallBack) {
        if (isInitialized(httpCallBack)) {
            httpAdapterFactory.POST(params, httpCallBack);
        }
    }


}
