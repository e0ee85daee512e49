package com.google.android.gms.tasks;

/** Stand-in for the listener of a finished Task. */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
