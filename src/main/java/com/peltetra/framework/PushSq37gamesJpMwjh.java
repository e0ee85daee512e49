package com.peltetra.framework;

import android.content.Context;
import android.util.Log;

import com.lanrato.riversdk.core.firebase.api.FirebaseHelper;
import com.peltetra.framework.java.RSDKPush;

/**
 * Push plugin: startPush fetches the Firebase messaging token and reports it as code 1 (push
 * started) or the failure code; setTags and delTags subscribe and unsubscribe each tag as a topic.
 * Results go to RSDKPush.
 */
public class PushSq37gamesJpMwjh {
    private static final String LOG_TAG = "PushSq37gamesJpMwjh";
    /**
     * Static, so every instance shares one context, and each new instance replaces it for all of
     * them.
     */
    private static Context mContext = null;

    public PushSq37gamesJpMwjh(Context context) {
        mContext = context;
    }

    /** Results are delivered on the main thread. */
    public static void actionResult(final int code, final String msg) {
        Log.d(LOG_TAG, "actionResult code=" + code + " msg=" + msg);
        PluginWrapper.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                RSDKPush.getInstance().onResult(code, msg);
            }
        });
    }

    public void startPush() {
        FirebaseHelper.getInstance().fetchToken(mContext, new FirebaseHelper.ResultCallback2<String>() {
            @Override
            public void onSuccess(String token) {
                // Success is reported as code 1, with the messaging token itself as the message.
                actionResult(1, token);
            }

            @Override
            public void onFailed(int code, String msg) {
                actionResult(code, msg);
            }
        });
    }

    /** tags: the tags joined by commas. */
    public void setTags(String tags) {
        // tags must not be null. "a,b" subscribes "a" and "b". An empty item between commas is
        // passed on as "", and String.split drops trailing empty items.
        for (String tag : tags.split(",")) {
            FirebaseHelper.getInstance().subscribeTopic(mContext, tag, logResult("subscribe " + tag));
        }
    }

    public void delTags(String tags) {
        for (String tag : tags.split(",")) {
            FirebaseHelper.getInstance().unsubscribeTopic(mContext, tag, logResult("unsubscribe " + tag));
        }
    }

    /**
     * Topic results are only logged. Nothing from subscribe or unsubscribe reaches RSDKPush.
     */
    private static FirebaseHelper.ResultCallback2<String> logResult(final String action) {
        return new FirebaseHelper.ResultCallback2<String>() {
            @Override
            public void onSuccess(String msg) {
                Log.d(LOG_TAG, action + ": " + msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.e(LOG_TAG, action + " failed " + code + ": " + msg);
            }
        };
    }
}
