/*
 * Builds one AlertDialog up front whose three buttons each forward to one ConfirmDialogCallback
 * method: positive to onConfirm, negative to onCancel, neutral to onNeverShow. show, dismiss and
 * isShowing act on that same dialog, so one instance can be shown again after it is dismissed. The
 * dialog is not cancelable, so the back key and outside touches do not close it; the player has to
 * press one of the buttons.
 */
package com.lanrato.riversdk.global.floatview.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.ConfirmDialogCallback;

/**
 * 申请悬浮窗权限的对话框: 去设置 (onConfirm) / 取消 (onCancel) / 不再提示 (onNeverShow).
 */
public class FloatPermissionDialog {

    /**
     * Created once in the constructor; every wrapper method below acts on this one instance.
     */
    private final AlertDialog dialog;

    /**
     * The activity supplies both the dialog's window and the string resources looked up by name;
     * all texts are resolved once, here.
     */
    public FloatPermissionDialog(Activity activity, final ConfirmDialogCallback callback) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle(ResourceUtils.getString(activity, "g1_sdk_float_permission_title"))
                .setMessage(ResourceUtils.getString(activity, "g1_sdk_float_permission_content"))
                .setCancelable(false)
                .setPositiveButton(ResourceUtils.getString(activity, "g1_sdk_float_permission_confirm"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                // A null callback is allowed: the press then only closes the
                                // dialog, which AlertDialog does for any button.
                                if (callback != null) {
                                    callback.onConfirm();
                                }
                            }
                        })
                .setNegativeButton(ResourceUtils.getString(activity, "g1_sdk_float_permission_cancel"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                if (callback != null) {
                                    callback.onCancel();
                                }
                            }
                        })
                .setNeutralButton(ResourceUtils.getString(activity, "g1_sdk_float_permission_never_show"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                if (callback != null) {
                                    callback.onNeverShow();
                                }
                            }
                        })
                .create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Lets callers check the state before calling show again on the same dialog.
     */
    public boolean isShowing() {
        return dialog.isShowing();
    }
}
