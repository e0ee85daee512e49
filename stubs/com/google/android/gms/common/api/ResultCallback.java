package com.google.android.gms.common.api;

/** Stand-in for the callback of a PendingResult. */
public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
