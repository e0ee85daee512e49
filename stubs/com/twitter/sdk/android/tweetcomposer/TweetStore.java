package com.twitter.sdk.android.tweetcomposer;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the Twitter Kit stand-in (not in the real library): the local timeline the stand-in
 * composers post to, kept in memory. Each tweet gets the next id.
 */
public final class TweetStore {

    public static final class Tweet {
        public final long id;
        public final long userId;
        public final String text;
        public final String mediaUri;
        public final int mediaBytes;

        Tweet(long id, long userId, String text, String mediaUri, int mediaBytes) {
            this.id = id;
            this.userId = userId;
            this.text = text;
            this.mediaUri = mediaUri;
            this.mediaBytes = mediaBytes;
        }
    }

    private static final List<Tweet> TWEETS = new ArrayList<>();
    private static long lastId;

    private TweetStore() {
    }

    static synchronized Tweet post(long userId, String text, String mediaUri, int mediaBytes) {
        lastId = Math.max(lastId + 1, System.currentTimeMillis());
        Tweet tweet = new Tweet(lastId, userId, text, mediaUri, mediaBytes);
        TWEETS.add(tweet);
        return tweet;
    }

    public static synchronized List<Tweet> tweets() {
        return new ArrayList<>(TWEETS);
    }
}
