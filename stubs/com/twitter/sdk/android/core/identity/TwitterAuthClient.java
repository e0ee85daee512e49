package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Stand-in for Twitter Kit's TwitterAuthClient: authorize starts the stand-in sign-in screen
 * (LocalAuthActivity) for result; onActivityResult turns its answer into the active session and
 * calls the callback.
 */
public class TwitterAuthClient {

    /** Request code under which the sign-in screen is started. */
    private static final int AUTH_REQUEST_CODE = 0x7A11;

    private Callback<TwitterSession> pendingCallback;

    public TwitterAuthClient() {
    }

    /**
     * Always this fixed code here, while Twitter Kit returns the request code of its
     * TwitterAuthConfig, 140 by default.
     */
    public int getRequestCode() {
        return AUTH_REQUEST_CODE;
    }

    /**
     * Null arguments are not rejected up front here; Twitter Kit's authorize throws
     * IllegalArgumentException for a null activity or callback.
     */
    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        TwitterAuthConfig authConfig = TwitterCore.getInstance().getAuthConfig();
        if (authConfig == null) {
            callback.failure(new TwitterException("Twitter is not initialized with an auth config."));
            return;
        }
        pendingCallback = callback;
        Intent intent = new Intent(activity, LocalAuthActivity.class);
        intent.putExtra(LocalAuthActivity.EXTRA_CONSUMER_KEY, authConfig.getConsumerKey());
        intent.putExtra(LocalAuthActivity.EXTRA_CONSUMER_SECRET, authConfig.getConsumerSecret());
        activity.startActivityForResult(intent, AUTH_REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != AUTH_REQUEST_CODE || pendingCallback == null) {
            return;
        }
        Callback<TwitterSession> callback = pendingCallback;
        pendingCallback = null;
        if (resultCode == Activity.RESULT_OK && data != null
                && data.getStringExtra(LocalAuthActivity.EXTRA_TOKEN) != null) {
            TwitterSession session = new TwitterSession(
                    new TwitterAuthToken(data.getStringExtra(LocalAuthActivity.EXTRA_TOKEN),
                            data.getStringExtra(LocalAuthActivity.EXTRA_TOKEN_SECRET)),
                    data.getLongExtra(LocalAuthActivity.EXTRA_USER_ID, 0L),
                    data.getStringExtra(LocalAuthActivity.EXTRA_SCREEN_NAME));
            TwitterCore.getInstance().getSessionManager().setActiveSession(session);
            callback.success(new Result<>(session));
        } else if (data != null && data.getStringExtra(LocalAuthActivity.EXTRA_ERROR) != null) {
            callback.failure(new TwitterException(data.getStringExtra(LocalAuthActivity.EXTRA_ERROR)));
        } else {
            callback.failure(new TwitterException("sign-in canceled"));
        }
    }
}
