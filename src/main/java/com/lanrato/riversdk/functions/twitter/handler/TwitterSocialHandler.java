/*
 * Connects the SDK's Twitter share route to the shared TwitterManager singleton. Each share method
 * logs its inputs and reconfigures the manager with the entry's key, secret and debug flag. It
 * then asks the manager to compose a tweet, share an image, or share an image with text. The
 * manager's success, failure code and cancel are relayed unchanged to the SocialCallback. onAttach
 * does a context-only init, and onActivityResult passes results back so share flows can finish.
 */
package com.lanrato.riversdk.functions.twitter.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.model.PlatformInfo.PlatformEntry;
import com.lanrato.riversdk.component.core.model.PlatformInfo.PlatformMap;
import com.lanrato.riversdk.core.social.SocialHandler;
import com.lanrato.riversdk.core.social.callback.SocialCallback;
import com.lanrato.riversdk.core.social.model.ShareContent;
import com.lanrato.riversdk.functions.twitter.TwitterManager;
import com.lanrato.riversdk.functions.twitter.callback.TweetCallback;
import com.lanrato.riversdk.router.annotation.RiverRoute;

@RiverRoute(path = "/twitter/social")
public class TwitterSocialHandler extends SocialHandler {
    public static final String TAG = "TwitterSocialHandler";
    private TwitterManager twitterManager = TwitterManager.getInstance();
    @Override
    public void init(Context context) {

    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void onAttach(Context context) {
        // Context-only init; keys are supplied later by configure before each share.
        twitterManager.init(context);
    }

    /**
     * No null check here, so callers must check config first; a non-PlatformMap entry throws
     * ClassCastException.
     */
    private void configure(Context context, PlatformEntry config){
        PlatformMap configMap = (PlatformMap) config;
        twitterManager.init(context,configMap.getAppKey(),configMap.getAppSecret(),configMap.debug);
    }
    @Override
    public void shareContent(final Activity act, PlatformEntry config, ShareContent shareContent, final SocialCallback<Bundle> callback) {
        LogHelper.i(TAG, "share config = " + (config == null ? "null" : config.toString()));
        LogHelper.i(TAG, "share content = " + (shareContent == null ? "null" : shareContent.toString()));
        // If config, content or callback is null, nothing is shared and the callback is never
        // invoked.
        if (config != null && shareContent != null && callback != null) {
            configure(act.getApplicationContext(),config);
            // Only the text and link of the content are passed to the tweet composer.
            twitterManager.composeTweet(act,shareContent.text, shareContent.link, new TweetCallback<Bundle>() {
                @Override
                public void onSuccess(Bundle bundle) {
                    callback.onSuccess(bundle);
                }

                @Override
                public void onFailed(int code ,String msg) {
                    callback.onFailure(code,msg);
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }

            });
        }
    }

    @Override
    public void shareText(final Activity act, PlatformEntry config, String imgPath, final SocialCallback<Bundle> callback) {
        LogHelper.i(TAG, "share config = " + (config == null ? "null" : config.toString()));
        LogHelper.i(TAG, "share imgPath = " + (imgPath == null ? "null" : imgPath.toString()));
            // Requires a non-null image path; no text is sent, and the path is handed to
            // shareImage.
            if (config != null && imgPath != null && callback != null) {
            configure(act.getApplicationContext(),config);
            twitterManager.shareImage(act,imgPath,  new TweetCallback<Bundle>() {
                @Override
                public void onSuccess(Bundle bundle) {
                    callback.onSuccess(bundle);
                }

                @Override
                public void onFailed(int code, String msg) {
                    callback.onFailure(code,msg);
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }

            });
        }
    }

    @Override
    public void shareLink(final Activity act, PlatformEntry config, String text, String imgPath, final SocialCallback<Bundle> callback) {
        LogHelper.i(TAG, "share config = " + (config == null ? "null" : config.toString()));
        LogHelper.i(TAG, "share text = " + text);
        LogHelper.i(TAG, "share imgPath = " + (imgPath == null ? "null" : imgPath.toString()));
        // Only config, imgPath and callback are checked, so text may be null when it reaches
        // shareImageWithText.
        if (config != null && imgPath != null && callback != null) {
            configure(act.getApplicationContext(),config);
            twitterManager.shareImageWithText(act,text,imgPath,new TweetCallback<Bundle>() {
                @Override
                public void onSuccess(Bundle bundle) {
                    callback.onSuccess(bundle);
                }

                @Override
                public void onFailed(int code, String msg) {
                    callback.onFailure(code,msg);
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }

            });
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Must be called from the host activity's onActivityResult for share results to reach the
        // manager.
        if( twitterManager != null){
            twitterManager.onActivityResult(requestCode,resultCode,data);
        }
    }
}
