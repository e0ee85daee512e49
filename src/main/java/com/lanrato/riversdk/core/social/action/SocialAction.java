/*
 * Request object bound to one platform. setPlatform returns the action itself so calls can be
 * chained, and each operation hands this action to the SocialManager singleton, which routes by
 * getPlatform(). An unset platform stays null and reaches the manager as null, because the manager
 * returns early only when the action itself is null.
 */
package com.lanrato.riversdk.core.social.action;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.social.SocialManager;
import com.lanrato.riversdk.core.social.callback.SocialCallback;
import com.lanrato.riversdk.core.social.model.ShareContent;

public class SocialAction {

    public static final String TAG = "SocialAction";

    /**
     * Key the manager uses to find both the handler and the PlatformInfo entry.
     */
    private PlatformInfo.Platform platform;

    public SocialAction setPlatform(PlatformInfo.Platform platform) {
        this.platform = platform;
        return this;
    }

    public PlatformInfo.Platform getPlatform() {
        return platform;
    }

    /**
     * Takes no callback; the manager reports the outcome of the social center as toasts.
     */
    public void showSocialCenter(Activity activity) {
        SocialManager.getInstance().showSocialCenter(activity, this);
    }

    public void shareText(Activity activity, String content, SocialCallback<Bundle> callback) {
        SocialManager.getInstance().shareText(activity, this, content, callback);
    }

    public void shareLink(Activity activity, String link, String content, SocialCallback<Bundle> callback) {
        SocialManager.getInstance().shareLink(activity, this, link, content, callback);
    }

    public void shareContent(Activity activity, ShareContent content, SocialCallback<Bundle> callback) {
        SocialManager.getInstance().shareContent(activity, this, content, callback);
    }

    /**
     * Needs only a Context, so the manager skips its activity check for this query.
     */
    public void getInvitableFriends(Context context, final SocialCallback<Bundle[]> callback) {
        SocialManager.getInstance().getInvitableFriends(context, this, callback);
    }

    public void getInGameFriends(Context context, final SocialCallback<Bundle[]> callback) {
        SocialManager.getInstance().getInGameFriends(context, this, callback);
    }

    public void inviteFriends(Activity activity, String title, String message, String[] userIds, SocialCallback<Bundle> callback) {
        SocialManager.getInstance().inviteFriends(activity, this, title, message, userIds, callback);
    }

    /**
     * The handlers take the message before the title (Facebook's game request reads them as
     * message, title, objectId and recipients), so message and title are passed in that order.
     */
    public void sendGift(Activity activity, String title, String message, String giftId, String[] userIds, SocialCallback<Bundle> callback) {
        SocialManager.getInstance().sendGift(activity, this, message, title, giftId, userIds, callback);
    }

    /**
     * Passes the file path ahead of the action, matching the parameter order of
     * SocialManager.uploadFile.
     */
    public void uploadFile(Activity activity, String filePath, SocialCallback<Bundle> calback) {
        SocialManager.getInstance().uploadFile(activity, filePath, this, calback);
    }

}
