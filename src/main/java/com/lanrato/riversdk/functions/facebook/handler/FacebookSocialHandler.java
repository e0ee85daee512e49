/*
 * Provides Facebook sharing, friend lists, invites and game requests through the SocialHandler
 * interface by adapting each call to a FacebookWrapper. Each sharing or friend method wraps the
 * caller's SocialCallback in a FacebookWrapper.ResultCallback2 that passes on success, failure and
 * cancel, sometimes repacking a String result into a Bundle. Those methods skip the call when the
 * listener is null, so no result is ever delivered for it. The single wrapper comes from the
 * constructor, and onActivityResult forwards activity results to it.
 */
package com.lanrato.riversdk.functions.facebook.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.social.SocialHandler;
import com.lanrato.riversdk.core.social.callback.SocialCallback;
import com.lanrato.riversdk.core.social.model.ShareContent;
import com.lanrato.riversdk.functions.facebook.FacebookWrapper;
import com.lanrato.riversdk.router.annotation.RiverRoute;

import java.util.Arrays;

@RiverRoute(path = "/facebook/social")
public class FacebookSocialHandler extends SocialHandler{
    private static final String TAG5 = "FacebookSocialHandler";
    /**
     * Values compared with ShareContent.contentType; MODE_TWO selects Messenger, while MODE_ONE and any
     * other value fall through to a link share.
     */
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;

    /**
     * This class never calls initSdk on its own wrapper, unlike FacebookAuthHandler, which does so
     * before its first auth.
     */
    private FacebookWrapper facebookSdk;

    public FacebookSocialHandler() {
        super();
        facebookSdk = new FacebookWrapper();
    }

    @Override
    public String getName() {
        return "FacebookSocial";
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void shareText(Activity activity, PlatformInfo.PlatformEntry config, String imgPath, final SocialCallback<Bundle> listener) {
        LogHelper.i(TAG5, "share config = " + (config == null ? "null" : config.toString()));
        LogHelper.i(TAG5, "share imgPath = " + imgPath);

        if (facebookSdk != null) {
            if (listener!=null){
                FacebookWrapper.ResultCallback2<Bundle> resultCallback = new FacebookWrapper.ResultCallback2<Bundle>() {
                    @Override
                    public void onCancel() {
                        listener.onCancel();
                    }

                    @Override
                    public void onFailed(int errorCode, String msg) {
                        listener.onFailure(errorCode,msg);
                    }

                    @Override
                    public void onSuccess(Bundle data) {
                        listener.onSuccess(data);
                    }
                };

               facebookSdk.sharePhoto(activity,imgPath,resultCallback);
            }
        }
    }

    @Override
    public void shareContent(Activity activity, PlatformInfo.PlatformEntry config, ShareContent content, final SocialCallback<Bundle> listener) {
        LogHelper.i(TAG5, "share config = " + (config == null ? "null" : config.toString()));
        LogHelper.i(TAG5, "share content = " + (content == null ? "null" : content.toString()));

        // Null content is dropped without any callback, the same as a null listener.
        if (facebookSdk!=null && listener!=null && content!=null){
            switch (content.contentType){
                case MODE_TWO:

                    shareViaMessenger(activity,content,listener);

                    break;
                default:

                    shareLink(activity,content,listener);

                    break;
            }

        }

    }

    /**
     * Sends title, description, imageUrl and link. The wrapper reports a String, which is stored
     * in a new Bundle under "postId" to fit SocialCallback<Bundle>. For example, a result of "42"
     * reaches the listener as a Bundle holding postId "42".
     */
    private void shareLink(Activity activity, ShareContent content,final SocialCallback<Bundle> listener){
        FacebookWrapper.ResultCallback2<String> callback2 = new FacebookWrapper.ResultCallback2<String>() {
            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                listener.onFailure(errorCode,msg);
            }

            @Override
            public void onSuccess(String postId) {
                Bundle bundle = new Bundle();
                bundle.putString("postId",postId);
                listener.onSuccess(bundle);
            }
        };

        facebookSdk.shareLink(activity,content.title,content.description,content.imageUrl,content.link,callback2);

    }

    /**
     * Only content.link is sent; title, description and imageUrl are ignored. The String result is
     * still stored under "postId", so callers read both share paths the same way.
     */
    private void shareViaMessenger(Activity activity, ShareContent content,final SocialCallback<Bundle> listener){
        FacebookWrapper.ResultCallback2<String> callback2 = new FacebookWrapper.ResultCallback2<String>() {
            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                listener.onFailure(errorCode,msg);
            }

            @Override
            public void onSuccess(String postId) {
                Bundle bundle = new Bundle();
                bundle.putString("postId",postId);
                listener.onSuccess(bundle);
            }
        };

        facebookSdk.shareViaMessenger(activity,content.link,callback2);

    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void getInvitableFriends(Context context, PlatformInfo.PlatformEntry config, final SocialCallback<Bundle[]> listener) {
        LogHelper.i(TAG5,"getInvitableFriendsInfo");
        if (facebookSdk!=null && listener!=null){
            FacebookWrapper.ResultCallback2<Bundle[]> callback = new FacebookWrapper.ResultCallback2<Bundle[]>() {
                @Override
                public void onSuccess(Bundle[] data) {
                    listener.onSuccess(data);
                }

                @Override
                public void onFailed(int errorCode, String msg) {
                    listener.onFailure(errorCode,msg);
                }

                @Override
                public void onCancel() {
                    listener.onCancel();
                }
            };

            facebookSdk.getInvitableFriends(callback);
        }
    }

    @Override
    public void getInGameFriends(Context context, PlatformInfo.PlatformEntry config, final SocialCallback<Bundle[]> listener) {
        LogHelper.i(TAG5,"getInGameFriendsInfo");
        if (facebookSdk!=null && listener!=null){
            FacebookWrapper.ResultCallback2<Bundle[]> callback = new FacebookWrapper.ResultCallback2<Bundle[]>() {
                @Override
                public void onSuccess(Bundle[] data) {
                    listener.onSuccess(data);
                }

                @Override
                public void onFailed(int errorCode, String msg) {
                    listener.onFailure(errorCode,msg);
                }

                @Override
                public void onCancel() {
                    listener.onCancel();
                }
            };

            facebookSdk.getInGameFriends(callback);
        }
    }

    @Override
    public void inviteFriends(Activity activity, PlatformInfo.PlatformEntry config, String content, String dialogTitle, String[] friendsInviteToken, final SocialCallback<Bundle> listener) {
        LogHelper.i(TAG5,"inviteFriends message = " + content + " title = " + dialogTitle);
        LogHelper.i(TAG5,"inviteFriends friendsInviteToken = " + Arrays.toString(friendsInviteToken));

        if (facebookSdk!=null && listener!=null){
            FacebookWrapper.ResultCallback2<Bundle> callback2 = new FacebookWrapper.ResultCallback2<Bundle>() {
                @Override
                public void onCancel() {
                    listener.onCancel();
                }

                @Override
                public void onFailed(int errorCode, String msg) {
                    listener.onFailure(errorCode,msg);
                }

                @Override
                public void onSuccess(Bundle data) {
                    listener.onSuccess(data);
                }
            };

            facebookSdk.inviteFriends(activity,content,dialogTitle,friendsInviteToken,callback2);
        }

    }

    @Override
    public void sendGift(Activity activity, PlatformInfo.PlatformEntry config, String message, String title, String filters, String[] friendsId, final SocialCallback<Bundle> listener) {
        LogHelper.i(TAG5,"sendGift message = " + message + " title = " + title + " objectId = " + filters);
        LogHelper.i(TAG5,"sendGift friendsId = " + Arrays.toString(friendsId));

        if (facebookSdk!=null && listener!=null){

            FacebookWrapper.ResultCallback2<Bundle> callback = new FacebookWrapper.ResultCallback2<Bundle>() {
                @Override
                public void onCancel() {
                    listener.onCancel();
                }

                @Override
                public void onFailed(int errorCode, String msg) {
                    listener.onFailure(errorCode,msg);
                }

                @Override
                public void onSuccess(Bundle data) {
                    listener.onSuccess(data);
                }
            };

            facebookSdk.sendGameRequest(activity,message,title,filters,friendsId,callback);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (facebookSdk!=null){
            facebookSdk.onActivityResult(requestCode,resultCode,data);
        }
    }
}
