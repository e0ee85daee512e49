/*
 * Stores the data URI of an incoming Intent as the deep-link URL and sets the deep-link flag to 1
 * in UserInfoManager, both through the application context.
 */
package com.lanrato.riversdk.core.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.model.UserInfoManager;

/**
 * 记录拉起应用的深度链接 (URL 与标志), 供请求参数 deepLinkURL/Isdblink 和 sqSDKGetDeepLinkData 使用
 */
public class DeepLinkHandler {

    public static final String TAG = "DeepLinkHandler";

    public static void handleInboundIntent(Activity activity, Intent intent) {
        // A null activity or intent, or an intent without data, leaves the stored URL and flag
        // unchanged.
        if (activity == null || intent == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        LogHelper.i(TAG, "handleInboundIntent uri=" + uri);
        UserInfoManager.getInstance().setDeeplinkUrl(activity.getApplicationContext(), uri.toString());
        UserInfoManager.getInstance().setDeeplinkFlag(activity.getApplicationContext(), 1);
    }
}
