/*
 * Runs a server-backed Facebook share in four chained steps: fetch server time, upload a picture
 * to get share content, post that content to Facebook, then ask the server for a reward. init must
 * set appHost and secretKey first, because every step uses them to build URLs and signatures.
 * share checks the file, stores picturePath and builds a bundle that each step passes on;
 * "difference" is added after the time request and "token" after the upload. requestTimestamp,
 * generateSign and checkResult are inherited through ShareBase. Outcomes reach listener.onFinished
 * as 1 when the reward is granted, -1 on cancel, and 0 or the step's error code otherwise.
 */
package com.lanrato.riversdk.core.facebook.share;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.BitmapUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.JsonCallback;
import com.lanrato.riversdk.core.callback.ResultCallback2;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.request.RequestManager;
import com.lanrato.riversdk.core.share.ShareAwardInfo;
import com.lanrato.riversdk.core.share.ShareBase;
import com.lanrato.riversdk.core.social.action.SocialAction;
import com.lanrato.riversdk.core.social.callback.SocialCallback;
import com.lanrato.riversdk.core.social.model.ShareContent;

import java.util.Map;

import org.json.JSONObject;

public class FacebookShareManager extends ShareBase{

    public static final String TAG2 = "FacebookShare";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static FacebookShareManager INSTANCE;
    /**
     * Joined directly to paths such as "common/time" with no separator, so the value must end in a
     * slash.
     */
    private String appHost;
    private String secretKey;
    /**
     * share sets this and requestServerTime reads it when the server time arrives. A second share
     * before then overwrites it.
     */
    private String picturePath;

    private FacebookShareManager() {

    }

    public static FacebookShareManager getInstance() {
        if (INSTANCE == null) {
            synchronized (FacebookShareManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FacebookShareManager();
                }
            }
        }
        return INSTANCE;
    }

    public void init(Bundle bundle) {
        appHost = bundle.getString("FBSOCIAL_APP_HOST");
        secretKey = bundle.getString("SECRETKEY");
        // Both values must be non-empty, or init throws IllegalArgumentException.
        if (StringUtils.isEmpty(appHost) || StringUtils.isEmpty(secretKey)) {
            throw new IllegalArgumentException("params is null!");
        }
    }

    public void share(final Activity activity, ShareAwardInfo awardInfo, String picturePath, final OnFinishedListener listener) {
        // Nothing else runs when checkFileReadable returns false.
        if (checkFileReadable(activity, picturePath, listener)) {
            validateAwardInfo(awardInfo);
            this.picturePath = picturePath;
            Bundle bundle = buildAwardBundle(awardInfo);
            requestServerTime(activity, bundle, listener);
        }
    }

    private void requestServerTime(final Activity activity, final Bundle bundle, final OnFinishedListener listener) {
        String requestTimestampUrl = appHost + "common/time";
        requestTimestamp(activity, requestTimestampUrl, secretKey, bundle, new ResultCallback2<Long>() {
            @Override
            public void onSuccess(int result, Long serverTime) {
                long localTime = System.currentTimeMillis() / 1000; //获取当前时间，单位秒
                // Offset in seconds between server and local clocks. For example, server 1030 and
                // local 1000 give 30, which is later added to each local timestamp.
                long difference = serverTime - localTime;
                LogHelper.i(TAG2, "requestServerTimestamp callbackSuccess serverTimeMillis:" + serverTime
                        + " difference:" + difference);
                // Stored in the shared bundle so that requestShareContent and requestShareReward
                // can each compute a fresh timestamp when they send, rather than reuse this one.
                bundle.putLong("difference", difference);
                requestShareContent(activity, picturePath, bundle, listener);
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onFinished(code, msg);
            }

            @Override
            public void onError(int code, String msg) {
                listener.onFinished(code, msg);
            }
        });
    }

    private void requestShareContent(final Activity activity, String picturePath, final Bundle bundle, final OnFinishedListener listener) {
        RequestEntity requestEntity = new RequestEntity(bundle);

        String url = appHost + "ingame/get_share_content";

        // Recomputed here because the upload happens after the time request; the offset keeps the
        // value close to server time.
        long currentTPlusDiff = System.currentTimeMillis() / 1000 + bundle.getLong("difference"); //获取当前时间，单位秒
        String time = String.valueOf(currentTPlusDiff);
        requestEntity.put("timestamp", time);

        // Signed before uploadFile attaches the picture under "pic", so only the entity's fields
        // enter the signature.
        String sign = generateSign(requestEntity, secretKey);
        requestEntity.put("sign", sign);

        // scaleAndSaveFile runs on the path before the upload reads it, so the upload sends the
        // file as it stands after this call.
        BitmapUtils.scaleAndSaveFile(picturePath);

        //调用上传接口
        RequestManager.getInstance().uploadFile(activity, url, "pic", picturePath, requestEntity, true, new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject object) {
                // A null callback means a failed result only logs. When the result check or data
                // fails, the listener is called with 0.
                boolean checkResult = FacebookShareManager.this.checkResult(object, null);
                JSONObject data = object.optJSONObject("data");
                if (checkResult && data != null) {
                    LogHelper.i(TAG2, "requestServerUploadFile onSocialSuccess object=" + data.toString());
                    // TITLE, DESCRIPTION, THUMB and LINK become the share's title, description,
                    // image URL and link. optString gives "" for any missing key.
                    String mTitle = data.optString("TITLE");
                    String mLink = data.optString("LINK");
                    String mThumb = data.optString("THUMB");
                    String mDescription = data.optString("DESCRIPTION");
                    String token = data.optString("TOKEN");
                    // The token goes into the shared bundle, and requestShareReward later builds
                    // its entity from that bundle.
                    bundle.putString("token", token);
                    shareToFacebook(activity, mTitle, mDescription, mThumb, mLink, bundle, listener);
                } else {
                    listener.onFinished(0, object.optString("msg"));
                }
            }

            @Override
            public void callbackError(String msg) {
                listener.onFinished(0, msg);
            }
        });
    }

    private void shareToFacebook(final Activity activity, String title, String description, String imageLink, String contentLink, final Bundle bundle, final OnFinishedListener listener) {
        ShareContent content = new ShareContent();
        content.title = title;
        content.description = description;
        content.imageUrl = imageLink;
        content.link = contentLink;

        new SocialAction()
                .setPlatform(PlatformInfo.Platform.FACEBOOK)
                .shareContent(activity, content, new SocialCallback<Bundle>() {
                    // Success hands the platform's "postId" to the reward request, which leaves it
                    // out when it is empty. The other three outcomes end the flow here.
                    @Override
                    public void onSuccess(Bundle object) {
                        //服务端处理
                        requestShareReward(activity, object.getString("postId"), bundle, listener);
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        LogHelper.w(TAG2, "requestFBShare onFailed code = " + errorCode + " msg = " + msg);

                        listener.onFinished(errorCode, msg);
                    }

                    @Override
                    public void onCancel() {
                        LogHelper.w(TAG2, "requestFBShare onCancel");

                        // A cancel is reported as -1 with the message "cancel", which is distinct
                        // from the 0 used for server failures.
                        listener.onFinished(-1, "cancel");
                    }

                    @Override
                    public void onError(int errorCode, String msg, Map<String, Object> extendMap) {
                        LogHelper.w(TAG2, "requestFBShare onError code = " + errorCode + " msg = " + msg);

                        listener.onFinished(errorCode, msg);
                    }
                });
    }

    /**
     * 去服务端获取领取奖励
     *
     * @param bundle   已经包含了服务器时间差difference;
     */
    private void requestShareReward(Activity activity, String postId, final Bundle bundle, final OnFinishedListener listener) {
        String url = appHost + "ingame/get_share_reward";
        RequestEntity requestEntity = new RequestEntity(bundle);
        long currentTPlusDiff = System.currentTimeMillis() / 1000 + bundle.getLong("difference"); //获取当前时间，单位秒
        String time = String.valueOf(currentTPlusDiff);
        requestEntity.put("timestamp", time);

        // postId is added after signing, so it is sent but not covered by the signature.
        String sign = generateSign(requestEntity, secretKey);
        requestEntity.put("sign", sign);

        if (!StringUtils.isEmpty(postId)) {
            requestEntity.put("postId", postId);
        }
        RequestManager.getInstance().doPostRequest(activity, url, requestEntity, true, new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject object) {
                // Only result 1 is reported as code 1. Any other result, including a missing one,
                // gives 0. Both cases pass the server's msg.
                String msg = object.optString("msg");
                int result = object.optInt("result");
                //从服务端获取到了奖励
                if (result == 1) {
                    listener.onFinished(1, msg);
                    //获取奖励失败
                } else {
                    listener.onFinished(0, msg);
                }
            }

            @Override
            public void callbackError(String msg) {
                listener.onFinished(0, msg);
            }
        });
    }
}
