/*
 * Asks the user to confirm after refusing the terms. It cannot be cancelled by outside taps or the
 * back key, so one of its two buttons must be pressed. Each button calls its callback method
 * first, onCancel or onConfirm, and then dismisses the dialog.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.ConfirmDialogCallback;
import com.lanrato.riversdk.core.view.BaseDialog;

/**
 * 拒绝服务条款弹窗
 */
public class RefusePrivacyDialog extends BaseDialog implements View.OnClickListener {
    public static final String TAG = RefusePrivacyDialog.class.getSimpleName();

    private Activity activity;
    private ConfirmDialogCallback callback;


    private Button cancelButton;
    private Button confirmButton;


    public RefusePrivacyDialog(Activity activity, ConfirmDialogCallback callback) {
        super(activity);
        this.activity = activity;
        this.callback = callback;
        initViews();
        setCanceledOnTouchOutside(false);
        setCancelable(false);

    }

    private void initViews() {
        View contentView = LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(), "g1_sdk_refuse_privacy_layout"), null);
        cancelButton = contentView.findViewById(ResourceUtils.getResourceId(getContext(), "btn_cancel"));
        confirmButton = contentView.findViewById(ResourceUtils.getResourceId(getContext(), "btn_confirm"));
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        setContentView(contentView);
    }

    @Override
    public void onClick(View v) {
        if(v.equals(cancelButton)) {
            // The callback runs while the dialog is still showing; the dismiss comes after it
            // returns.
            if (callback != null) {
                callback.onCancel();
            }
            dismiss();
        } else if(v.equals(confirmButton)) {
            if (callback != null) {
                callback.onConfirm();
            }
            dismiss();
        }
    }
}
