/*
 * Turns the tweet composer's upload broadcasts into calls on a TweetCallback set through
 * setCallback. TwitterManager registers it for the three actions handled here and sets the
 * callback before sharing an image. Broadcasts that arrive with no callback set or without extras
 * are ignored.
 */
package com.lanrato.riversdk.functions.twitter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.functions.twitter.callback.TweetCallback;

public class TweetResultReciver extends BroadcastReceiver {

    public static final String TAG = "TweetResultReciver";

    /**
     * Replaced on each setCallback call; until then, every later broadcast goes to the same
     * callback.
     */
    private TweetCallback<Bundle> callback;

    public void setCallback(TweetCallback<Bundle> callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (callback == null || extras == null) {
            return;
        }

        switch (intent.getAction()) {

            /*
             * Sent when a Tweet has been successfully uploaded; carries the tweet id.
             */
            case "com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS":
                // getLong returns 0 when the extra is missing, so the id reported is then "0".
                Long tweetId = extras.getLong("EXTRA_TWEET_ID");
                Bundle data = new Bundle();
                data.putString(TwitterManager.KEY_TWEET_ID, String.valueOf(tweetId));
                LogHelper.i(TAG, "twitter share success tweet. id=" + tweetId);
                callback.onSuccess(data);
                break;
            /*
             * Sent when a Tweet upload has failed; carries a retry intent.
             */
            case "com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE":
                Intent retryIntent = extras.getParcelable("EXTRA_RETRY_INTENT");
                // The message is the retry intent's string form, or "null" when none was sent; the
                // error code is always -1.
                String failureMsg = String.valueOf(retryIntent);
                LogHelper.e(TAG, "twitter share failed. msg=" + failureMsg);
                callback.onFailed(-1, failureMsg);
                break;
            /*
             * Sent when a composure has been cancelled.
             */
            case "com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL":
                LogHelper.e(TAG, "twitter share canceled.");
                callback.onCancel();
                break;
        }

    }

}
