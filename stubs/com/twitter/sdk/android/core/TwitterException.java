package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's TwitterException: a failed kit call.
 */
public class TwitterException extends RuntimeException {

    public TwitterException(String detailMessage) {
        super(detailMessage);
    }
}
