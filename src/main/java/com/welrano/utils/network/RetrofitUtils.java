/*
 * Sends GET and POST requests through OkHttp to the URL that PTNetworkUtil reports at call time,
 * and delivers each outcome to an HttpCallBack on the main thread. GET puts the parameters in the
 * query string and POST puts them in a form body. Both hand the built request to send, which
 * enqueues it. Network errors, statuses outside 200–299 and successful bodies all go back through
 * mainHandler. A null callback means results are dropped.
 */
package com.welrano.utils.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welrano.utils.PTLog;
import com.welrano.utils.PTNetworkUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Description: 网络请求适配器（OkHttp）<br>
 * Reads the URL when a request is made and answers on the main thread.
 */
public class RetrofitUtils implements HttpAdapterFactory {
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    /**
     * OkHttp calls back on its own threads; posting through this handler makes onSuccess and
     * onFailure run on the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RetrofitUtils(Context context) {
    }

    @Override
    public void GET(Map<String, String> params, HttpCallBack<String> httpCallBack) {
        // The URL is read on every call, so a URL changed between requests is picked up by the
        // next one.
        String url = new PTNetworkUtil().getUrl();
        HttpUrl httpUrl = HttpUrl.parse(url);
        // HttpUrl.parse returns null for text it can't read as an http or https URL. In that case
        // nothing is sent and the caller gets a failure instead.
        if (httpUrl == null) {
            fail(httpCallBack, "bad url: " + url);
            return;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty parameter, so {lang=null} becomes ?lang=.
                // addQueryParameter percent-encodes keys and values.
                builder.addQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        send(new Request.Builder().url(builder.build()).get().build(), httpCallBack);
    }

    @Override
    public void POST(Map<String, String> params, HttpCallBack<String> httpCallBack) {
        String url = new PTNetworkUtil().getUrl();
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            fail(httpCallBack, "bad url: " + url);
            return;
        }
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        send(new Request.Builder().url(httpUrl).post(body.build()).build(), httpCallBack);
    }

    private void send(final Request request, final HttpCallBack<String> httpCallBack) {
        PTLog.t("HTTP").n(request.method() + " " + request.url());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(httpCallBack, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the OkHttp thread because the Runnable runs later on
                // the main thread. A missing body counts as an empty string.
                final String body = response.body() == null ? "" : response.body().string();
                // A status such as 404 is reported as "HTTP 404", and the body read above is not
                // passed on.
                if (!response.isSuccessful()) {
                    fail(httpCallBack, "HTTP " + response.code());
                    return;
                }
                if (httpCallBack != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            httpCallBack.onSuccess(body);
                        }
                    });
                }
            }
        });
    }

    private void fail(final HttpCallBack<String> httpCallBack, final String msg) {
        if (httpCallBack != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    httpCallBack.onFailure(msg);
                }
            });
        }
    }
}
