package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's Logger: where the kit writes its log lines.
 */
public interface Logger {
    /**
     * Only log; Twitter Kit's Logger also has d, i, w, e.
     */
    void log(int priority, String tag, String msg);
}
