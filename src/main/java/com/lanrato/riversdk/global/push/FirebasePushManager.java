/*
 * Singleton that adapts FirebaseManagerBase for the global channel. It opens a tapped
 * notification's link in a browser or web view, but only for a logged-in user with a chosen role.
 * It also reports notification clicks, shows a permission prompt leading to system settings, and
 * uploads the FCM token. The token flow is fetch, encrypt, compare with the value held in store,
 * then upload only when different. The store is written only after the server accepts the upload,
 * so a failed upload is retried on the next uploadPushToken call.
 */
package com.lanrato.riversdk.global.push;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.core.analytics.RiverTracker;
import com.lanrato.riversdk.core.callback.ConfirmDialogCallback;
import com.lanrato.riversdk.core.callback.ResultCallback2;
import com.lanrato.riversdk.core.firebase.api.FirebaseHelper;
import com.lanrato.riversdk.core.firebase.dialog.PromptDialog;
import com.lanrato.riversdk.core.firebase2.FirebaseManagerBase;
import com.lanrato.riversdk.core.model.UserInfoManager;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.businessutil.BusinessCallUtil;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.global.webview.utils.GlobalWebViewUtil;

public class FirebasePushManager extends FirebaseManagerBase {

    /**
     * volatile so the double-checked locking below publishes a fully constructed instance to other
     * threads.
     */
    private static volatile FirebasePushManager instance = null;

    private FirebasePushManager() {
        super();
    }

    public static FirebasePushManager getInstance() {
        // Second null check inside the lock stops two threads that both passed the first check
        // from creating two instances.
        if (instance == null) {
            synchronized (FirebasePushManager.class) {
                if (instance == null) {
                    instance = new FirebasePushManager();
                }
            }
        }
        return instance;
    }


    @Override
    protected void onOpenGame(final Activity activity, Bundle infos) {
        if (infos == null) {
            return;
        }

        // The login check runs before the role check; each failure shows its own toast and stops
        // without opening anything.
        if (!UserInfoManager.getInstance().isLoggedIn()) {
            ToastUtil.toastByResName(activity, "g1_toast_login_info");
            return;
        }

        String currentRoleId = GlobalLoginDao.getInstance().getRoleId(activity.getApplicationContext());
        if (StringUtils.isEmpty(currentRoleId)) {
            ToastUtil.toastByResName(activity, "g1_toast_choose_role_info");
            return;
        }

        String function_open = infos.getString("FUNCTION_OPEN");//打开方式
        String function_name = infos.getString("FUNCTION_TYPE");//功能名称
        String forward_link = infos.getString("FORWARD_LINK");//链接地址
        String jumpUrl = infos.getString("JUMP_URL");//url

        Bundle bundle = new Bundle();
        // forward_link is the default target; it is overwritten only in the jump-URL case below.
        bundle.putString("url", forward_link);

        // Example: FUNCTION_TYPE missing and JUMP_URL set opens JUMP_URL in the web view, whatever
        // FUNCTION_OPEN says. Otherwise "browser" opens forward_link via openWebPage, "webview"
        // shows it in the web view, and any other value opens nothing.
        if (StringUtils.isEmpty(function_name) && StringUtils.isNotEmpty(jumpUrl)) {
            bundle.putString("url", jumpUrl);
            openNotificationWebView(activity, bundle);
        } else {
            if ("browser".equals(function_open)) {
                GlobalWebViewUtil.openWebPage(activity, WebViewUtil.WebType.NOTIFICATION_FUNCTION, bundle);
            } else if ("webview".equals(function_open)) {
                openNotificationWebView(activity, bundle);
            }
        }
    }

    @Override
    protected void handleSendId(Context context, String sendId) {
        // Tracks the click locally before the server statistics call; the server's result is
        // ignored in every branch.
        RiverTracker.getInstance().trackEvent("custom_push", "firebase_push_clicked", "{}");

        BusinessCallUtil.statisticNotificationClick(context, sendId, new ResultCallback2<String>() {
            @Override
            public void onSuccess(int code, String msg) {

            }

            @Override
            public void onFailure(int code, String msg) {

            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    @Override
    public void showPrompt(final Activity activity) {

        PromptDialog.DialogInfo dialogInfo = new PromptDialog.DialogInfo();
        dialogInfo.title = activity.getString(ResourceUtils.getStringId(activity, "g1_sdk_notice_permission_dialog_title"));
        dialogInfo.content = activity.getString(ResourceUtils.getStringId(activity, "g1_sdk_notice_permission_dialog_content"));
        dialogInfo.buttonText = activity.getString(ResourceUtils.getStringId(activity, "g1_sdk_notice_permission_dialog_btn_text"));
        dialogInfo.icon = activity.getResources().getDrawable(ResourceUtils.getDrawableId(activity, "g1_sdk_notice_icon"));
        dialogInfo.themeColor = activity.getResources().getColor(ResourceUtils.getColorId(activity, "g1_sdk_green"));

        PromptDialog dialog = new PromptDialog(activity, dialogInfo);
        // The callback is attached to dialogInfo after the dialog is built but before show().
        // Confirm opens system notification settings; both choices are tracked.
        dialogInfo.callback = new ConfirmDialogCallback() {
            @Override
            public void onConfirm() {
                RiverTracker.getInstance().trackEvent("custom_push", "accept_apply_notice_permission", "{}");

                com.lanrato.riversdk.core.util.NotificationUtil.openNotificationSettings(activity);
            }

            @Override
            public void onCancel() {
                RiverTracker.getInstance().trackEvent("custom_push", "reject_apply_notice_permission", "{}");

            }
        };
        dialog.show();
    }

    @Override
    public void uploadPushToken(Activity activity) {
        final Context appContext = activity.getApplicationContext();
        FirebaseHelper.getInstance().fetchToken(appContext, new FirebaseHelper.ResultCallback2<String>() {
            @Override
            public void onSuccess(String firebaseToken) {
                // Encrypting before comparing keeps the fetched token and the stored token in the
                // same encrypted form.
                String encryptToken = com.lanrato.riversdk.common.encrypt.EncryptUtil.encrypt(firebaseToken.getBytes());
                // The saved token is "" until the first upload succeeds, so a new token is
                // always uploaded.
                if (!store.getFcmToken(appContext).equals(encryptToken)) {
                    uploadFirebaseToken(appContext, encryptToken);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                LogHelper.d("FirebaseManager", errorMsg);
            }
        });
    }

    private void uploadFirebaseToken(final Context appContext, final String token) {
        BusinessCallUtil.uploadTokenToServer(appContext, token, new ResultCallback2<String>() {
            @Override
            public void onSuccess(int code, String msg) {
                LogHelper.e("FirebaseManager", "uploadFirebaseTokenToServer onSuccess");
                // Saving only on success leaves the old stored value after a failure, so the next
                // comparison differs and the upload is tried again.
                if (store != null) {
                    store.setFcmToken(appContext, token);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                LogHelper.e("FirebaseManager", "uploadFirebaseTokenToServer onFailure statusCode = " + code + "errorMsg = " + msg);
            }

            @Override
            public void onError(int code, String msg) {
                LogHelper.e("FirebaseManager", "uploadFirebaseTokenToServer onError errorMsg = " + msg);
            }
        });
    }

    public void openNotificationWebView(Activity activity, Bundle param) {
        // Shows the page in the SDK's notification web view, unlike the browser branch, which goes
        // through openWebPage.
        GlobalWebViewUtil.showWebPage(activity, WebViewUtil.WebType.NOTIFICATION_FUNCTION, param);
    }


}
