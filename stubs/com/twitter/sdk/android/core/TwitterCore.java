package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's TwitterCore: holds the config from Twitter.initialize and the
 * session manager of the local account.
 */
public class TwitterCore {

    private static final TwitterCore INSTANCE = new TwitterCore();

    private final SessionManager<TwitterSession> sessionManager = new SessionManager<>();
    private volatile TwitterConfig config;

    private TwitterCore() {
    }

    /**
     * Works before initialize; Twitter Kit's throws IllegalStateException then.
     */
    public static TwitterCore getInstance() {
        return INSTANCE;
    }

    void configure(TwitterConfig config) {
        this.config = config;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }

    /** The auth config given to Twitter.initialize, or null before it. */
    public TwitterAuthConfig getAuthConfig() {
        return config == null ? null : config.twitterAuthConfig;
    }
}
