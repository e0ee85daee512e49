/*
 * Process-wide proxy for CacheInterceptor that forwards every call to the one
 * WebViewCacheInterceptor given to init, so callers such as CacheDownloader need no reference to
 * it. Until init has run, each call falls back to a fixed answer: no interception and preload
 * allowed, while the remaining calls do nothing.
 */
package com.lanrato.riversdk.core.webveiew.manager;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.lanrato.riversdk.core.callback.ResultCallback2;
import com.lanrato.riversdk.core.webveiew.model.CacheEntryData;

import java.util.List;

/**
 * WebViewCacheInterceptor单例
 */

public class WebViewCacheInterceptorInst implements CacheInterceptor {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built proxy to other
     * threads.
     */
    private static volatile WebViewCacheInterceptorInst intance;

    public static WebViewCacheInterceptorInst getInstance() {
        if (intance == null) {
            synchronized (WebViewCacheInterceptorInst.class) {
                if (intance == null) {
                    intance = new WebViewCacheInterceptorInst();
                }
            }
        }
        return intance;
    }

    private CacheInterceptor mInterceptor;

    private WebViewCacheInterceptorInst() {

    }

    /**
     * A null argument is ignored, so a later init(null) keeps the interceptor already set; a
     * non-null one replaces it.
     */
    public void init(WebViewCacheInterceptor interceptor) {
        if (interceptor != null) {
            this.mInterceptor = interceptor;
        }

    }

    @Override
    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        return mInterceptor != null ? mInterceptor.interceptRequest(request) : null;
    }

    @Override
    public WebResourceResponse interceptRequest(String url) {
        return mInterceptor != null ? mInterceptor.interceptRequest(url) : null;
    }

    @Override
    public void getStaticResourceList(ResultCallback2<CacheEntryData> callback) {
        if (mInterceptor != null) {
            mInterceptor.getStaticResourceList(callback);
        }
    }

    @Override
    public void setHtmlList(List<String> htmlList) {
        if (mInterceptor != null) {
            mInterceptor.setHtmlList(htmlList);
        }
    }

    @Override
    public boolean shouldIntercept(String url) {
        if (mInterceptor != null) {
            return mInterceptor.shouldIntercept(url);
        }
        return false;
    }

    @Override
    public boolean shouldPreload(String url) {
        if (mInterceptor != null) {
            return mInterceptor.shouldPreload(url);
        }
        // Defaults to true, so preloadEntries called before init considers every entry it is
        // given, leaving only its file and hash checks to filter them.
        return true;
    }

    @Override
    public void closeIntercept() {
        if (mInterceptor != null) {
            mInterceptor.closeIntercept();
        }
    }


}
