package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;

import java.net.URL;

/**
 * Stand-in for Twitter Kit's TweetComposer: Builder.createIntent gives the intent of the stand-in
 * tweet screen (LocalTweetActivity), which posts the text and link to the local timeline.
 */
public class TweetComposer {

    static final String EXTRA_TEXT = "com.twitter.sdk.android.tweetcomposer.TEXT";
    static final String EXTRA_URL = "com.twitter.sdk.android.tweetcomposer.URL";

    private TweetComposer() {
    }

    public static class Builder {
        private final Context context;
        private String text;
        private URL url;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("context is null");
            }
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        /**
         * Twitter Kit's createIntent instead targets the installed Twitter app, or a browser web
         * intent when that app is missing.
         */
        public Intent createIntent() {
            Intent intent = new Intent(context, LocalTweetActivity.class);
            intent.putExtra(EXTRA_TEXT, text);
            intent.putExtra(EXTRA_URL, url == null ? null : url.toString());
            return intent;
        }
    }
}
