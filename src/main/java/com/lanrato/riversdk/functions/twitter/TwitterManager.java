/*
 * Wraps the Twitter Android SDK for login, logout and tweet sharing behind a process-wide
 * singleton. The keyed init configures the SDK and registers a TweetResultReciver for composer
 * broadcasts; shareImageWithText depends on that receiver, so init must run first. Login reuses
 * the active session's token when there is one, and otherwise runs the shared TwitterAuthClient,
 * whose result arrives through onActivityResult. The two share paths report differently:
 * composeTweet starts the external app for a result and reports through the stored callback in
 * handleComposeResult, while image sharing opens the SDK composer and reports through the
 * receiver's broadcasts.
 */
package com.lanrato.riversdk.functions.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.functions.twitter.callback.TweetCallback;
import com.lanrato.riversdk.functions.twitter.callback.TwitterLoginCallback;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class TwitterManager {

    public static final String TAG = "TwitterApi";

    /**
     * Request code for the composeTweet activity; onActivityResult checks it only after the auth
     * client's own code.
     */
    public static final int REQUEST_CODE = 100;

    //result bundle keys
    public static final String KEY_TWEET_ID = "TWEET_ID";
    public static final String KEY_LOGIN_TOKEN = "LOGIN_TOKEN";
    public static final String KEY_LOGIN_SECRET = "LOGIN_SECRET";
    public static final String KEY_LOGIN_USER_ID = "LOGIN_USERID";
    public static final String KEY_LOGIN_USER_NAME = "LOGIN_USERNAME";

    /**
     * Created lazily by getInstance with double-checked locking; volatile makes the fully built
     * instance visible to other threads.
     */
    public static volatile TwitterManager instance = null;
    /**
     * One client instance both starts authorization and receives its activity result in
     * onActivityResult.
     */
    private static volatile TwitterAuthClient authClient = null;

    /**
     * Created and registered by the keyed init and cleared by release; it stays null until init
     * succeeds.
     */
    private TweetResultReciver tweetResultReceiver;
    private boolean initialized;
    /**
     * Holds the callback from the latest composeTweet call for handleComposeResult; a newer call
     * replaces it.
     */
    private TweetCallback<Bundle> callback;

    public static TwitterManager getInstance() {
        if (instance == null) {
            synchronized (TwitterManager.class) {
                if (instance == null) {
                    instance = new TwitterManager();
                }
            }
        }
        return instance;
    }

    public static TwitterAuthClient getAuthClient() {
        if (authClient == null) {
            // Locks on TwitterAuthClient.class, a different monitor from getInstance, so the two
            // lazy inits never wait on each other.
            synchronized (TwitterAuthClient.class) {
                if (authClient == null) {
                    authClient = new TwitterAuthClient();
                }
            }
        }
        return authClient;
    }

    private TwitterManager() {
    }

    /**
     * Attaches the manager to a context only; Twitter itself is set up by the keyed init below.
     */
    public void init(Context context) {
    }

    public void init(Context context, String consumerKey, String consumerSecret, boolean debug) {
        // A second call after success, or a call with an empty key or secret, returns without
        // setting anything up.
        if (initialized
                || !StringUtils.isNotEmpty(consumerKey) || !StringUtils.isNotEmpty(consumerSecret)) {
            return;
        }
        LogHelper.i(TAG, "twitter api init.");
        TwitterConfig config = new TwitterConfig.Builder(context.getApplicationContext())
                .logger(new DefaultLogger(Log.VERBOSE))
                .twitterAuthConfig(new TwitterAuthConfig(consumerKey, consumerSecret))
                .debug(debug)
                .build();
        Twitter.initialize(config);

        tweetResultReceiver = new TweetResultReciver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS");
        filter.addAction("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE");
        filter.addAction("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL");
        // From Android 13 (API 33) a runtime receiver declares its export state;
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(tweetResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(tweetResultReceiver, filter);
        }

        initialized = true;
    }

    public void login(Activity activity, final TwitterLoginCallback<Bundle> callback) {
        // An active session that has a token is answered at once with only the token and secret;
        // user id and name are added only on the authorize path.
        TwitterSession twitterSession = TwitterCore.getInstance().getSessionManager().getActiveSession();
        if (twitterSession != null) {
            TwitterAuthToken authToken = twitterSession.getAuthToken();
            if (authToken != null) {
                Bundle credentials = new Bundle();
                credentials.putString(KEY_LOGIN_TOKEN, authToken.token);
                credentials.putString(KEY_LOGIN_SECRET, authToken.secret);
                callback.onSuccess(credentials);
            } else {
                authorize(activity, callback);
            }
        } else {
            authorize(activity, callback);
        }

    }

    private void authorize(Activity activity, final TwitterLoginCallback<Bundle> callback) {
        TwitterAuthClient authClient = getAuthClient();
        authClient.authorize(activity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                TwitterSession twitterSession = result.data;
                Bundle credentials = new Bundle();
                // The user id is stored as text, so 12345L becomes "12345".
                credentials.putString(KEY_LOGIN_USER_ID, String.valueOf(twitterSession.getUserId())); //userId
                credentials.putString(KEY_LOGIN_USER_NAME, twitterSession.getUserName()); //userName
                LogHelper.i(TAG, "login userId = " + twitterSession.getUserId() + " userName = " + twitterSession.getUserName());

                TwitterAuthToken authToken = twitterSession.getAuthToken();
                LogHelper.i(TAG, "login authToken = " + (authToken == null ? "null" : "present"));
                // Token and secret are left out when the session has no token, so callers should
                // check for the keys.
                if (authToken != null) {
                    credentials.putString(KEY_LOGIN_TOKEN, authToken.token); //token
                    credentials.putString(KEY_LOGIN_SECRET, authToken.secret); //secret
                }
                callback.onSuccess(credentials);
            }

            @Override
            public void failure(TwitterException exception) {
                LogHelper.e(TAG, "login failure exception = " + exception.toString());
                if (exception != null) {
                    callback.onFailed(exception.getMessage());
                } else {
                    callback.onFailed("login failure");
                }
            }
        });
    }

    public void composeTweet(Activity activity, String text, String imgUrl, TweetCallback<Bundle> callback) {

        // Stored before the install check so that handleComposeResult reports to this call's
        // callback; a missing Twitter app fails at once with code -1.
        this.callback = callback;
        if (!isTwitterInstalled(activity)) {
            this.callback.onFailed(-1, "please install Twitter App");
            return;
        }

        try {
            // imgUrl must parse as a URL and is attached as the tweet's link; a malformed one is
            // reported through onFailed, and no activity is started.
            TweetComposer.Builder builder = new TweetComposer.Builder(activity)
                    .text(text).url(new URL(imgUrl));

            Intent intent = builder.createIntent();
            activity.startActivityForResult(intent, REQUEST_CODE); // 调起twitter分享
        } catch (MalformedURLException e) {
            LogHelper.e(TAG, "error creating tweet intent", e);
            if (this.callback != null) {
                this.callback.onFailed(-1, e.getMessage());
            }
        }
    }

    private boolean isTwitterInstalled(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND); //设置分享行为
        intent.setType("text/plain"); //设置分享内容的类型

        PackageManager pm = context.getPackageManager();
        // Lists activities that accept a plain-text ACTION_SEND, and counts the app as installed
        // if any of their package names starts with com.twitter.android.
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : resolveInfoList) {
            if (info.activityInfo.packageName.startsWith("com.twitter.android")) {
                return true;
            }
        }
        return false;
    }

    public void shareImage(final Activity activity, String path, TweetCallback<Bundle> callback) {
        shareImageWithText(activity, "", path, callback);
    }

    public void shareImageWithText(final Activity activity, final String text, String path, final TweetCallback<Bundle> callback) {
        // The receiver exists only after the keyed init; its callback receives the upload
        // broadcasts, since this path gets no activity result.
        tweetResultReceiver.setCallback(callback);
        final Uri uri = Uri.fromFile(new File(path));

        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        // Without an active session the user logs in first, and the composer opens only once login
        // succeeds; a login failure reaches callback with code -1.
        if (session == null) {
            login(activity, new TwitterLoginCallback<Bundle>() {
                @Override
                public void onSuccess(Bundle bundle) {
                    startComposer(activity, text, uri);
                }

                @Override
                public void onFailed(String message) {
                    // A login failure is sent to the callback passed to this method.
                    if (callback != null) {
                        callback.onFailed(-1, message);
                    }
                }
            });
        } else {
            startComposer(activity, text, uri);
        }
    }

    private void startComposer(Activity activity, String text, Uri uri) {
        // The session is read again here rather than passed in, so on the login path it reflects
        // the session that is active after login.
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        ComposerActivity.Builder builder = new ComposerActivity.Builder(activity)
                .session(session)
                .image(uri);
        // Null or empty text leaves the composer without preset text; shareImage relies on this
        // when it passes "".
        if (!TextUtils.isEmpty(text)) {
            builder.text(text);
        }

        // Started without a request code, so the outcome arrives only as a broadcast to the
        // receiver.
        activity.startActivity(builder.createIntent());
    }

    public void release(Context context) {
        // Must get the context that init registered with; resetting the flag lets a later keyed
        // init register a new receiver.
        context.unregisterReceiver(tweetResultReceiver);
        callback = null;
        tweetResultReceiver = null;
        initialized = false;
    }

    public void logout() {
        // Clears only the SDK's active session, so the next login goes through authorize again.
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogHelper.i(TAG, "onActivityResult requestCode=" + requestCode + ",resultCode=" + resultCode);
        // The auth client's code is checked first, so a code that matched both would go to the
        // auth flow.
        if (requestCode == getAuthClient().getRequestCode()) {
            getAuthClient().onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == REQUEST_CODE) {
            handleComposeResult(requestCode, resultCode, data);
        }
    }

    private void handleComposeResult(int requestCode, int resultCode, Intent data) {
        if (callback != null) {
            // 0 and -1 are Activity.RESULT_CANCELED and RESULT_OK; any other code fails with -1,
            // and success carries an empty Bundle with no tweet id.
            if (resultCode == 0) {
                callback.onCancel();
            } else if (resultCode == -1) {
                Bundle extras = new Bundle();
                callback.onSuccess(extras);
            } else {
                callback.onFailed(-1, "tweet compose failed!");
            }
        }
    }
}
