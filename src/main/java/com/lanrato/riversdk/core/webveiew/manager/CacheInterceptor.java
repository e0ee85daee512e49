/*
 * Declares the cache hooks a WebView client can call: intercept a request given either as a
 * WebResourceRequest or as a bare url, decide per url whether to intercept or preload, take the
 * html list, fetch the resource list through a callback, and switch interception off.
 */
package com.lanrato.riversdk.core.webveiew.manager;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.lanrato.riversdk.core.callback.ResultCallback2;
import com.lanrato.riversdk.core.webveiew.model.CacheEntryData;

import java.util.List;

/**
 * WebView 资源请求的缓存拦截
 */
public interface CacheInterceptor {

    WebResourceResponse interceptRequest(WebResourceRequest request);

    WebResourceResponse interceptRequest(String url);

    /**
     * 拉取要缓存的资源列表
     */
    void getStaticResourceList(ResultCallback2<CacheEntryData> callback);

    void setHtmlList(List<String> htmlList);

    boolean shouldIntercept(String url);

    boolean shouldPreload(String url);

    void closeIntercept();
}
