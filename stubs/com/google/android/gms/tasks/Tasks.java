package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for Tasks: makes finished tasks (the stand-ins answer at once). */
public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new CompletedTask<TResult>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        return new CompletedTask<TResult>(null, e);
    }

    private static final class CompletedTask<TResult> extends Task<TResult> {
        private final TResult result;
        private final Exception exception;

        CompletedTask(TResult result, Exception exception) {
            this.result = result;
            this.exception = exception;
        }

        @Override
        public boolean isSuccessful() {
            return exception == null;
        }

        @Override
        public TResult getResult() {
            if (exception != null) {
                // Play services throws RuntimeExecutionException here, so code that catches only
                // that type misses this IllegalStateException.
                throw new IllegalStateException(exception);
            }
            return result;
        }

        @Override
        public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
            return addOnCompleteListener(null, listener);
        }

        @Override
        public Task<TResult> addOnCompleteListener(final Activity activity, final OnCompleteListener<TResult> listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Play services drops an activity-scoped listener at the activity's onStop,
                    // but here a stopped, unfinished activity still gets the call.
                    if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
                        return;
                    }
                    listener.onComplete(CompletedTask.this);
                }
            });
            return this;
        }
    }
}
