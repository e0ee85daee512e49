/*
 * Shows a consent dialog that cannot be cancelled, with accept and close buttons plus terms and
 * privacy links. Accept dismisses and then reports onConfirm, and close dismisses and then reports
 * onCancel. The two links open their URLs through GlobalWebViewUtil and leave the dialog open.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.ConfirmDialogCallback;
import com.lanrato.riversdk.core.view.BaseDialog;
import com.lanrato.riversdk.global.webview.utils.GlobalWebParams;
import com.lanrato.riversdk.global.webview.utils.GlobalWebViewUtil;

public class PrivacyDialog extends BaseDialog implements View.OnClickListener {
    public static final String TAG = PrivacyDialog.class.getSimpleName();

    private Activity activity;
    private ConfirmDialogCallback callback;


    private TextView termsView;
    private TextView privacyView;
    private ImageView closeButton;
    private TextView acceptButton;


    private boolean accepted = false;


    public PrivacyDialog(Activity activity, ConfirmDialogCallback callback) {
        super(activity);
        this.activity = activity;
        this.callback = callback;
        initViews();
        // Outside taps and the back key are both disabled, so only the accept or close button ends
        // the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

    }


    private void initViews() {
        View privacyView = LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(), "g1_sdk_privacy_layout"), null);
        closeButton = privacyView.findViewById(ResourceUtils.getResourceId(getContext(), "iv_close_btn"));
        acceptButton = privacyView.findViewById(ResourceUtils.getResourceId(getContext(), "btn_accept"));
        termsView = privacyView.findViewById(ResourceUtils.getResourceId(getContext(), "btn_terms"));
        // this is needed here because the local inflated root is also named privacyView and hides
        // the field.
        this.privacyView = privacyView.findViewById(ResourceUtils.getResourceId(getContext(), "btn_privacy"));
        closeButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        termsView.setOnClickListener(this);
        this.privacyView.setOnClickListener(this);

        setContentView(privacyView);
    }

    @Override
    public void onClick(View v) {
        if(v.equals(acceptButton)) {
            // Dismisses before notifying, so the callback can show another dialog straight away.
            dismiss();
            if (callback != null) {
                callback.onConfirm();
            }
        } else if(v.equals(closeButton)) {

            accepted = false;
            dismiss();
            if (callback != null) {
                callback.onCancel();
            }
        } else if(v.equals(termsView)) {
            // The dialog stays open behind the page, so the user can return and still accept or
            // close.
            GlobalWebViewUtil.showUrl(activity, GlobalWebParams.getServiceUrl());
        } else if(v.equals(privacyView)) {
            GlobalWebViewUtil.showUrl(activity, GlobalWebParams.getPrivacyUrl());
        }
    }

}
