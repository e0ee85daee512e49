package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for a Play services pending result: the callback gets the result later on the main thread. */
public class PendingResult<R extends Result> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
