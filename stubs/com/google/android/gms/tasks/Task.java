package com.google.android.gms.tasks;

import android.app.Activity;

/** Stand-in for a Play services Task: a result or a failure; listeners run later on the main thread. */
public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    /** The result; throws IllegalStateException wrapping the failure when the task failed. */
    public abstract TResult getResult();

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    /** Like addOnCompleteListener, but the listener is dropped once the activity is finishing or destroyed. */
    public abstract Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener);
}
