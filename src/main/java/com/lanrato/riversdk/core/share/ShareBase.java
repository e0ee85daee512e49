/*
 * Gives share classes common checks and payload building. It offers a readability test for a local
 * file, which reports failures through OnFinishedListener. It also validates an achievement share
 * and assembles its Bundle, filling in app, game and account values from SDK singletons.
 */
package com.lanrato.riversdk.core.share;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.facebook.request.WebRequestHelper;
import com.lanrato.riversdk.core.model.SdkInfo;
import com.lanrato.riversdk.core.model.UserInfoManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class ShareBase extends WebRequestHelper {

    public static final String SECRET_KEY_CONST = "SECRETKEY";

    public static final String SOCIAL_APP_HOST_KEY = "SOCIAL_APP_HOST";

    public interface OnFinishedListener {
        void onFinished(int code, String message);
    }

    /**
     * Returns true only when the file exists and can be opened, and closes the stream at once.
     * Both failure paths report code 0 to the callback: a missing file with a localized message,
     * an open failure with the exception text.
     */
    protected boolean checkFileReadable(Activity activity, String filePath,
                                        OnFinishedListener downloadCallback) {
        File file = new File(filePath);
        FileInputStream fis = null;
        boolean result = false;

        if (!file.exists()) {
            LogHelper.e("WebRequestUtil", filePath + " is not exists!");
            downloadCallback.onFinished(0,activity.getString(ResourceUtils.getStringId(activity, "r1_sdk_file_not_exists")));
        } else {
            try {
                fis = new FileInputStream(file);
                if (fis != null) {
                    result = true;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                downloadCallback.onFinished(0,e.getMessage());
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (Exception ex) {

                }
            }
        }
        return result;
    }

    // 拼装成就的bundle
    protected Bundle buildAwardBundle(ShareAwardInfo info) {
        // info is read without a null check; validateAwardInfo is the method that rejects a null
        // info or empty fields.
        Bundle bundle = new Bundle();
        String appId = SdkInfo.getInstance().getSdkParams().getStringData("FACEBOOK_APP_ID");
        String gameId = SdkInfo.getInstance().getSdkParams().getStringData("PRODUCTID");
        String loginAccount = UserInfoManager.getInstance().getAccount();
        // Seconds, not milliseconds: 12345678 ms becomes "12345".
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);

        bundle.putString("appId", appId);
        bundle.putString("gameId", gameId);
        bundle.putString("timestamp", timestamp);
        bundle.putString("loginAccount", loginAccount);
        bundle.putString("achievementId", info.getAwardId());
        bundle.putString("serverId", info.getServerId());
        bundle.putString("roleId", info.getRoleId());
        bundle.putString("roleName", info.getRoleName());
        return bundle;
    }

    /**
     * Signals bad input by throwing, not through a listener. It throws when info is null or when
     * any of the award, server, role id or role name fields is empty.
     */
    protected void validateAwardInfo(ShareAwardInfo info) {
        if (info == null || TextUtils.isEmpty(info.getAwardId()) || TextUtils.isEmpty(info.getServerId())
                || TextUtils.isEmpty(info.getRoleId()) || TextUtils.isEmpty(info.getRoleName())) {
            throw new IllegalArgumentException("please dont transmit empty share params");
        }
    }
}
