/*
 * Provides network helpers for the web resource cache, built on RequestManager.
 * getStaticResourceList sends a GET carrying the product id as game_id. It hands the response's
 * data object to the caller when the response's result field is 1. downloadResource fetches one
 * CacheEntry's URL into that entry's path and file name. Both methods adapt RequestManager's
 * JsonCallback to ResultCallback2, reporting success with code 1 and errors with code 0.
 */
package com.lanrato.riversdk.core.webveiew.utils;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.JsonCallback;
import com.lanrato.riversdk.core.callback.ResultCallback2;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkInfo;
import com.lanrato.riversdk.core.request.RequestManager;
import com.lanrato.riversdk.core.webveiew.model.CacheEntry;

import java.io.File;

import org.json.JSONObject;

public class WebResourceLoader {
    private static final String TAG = WebResourceLoader.class.getSimpleName();

    /**
     * 获取最新静态资源列表
     */
    public static void getStaticResourceList(Context context, String url, ResultCallback2<JSONObject> callback) {
        // The product id comes from the SDK parameters held by the SdkInfo singleton and is sent
        // under the key game_id.
        String productId = SdkInfo.getInstance().getSdkParams().getStringData("PRODUCTID");

        Bundle params = new Bundle();
        params.putString("game_id", productId);
        RequestEntity requestBody = new RequestEntity(params);

        JsonCallback jsonCallback = new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG, "getStaticResourceList callbackSuccess result:" + (result == null ? "null" : result.toString()));
                // A null response body produces no callback at all, so the caller is never
                // notified in that case.
                if (result != null) {
                    int reuslt = result.optInt("result");
                    String msg = result.optString("msg");
                    JSONObject data = result.optJSONObject("data");
                    // Only result == 1 counts as success. A missing "result" gives optInt's
                    // default 0 and is reported as an error with msg, which optString turns into
                    // "" when absent. A missing data object is passed on as null.
                    if (reuslt == 1) {
                        callback.onSuccess(1, data);
                    } else {
                        callback.onError(0, msg);
                    }
                }
            }

            @Override
            public void callbackError(String errorMsg) {
                LogHelper.e(TAG, "getStaticResourceList error :" + errorMsg);
                callback.onError(0, errorMsg);
            }
        };

        RequestManager.getInstance().doGetRequest(context, url, requestBody, false, jsonCallback);
    }

    /**
     * 下载指定缓存文件
     */
    public static void downloadResource(Context context, CacheEntry entry, ResultCallback2<File> callback) {
        // The anonymous callback keeps a reference to entry so it can log the URL when the
        // download finishes.
        JsonCallback fileCallBack = new JsonCallback<File>() {
            @Override
            public void callbackSuccess(File result) {
                LogHelper.i(TAG, "downloadResource success url=" + entry.getUrl());
                callback.onSuccess(1, result);
            }

            @Override
            public void callbackError(String errorMsg) {
                LogHelper.e(TAG, "downloadResource failed msg=" + errorMsg + ",url=" + entry.getUrl());
                callback.onError(0, errorMsg);
            }
        };

        //下载静态文件
        String url = entry.getUrl();
        String path = entry.getFilePath();
        String name = entry.getFileName();
        // URL, file name and directory path are read from the entry at call time, so setFilePath
        // and setFileName must be called before this.
        RequestManager.getInstance().downloadFile(context, url, name, path, false, fileCallBack);
    }
}
