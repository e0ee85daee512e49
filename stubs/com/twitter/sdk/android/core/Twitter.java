package com.twitter.sdk.android.core;

import android.util.Log;

/**
 * Stand-in for Twitter Kit's Twitter entry point: initialize hands the config to TwitterCore.
 */
public final class Twitter {

    private Twitter() {
    }

    public static void initialize(TwitterConfig config) {
        TwitterCore.getInstance().configure(config);
        if (config.debug) {
            config.logger.log(Log.DEBUG, "Twitter", "initialized, auth config "
                    + (config.twitterAuthConfig == null ? "missing" : "set"));
        }
    }
}
