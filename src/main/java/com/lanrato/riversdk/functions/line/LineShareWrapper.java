package com.lanrato.riversdk.functions.line;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.social.SocialHandler;
import com.lanrato.riversdk.core.social.callback.SocialCallback;
import com.lanrato.riversdk.core.social.model.ShareContent;
import com.lanrato.riversdk.functions.line.callback.LineCallback;
import com.lanrato.riversdk.router.annotation.RiverRoute;

/**
 * About LineWrapper. It is also the LINE social handler (router path "/line/social"): shareContent
 * sends the text with the link, shareText sends the link alone.
 */
@RiverRoute(path = "/line/social")
public class LineShareWrapper extends SocialHandler {
    public final static String TAG = "LineWrapper";

    @Override
    public String getName() {
        return "LineSocial";
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public boolean isAvailable() {
        // No install check is made here; a device with nothing to handle the URI shows up as a
        // failure in shareMessage.
        return true;
    }

    @Override
    public void shareContent(Activity activity, PlatformInfo.PlatformEntry platform, ShareContent content, SocialCallback<Bundle> callback) {
        // Falls back to description when text is empty; a null text or link becomes an empty
        // string so the URI never contains "null".
        String text = StringUtils.isNotEmpty(content.text) ? content.text : content.description;
        shareMessage(activity, text == null ? "" : text, content.link == null ? "" : content.link, toLineCallback(callback));
    }

    @Override
    public void shareText(Activity activity, PlatformInfo.PlatformEntry platform, String content, SocialCallback<Bundle> callback) {
        shareMessage(activity, "", content, toLineCallback(callback));
    }

    /**
     * Success drops the Boolean and reports an empty Bundle; failure codes and messages pass
     * through unchanged.
     */
    private static LineCallback<Boolean> toLineCallback(final SocialCallback<Bundle> callback) {
        return new LineCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                callback.onSuccess(new Bundle());
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        };
    }


    /**
     * CODE_ZERO is the code this class reports for every failure.
     */
    public static final int CODE_MINUS_ONE = -1;
    public static final int CODE_ZERO = 0;
    public static final int CODE_ONE = 1;

    /**
     * Line 分享文本
     */
    public void shareMessage(Activity activity, String desc, String link, LineCallback<Boolean> callback) {
        LogHelper.i(TAG, "lineSharePhoto desc = " + desc + " shareLink = " + link);
        // desc and link are joined with two spaces and put into the URI percent-encoded.
        String shareStrUrl =  "line://msg/text/" + Uri.encode(desc + "  " + link);
        final Intent shareLineScheme = new Intent();
        shareLineScheme.setAction(Intent.ACTION_VIEW);
        shareLineScheme.setData(Uri.parse(shareStrUrl));
        try {
            activity.startActivity(shareLineScheme);
        } catch (Exception e){
            callback.onFailed(CODE_ZERO, e.toString());
            return;
        }
        callback.onSuccess(true);
    }


    /**
     * Share Photo 分享图片
     */
    public void sharePhoto(Activity activity, String imgPath, LineCallback<Boolean> callback) {
        LogHelper.i(TAG, "lineSharePhoto imgPath = " + imgPath);
        // An empty path is rejected before any intent is built.
        if (StringUtils.isEmpty(imgPath)) {
            if(callback != null){
                callback.onFailed(CODE_ZERO, "image path is empty!!");
            }
            return;
        }

        String shareStrUrl = "line://msg/image" + imgPath;
        final Intent shareLineScheme = new Intent();
        shareLineScheme.setAction(Intent.ACTION_VIEW);
        shareLineScheme.setData(Uri.parse(shareStrUrl));
        try {
            activity.startActivity(shareLineScheme);
        }catch (Exception e){
            callback.onFailed(CODE_ZERO, e.toString());
            return;
        }
        callback.onSuccess(true);
    }
}
