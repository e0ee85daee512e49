/*
 * Routes social actions for the SDK: it shares links or text to LINE, Facebook, Messenger or
 * Twitter, logs in to Facebook and fetches in-game friends, sends Facebook friend invites, and
 * reads deeplinks from intents. Each public entry point hands a platform-specific SocialAction or
 * AuthPlatform a SocialCallback that converts the platform outcome into an SDKCallback result: 1
 * for success, -1 for user cancel, 0 for local validation failures, or the platform's own error
 * code. On success, shares and invites record an AppsFlyer event before the caller's callback
 * runs. The single instance owns one platform object per network, and every call reuses them.
 */
package com.lanrato.riversdk.core.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.analytics.RiverTracker;
import com.lanrato.riversdk.core.auth.platform.AuthPlatform;
import com.lanrato.riversdk.core.auth.callback.AuthCallback;
import com.lanrato.riversdk.core.callback.ResultCallback2;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.deeplink.AppConfig;
import com.lanrato.riversdk.core.facebook.social.model.FriendInfo;
import com.lanrato.riversdk.core.model.UserInfoManager;
import com.lanrato.riversdk.core.social.action.SocialAction;
import com.lanrato.riversdk.core.social.callback.SocialCallback;
import com.lanrato.riversdk.core.social.model.ShareContent;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocialShareManager {

    /**
     * Log tag, used only by the two event-reporting methods.
     */
    private static final String TAG = SocialShareManager.class.getSimpleName();

    /**
     * The next three strings are keys inside the value map of the AppsFlyer event named by
     * SDK_SOCIAL_EVENT, not event names themselves.
     */
    public static final String INVITE_PLAY_EVENT = "inviteplay";
    public static final String INVITE_EVENT = "invite";
    public static final String TEAM_MATCH_EVENT = "teammatch";
    public static final String SDK_SOCIAL_EVENT = "custom_sdk_social";

    /**
     * Volatile so that double-checked locking in getInstance never publishes a partly built
     * instance to another thread.
     */
    private static volatile SocialShareManager instance;

    /**
     * Instance field initializers run before this body, so the SocialAction and AuthPlatform
     * fields have already had setPlatform called when PlatformInfo.init runs.
     */
    private SocialShareManager() {
        PlatformInfo.init();
        // LINE shares go through the LINE app's URL scheme and need no keys.
        PlatformInfo.enableLine();
    }

    /**
     * Lazy singleton: the first null check skips locking once the instance exists, and the second
     * check inside the lock stops two racing threads from each building one.
     */
    public static SocialShareManager getInstance() {
        if (instance == null) {
            synchronized (SocialShareManager.class) {
                if (instance == null) {
                    instance = new SocialShareManager();
                }
            }
        }
        return instance;
    }

    /**
     * Social sharing entrance
     *
     * @param activity
     * @param socialType
     * @param inviteTitle invite title
     * @param inviteMessage invite message
     * @param inviteLinkUrl sharing url
     * @param sdkCallback
     */
    public void share(final Activity activity, SocialType socialType, String inviteTitle, String inviteMessage, String inviteLinkUrl, SDKCallback sdkCallback){
        // Arguments are passed through positionally. LINE gets title, message and link as
        // contentUrl, message and lindDeeplink. Twitter gets the same three as contentUrl, message
        // and linkUrl. Facebook drops the title. Messenger uses only the message, as its link.
        switch (socialType){
            case LINE_TYPE:
                shareLine(activity, inviteTitle, inviteMessage, inviteLinkUrl, sdkCallback);
                break;
            case FACEBOOK_TYPE:
                shareFacebook(activity, inviteMessage, inviteLinkUrl, sdkCallback);
                break;
            case MESSENGER_TYPE:
                shareMessengerLink(activity, inviteMessage, sdkCallback);
                break;
            case TWITTER_TYPE:
                shareTwitter(activity, inviteTitle, inviteMessage, inviteLinkUrl, sdkCallback);
                break;
            default:
                // Any other SocialType throws here instead of reporting through sdkCallback, so
                // callers get an exception rather than a result code.
                throw new IllegalArgumentException("only support line,facebook,messenger and twitter.");
        }
    }

    /**
     * messengerLinkUrl is the inviteMessage argument of share, so an empty message fails with code
     * 0 and the "link is empty" string.
     */
    private void shareMessengerLink(Activity activity, String messengerLinkUrl, SDKCallback sdkCallback){
        if (StringUtils.isEmpty(messengerLinkUrl)) {
            notifyResult(0, activity.getString(ResourceUtils.getStringId(activity, "r1_social_share_link_is_empty")), sdkCallback);
        } else {
            // content type 2 is used for Messenger
            shareFacebookContent(activity, messengerLinkUrl, 2, sdkCallback);
        }
    }

    /**
     * One Facebook SocialAction serves content shares, text shares, the friend fetch after login
     * and friend invites.
     */
    private SocialAction facebookSocial =  new SocialAction().setPlatform(PlatformInfo.Platform.FACEBOOK);
    /**
     * A non-empty message wins and is sent as the link of a type 1 content share. Only when it is
     * empty does the URL go out as plain text. If both are empty, the callback gets code 0.
     */
    private void shareFacebook(Activity activity, String messengerDeeplink, String inviteLinkUrl, SDKCallback sdkCallback){
        if (StringUtils.isNotEmpty(messengerDeeplink)){
            // content type 1 is used for Facebook
            shareFacebookContent(activity, messengerDeeplink, 1, sdkCallback);
        } else if (StringUtils.isNotEmpty(inviteLinkUrl)){
            shareFacebookUrl(activity, inviteLinkUrl, sdkCallback);
        } else {
            notifyResult(0, activity.getString(ResourceUtils.getStringId(activity, "r1_social_invalid_params")), sdkCallback);
        }
    }

    private void shareFacebookContent(final Activity activity, String messengerDeeplink, int type, final SDKCallback sdkCallback){
        // Returning here means sdkCallback is never called, so a caller waiting on it gets no
        // result.
        if (null == facebookSocial){
            return;
        }
        // The application context is captured for the callbacks so that cancel messages and event
        // reporting do not depend on the activity.
        final Context context = activity.getApplicationContext();
        ShareContent content = new ShareContent();
        content.link = messengerDeeplink;
        content.contentType = type;

        facebookSocial.shareContent(activity, content, new SocialCallback<Bundle>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                notifyResult(errorCode, msg, sdkCallback);
            }

            @Override
            public void onCancel() {
                notifyCancel(context, sdkCallback);
            }

            @Override
            public void onError(int errorCode, String msg, Map<String, Object> map) {
                // The extra map is dropped; errors reach the caller exactly like failures, with
                // the platform code and message.
                onFailure(errorCode, msg);
            }

            @Override
            public void onSuccess(Bundle data) {
                // Both content types that reach this method, Messenger's type 2 included, are
                // reported as FACEBOOK_TYPE.
                reportSocialEvent(context, SocialType.FACEBOOK_TYPE);
                Map<String, String> result = new HashMap<String, String>();
                // Bundle.getString returns null when the platform omits postId, so the result map
                // can hold a null postId.
                result.put("postId", data.getString("postId"));
                result.put("msg", "success");
                sdkCallback.onResult(1, result);
            }
        });
    }

    private void shareFacebookUrl(final Activity activity, String inviteLinkUrl, final SDKCallback sdkCallback){
        if (null == facebookSocial){
            return;
        }
        final Context context = activity.getApplicationContext();
        // The invite URL is passed as the text of the share. The callback handling mirrors
        // shareFacebookContent.
        facebookSocial.shareText(activity, inviteLinkUrl, new SocialCallback<Bundle>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                notifyResult(errorCode, msg, sdkCallback);
            }

            @Override
            public void onCancel() {
                notifyCancel(context, sdkCallback);
            }

            @Override
            public void onError(int errorCode, String msg, Map<String, Object> map) {
                onFailure(errorCode, msg);
            }

            @Override
            public void onSuccess(Bundle data) {
                reportSocialEvent(context, SocialType.FACEBOOK_TYPE);
                Map<String, String> result = new HashMap<String, String>();
                result.put("postId", data.getString("postId"));
                result.put("msg", "success");
                sdkCallback.onResult(1, result);
            }
        });
    }

    private SocialAction lineSocial = new SocialAction().setPlatform(PlatformInfo.Platform.LINE);
    /**
     * contentUrl holds the title from share. If the message is non-empty, a content share is sent
     * even when the link is also set. Only with an empty message is the link shared on its own.
     */
    private void shareLine(Activity activity, String contentUrl, String message, String lindDeeplink, SDKCallback sdkCallback){
        if (StringUtils.isNotEmpty(message)){
            shareLineContent(activity, contentUrl, message, sdkCallback);
        } else if (StringUtils.isNotEmpty(lindDeeplink)){
            shareLineUrl(activity, lindDeeplink, sdkCallback);
        } else {
            notifyResult(0, activity.getString(ResourceUtils.getStringId(activity, "r1_social_invalid_params")), sdkCallback);
        }
    }

    private void shareLineContent(Activity activity, String contentUrl, String message, final SDKCallback sdkCallback){

        final Context context = activity.getApplicationContext();
        if (null == lineSocial){
            return;
        }
        ShareContent shareContent = new ShareContent();
        // For LINE the title string from share becomes the content link, and the message becomes
        // the text.
        shareContent.link = contentUrl;
        shareContent.text = message;
        lineSocial.shareContent(activity, shareContent, new SocialCallback<Bundle>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                notifyResult(errorCode, msg, sdkCallback);
            }

            @Override
            public void onCancel() {
                notifyCancel(context, sdkCallback);
            }

            @Override
            public void onError(int errorCode, String msg, Map<String, Object> map) {
                onFailure(errorCode, msg);
            }

            @Override
            public void onSuccess(Bundle data) {
                reportSocialEvent(context, SocialType.LINE_TYPE);
                Map<String, String> result = new HashMap<String, String>();
                // LINE success carries only a localized message. There is no postId, unlike the
                // Facebook results.
                result.put("msg", context.getString(ResourceUtils.getStringId(context, "r1_social_share_success")));
                sdkCallback.onResult(1, result);
            }
        });
    }

    private void shareLineUrl(Activity activity, String lindDeeplink, final SDKCallback sdkCallback){
        final Context context = activity.getApplicationContext();
        if (null == lineSocial){
            return;
        }
        lineSocial.shareText(activity, lindDeeplink, new SocialCallback<Bundle>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                notifyResult(errorCode, msg, sdkCallback);
            }

            @Override
            public void onCancel() {
                notifyCancel(context, sdkCallback);
            }

            @Override
            public void onError(int errorCode, String msg, Map<String, Object> map) {
                onFailure(errorCode, msg);
            }

            @Override
            public void onSuccess(Bundle data) {
                reportSocialEvent(context, SocialType.LINE_TYPE);
                Map<String, String> result = new HashMap<String, String>();
                result.put("msg", context.getString(ResourceUtils.getStringId(context, "r1_social_share_success")));
                sdkCallback.onResult(1, result);
            }
        });
    }

    private SocialAction twitterSocial = new SocialAction().setPlatform(PlatformInfo.Platform.TWITTER);
    /**
     * Which Twitter call is made depends on which of message and linkUrl are empty; contentUrl is
     * the title from share.
     */
    private void shareTwitter(Activity activity, String contentUrl, String message, String linkUrl, SDKCallback sdkCallback){
        //Read config from string resources
        PlatformInfo.configureTwitter(activity.getString(ResourceUtils.getStringId(activity, "com.twitter.sdk.android.CONSUMER_KEY")),
                activity.getString(ResourceUtils.getStringId(activity, "com.twitter.sdk.android.CONSUMER_SECRET")),
                AppConfig.getCallbackUrl());
        // Example: message "Hi" with an empty link takes a content share. "Hi" with link L calls
        // shareTwitterText("Hi", L). An empty message with title "T" calls shareTwitterText("T",
        // L). With both empty, shareTwitterUrl sends ("", L).
        if (StringUtils.isNotEmpty(message) && StringUtils.isEmpty(linkUrl)){
            shareTwitterContent(activity, contentUrl, message, sdkCallback);
        } else if (StringUtils.isNotEmpty(linkUrl)) {
            if (StringUtils.isNotEmpty(message)){
                shareTwitterText(activity, message, linkUrl, sdkCallback);
            } else if (StringUtils.isNotEmpty(contentUrl)){
                shareTwitterText(activity, contentUrl, linkUrl, sdkCallback);
            } else {
                shareTwitterUrl(activity, linkUrl, sdkCallback);
            }
        } else {
            // Reached only when both message and linkUrl are empty; the title alone is not enough
            // to share.
            notifyResult(0, activity.getString(ResourceUtils.getStringId(activity, "r1_social_invalid_params")), sdkCallback);
        }
    }

    private void shareTwitterContent(Activity activity, String contentUrl, String message, final SDKCallback sdkCallback){

        final Context context = activity.getApplicationContext();
        if (null == twitterSocial){
            return;
        }
        ShareContent shareContent = new ShareContent();
        shareContent.link = contentUrl;
        shareContent.text = message;
        twitterSocial.shareContent(activity, shareContent, new SocialCallback<Bundle>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                notifyResult(errorCode, msg, sdkCallback);
            }

            @Override
            public void onCancel() {
                notifyCancel(context, sdkCallback);
            }

            @Override
            public void onError(int errorCode, String msg, Map<String, Object> map) {
                onFailure(errorCode, msg);
            }

            @Override
            public void onSuccess(Bundle data) {
                reportSocialEvent(context, SocialType.TWITTER_TYPE);
                Map<String, String> result = new HashMap<String, String>();
                result.put("msg", context.getString(ResourceUtils.getStringId(context, "r1_social_share_success")));
                sdkCallback.onResult(1, result);
            }
        });
    }

    private void shareTwitterUrl(Activity activity, String lindDeeplink, SDKCallback sdkCallback){
        // An empty text makes shareLink post the link alone, through the same callback handling as
        // shareTwitterText.
        shareTwitterText(activity, "", lindDeeplink, sdkCallback);
    }

    private void shareTwitterText(Activity activity, String text, String link, final SDKCallback sdkCallback){
        final Context context = activity.getApplicationContext();
        if (null == twitterSocial){
            return;
        }
        // shareLink gets text and link as separate arguments, whereas shareContent packs them into
        // a ShareContent.
        twitterSocial.shareLink(activity, text, link, new SocialCallback<Bundle>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                notifyResult(errorCode, msg, sdkCallback);
            }

            @Override
            public void onCancel() {
                notifyCancel(context, sdkCallback);
            }

            @Override
            public void onError(int errorCode, String msg, Map<String, Object> map) {
                onFailure(errorCode, msg);
            }

            @Override
            public void onSuccess(Bundle data) {
                reportSocialEvent(context, SocialType.TWITTER_TYPE);
                Map<String, String> result = new HashMap<String, String>();
                result.put("msg", context.getString(ResourceUtils.getStringId(context, "r1_social_share_success")));
                sdkCallback.onResult(1, result);
            }
        });
    }

    /**
     * Auth object used only by loginFacebook. The friend list itself comes from facebookSocial
     * after login succeeds.
     */
    private AuthPlatform facebookAuth = new AuthPlatform().setPlatform(PlatformInfo.Platform.FACEBOOK);
    /**
     * login fb and fetch friends
     *
     * @param activity
     * @param sdkCallback
     */
    public void loginFacebook(final Activity activity, final SDKCallback sdkCallback){
        if (null == facebookAuth){
            return;
        }
        // This application context is also passed down to fetchFacebookFriends and
        // buildFriendsResult for string lookups and their cancel messages.
        final Context appContext = activity.getApplicationContext();
        facebookAuth.setCallback(new AuthCallback<Bundle>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("errorCode", errorCode);
                params.put("msg", msg);
                RiverTracker.getInstance().trackAuthFail(params);
                notifyResult(errorCode, msg, sdkCallback);
            }

            @Override
            public void onCancel() {
                // The application context taken at login is used, since the activity may be gone
                // before the cancel arrives.
                notifyCancel(appContext, sdkCallback);
            }

            @Override
            public void onError(int errorCode, String msg, Map map) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("errorCode", errorCode);
                params.put("msg", msg);
                // Any keys in the platform's map are added after errorCode and msg, so a map with
                // those keys overwrites them.
                params.putAll(map);
                RiverTracker.getInstance().trackAuthFail(params);
                onFailure(errorCode, msg);
            }

            @Override
            public void onSuccess(Bundle data) {
                // Login success does not notify the caller directly. The single result comes from
                // the friend fetch that follows, combining login data with the friend list.
                fetchFacebookFriends(appContext, data, sdkCallback);
            }
        }).login(activity, 2);
    }

    /**
     * Second step of loginFacebook. A failure or cancel here reaches the caller as a normal
     * failure or cancel, even though login itself succeeded.
     */
    private void fetchFacebookFriends(final Context context, final Bundle loginData, final SDKCallback sdkCallback){
        if (null == facebookSocial){
            return;
        }
        facebookSocial.getInGameFriends(context, new SocialCallback<Bundle[]>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                notifyResult(errorCode, msg, sdkCallback);
            }

            @Override
            public void onCancel() {
                notifyCancel(context, sdkCallback);
            }

            @Override
            public void onError(int errorCode, String msg, Map<String, Object> map) {
                onFailure(errorCode, msg);
            }

            @Override
            public void onSuccess(Bundle[] data) {
                buildFriendsResult(context, loginData, data, sdkCallback);
            }
        });
    }

    /**
     * Builds the final login result. fbid, accessToken and picture keep their keys from the login
     * bundle, and the bundle's "name" is renamed to "fb_name".
     */
    private void buildFriendsResult(Context context, Bundle loginData, Bundle[] friendsData, SDKCallback sdkCallback){
        Map<String, String> result = new HashMap<String, String>();
        result.put("fbid", loginData.getString("fbid"));
        result.put("accessToken", loginData.getString("accessToken"));
        result.put("picture", loginData.getString("picture"));
        result.put("fb_name", loginData.getString("name"));

        // A null or empty friend list is still a success with code 1; only the message differs,
        // and "friendsInfo" is left out.
        if (friendsData != null && friendsData.length > 0){
            //mapping friendsData to Model<FriendInfo>
            List<FriendInfo> friendInfoList = new ArrayList<FriendInfo>();
            for (Bundle bundle : friendsData){
                FriendInfo friendInfo = new FriendInfo();
                friendInfo.setInviteToken(bundle.getString("inviteToken"));
                friendInfo.setName(bundle.getString("name"));
                friendInfo.setPicture(bundle.getString("picture"));
                friendInfo.setFbid(bundle.getString("fbid"));
                friendInfoList.add(friendInfo);
            }

            Gson gson = new Gson();
            // friendsInfo is a JSON array string of FriendInfo objects, so callers must parse it,
            // for example [{"name":"A",...}] for one friend.
            String json = gson.toJson(friendInfoList);
            result.put("friendsInfo", json);
            result.put("msg", context.getString(ResourceUtils.getStringId(context, "r1_sdk_get_fb_friendinfo_success")));
            sdkCallback.onResult(1, result);
        } else{
            result.put("msg", context.getString(ResourceUtils.getStringId(context, "r1_sdk_fb_friendinfo_empty")));
            sdkCallback.onResult(1, result);
        }
    }

    /**
     * handle deeplink or link params uri
     *
     * @param activity
     * @param intent
     * @param callback
     */
    public void handleDeeplink(Activity activity, Intent intent, ResultCallback2<Map<String, String>> callback) {
        // A null intent fails at once through the ResultCallback2 failure path, with code 0.
        if (intent == null) {
            callback.onFailure(0, activity.getString(ResourceUtils.getStringId(activity, "r1_get_deeplink_fail")));
            return;
        }

        Uri uri = intent.getData();
        if (uri == null) {
            // An intent with no data falls back to the deeplink URL stored in UserInfoManager, so
            // a link saved earlier can still be delivered.
            uri = Uri.parse(UserInfoManager.getInstance().getDeeplinkUrl());
        }
        if (uri != null) {
            Map<String, String> result = new HashMap<>();
            result.put("msg", activity.getString(ResourceUtils.getStringId(activity, "r1_get_deepklink_success")));
            result.put("deeplink_url", uri.toString());
            callback.onSuccess(1, result);
            // The team-match event is sent after the caller's success callback returns, and only
            // on this success path.
            reportTeamMatchEvent(activity);
        } else {
            callback.onFailure(0, activity.getString(ResourceUtils.getStringId(activity, "r1_get_deeplink_fail")));
        }
    }

    /**
     * Social sharing
     *
     * @param activity
     * @param inviteMessage invite message
     * @param inviteLinkUrl sharing url
     * @param sdkCallback
     */
    public void inviteFacebookFriends(final Activity activity, String inviteMessage, String inviteLinkUrl, final SDKCallback sdkCallback) {
        if (null == facebookSocial){
            return;
        }
        final Context context = activity.getApplicationContext();
        // The message is passed after the link, the reverse of this method's parameter order.
        facebookSocial.inviteFriends(activity, inviteLinkUrl, inviteMessage, null, new SocialCallback<Bundle>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                notifyResult(errorCode, msg, sdkCallback);
            }

            @Override
            public void onCancel() {
                notifyCancel(context, sdkCallback);
            }

            @Override
            public void onError(int errorCode, String msg, Map<String, Object> map) {
                onFailure(errorCode, msg);
            }

            @Override
            public void onSuccess(Bundle data) {
                reportSocialEvent(context, SocialType.FACEBOOK_TYPE);
                Map<String, String> result = new HashMap<>();
                result.put("msg", context.getString(ResourceUtils.getStringId(context, "r1_social_share_success")));
                // Invited friend ids are added as a JSON array string only when the list is
                // non-null and non-empty; otherwise the result holds just "msg".
                ArrayList<String> friendsIdList = data.getStringArrayList("friendsId");
                if (null != friendsIdList && friendsIdList.size() > 0){
                    result.put("friendsId", new Gson().toJson(friendsIdList));
                }
                sdkCallback.onResult(1, result);
            }
        });
    }

    /**
     * Report social event
     *
     * @param context
     */
    private void reportSocialEvent(Context context, SocialType socialType) {
        // Called only from success callbacks, so failures and cancels are never reported to
        // AppsFlyer.
        Log.i(TAG, "reportSocialEvent: socialType=" + socialType);

        Map<String, Object> eventValue = new HashMap<String, Object>();
        // Messenger and LINE record under "inviteplay" and Facebook under "invite". TWITTER_TYPE
        // matches no branch, so its event is sent with an empty value map.
        if (socialType == SocialType.MESSENGER_TYPE) {
            eventValue.put(INVITE_PLAY_EVENT, "messenger");
        } else if (socialType == SocialType.LINE_TYPE) {
            eventValue.put(INVITE_PLAY_EVENT, "line");
        } else if (socialType == SocialType.FACEBOOK_TYPE) {
            eventValue.put(INVITE_EVENT, "facebook");
        }

        // Every share and invite event goes under the single event name custom_sdk_social; the
        // value map tells the platforms apart.
        AppsFlyerLib.getInstance().trackEvent(context, SDK_SOCIAL_EVENT, eventValue);
    }

    /**
     * Report team match event
     *
     * @param context
     */
    private void reportTeamMatchEvent(Context context) {
        Log.i(TAG, "reportTeamMatchEvent");

        Map<String, Object> eventValue = new HashMap<String, Object>();
        // The value is the integer 1, not a string, unlike the values in reportSocialEvent.
        eventValue.put(TEAM_MATCH_EVENT, 1);

        AppsFlyerLib.getInstance().trackEvent(context, SDK_SOCIAL_EVENT, eventValue);
    }

    /**
     * Cancel is always reported with code -1 and a localized "user cancel" message, whichever
     * platform cancelled.
     */
    private void notifyCancel(Context context, SDKCallback sdkCallback){
        String msg = context.getString(ResourceUtils.getStringId(context, "r1_user_cancel"));
        Map<String, String> result = new HashMap<String, String>();
        result.put("msg", msg);
        sdkCallback.onResult(-1, result);
    }

    /**
     * The code is passed through unchanged, so callers see 0 for local validation errors and the
     * platform's own codes otherwise.
     */
    private void notifyResult(int result, String msg, SDKCallback sdkCallback){
        Map<String, String> data = new HashMap<String, String>();
        data.put("msg", msg);
        sdkCallback.onResult(result, data);
    }
}
