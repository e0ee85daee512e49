/*
 * Decides whether the user must accept a privacy agreement before continuing, and drives the
 * dialogs for it. loadPrivacyRule fetches the display rule from the SDK config request and stores
 * it through GlobalLoginDao. checkPrivacy later reads that stored rule and the saved agreement
 * state, then either reports acceptance at once or opens a native or web dialog. Accepting saves
 * the agreement and calls onAcceptPrivacy. Rejecting opens a second dialog whose confirm saves
 * refusal, calls onRefusePrivacy and ends the process. The singleton's isDialogShowing flag is
 * shared across these steps to keep checkPrivacy from opening a second dialog.
 */
package com.lanrato.riversdk.global.businessutil;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.analytics.RiverTracker;
import com.lanrato.riversdk.core.callback.ConfirmDialogCallback;
import com.lanrato.riversdk.core.callback.ResultCallback2;
import com.lanrato.riversdk.global.callback.PrivacyCallback;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.global.login.view.GlobalWebPrivacyDialog;
import com.lanrato.riversdk.global.login.view.PrivacyDialog;
import com.lanrato.riversdk.global.login.view.RefusePrivacyDialog;

import org.json.JSONObject;

/**
 * description: 隐私协议
 */
public class PrivacyManager {
    public static final String TAG = PrivacyManager.class.getSimpleName();

    /**
     * The volatile modifier is what lets the double-checked locking in getInstance publish a fully
     * built instance to other threads.
     */
    private static volatile PrivacyManager instance = null;
    /**
     * These are compared with the stored RULE_STYLE value; any other non-zero value is handled
     * like STYLE_DIALOG.
     */
    public static final int STYLE_NONE = 0;
    public static final int STYLE_DIALOG = 1;
    public static final int STYLE_WEB_DIALOG = 3;

    /**
     * A plain field with no locking; it is set before a privacy dialog opens and cleared in that
     * dialog's confirm or cancel handler.
     */
    private boolean isDialogShowing;

    private PrivacyManager(){

    }

    public static PrivacyManager getInstance() {
        if (instance == null) {
            synchronized (PrivacyManager.class) {
                if (instance == null) {
                    instance = new PrivacyManager();
                }
            }
        }
        return instance;
    }


    public void loadPrivacyRule(final Context context){
        BusinessCallUtil.requestSdkConfig(context, new ResultCallback2<JSONObject>() {
            @Override
            public void onSuccess(int statusCode, JSONObject data) {
                if (data != null) {
                    // optInt returns 0 when RULE_STYLE is absent or not numeric, which stores
                    // STYLE_NONE and makes checkPrivacy skip the dialog.
                    int rule = data.optInt("RULE_STYLE");
                    LogHelper.d(TAG,"getSDKInitInfo privacyRule="+rule);
                    GlobalLoginDao.getInstance().setShowPrivacyRule(context,rule);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                // On failure or error nothing is stored, so checkPrivacy keeps using whatever rule
                // GlobalLoginDao already holds.
                LogHelper.d(TAG,"getSDKInitInfo onFailure statusCode="+statusCode+",errorMsg"+errorMsg);
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                LogHelper.d(TAG,"getSDKInitInfo onFailure statusCode="+statusCode+",errorMsg"+errorMsg);
            }
        });
    }

    public void checkPrivacy(final Activity activity, final PrivacyCallback callback){
        if (callback == null) {
            return;
        }

        // The rule comes from local storage, so it reflects the last successful loadPrivacyRule,
        // not necessarily the current server value.
        int showPrivacyRule = GlobalLoginDao.getInstance().getShowPrivacyRule(activity);
        if (showPrivacyRule == STYLE_NONE) {
            callback.onAcceptPrivacy();
        } else {
            /*
            * 检查用户是否已同意隐私权协议
            */
            boolean agreementState = GlobalLoginDao.getInstance().getAgreementState(activity);
            if (!agreementState){
                // While a dialog is up, a further call returns without invoking its callback; only
                // the caller that opened the dialog gets an answer.
                if (!isDialogShowing) {
                    if (showPrivacyRule == STYLE_DIALOG){
                        isDialogShowing = true;
                        showPrivacyDialog(activity,callback);
                    } else if (showPrivacyRule == STYLE_WEB_DIALOG) {
                        isDialogShowing = true;
                        showWebPrivacyDialog(activity,callback);
                    } else {
                        // Unknown rule values, for example 2, fall back to the native dialog.
                        isDialogShowing = true;
                        showPrivacyDialog(activity, callback);
                    }
                }
            }else{
                callback.onAcceptPrivacy();
            }
        }
    }

    /**
     * 显示隐私协议弹窗
     */
    private void showPrivacyDialog(final Activity activity,
                                   final PrivacyCallback callback){
        if (callback == null) {
            return;
        }
        LogHelper.d(TAG,"showPrivacyDialog");
        PrivacyDialog dialog =new  PrivacyDialog(activity, new ConfirmDialogCallback() {
            @Override
            public void onConfirm() {
                RiverTracker.getInstance().trackEvent("custom_privacy_dialog_clicked","accept","{}");
                isDialogShowing = false;
                // Saving true makes later checkPrivacy calls report acceptance without showing any
                // dialog.
                GlobalLoginDao.getInstance().setAgreementState(activity.getApplicationContext(), true);
                callback.onAcceptPrivacy();
            }

            @Override
            public void onCancel() {
                RiverTracker.getInstance().trackEvent("custom_privacy_dialog_clicked","reject","{}");
                // Rejecting saves nothing yet; the final decision is made in the refuse dialog.
                isDialogShowing = false;
                showRefusePrivacyDialog(activity,callback);
            }
        });
        dialog.show();
    }

    /**
     * 显示网页版隐私协议弹窗
     */
    private void showWebPrivacyDialog(final Activity activity,
                                      final PrivacyCallback callback){
        if (callback == null) {
            return;
        }
        LogHelper.d(TAG,"showWebPrivacyDialog");
        GlobalWebPrivacyDialog dialog =new  GlobalWebPrivacyDialog(activity, new ConfirmDialogCallback() {
            @Override
            public void onConfirm() {
                RiverTracker.getInstance().trackEvent("custom_privacy_dialog_clicked","accept","{}");
                isDialogShowing = false;
                GlobalLoginDao.getInstance().setAgreementState(activity.getApplicationContext(), true);
                callback.onAcceptPrivacy();
            }

            @Override
            public void onCancel() {
                RiverTracker.getInstance().trackEvent("custom_privacy_dialog_clicked","reject","{}");
                isDialogShowing = false;
                showRefusePrivacyDialog(activity,callback);
            }
        });
        dialog.show();
    }


    /**
     * 拒绝隐私协议后的提示弹窗
     */
    private void showRefusePrivacyDialog(final Activity activity,
                                         final PrivacyCallback callback) {
        if (callback == null) {
            return;
        }
        LogHelper.d(TAG,"showRefusePrivacyDialog");
        RefusePrivacyDialog dialog = new RefusePrivacyDialog(activity, new ConfirmDialogCallback() {
            @Override
            public void onConfirm() {
                RiverTracker.getInstance().trackEvent("custom_privacy_dialog_clicked","close","{}");
                GlobalLoginDao.getInstance().setAgreementState(activity.getApplicationContext(), false);
                callback.onRefusePrivacy();
                // Ends the whole process right after the callback, so onRefusePrivacy gets no
                // later chance to run asynchronous work.
                System.exit(0);
            }
            @Override
            public void onCancel() {
                // Cancelling the refuse dialog returns to the native dialog. Under
                // STYLE_WEB_DIALOG nothing is shown again and the callback receives neither
                // result; because isDialogShowing is already false, the next checkPrivacy call
                // opens a dialog again.
                int showPrivacyRule = GlobalLoginDao.getInstance().getShowPrivacyRule(activity);
                if (showPrivacyRule != STYLE_WEB_DIALOG ) {
                    showPrivacyDialog(activity,callback);
                }
            }
        });
        dialog.show();
    }
}
