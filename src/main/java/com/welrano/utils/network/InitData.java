/*
 * Object returned by PTNetworkUtil.init, so callers can chain URL(...) to reach the request
 * object. Both fields are static, so each construction overwrites the values that every instance
 * shares. URL writes the address into PTNetworkUtil's static mUrl through a throwaway instance and
 * returns the shared InitiateRequest.
 */
package com.welrano.utils.network;

import com.welrano.utils.PTNetworkUtil;

public class InitData {
    private static InitiateRequest initiateRequest;
    /**
     * 网络请求框架适配器
     */
    private static HttpAdapterFactory httpAdapterFactory;

    public InitData(InitiateRequest initiateRequest, HttpAdapterFactory httpAdapterFactory) {
        this.initiateRequest = initiateRequest;
        this.httpAdapterFactory = httpAdapterFactory;
    }

    /**
     * Builds a request object only when none is stored, using whatever adapter the static field
     * holds at that moment.
     */
    private static InitiateRequest newInstance() {
        if (initiateRequest == null) {
            initiateRequest = new InitiateRequest(httpAdapterFactory);
        }
        return initiateRequest;
    }

    public InitiateRequest URL(String url){
        new PTNetworkUtil().setUrl(url);
        return newInstance();
    }
}
