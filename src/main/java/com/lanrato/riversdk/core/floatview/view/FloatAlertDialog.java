/*
 * Wraps a platform AlertDialog built once from a Builder, with a message, a negative button and a
 * positive button. The Builder collects the texts and a ConfirmDialogCallback, build creates the
 * AlertDialog at once, and show, dismiss and isShowing delegate to it.
 */
package com.lanrato.riversdk.core.floatview.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lanrato.riversdk.core.callback.ConfirmDialogCallback;

/**
 * 浮层的确认对话框: 一段内容, 取消与确认两个按钮, 结果交给 ConfirmDialogCallback.
 */
public class FloatAlertDialog {

    /**
     * Created in the constructor, so text changed on the Builder after build does not appear.
     */
    private final AlertDialog dialog;

    private FloatAlertDialog(Activity activity, final Builder builder) {
        dialog = new AlertDialog.Builder(activity)
                .setMessage(builder.content)
                .setCancelable(false)
                .setPositiveButton(builder.confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The builder's callback field is read at click time, so a callback set on
                        // the same Builder after build is still used; when it is null, the button
                        // just closes the dialog.
                        if (builder.callback != null) {
                            builder.callback.onConfirm();
                        }
                    }
                })
                .setNegativeButton(builder.cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (builder.callback != null) {
                            builder.callback.onCancel();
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

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public static class Builder {
        private String cancelText;
        private String confirmText;
        private String content;
        private ConfirmDialogCallback callback;

        public Builder() {
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setOnBtnClickListener(ConfirmDialogCallback callback) {
            this.callback = callback;
            return this;
        }

        public FloatAlertDialog build(Activity activity) {
            return new FloatAlertDialog(activity, this);
        }
    }
}
