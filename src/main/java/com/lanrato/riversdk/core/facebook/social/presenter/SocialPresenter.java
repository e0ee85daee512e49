/*
 * Drives Facebook login, Facebook and LINE sharing, friend lookups and friend invites for the
 * social screen. It turns AuthPlatform and SocialAction callbacks into ResultCallback2 results,
 * and successes are reported with code 1. Failures, errors and cancels from the platform callbacks
 * all end in the caller's onFailure, with a cancel mapped to code -1 and a localized message. An
 * invite takes two steps: the platform invite flow runs first, then its request id and friend ids
 * are posted to the game server through SocialWebRequest. Activity results must be forwarded
 * through onActivityResult so that flows started by the auth and social handlers receive them.
 */
package com.lanrato.riversdk.core.facebook.social.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.SystemUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.analytics.RiverTracker;
import com.lanrato.riversdk.core.auth.RiverAuthHandler;
import com.lanrato.riversdk.core.auth.callback.AuthCallback;
import com.lanrato.riversdk.core.auth.platform.AuthPlatform;
import com.lanrato.riversdk.core.callback.ResultCallback2;
import com.lanrato.riversdk.core.facebook.social.model.FriendInfo;
import com.lanrato.riversdk.core.facebook.social.model.ShareContent;
import com.lanrato.riversdk.core.facebook.social.request.SocialWebRequest;
import com.lanrato.riversdk.core.facebook.social.view.FaqDialog;
import com.lanrato.riversdk.core.activity.ActivityLifecycleListener;
import com.lanrato.riversdk.core.social.SocialManager;
import com.lanrato.riversdk.core.social.callback.SocialCallback;
import com.lanrato.riversdk.core.social.action.SocialAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 社交模块Presenter
 */

public class SocialPresenter implements ActivityLifecycleListener {

    public static final String TAG = "SocialPresenter";

    /**
     * Used here only to post invite results to the game server. It is built from the constructor's
     * Bundle, which must carry the host and key entries that SocialWebRequest reads.
     */
    private SocialWebRequest webRequest;

    /**
     * Both providers are bound to Facebook at construction. LINE sharing does not use
     * socialProvider; it builds its own SocialAction on each call.
     */
    private AuthPlatform authProvider;
    private SocialAction socialProvider;

    /**
     * The bundle is handed straight to SocialWebRequest and is not kept by this class.
     */
    public SocialPresenter(Bundle bundle) {
        webRequest = new SocialWebRequest(bundle);

        authProvider = new AuthPlatform().setPlatform(PlatformInfo.Platform.FACEBOOK);
        socialProvider = new SocialAction().setPlatform(PlatformInfo.Platform.FACEBOOK);
        // The LINE share button goes through the LINE app's URL scheme and needs no keys.
        PlatformInfo.enableLine();
    }

    /**
     * PlatformInfo.onSocialAuthorize is called once loginFacebook returns, not from inside the
     * auth callbacks, so it runs whatever the login outcome is.
     */
    public void authorize(final Activity activity, final ResultCallback2<Bundle> callback) {

        loginFacebook(activity, callback);

        PlatformInfo.onSocialAuthorize();
    }

    /**
     * Registers an AuthCallback that converts auth outcomes into ResultCallback2 calls. The
     * callback is set on authProvider before the chained authorize(activity, 2) call. The
     * application context is captured so the cancel message can still be looked up from inside the
     * callback.
     */
    private void loginFacebook(final Activity activity, final ResultCallback2<Bundle> callback) {
        final Context appContext = activity.getApplicationContext();

        authProvider.authorize(activity, 1);
        authProvider.setCallback(new AuthCallback<Bundle>() {
            @Override
            public void onFailure(int code, String message) {
                // Failures are reported to RiverTracker with errorCode and msg before the caller
                // is told.
                Map<String, Object> map = new HashMap<>();
                map.put("errorCode", code);
                map.put("msg", message);

                RiverTracker.getInstance().trackAuthFail(map);
                notifyFailure(code, message, callback);
            }

            @Override
            public void onCancel() {
                notifyCancel(appContext, callback);
            }

            @Override
            public void onError(int code, String message, Map extras) {
                Map<String, Object> map = new HashMap<>();
                map.put("errorCode", code);
                map.put("msg", message);
                // Extras are merged after errorCode and msg, so an extras entry under either of
                // those keys replaces the value set above.
                map.putAll(extras);

                RiverTracker.getInstance().trackAuthFail(map);
                notifyFailure(code, message, callback);
            }

            @Override
            public void onSuccess(Bundle params) {
                if (callback != null) {
                    // The auth Bundle is passed through unchanged with code 1.
                    callback.onSuccess(1, params);
                }
            }
        }).authorize(activity, 2);
    }

    /**
     * finish is called only when the activity is non-null and not already finishing; a null
     * activity is ignored.
     */
    public void closeActivity(final Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * The dialog is shown only for a valid activity with a non-empty url and a non-empty title. In
     * any other case nothing is shown and nothing is reported.
     */
    public void openFaq(Activity activity, String url, String title) {
        LogHelper.i(TAG, "openFaq title = " + url + " content = " + title);

        if (SystemUtils.isValidActivity(activity) && StringUtils.isNotEmpty(url) && StringUtils.isNotEmpty(title)) {
            FaqDialog dialog = new FaqDialog(activity, url, title);
            dialog.show();
        }
    }

    /**
     * Copies the four share fields from the facebook social model into the core social
     * ShareContent that SocialAction accepts. An invalid activity or null content returns early
     * without calling the callback.
     */
    public void shareToFacebook(Activity activity, ShareContent shareContent, final ResultCallback2<String> callback) {
        LogHelper.i(TAG, "fbShare content = " + (shareContent == null ? "null" : shareContent.toString()));
        if (!SystemUtils.isValidActivity(activity) || shareContent == null) {
            return;
        }
        final Context appContext = activity.getApplicationContext();

        com.lanrato.riversdk.core.social.model.ShareContent content = new com.lanrato.riversdk.core.social.model.ShareContent();
        content.link = shareContent.getLink();
        content.title = shareContent.getTitle();
        content.description = shareContent.getDescription();
        content.imageUrl = shareContent.getImageUrl();
        socialProvider.shareContent(activity, content, new SocialCallback<Bundle>() {
            @Override
            public void onFailure(int errorType, String errorMsg) {
                notifyFailure(errorType, errorMsg, callback);
            }

            @Override
            public void onCancel() {
                notifyCancel(appContext, callback);
            }

            @Override
            public void onError(int errorType, String errorMsg, Map<String, Object> extras) {
                notifyFailure(errorType, errorMsg, callback);
            }

            @Override
            public void onSuccess(Bundle params) {
                if (callback != null) {
                    // The post id falls back to an empty string when the platform result has no
                    // postId. For example, a share result without an id yields onSuccess(1, "").
                    String id = params.getString("postId", "");
                    callback.onSuccess(1, id);
                }
            }
        });
    }

    /**
     * Copies the same fields as shareToFacebook, but shares through a new SocialAction bound to
     * LINE on each call. On success it reports only true, not a post id.
     */
    public void shareToLine(Activity activity, ShareContent shareContent, final ResultCallback2<Boolean> callback) {
        LogHelper.i(TAG, "lineShare content = " + (shareContent == null ? "null" : shareContent.toString()));
        if (!SystemUtils.isValidActivity(activity) || shareContent == null) {
            return;
        }
        final Context appContext = activity.getApplicationContext();

        com.lanrato.riversdk.core.social.model.ShareContent content = new com.lanrato.riversdk.core.social.model.ShareContent();
        content.link = shareContent.getLink();
        content.title = shareContent.getTitle();
        content.description = shareContent.getDescription();
        content.imageUrl = shareContent.getImageUrl();
        new SocialAction().setPlatform(PlatformInfo.Platform.LINE)
                .shareContent(activity, content, new SocialCallback<Bundle>() {
                    @Override
                    public void onFailure(int errorType, String errorMsg) {
                        notifyFailure(errorType, errorMsg, callback);
                    }

                    @Override
                    public void onCancel() {
                        notifyCancel(appContext, callback);
                    }

                    @Override
                    public void onError(int errorType, String errorMsg, Map<String, Object> extras) {
                        // Errors reuse onFailure, so the extras map is dropped and the caller sees
                        // the same code and message as for a failure.
                        onFailure(errorType, errorMsg);
                    }

                    @Override
                    public void onSuccess(Bundle params) {
                        if (callback != null) {
                            callback.onSuccess(1, true);
                        }
                    }
                });
    }

    /**
     * Loads friends who can be invited and maps each Bundle to a FriendInfo holding inviteToken,
     * name and picture.
     */
    public void fetchInviteFriends(Activity activity, final ResultCallback2<List<FriendInfo>> callback) {
        final Context appContext = activity.getApplicationContext();
        socialProvider.getInvitableFriends(activity.getApplicationContext(), new SocialCallback<Bundle[]>() {
            @Override
            public void onFailure(int errorType, String errorMsg) {
                notifyFailure(errorType, errorMsg, callback);
            }

            @Override
            public void onCancel() {
                notifyCancel(appContext, callback);
            }

            @Override
            public void onError(int errorType, String errorMsg, Map<String, Object> extras) {
                notifyFailure(errorType, errorMsg, callback);
            }

            @Override
            public void onSuccess(Bundle[] info) {
                // A null or empty array leads to no callback at all, so the caller gets neither a
                // success nor a failure in that case.
                if (info != null && info.length > 0) {
                    List<FriendInfo> list = new ArrayList<FriendInfo>();
                    for (Bundle bundleInfo : info) {
                        FriendInfo friendInfo = new FriendInfo();
                        friendInfo.setInviteToken(bundleInfo.getString("inviteToken"));
                        friendInfo.setName(bundleInfo.getString("name"));
                        friendInfo.setPicture(bundleInfo.getString("picture"));

                        list.add(friendInfo);
                    }

                    callback.onSuccess(1, list);
                }
            }
        });
    }

    /**
     * Step one of an invite: opens the platform invite flow with message, title and the friend ids
     * converted to an array. Step two runs in onSuccess and posts the result to the game server.
     * requestInfo carries extra server fields and is copied into that post.
     */
    public void sendRequest(final Activity activity, String title, String message, List<String> friendsId, final Bundle requestInfo, final ResultCallback2<JSONObject> callback) {
        final Context appContext = activity.getApplicationContext();
        socialProvider.inviteFriends(activity, message, title, friendsId.toArray(new String[0]), new SocialCallback<Bundle>() {
            @Override
            public void onFailure(int errorType, String errorMsg) {
                notifyFailure(errorType, errorMsg, callback);
            }

            @Override
            public void onCancel() {
                notifyCancel(appContext, callback);
            }

            @Override
            public void onError(int errorType, String errorMsg, Map<String, Object> extras) {
                notifyFailure(errorType, errorMsg, callback);
            }

            @Override
            public void onSuccess(Bundle params) {
                String requestId = params.getString("request");
                // The posted ids come from the platform's result Bundle under friendsId, not from
                // the friendsId argument of this method.
                ArrayList<String> sendFriendsId = params.getStringArrayList("friendsId");

                inviteFriends(activity, requestId, sendFriendsId, requestInfo, callback);
            }
        });
    }

    /**
     * Joins the ids with commas and strips the final comma. For example, ["11", "22"] becomes
     * "11,22", and an empty list becomes "". The server reply goes straight to the caller's
     * callback.
     */
    private void inviteFriends(final Activity activity, String requestId, List<String> sendFriendsId, Bundle requestInfo, ResultCallback2<JSONObject> callback) {
        StringBuilder builder = new StringBuilder();
        for (String item : sendFriendsId) {
            builder.append(item).append(",");
        }
        String friendsId = builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "";
        webRequest.requestInvite(activity, requestId, friendsId, requestInfo, callback);
    }

    /**
     * Follows the same pattern as fetchInviteFriends, but each FriendInfo gets an fbid instead of
     * an invite token. A null or empty result again produces no callback.
     */
    public void fetchGameFriends(final Activity activity, final ResultCallback2<List<FriendInfo>> callback) {
        final Context appContext = activity.getApplicationContext();
        socialProvider.getInGameFriends(appContext, new SocialCallback<Bundle[]>() {
            @Override
            public void onFailure(int type, String errorMsg) {
                notifyFailure(type, errorMsg, callback);
            }

            @Override
            public void onCancel() {
                notifyCancel(appContext, callback);
            }

            @Override
            public void onError(int type, String errorMsg, Map<String, Object> extras) {
                notifyFailure(type, errorMsg, callback);
            }

            @Override
            public void onSuccess(Bundle[] info) {
                if (info != null && info.length > 0) {
                    List<FriendInfo> tempList = new ArrayList<FriendInfo>();
                    for (Bundle bundleInfo : info) {

                        FriendInfo friendInfo = new FriendInfo();
                        friendInfo.setFbid(bundleInfo.getString("fbid"));
                        friendInfo.setName(bundleInfo.getString("name"));
                        friendInfo.setPicture(bundleInfo.getString("picture"));

                        tempList.add(friendInfo);
                    }

                    callback.onSuccess(1, tempList);
                }
            }
        });
    }

    /**
     * None of the lifecycle hooks do any work except onActivityResult.
     */
    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    /**
     * Every result is handed first to the auth handler and then to the social manager, so flows
     * started through either of them can receive it.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        RiverAuthHandler.getInstance().handleActivityResult(activity, requestCode, resultCode, data);
        SocialManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    private void notifyFailure(int code, String message, ResultCallback2 callback) {
        if (callback != null) {
            callback.onFailure(code, message);
        }
    }

    /**
     * A cancel is reported as onFailure with code -1. The message is looked up by resource name at
     * runtime, so the string i1_sdk_fb_social_cancel must exist in the app's resources.
     */
    private void notifyCancel(Context context, ResultCallback2 callback) {
        if (callback != null) {
            callback.onFailure(-1, context.getString(ResourceUtils.getStringId(context, "i1_sdk_fb_social_cancel")));
        }
    }

}
