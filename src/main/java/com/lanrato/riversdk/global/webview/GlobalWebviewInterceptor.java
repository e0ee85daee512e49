/*
 * Fetches the web-view cache configuration from the API, turns it into CacheEntryData and decides
 * whether resource preloading stays on. getStaticResourceList requests the JSON and hands it to
 * handleSuccessResult. That method parses it, makes relative page paths absolute against the web
 * URL, and then either turns interception off or registers the pages and starts
 * CacheResourceManager preloading. The caller's callback gets exactly one call on each path:
 * success uses code 1, parse problems use onError with code 0, and network failures and errors
 * pass through unchanged.
 */
package com.lanrato.riversdk.global.webview;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.ResultCallback2;
import com.lanrato.riversdk.core.webveiew.manager.CacheResourceManager;
import com.lanrato.riversdk.core.webveiew.manager.WebViewCacheInterceptor;
import com.lanrato.riversdk.core.webveiew.model.CacheEntryData;
import com.lanrato.riversdk.core.webveiew.utils.WebResourceLoader;
import com.lanrato.riversdk.global.constant.ServerUrls;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 *Global线webview缓存预加载数据拦截器，根据实际情况，在初始化用。
 */
public class GlobalWebviewInterceptor extends WebViewCacheInterceptor {
    public GlobalWebviewInterceptor(Builder builder) {
        super(builder);
    }

    @Override
    public void getStaticResourceList(final ResultCallback2<CacheEntryData> callback) {
        // The endpoint is relative to ServerUrls.getApiUrl(), and only a successful response
        // reaches handleSuccessResult.
        String url = ServerUrls.getApiUrl() + "webview_op/pull";
        WebResourceLoader.getStaticResourceList(mContext, url, new ResultCallback2<JSONObject>() {
            @Override
            public void onSuccess(int code, JSONObject data) {
                handleSuccessResult(mContext, data, callback);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    /*
        network return result to handle
     */
    private void handleSuccessResult(Context context, JSONObject data, ResultCallback2<CacheEntryData> callback) {
        Gson gson = new Gson();

        CacheEntryData cacheEntryData = null;
        try {
            // Gson parses the string form of the JSONObject. Any parse exception is reported as
            // onError code 0 with the exception text, and nothing is cached or preloaded.
            cacheEntryData = gson.fromJson(data.toString(), CacheEntryData.class);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(0, e.toString());
            return;
        }

        // A null parse result is logged along with the raw data and reported as a generic error
        // with code 0.
        if (cacheEntryData == null) {
            LogHelper.e(TAG, "cacheEntryData is null!! 'gson.fromJson(data.toString(), CacheEntryData.class)' invoke failed!!!!");
            String dataDesc = data == null ? "null" : data.toString();
            LogHelper.e(TAG, "cacheEntryData is null!! 'data = " + dataDesc);
            callback.onError(0, "unknown error!!");
            return ;
        }

        //处理这种相对路径url： "/mobile/vn/center.html"
        List<String> htmls = cacheEntryData.getHtmls();
        List<String> newHtmlList = new ArrayList<>();
        for (String html : htmls) {
            StringBuilder builder = new StringBuilder(html);
            // The "http" prefix test also matches "https", so absolute URLs are left unchanged.
            if (!html.startsWith("http")) {
                String webUrl = ServerUrls.getWebUrl();
                // The last character of the web URL is dropped before prefixing, which assumes the
                // web URL ends with "/" and the path starts with "/". For example, web URL "W/"
                // and path "/mobile/vn/center.html" give "W/mobile/vn/center.html".
                builder.insert(0, webUrl.substring(0, webUrl.length() - 1));
            }
            LogHelper.d(TAG,  "modified html url=" + builder);
            newHtmlList.add(builder.toString());
        }
        cacheEntryData.setHtmls(newHtmlList);

        // Only preload == 1 enables preloading. Zero or any other value closes interception, yet
        // the fetched data is still reported as a success.
        if (cacheEntryData.getPreload() != 1) {
            //如果根据server设置的preload值判断，是否需要在这里预加载资源
            closeIntercept();
            LogHelper.i(TAG, "the preload feature is cloesd.");
            callback.onSuccess(1, cacheEntryData);
        }
        else {
            //'preload = 1'表示需要预加载资源
            setHtmlList(newHtmlList);
            CacheResourceManager.getInstance().preloadData(context, cacheEntryData);
            callback.onSuccess(1, cacheEntryData);
        }
    }
}
