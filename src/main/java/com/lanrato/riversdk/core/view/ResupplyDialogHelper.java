/*
 * Wraps an AlertDialogBuilder as a two-button confirm dialog. The constructor stores the texts and
 * callback and wires the buttons at once, so a new instance is ready to show. Each button first
 * dismisses the dialog and then reports onConfirm or onCancel to the optional callback. show,
 * dismiss and setCancelable forward to the builder, and show also needs
 * SystemUtils.isValidActivity to accept the activity.
 */
package com.lanrato.riversdk.core.view;

import android.app.Activity;
import android.view.View;

import com.lanrato.riversdk.common.utils.SystemUtils;
import com.lanrato.riversdk.core.callback.ConfirmDialogCallback;

public class ResupplyDialogHelper {
    public static final String TAG = "ResupplyDialog";

    private AlertDialogBuilder dialog;
    private Activity activity;

    private String title;
    private String message;
    private String confirmText;
    private String cancelText;
    private ConfirmDialogCallback callback;

    public ResupplyDialogHelper(Activity context, String title, String message, String confirmText,
                                String cancelText, ConfirmDialogCallback callback) {
        this.activity = context;
        this.title = title;
        this.message = message;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.callback = callback;

        dialog = new AlertDialogBuilder(activity);
        buildDialog(activity, this.title, this.message, confirmText, cancelText, callback);
    }

    private void buildDialog(final Activity activity, String title, String message, String confirmText, String cancelText, final ConfirmDialogCallback callback){
        if(dialog == null){
            dialog = new AlertDialogBuilder(activity);
        }

        // The setters are chained, so each one returns the builder. The click listeners read the
        // dialog field when clicked, not when they are built.
        dialog.setTitle(title).setMessage(message)
                .setConfirmButton(confirmText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismiss is requested before the callback runs, and a null callback just
                        // closes the dialog.
                        dialog.dismiss();
                        if(callback != null){
                            callback.onConfirm();
                        }
                    }
                })
                .setCancelButton(cancelText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if(callback != null){
                            callback.onCancel();
                        }
                    }
                });
    }

    public void setCancelable(boolean cancelable){
        if(dialog != null){
            dialog.setCancelable(cancelable);
        }
    }

    public void show(){
        if(dialog != null && SystemUtils.isValidActivity(activity)){
            dialog.show();
        }
    }

    public void dismiss(){
        if(dialog != null){
            dialog.dismiss();
        }
    }
}
