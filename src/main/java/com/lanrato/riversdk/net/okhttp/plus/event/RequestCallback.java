/*
 * Combines an OkHttp Callback with progress listening. The response is parsed into T on OkHttp's
 * callback thread and the outcome is posted through a per-instance UiHandler. Raw progress reports
 * become start, progress and finish messages for that same handler.
 */
package com.lanrato.riversdk.net.okhttp.plus.event;

import android.os.Handler;

import com.lanrato.riversdk.net.okhttp.plus.handler.UiHandler;
import com.lanrato.riversdk.net.okhttp.plus.parser.ResponseParser;
import com.lanrato.riversdk.net.okhttp.plus.model.Progress;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class RequestCallback<T> implements ProgressListener, ProgressListener2, Callback {

    private ResponseParser<T> parser;

    public RequestCallback(ResponseParser<T> parser) {
        if (parser == null)
            throw new IllegalArgumentException("Parser can't be null");
        this.parser = parser;
    }

    /**
     * Each instance builds its own UiHandler from this callback, unlike the single static
     * main-looper handler in ParsedCallback.
     */
    private final Handler handler = new UiHandler(this);

    /**
     * Set by the first onProgress call and never reset, so the start message goes out once in the
     * instance's lifetime.
     */
    private boolean started = false;

    @Override
    public void onResponse(Call call, Response response) {
        try {
            final T t = parser.parse(response);
            final int code = parser.getCode();
            // Success needs a 2xx status and a non-null parsed result. Otherwise the failure's
            // message is the parser's code, such as "500".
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

    @Override
    public void onFailure(Call call, final IOException e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(e);
            }
        });
    }

    public abstract void onFailure(Throwable throwable);

    // Message codes for the UI handler: 1 progress, 2 start, 3 finish
    @Override
    public void onProgress(Progress progress) {
        // Messages per report go out in this order: start (first report only), progress, then
        // finish if isFinish. A first report that is already finished sends 2, 1, 3.
        if (!started) {
            started = true;
            handler.obtainMessage(2, progress).sendToTarget();
        }
        handler.obtainMessage(1, progress).sendToTarget();
        if (progress.isFinish())
            handler.obtainMessage(3, progress).sendToTarget();
    }

    @Override
    public void onUIStart() {

    }

    @Override
    public abstract void onUIProgress(Progress progress);

    @Override
    public void onUIFinish() {

    }

    public abstract void onSuccess(int code, T t);


}
