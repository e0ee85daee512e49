package com.twitter.sdk.android.core;

import android.util.Log;

/**
 * Stand-in for Twitter Kit's DefaultLogger: writes to android.util.Log at or above a level.
 */
public class DefaultLogger implements Logger {

    private final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    public void log(int priority, String tag, String msg) {
        if (priority >= logLevel) {
            Log.println(priority, tag, msg);
        }
    }
}
