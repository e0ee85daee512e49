/*
 * Asks a server whether a newer build exists and, when told to, shows a dialog whose button opens
 * a download address. checkUpdate sends a signed request, and requestUpdateStatus turns the
 * server's result field into success or failure. handleUpdateResponse decodes the Base64 token
 * fields. waitAndShowUpdate waits on a background thread for a usable current activity, and
 * showUpdateDialog then builds the dialog on the main thread. Failures at every stage are only
 * logged, and nothing is reported back to the caller of checkUpdate.
 */
package com.lanrato.riversdk.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.lanrato.riversdk.common.encrypt.Base64DecoderException;
import com.lanrato.riversdk.common.encrypt.Base64Util;
import com.lanrato.riversdk.common.encrypt.Encryptor;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.PackageUtil;
import com.lanrato.riversdk.common.utils.SDKExecutorService;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.SystemUtils;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.callback.JsonCallback;
import com.lanrato.riversdk.core.callback.ResultCallback2;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkInfo;
import com.lanrato.riversdk.core.request.RequestManager;
import com.lanrato.riversdk.core.view.AlertDialogBuilder;

import org.json.JSONObject;

/**
 * 升级插件，解码后的 token_u 不为1时不提示升级
 */
public class UpdatePlugin {

    public static final String TAG = "UpdatePlugin";

    /**
     * title, message and buttonText are shown unchanged in the dialog. An empty url stops
     * everything before any request is made.
     */
    public static void checkUpdate(final Context context, final String url, final String title, final String message, final String buttonText) {
        LogHelper.i(TAG, "update url = " + url);
        if (StringUtils.isEmpty(url)) {
            LogHelper.e(TAG, "update url is empty!");
            return;
        }

        // onFailure and onError only log, so the user sees nothing when a check is rejected or
        // fails.
        requestUpdateStatus(context, url, new ResultCallback2<JSONObject>() {
            @Override
            public void onSuccess(int code, JSONObject data) {
                handleUpdateResponse(context, data, title, message, buttonText);
            }

            @Override
            public void onFailure(int code, String msg) {
                LogHelper.w(TAG, "update onFailure statusCode = " + code + " errorMsg = " + msg);
            }

            @Override
            public void onError(int errCode, String errMessage) {
                LogHelper.e(TAG, "update onError code=" + errCode + " error=" + errMessage);
            }
        });
    }

    /**
     * The sign value is Encryptor.encrypt over the package name, manufacturer, product id,
     * timestamp, package version and secret key joined in that order. The server must join the
     * same fields in the same order to verify it.
     */
    private static void requestUpdateStatus(Context context, String url, final ResultCallback2<JSONObject> callback) {

        LogHelper.i(TAG, "getGameVersionUpdateStatus");
        String pacakgeName = context.getPackageName();
        String packageVersion = SdkInfo.getInstance().getPackageVersion();
        String timeStamp = SystemUtils.currentTimestamp();
        String plat = SdkInfo.getInstance().getManufacturer();
        String gameId = SdkInfo.getInstance().getSdkParams().getStringData("PRODUCTID");
        // The secret key and manufacturer go into the signature but are not sent as parameters.
        String secretKey = SdkInfo.getInstance().getSdkParams().getStringData("SECRETKEY");
        String keySrc = pacakgeName + plat + gameId + timeStamp + packageVersion + secretKey;
        String sign = Encryptor.encrypt(keySrc);

        Bundle params = new Bundle();
        params.putString("timeStamp", timeStamp);
        params.putString("gameId", gameId);
        params.putString("packageName", pacakgeName);
        params.putString("packageVersion", packageVersion);
        params.putString("sign", sign);
        RequestEntity requestEntity = new RequestEntity(params);

        final JsonCallback<JSONObject> requestCallback = new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject data) {
                LogHelper.i(TAG, "getGameVersionUpdateStatus callbackSuccess result:" + (data == null ? "null" : data.toString()));
                // A null body calls no callback at all, so the check simply ends.
                if (data != null) {
                    // A missing or non-numeric result reads as 0 through optInt, which counts as
                    // failure.
                    int result = data.optInt("result");
                    String msg = data.optString("msg");

                    // Only result 1 counts as success. The nested data object is passed on and is
                    // null if the field is absent.
                    if (result == 1) {
                        JSONObject jsonObject = data.optJSONObject("data");
                        callback.onSuccess(1, jsonObject);
                    } else {
                        callback.onFailure(0, msg);
                    }
                }
            }

            @Override
            public void callbackError(String msg) {
                LogHelper.e(TAG, "getGameVersionUpdateStatus callbackError:" + msg);
                // Network errors reach the caller as onError with code 10001 and the request's
                // message.
                callback.onError(10001, msg);
            }
        };


        RequestManager.getInstance().doPostRequest(context, url, requestEntity, requestCallback);
    }

    private static void handleUpdateResponse(Context context, JSONObject response, String title, String message, String buttonText) {
        if (response != null) {
            try {
                // token_u, token_v and token_d hold Base64 text, and a missing field becomes an
                // empty string through optString. Example: if token_u decodes to "1" the prompt
                // path runs, while "0" or any other number skips it.
                int isUpdate = Integer.parseInt(Base64Util.decode(response.optString("token_u")));
                if (isUpdate == 1) {
                    //获得更新状态
                    final String version = Base64Util.decode(response.optString("token_v"));
                    final String url = Base64Util.decode(response.optString("token_d"));
                    // Both version codes are parsed and logged but not compared. A non-numeric
                    // value in either throws NumberFormatException, which the catch below absorbs,
                    // so no dialog appears.
                    int currVersionCode = Integer.parseInt(PackageUtil.getVersionCode(context));
                    int updateVersionCode = Integer.parseInt(version);

                    LogHelper.i(TAG, "getGameVersionUpdateStatus url=" + url);
                    LogHelper.i(TAG, "getGameVersionUpdateStatus currVersionCode=" + currVersionCode);
                    LogHelper.i(TAG, "getGameVersionUpdateStatus serverVersion=" + version);
                    LogHelper.i(TAG, "getGameVersionUpdateStatus updateVersionCode=" + updateVersionCode);
                    LogHelper.i(TAG, "getGameVersionUpdateStatus needUpdate=" + isUpdate);

                    // An empty download address means no dialog, even when an update is flagged.
                    if (StringUtils.isNotEmpty(url)) {
                        waitAndShowUpdate(title, message, buttonText, url);
                    }
                }
            } catch (Base64DecoderException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 在后台线程等待当前 Activity 可用（最多重试3次），然后显示升级弹窗
     *
     * @param title
     * @param message
     * @param buttonText
     * @param url
     */
    private static void waitAndShowUpdate(final String title, final String message, final String buttonText, final String url) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Runs on the SDK executor, so the sleeps below never block the caller's thread.
                Activity activity = RiverSDKApplicationProxy.getCurrentActivity();
                int waitTimes = 3;

                // Trace: waitTimes starts at 3, and each pass checks the activity, sleeps 500 ms,
                // fetches it again and decrements, so there are at most three sleeps, about 1.5 s
                // in total. The activity fetched after the last sleep is not checked here;
                // showUpdateDialog checks it again.
                do {
                    if (SystemUtils.isValidActivity(activity)) {
                        break;
                    }
                    try {
                        // 等待500ms
                        Thread.sleep(500);
                        activity = RiverSDKApplicationProxy.getCurrentActivity();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        waitTimes--;
                    }
                } while (waitTimes > 0);

                showUpdateDialog(activity, title, message, buttonText, url);
            }
        };
        SDKExecutorService.getInstance().execute(r);
    }

    private static void showUpdateDialog(final Activity activity, final String title, final String message, final String buttonText, final String url) {
        // Dialog work has to run on the main thread, so it is posted there. The activity is
        // checked again because it may have finished while the post waited.
        SDKExecutorService.getInstance().postToMain(new Runnable() {
            @Override
            public void run() {
                if (SystemUtils.isValidActivity(activity)) {
                    new AlertDialogBuilder(activity).setTitle(title)
                            .setMessage(message)
                            .setPositiveButton(buttonText, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openUrl(activity, url);
                                }
                            })
                            .show();
                }
            }
        });
    }

    private static void openUrl(Activity activity, String url) {
        // The decoded address is opened with ACTION_VIEW, so whichever app handles that URI scheme
        // takes it.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

}
