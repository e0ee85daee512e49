package com.lanrato.riversdk.functions.line;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.functions.line.callback.LineCallback;

/**
 * About LineWrapper
 */

public class LineShareWrapper {
    public final static String TAG = "LineWrapper";


    public static final int CODE_MINUS_ONE = -1;
    public static final int CODE_ZERO = 0;
    public static final int CODE_ONE = 1;

    /**
     * Line 分享文本
     */
    public void shareMessage(Activity activity, String desc, String link, LineCallback<Boolean> callback) {
        LogHelper.i(TAG, "lineSharePhoto desc = " + desc + " shareLink = " + link);
        // desc and link are joined with two spaces and put into the URI as given, with no
        // encoding.
        String shareStrUrl =  "line://msg/text/" + desc + "  " + link;
        final Intent shareLineScheme = new Intent();
        shareLineScheme.setAction(Intent.ACTION_VIEW);
        shareLineScheme.setData(Uri.parse(shareStrUrl));
        try {
            activity.startActivity(shareLineScheme);
        } catch (Exception e){
            callback.onFailed(CODE_ZERO, e.toString());
            return;
        }
        // Success here means only that the intent started, not that the message was sent.
        callback.onSuccess(true);
    }


    /**
     * Share Photo 分享图片
     */
    public void sharePhoto(Activity activity, String imgPath, LineCallback<Boolean> callback) {
        LogHelper.i(TAG, "lineSharePhoto imgPath = " + imgPath);
        if (StringUtils.isEmpty(imgPath)) {
            // callback may be null for an empty path, but the later calls use it without a check.
            if(callback != null){
                callback.onFailed(CODE_ZERO, "image path is empty!!");
            }
            return;
        }

        // imgPath is appended right after "image" with no separator, so it is expected to start
        // with "/".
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
