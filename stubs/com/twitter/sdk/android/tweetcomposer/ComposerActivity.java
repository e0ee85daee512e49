package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.twitter.sdk.android.core.TwitterSession;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for Twitter Kit's ComposerActivity: posts the text and image it is started with to the
 * local timeline (TweetStore), then broadcasts the result to this app:
 * UPLOAD_SUCCESS with EXTRA_TWEET_ID, UPLOAD_FAILURE with EXTRA_RETRY_INTENT (no session token or an
 * unreadable image), or TWEET_COMPOSE_CANCEL when there is nothing to post.
 */
public class ComposerActivity extends Activity {

    public static final String UPLOAD_SUCCESS = "com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS";
    public static final String UPLOAD_FAILURE = "com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE";
    public static final String TWEET_COMPOSE_CANCEL = "com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL";
    public static final String EXTRA_TWEET_ID = "EXTRA_TWEET_ID";
    public static final String EXTRA_RETRY_INTENT = "EXTRA_RETRY_INTENT";

    static final String EXTRA_TOKEN = "com.twitter.sdk.android.tweetcomposer.TOKEN";
    static final String EXTRA_IMAGE_URI = "com.twitter.sdk.android.tweetcomposer.IMAGE_URI";

    /**
     * Posts at once without showing a composer, so the user cannot edit the text as in Twitter
     * Kit's ComposerActivity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        String text = request.getStringExtra(TweetComposer.EXTRA_TEXT);
        Uri image = request.getParcelableExtra(EXTRA_IMAGE_URI);
        Intent result;
        if ((text == null || text.isEmpty()) && image == null) {
            result = new Intent(TWEET_COMPOSE_CANCEL);
            result.putExtra(EXTRA_RETRY_INTENT, new Intent(request));
        } else if (request.getStringExtra(EXTRA_TOKEN) == null) {
            result = failure(request);
        } else {
            int imageBytes = 0;
            if (image != null) {
                imageBytes = readLength(image);
            }
            if (imageBytes < 0) {
                result = failure(request);
            } else {
                TweetStore.Tweet tweet = TweetStore.post(text == null ? "" : text, imageBytes);
                result = new Intent(UPLOAD_SUCCESS);
                result.putExtra(EXTRA_TWEET_ID, tweet.id);
            }
        }
        result.setPackage(getPackageName());
        sendBroadcast(result);
        finish();
    }

    private static Intent failure(Intent request) {
        Intent result = new Intent(UPLOAD_FAILURE);
        result.putExtra(EXTRA_RETRY_INTENT, new Intent(request));
        return result;
    }

    /** Bytes of the image, or -1 when it can't be read or is empty. */
    private int readLength(Uri image) {
        try (InputStream in = getContentResolver().openInputStream(image)) {
            if (in == null) {
                return -1;
            }
            byte[] buffer = new byte[8192];
            int total = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                total += n;
            }
            return total > 0 ? total : -1;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    public static class Builder {
        private final Context context;
        private TwitterSession session;
        private Uri image;
        private String text;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("context is null");
            }
            this.context = context;
        }

        /**
         * A null session is accepted here, whereas Twitter Kit's Builder throws
         * IllegalArgumentException for a null session or a session without a token.
         */
        public Builder session(TwitterSession session) {
            this.session = session;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        /**
         * Without a session this still builds an intent, which ends in UPLOAD_FAILURE unless there
         * is nothing to post; Twitter Kit's createIntent throws IllegalStateException when no
         * session was set.
         */
        public Intent createIntent() {
            Intent intent = new Intent(context, ComposerActivity.class);
            if (session != null && session.getAuthToken() != null) {
                intent.putExtra(EXTRA_TOKEN, session.getAuthToken().token);
            }
            intent.putExtra(EXTRA_IMAGE_URI, image);
            intent.putExtra(TweetComposer.EXTRA_TEXT, text);
            return intent;
        }
    }
}
