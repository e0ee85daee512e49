/*
 * Base class for per-platform social handlers. Every social operation has a default body that only
 * logs a warning naming the platform and never calls the callback, so a subclass overrides just
 * the operations its platform supports. SocialManager looks up the handler registered for a
 * platform and calls these methods on it. isAvailable answers false and the two lifecycle hooks do
 * nothing unless overridden.
 */
package com.lanrato.riversdk.core.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.component.handler.ComponentHandler;
import com.lanrato.riversdk.core.social.callback.SocialCallback;
import com.lanrato.riversdk.core.social.model.ShareContent;

public abstract class SocialHandler implements ComponentHandler {

    private static final String TAG = "SocialHandler";

    /**
     * Reads platform.getName() first, so a null platform entry throws even in this no-op default.
     * The callback is never called, so a caller waiting on it gets no answer from a platform that
     * lacks this feature.
     */
    public void showSocialCenter(Activity activity, PlatformInfo.PlatformEntry platform, SocialCallback<Bundle> callback) {
        LogHelper.w(TAG, "the platform[" + platform.getName() + "] not support showSocialCenter!!");
    }

    /**
     * The three share variants log the same warning text, so the log does not show which of them
     * was called.
     */
    public void shareText(Activity activity, PlatformInfo.PlatformEntry platform, String content, SocialCallback<Bundle> callback) {
        LogHelper.w(TAG, "the platform[" + platform.getName() + "] not support share!!");
    }

    public void shareLink(Activity activity, PlatformInfo.PlatformEntry platform, String link, String content, SocialCallback<Bundle> callback) {
        LogHelper.w(TAG, "the platform[" + platform.getName() + "] not support share!!");
    }

    public void shareContent(Activity activity, PlatformInfo.PlatformEntry platform, ShareContent content, SocialCallback<Bundle> callback) {
        LogHelper.w(TAG, "the platform[" + platform.getName() + "] not support share!!");
    }

    /**
     * Friend queries take a Context rather than an Activity and answer through a callback typed
     * for an array of Bundles.
     */
    public void getInvitableFriends(Context context, PlatformInfo.PlatformEntry platform, SocialCallback<Bundle[]> callback) {
        LogHelper.w(TAG, "the platform[" + platform.getName() + "] not support getInvitableFriendsInfo!!");
    }

    public void getInGameFriends(Context context, PlatformInfo.PlatformEntry platform, SocialCallback<Bundle[]> callback) {
        LogHelper.w(TAG, "the platform[" + platform.getName() + "] not support getInGameFriendsInfo!!");
    }

    public void inviteFriends(Activity activity, PlatformInfo.PlatformEntry platform, String title, String message, String[] userIds, SocialCallback<Bundle> callback) {
        LogHelper.w(TAG, "the platform[" + platform.getName() + "] not support inviteFriends!!");
    }

    /**
     * items, title, giftIds and to arrive in the order SocialManager forwards them;
     * SocialAction.sendGift passes its message in as items.
     */
    public void sendGift(Activity activity, PlatformInfo.PlatformEntry platform, String items, String title, String giftIds, String[] to, SocialCallback<Bundle> callback) {
        LogHelper.w(TAG, "the platform[" + platform.getName() + "] not support sendGift!!");
    }

    public void uploadFile(Activity activity, PlatformInfo.PlatformEntry platform, String filePath, SocialCallback<Bundle> callback) {
        LogHelper.w(TAG, "the platform[" + platform.getName() + "] not support uploadFile2PlatServer!!");

    }

    /**
     * The base handler always answers false; a subclass overrides this to report that its platform
     * is ready.
     */
    public boolean isAvailable() {
        return false;
    }

    /**
     * Empty default. SocialManager forwards activity results here only for the platform of the
     * most recent action, so a subclass that starts another activity overrides this to receive the
     * result.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    /**
     * Empty default, reached through SocialManager.onAttach for the most recent action's platform.
     */
    public void onAttach(Context context) {
    }

}
