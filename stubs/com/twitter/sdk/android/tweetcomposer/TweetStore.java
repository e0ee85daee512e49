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
        public final String text;
        public final int mediaBytes;

        Tweet(long id, String text, int mediaBytes) {
            this.id = id;
            this.text = text;
            this.mediaBytes = mediaBytes;
        }
    }

    private static final List<Tweet> TWEETS = new ArrayList<>();
    private static long lastId;

    private TweetStore() {
    }

    static synchronized Tweet post(String text, int mediaBytes) {
        lastId = Math.max(lastId + 1, System.currentTimeMillis());
        Tweet tweet = new Tweet(lastId, text, mediaBytes);
        TWEETS.add(tweet);
        return tweet;
    }

    public static synchronized List<Tweet> tweets() {
        return new ArrayList<>(TWEETS);
    }
}
