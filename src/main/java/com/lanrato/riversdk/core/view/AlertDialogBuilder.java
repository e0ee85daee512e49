/*
 * Collects a title, a message, button texts and click listeners, and show turns them into a
 * platform AlertDialog. Each show call creates a new dialog and keeps only the newest one, so
 * dismiss and isShowing act on that one. A button appears only when its text has been set.
 */
package com.lanrato.riversdk.core.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

/**
 * 标题 + 内容 + 确认/取消按钮的提示框. 按钮设置了监听时, 点击只调用监听, 由监听决定是否 dismiss.
 */
public class AlertDialogBuilder {

    private final Activity activity;
    private String title;
    private String message;
    private String confirmText;
    private View.OnClickListener confirmListener;
    private String cancelText;
    private View.OnClickListener cancelListener;
    /**
     * Defaults to true; setCancelable also applies to a dialog that is already showing.
     */
    private boolean cancelable = true;
    private AlertDialog dialog;

    public AlertDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public AlertDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public AlertDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public AlertDialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
        this.confirmText = text;
        this.confirmListener = listener;
        return this;
    }

    /**
     * Alias of setPositiveButton; both set the same confirm button.
     */
    public AlertDialogBuilder setConfirmButton(String text, View.OnClickListener listener) {
        return setPositiveButton(text, listener);
    }

    public AlertDialogBuilder setCancelButton(String text, View.OnClickListener listener) {
        this.cancelText = text;
        this.cancelListener = listener;
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
        return this;
    }

    public AlertDialogBuilder show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable);
        if (confirmText != null) {
            // The null listener only adds the button; the real handler is attached after show,
            // because getButton returns null until the dialog has been shown.
            builder.setPositiveButton(confirmText, (DialogInterface.OnClickListener) null);
        }
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, (DialogInterface.OnClickListener) null);
        }
        dialog = builder.create();
        dialog.show();
        // Setting a View listener replaces the dialog's default click handling, so the dialog no
        // longer dismisses itself; without a listener the default stays and a click closes it.
        bind(dialog.getButton(DialogInterface.BUTTON_POSITIVE), confirmListener);
        bind(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), cancelListener);
        return this;
    }

    private static void bind(Button button, View.OnClickListener listener) {
        if (button != null && listener != null) {
            button.setOnClickListener(listener);
        }
    }

    public void dismiss() {
        // Does nothing before show or once the dialog has gone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
