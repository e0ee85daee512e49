package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Part of the Twitter Kit stand-in (not in the real library): the tweet screen that
 * TweetComposer.Builder.createIntent opens. It posts "text url" to the local timeline (TweetStore)
 * and finishes with RESULT_OK carrying EXTRA_TWEET_ID, or RESULT_CANCELED when there is nothing
 * to post.
 */
public class LocalTweetActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra(TweetComposer.EXTRA_TEXT);
        String url = getIntent().getStringExtra(TweetComposer.EXTRA_URL);
        StringBuilder status = new StringBuilder();
        if (text != null && !text.isEmpty()) {
            status.append(text);
        }
        if (url != null && !url.isEmpty()) {
            if (status.length() > 0) {
                status.append(' ');
            }
            status.append(url);
        }
        if (status.length() == 0) {
            setResult(RESULT_CANCELED);
        } else {
            TweetStore.Tweet tweet = TweetStore.post(status.toString(), 0);
            Intent data = new Intent();
            data.putExtra(ComposerActivity.EXTRA_TWEET_ID, tweet.id);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
