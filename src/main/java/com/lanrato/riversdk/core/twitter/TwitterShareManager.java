/*
 * Runs a reward-bearing Twitter share as a chain of asynchronous steps: fetch the server time,
 * upload the chosen image and receive the share content, post it through the social SDK, then
 * claim the reward with the returned post id. Each step starts the next from its success callback
 * and reports any failure to the same listener, which ends the chain. One Bundle travels through
 * the chain, carrying the award parameters, the server clock offset and the content token, and is
 * the body of both signed requests. initialize must run first, since every URL and signature uses
 * serverHost and secretKey.
 */
package com.lanrato.riversdk.core.twitter;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.BitmapUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.JsonCallback;
import com.lanrato.riversdk.core.callback.ResultCallback2;
import com.lanrato.riversdk.core.deeplink.AppConfig;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.request.RequestManager;
import com.lanrato.riversdk.core.share.ShareAwardInfo;
import com.lanrato.riversdk.core.share.ShareBase;
import com.lanrato.riversdk.core.social.action.SocialAction;
import com.lanrato.riversdk.core.social.callback.SocialCallback;
import com.lanrato.riversdk.core.social.model.ShareContent;

import java.util.Map;

import org.json.JSONObject;

/**
 * Twitter分享管理
 */
public class TwitterShareManager extends ShareBase {

    public static final String LOG_TAG = "TwitterShare";
    /**
     * Lazily created singleton; volatile lets the double-checked locking in getInstance publish a
     * fully built instance to other threads.
     */
    private volatile static TwitterShareManager instance;

    private String serverHost;
    private String secretKey;
    /**
     * Kept in a field so the timestamp callback can pass the path on to the upload step; each
     * share call replaces it.
     */
    private String imagePath;

    private TwitterShareManager() {
    }

    public static TwitterShareManager getInstance() {
        if (instance == null) {
            synchronized (TwitterShareManager.class) {
                if (instance == null) {
                    instance = new TwitterShareManager();
                }
            }
        }

        return instance;
    }

    /**
     * 初始化
     */
    public void initialize(Activity context, Bundle bundle) {
        // Host and secret come from the caller's bundle, while the Twitter consumer key and secret
        // come from string resources and are passed to the platform configuration before the check
        // below, so an empty host or secret throws only after Twitter has been configured.
        serverHost = bundle.getString("SOCIAL_APP_HOST");
        secretKey = bundle.getString("SECRETKEY");
        String key = context.getString(ResourceUtils.getStringId(context, "com.twitter.sdk.android.CONSUMER_KEY"));
        String secret = context.getString(ResourceUtils.getStringId(context, "com.twitter.sdk.android.CONSUMER_SECRET"));
        PlatformInfo.configureTwitter(key, secret, AppConfig.get());
        if (StringUtils.isEmpty(serverHost) || StringUtils.isEmpty(secretKey)) {
            throw new IllegalArgumentException("params is null!");
        }
    }

    /**
     * Stops at once if the file check fails; otherwise the award info is validated, turned into
     * request params, and the chain starts with the time request.
     */
    public void share(Activity activity, ShareAwardInfo shareAwardInfo, String path, OnFinishedListener listener) {
        if (!checkFileReadable(activity, path, listener)) {
            return;
        }

        validateAwardInfo(shareAwardInfo);
        imagePath = path;
        Bundle params = buildAwardBundle(shareAwardInfo);
        requestServerTimestamp(activity, params, listener);
    }

    /**
     * 请求服务器时间戳
     */
    private void requestServerTimestamp(final Activity activity, final Bundle bundle, final OnFinishedListener listener) {
        String url = serverHost + "common/time";
        requestTimestamp(activity, url, secretKey, bundle, new ResultCallback2<Long>() {
            @Override
            public void onSuccess(int resultCode, Long serverTimeMillis) {
                // The offset is the server value minus the client clock in seconds; e.g. server
                // 1000 and client 990 give 10, and a later client reading of 995 then yields a
                // request timestamp of 1005.
                long clientTimeSeconds = System.currentTimeMillis() / 1000;
                long difference = serverTimeMillis - clientTimeSeconds;
                LogHelper.i(LOG_TAG, "requestServerTimestamp callbackSuccess serverTimeMillis:" + serverTimeMillis + " difference:" + difference);
                bundle.putLong("difference", difference);
                uploadImageAndRequestContent(activity, imagePath, bundle, listener);
            }

            @Override
            public void onFailure(int resultCode, String message) {
                listener.onFinished(resultCode, message);
            }

            @Override
            public void onError(int code, String msg) {
                listener.onFinished(code, msg);
            }
        });
    }

    /**
     * 上传图片并获取分享内容
     */
    private void uploadImageAndRequestContent(final Activity activity, String filepath, final Bundle bundle, final OnFinishedListener listener) {
        RequestEntity requestEntity = new RequestEntity(bundle);
        String url = serverHost + "ingame/get_twitter_content";
        // The timestamp is added before the sign, so the signature covers it; it is the client
        // time in seconds shifted by the stored offset.
        requestEntity.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000 + bundle.getLong("difference")));
        requestEntity.put("sign", generateSign(requestEntity, secretKey));
        // The image file goes through BitmapUtils before it is uploaded under the form field pic.
        BitmapUtils.scaleAndSaveFile(filepath);
        RequestManager.getInstance().uploadFile(activity, url, "pic", filepath, requestEntity, true, new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject object) {
                // Success needs both a passing checkResult and a data object; otherwise the
                // server's msg is reported with code 0.
                boolean result = checkResult(object, null);
                JSONObject dataObject = object.optJSONObject("data");
                if (result && dataObject != null) {
                    LogHelper.i(LOG_TAG, "requestServerUploadFile onSocialSuccess");
                    String title = dataObject.optString("TITLE");
                    String link = dataObject.optString("LINK");
                    String thumb = dataObject.optString("THUMB");
                    String des = dataObject.optString("DESCRIPTION");
                    String token = dataObject.optString("TOKEN");
                    // Stored in the shared bundle so the token goes out with the later reward
                    // request.
                    bundle.putString("token", token);
                    requestTwitterShare(activity, title, des, thumb, link, bundle, listener);
                } else {
                    listener.onFinished(0, object.optString("msg"));
                }
            }

            @Override
            public void callbackError(String e) {
                listener.onFinished(0, e);
            }
        });
    }

    /**
     * 分享到Twitter
     */
    private void requestTwitterShare(final Activity activity, String title, String description, String imageUrl, String link, final Bundle bundle, final OnFinishedListener listener) {
        ShareContent shareContent = new ShareContent();
        shareContent.title = title;
        shareContent.description = description;
        shareContent.imageUrl = imageUrl;
        shareContent.link = link;
        // The tweet text reuses the description returned by the server.
        shareContent.text = description;
        SocialAction socialAction = new SocialAction();
        socialAction.setPlatform(PlatformInfo.Platform.TWITTER).shareContent(activity, shareContent, new SocialCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle result) {
                // The post id from the social SDK is forwarded to the reward step, which leaves an
                // empty one out of its request.
                String postId = result.getString("postId");
                requestTwitterReward(activity, postId, bundle, listener);
            }

            @Override
            public void onFailure(int code, String msg) {
                LogHelper.w(LOG_TAG, "requestTwitterShare onFailed code = " + code + " msg = " + msg);
                listener.onFinished(code, msg);
            }

            @Override
            public void onCancel() {
                LogHelper.w(LOG_TAG, "requestTwitterShare onCancel");
                // Cancelling is reported with code -1 and the message cancel, distinct from the 0
                // used for server and network failures.
                listener.onFinished(-1, "cancel");
            }

            @Override
            public void onError(int code, String msg, Map<String, Object> map) {
                LogHelper.w(LOG_TAG, "requestTwitterShare onError code = " + code + " msg = " + msg);
                listener.onFinished(code, msg);
            }
        });
    }

    /**
     * 请求分享奖励
     * @param postId 推特返回的postId
     */
    private void requestTwitterReward(Activity activity, String postId, Bundle bundle, final OnFinishedListener listener) {
        String url = serverHost + "ingame/get_twitter_reward";
        RequestEntity requestEntity = new RequestEntity(bundle);
        // A fresh timestamp and signature are computed for this request rather than reusing the
        // upload's, since the share step in between can take any amount of time.
        requestEntity.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000 + bundle.getLong("difference")));
        requestEntity.put("sign", generateSign(requestEntity, secretKey));
        // postId is added only after the sign has been computed.
        if (!StringUtils.isEmpty(postId)) {
            requestEntity.put("postId", postId);
        }

        RequestManager.getInstance().doPostRequest(activity, url, requestEntity, true, new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject object) {
                String msg = object.optString("msg");
                // optInt yields 0 when result is missing, so only an explicit 1 counts as a
                // granted reward; anything else is passed on as 0 with the server's msg.
                int result = object.optInt("result");
                if (result == 1) {
                    listener.onFinished(1, msg);
                } else {
                    listener.onFinished(0, msg);
                }
            }

            @Override
            public void callbackError(String e) {
                listener.onFinished(0, e);
            }
        });
    }
}
