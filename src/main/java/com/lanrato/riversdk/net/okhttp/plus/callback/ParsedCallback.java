/*
 * Parses an OkHttp response into T with the ResponseParser on the thread OkHttp calls back on,
 * then posts the outcome to the main looper, where subclasses receive onSuccess or
 * onFailure(Throwable).
 */
package com.lanrato.riversdk.net.okhttp.plus.callback;

import android.os.Handler;
import android.os.Looper;

import com.lanrato.riversdk.net.okhttp.plus.parser.ResponseParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class ParsedCallback<T> implements Callback {

    private ResponseParser<T> parser;

    /**
     * onResponse uses the parser without a null check, so a null parser is rejected here rather
     * than on the network thread.
     */
    public ParsedCallback(ResponseParser<T> parser) {
        if (parser == null)
            throw new IllegalArgumentException("Parser can't be null");
        this.parser = parser;
    }

    // Delivers all results on the main thread
    private static Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onFailure(Call call, final IOException e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(e);
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Parsing runs before anything is posted, so it stays off the main thread, and any
        // exception it throws reaches the subclass through the catch below.
        try {
            final T t = parser.parse(response);
            final int code = parser.getCode();
            // Success needs a 2xx status and a non-null result. Otherwise the failure's message is
            // the parser's code as text: a code of 404 becomes "404".
            if (response.isSuccessful() && t != null)
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onSuccess(code, t);
                    }
                });
            else
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFailure(new Exception(Integer.toString(code)));

                    }
                });
        } catch (final Exception e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onFailure(e);
                }
            });
        }
    }

    public void onStart() {

    }

    public abstract void onFailure(Throwable throwable);

    public abstract void onSuccess(int code, T t);

}
