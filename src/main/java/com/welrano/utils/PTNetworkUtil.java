/*
 * Entry point for network requests, with all state held in static fields that every instance
 * shares. init runs under the class lock and builds a RetrofitUtils adapter, an InitiateRequest
 * and an InitData from the context on its first call only. Every call returns that same InitData,
 * and later contexts are ignored. URL stores the address in the static mUrl and returns the shared
 * InitiateRequest. It creates one if none exists, and before init that one gets a null adapter, so
 * its requests report that initialization is missing.
 */
package com.welrano.utils;

import android.content.Context;

import com.welrano.utils.network.HttpAdapterFactory;
import com.welrano.utils.network.InitData;
import com.welrano.utils.network.InitiateRequest;
import com.welrano.utils.network.RetrofitUtils;

/**
 * Description: url请求类<br>
 */
public class PTNetworkUtil {

    private static PTNetworkUtil httpUtils;
    private static InitData initData;
    private static String mUrl = "";
    /**
     * 网络请求框架适配器
     */
    private static HttpAdapterFactory httpAdapterFactory;
    private static InitiateRequest initiateRequest;

    /**
     * Writes the static fields through this; only init calls it, once per process.
     */
    private PTNetworkUtil(Context context) {
        this.httpAdapterFactory = new RetrofitUtils(context);
        this.initiateRequest = new InitiateRequest(this.httpAdapterFactory);
        this.initData = new InitData(this.initiateRequest, this.httpAdapterFactory);
    }

    /**
     * Sets nothing; it exists so the instance methods getUrl and setUrl, which read and write the
     * static mUrl, can be reached, as InitData.URL does.
     */
    public PTNetworkUtil() {
    }

    public static InitiateRequest URL(String url) {
        if (url == null) {
            mUrl = "";
        } else {
            mUrl = url;
        }
        return newInstance();
    }

    public static InitData init(Context context) {
        synchronized (PTNetworkUtil.class) {
            if (httpUtils == null) {
                httpUtils = new PTNetworkUtil(context);
            }
            return initData;
        }
    }

    private static InitiateRequest newInstance() {
        if (initiateRequest == null) {
            initiateRequest = new InitiateRequest(httpAdapterFactory);
        }
        return initiateRequest;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Null is stored as "", so getUrl never returns null.
     */
    public void setUrl(String url) {
        if (url == null) {
            mUrl = "";
        } else {
            mUrl = url;
        }
    }

}
