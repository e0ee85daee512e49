/*
 * Shares a piece of content to one social app and reports the outcome to the game's SDKCallback.
 * share maps the SocialType to a platform, fills a ShareContent and hands it to SocialAction. Its
 * callback either reports straight away or, when the subclass says the type has an award, first
 * posts an award request. Subclasses supply the award check and the award host, and the secret key
 * is read from the SDK params. Every path ends in one onResult call through notifySuccess or
 * notifyResult, and nothing is delivered when callback is null.
 */
package com.lanrato.riversdk.core.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.JsonCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkInfo;
import com.lanrato.riversdk.core.request.RequestManager;
import com.lanrato.riversdk.core.social.action.SocialAction;
import com.lanrato.riversdk.core.social.callback.SocialCallback;
import com.lanrato.riversdk.core.social.model.ShareContent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One share of a title, text, image and link to the app of its SocialType. When the channel grants
 * an award for that app, a successful share then asks the award host for it (ingame/get_share_reward,
 * signed with the secret key). The game gets code 1 with "msg" and "postId" (and "award" 1/0 with
 * "awardMsg" when an award was asked for), -1 on cancel, or the failure code with "msg".
 */
public abstract class ShareAction extends ShareBase {

    private static final String TAG = "ShareAction";

    /**
     * Serves both as the host activity for the share and, through its application context, as the
     * source of the result strings.
     */
    protected final Activity activity;
    protected final SocialType socialType;
    protected final SDKCallback callback;

    public ShareAction(Activity activity, SocialType socialType, SDKCallback callback) {
        this.activity = activity;
        this.socialType = socialType;
        this.callback = callback;
    }

    protected abstract boolean isSupportShareAward(SocialType socialType);

    protected abstract String getAwardHost();

    public String getSecretKey() {
        return SdkInfo.getInstance().getSdkParams().getStringData(SECRET_KEY_CONST);
    }

    /**
     * @param title    title of the shared card
     * @param content  its description
     * @param imageUrl its image
     * @param url      the shared link
     * @param quote    the text posted with it (the description when empty)
     */
    public void share(String title, String content, String imageUrl, String url, String quote) {
        PlatformInfo.Platform platform = platformOf(socialType);
        if (platform == null) {
            // An unmapped type, such as KAKAO_TYPE or null, ends here with code 0 before any share
            // is tried.
            notifyResult(0, "not support " + socialType);
            return;
        }
        ShareContent shareContent = new ShareContent();
        // Messenger shares through the Facebook platform, so this 2 is what tells the two apart;
        // every other type gets 1.
        shareContent.contentType = socialType == SocialType.MESSENGER_TYPE ? 2 : 1;
        shareContent.title = title;
        shareContent.description = content;
        shareContent.imageUrl = imageUrl;
        shareContent.link = url;
        // An empty or null quote falls back to the description, e.g. quote "" with content "Join
        // me" posts "Join me".
        shareContent.text = StringUtils.isNotEmpty(quote) ? quote : content;
        final Context context = activity.getApplicationContext();
        new SocialAction().setPlatform(platform).shareContent(activity, shareContent, new SocialCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle result) {
                // A null result gives a null postId, which notifySuccess later turns into an empty
                // string.
                String postId = result == null ? null : result.getString("postId");
                String msg = context.getString(ResourceUtils.getStringId(context, "r1_social_share_success"));
                if (isSupportShareAward(socialType)) {
                    requestAward(postId, msg);
                } else {
                    notifySuccess(postId, msg, null, null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                notifyResult(code, msg);
            }

            @Override
            public void onCancel() {
                notifyResult(-1, context.getString(ResourceUtils.getStringId(context, "r1_user_cancel")));
            }

            // Handled the same way as onFailure; the extras map is not passed on.
            @Override
            public void onError(int code, String msg, Map<String, Object> extras) {
                notifyResult(code, msg);
            }
        });
    }

    private static PlatformInfo.Platform platformOf(SocialType type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case FACEBOOK_TYPE:
            case MESSENGER_TYPE:
                return PlatformInfo.Platform.FACEBOOK;
            case LINE_TYPE:
                return PlatformInfo.Platform.LINE;
            case TWITTER_TYPE:
                return PlatformInfo.Platform.TWITTER;
            default:
                return null;
        }
    }

    /**
     * Runs only after a successful share; whatever the award request returns, the game still gets
     * code 1, with award "1" or "0".
     */
    private void requestAward(final String postId, final String shareMsg) {
        Bundle bundle = new Bundle();
        // Sends the enum constant name, e.g. "LINE_TYPE", not the platform name.
        bundle.putString("shareType", socialType.name());
        if (StringUtils.isNotEmpty(postId)) {
            bundle.putString("postId", postId);
        }
        RequestEntity entity = buildRequestEntity(getSecretKey(), bundle);
        // The path is appended by plain concatenation, so getAwardHost must end with a slash for
        // the url to be well formed.
        RequestManager.getInstance().doPostRequest(activity, getAwardHost() + "ingame/get_share_reward", entity, true,
                new JsonCallback<JSONObject>() {
                    @Override
                    public void callbackSuccess(JSONObject object) {
                        // Only an integer result of 1 counts as awarded; a missing key or any
                        // other value gives "0".
                        boolean awarded = object != null && object.optInt("result") == 1;
                        notifySuccess(postId, shareMsg, awarded ? "1" : "0", object == null ? "" : object.optString("msg"));
                    }

                    @Override
                    public void callbackError(String msg) {
                        LogHelper.w(TAG, "share award error " + msg);
                        // A failed award request still reports the share as successful; the error
                        // text becomes awardMsg.
                        notifySuccess(postId, shareMsg, "0", msg);
                    }
                });
    }

    private void notifySuccess(String postId, String msg, String award, String awardMsg) {
        Map<String, String> result = new HashMap<>();
        result.put("msg", msg);
        result.put("postId", postId == null ? "" : postId);
        // A null award means no award was requested, so the award keys are left out entirely.
        if (award != null) {
            result.put("award", award);
            result.put("awardMsg", awardMsg);
        }
        if (callback != null) {
            callback.onResult(1, result);
        }
    }

    private void notifyResult(int code, String msg) {
        Map<String, String> result = new HashMap<>();
        result.put("msg", msg);
        if (callback != null) {
            callback.onResult(code, result);
        }
    }
}
