package com.twitter.sdk.android.core;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Twitter Kit's TwitterConfig: logger, auth config and debug flag handed to
 * Twitter.initialize.
 */
public class TwitterConfig {

    final Logger logger;
    final TwitterAuthConfig twitterAuthConfig;
    final boolean debug;

    private TwitterConfig(Logger logger, TwitterAuthConfig twitterAuthConfig, boolean debug) {
        this.logger = logger;
        this.twitterAuthConfig = twitterAuthConfig;
        this.debug = debug;
    }

    public static class Builder {
        private Logger logger;
        private TwitterAuthConfig twitterAuthConfig;
        private boolean debug;

        /**
         * The context is ignored and not checked here, whereas Twitter Kit's Builder keeps its
         * application context and throws IllegalArgumentException for null.
         */
        public Builder(Context context) {
        }

        public Builder logger(Logger logger) {
            this.logger = logger;
            return this;
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            this.twitterAuthConfig = authConfig;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig(logger != null ? logger : new DefaultLogger(Log.INFO),
                    twitterAuthConfig, debug);
        }
    }
}
