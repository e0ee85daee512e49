/*
 * Builds the account registration screen. It inflates a layout, finds three text fields, an
 * agreement toggle, a register button, a decline link and a tappable agreement sentence, and
 * routes all their clicks through onClick. Registering goes ahead only when the toggle is on and a
 * presenter is set. The trimmed field text then goes to the presenter, with this view as the
 * result callback. On success the login UI is closed and the result map goes to the login manager
 * together with the registered LOGIN callback. On failure or error the message is shown as a top
 * toast.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.callback.SDKCallback2;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.callback.ResultCallback2;
import com.lanrato.riversdk.core.view.IView;
import com.lanrato.riversdk.core.view.TopToast;
import com.lanrato.riversdk.global.login.manager.GlobalLoginManager;
import com.lanrato.riversdk.global.login.presenter.LoginPresenter;

import java.util.Map;

public class GlobalRegisterView extends IView implements ResultCallback2<Map<String,String>> {

    /**
     * Tag values for AgreementSpan. Its onClick checks only for PRIVACY_TAG, so any other tag,
     * SERVICE_TAG included, opens the user agreement.
     */
    public static final String PRIVACY_TAG = "PRIVACY_TAG";
    public static final String SERVICE_TAG = "SERVICE_TAG";

    public static final String TAG = "GlobalRegisterView";
    private ImageView ivAgree;
    private TextView tvAgreement;
    private TextView tvDecline;
    private Button btnRegister;
    private EditText etAccount;
    private EditText etPassword;
    private EditText etConfirmPassword;
    private LoginPresenter presenter;

    /**
     * Starts true, so the agreement icon is selected when the screen opens. Tapping ivAgree flips
     * it, and clickRegister reads it before anything is sent.
     */
    private boolean isAgree = true;

    public GlobalRegisterView(Activity activity) {
        super(activity);
        initView();
    }

    public GlobalRegisterView(Activity context, Bundle intentBundle) {
        super(context, intentBundle);
        initView();
    }

    /**
     * Preferred entry point, because it sets the presenter. A view built with a plain constructor
     * ignores register, decline and agreement-link taps until setLoginPresenter is called.
     */
    public static GlobalRegisterView newInstance(Activity activity, LoginPresenter presenter) {
        GlobalRegisterView v = new GlobalRegisterView(activity);
        v.setTag(TAG);
        v.setLoginPresenter(presenter);
        return v;
    }


    private void initView() {
        // Passing this as the root attaches the inflated children to this view, which is why the
        // findViewById calls that follow can reach them.
        inflate(mActivity, ResourceUtils.getLayoutId(mActivity, "g1_sdk_register_view_layout"), this);

        etAccount = findViewById(ResourceUtils.getResourceId(getContext(), "et_account"));
        etPassword = findViewById(ResourceUtils.getResourceId(getContext(), "et_password"));
        etConfirmPassword = findViewById(ResourceUtils.getResourceId(getContext(), "et_confirm_password"));

        ivAgree = findViewById(ResourceUtils.getResourceId(getContext(), "iv_agree"));
        ivAgree.setSelected(isAgree);
        btnRegister = findViewById(ResourceUtils.getResourceId(getContext(), "btn_register"));
        tvDecline = findViewById(ResourceUtils.getResourceId(getContext(), "tv_decline"));

        // Both password fields get the password input type from the IView helper, so their
        // characters are masked.
        setEditTextPwdInputType(etPassword);
        setEditTextPwdInputType(etConfirmPassword);
        ivAgree.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        tvDecline.setOnClickListener(this);

        setTag(TAG);

        initArgeementTextView();
    }

    private void initArgeementTextView() {
        tvAgreement = findViewById(ResourceUtils.getResourceId(getContext(), "tv_agreement"));

        String agree1 = getContext().getString(ResourceUtils.getStringId(getContext(), "g1_sdk_register_agree_text1"));
        String agree2 = getContext().getString(ResourceUtils.getStringId(getContext(), "g1_sdk_register_agree_text2"));
        String service = getContext().getString(ResourceUtils.getStringId(getContext(), "g1_sdk_register_agree_service"));
        String secret = getContext().getString(ResourceUtils.getStringId(getContext(), "g1_sdk_register_agree_privacy"));

        // Records each span's start and end while building the sentence. For example, if agree1 is
        // 8 characters, the appended space makes servicePosh 9, and a 5-character service text
        // plus its space gives serviceEndPosh 15. The service span therefore covers the trailing
        // space as well.
        StringBuilder builder = new StringBuilder();
        builder.append(agree1 + " ");
        int servicePosh = builder.length();
        builder.append(service + " ");
        int serviceEndPosh = builder.length();
        builder.append(agree2 + " ");
        int secretPosh = builder.length();
        builder.append(secret);
        int secretEndPosh = builder.length();

        SpannableStringBuilder spannableString = new SpannableStringBuilder(builder.toString());
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of a span outside that span.
        spannableString.setSpan(new AgreementSpan(SERVICE_TAG), servicePosh, serviceEndPosh, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AgreementSpan(PRIVACY_TAG), secretPosh, secretEndPosh, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A ClickableSpan receives taps only when LinkMovementMethod is set. The transparent
        // highlight stops a colored block from showing while a link is pressed.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreement.setHighlightColor(Color.TRANSPARENT);
        tvAgreement.setText(spannableString, TextView.BufferType.SPANNABLE);
    }


    public void setLoginPresenter(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        // View does not override equals, so these checks compare identity with the stored child
        // views.
        if(v.equals(ivAgree)) {
            isAgree = !isAgree;
            ivAgree.setSelected(isAgree);
        } else if(v.equals(btnRegister)) {
            clickRegister();
        } else if(v.equals(tvDecline)) {
            if(presenter != null) {
                presenter.goBack();
            }
        }
    }

    private void clickRegister() {
        if(isAgree) {
            if(presenter != null) {
                // The fields are trimmed here, but this view does no other checking. Empty or
                // mismatched values are handed to the presenter as they are.
                String account = etAccount.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                String confirmPassword = etConfirmPassword.getText().toString().trim();
                // Passing this as the callback means the registration result comes back to
                // onSuccess, onFailure or onError below.
                presenter.registerAccount(getActivity(), account, password, confirmPassword, this);
            }
        } else {
            // When the toggle is off, a toast asks the user to accept the agreement and nothing is
            // sent.
            String failMsg = mActivity.getString(ResourceUtils.getStringId(mActivity, "g1_sdk_register_agreement_text"));
            showTopToast(mActivity, failMsg);
        }
    }


    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }


    @Override
    public void onSuccess(int code, Map<String, String> extra) {
        // Uses presenter without a null check, so this callback assumes the presenter that started
        // registration is still set.
        presenter.closeLogin(mActivity);

        // Looks up the callback the host registered for login in the shared callback registry and
        // forwards the registration result to it as a login result.
        SDKCallback2 callBack = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.LOGIN);
        GlobalLoginManager.getInstance().convertLoginResult(extra, callBack);
    }

    @Override
    public void onFailure(int errCode, String errMsg) {
        // A null or empty message shows nothing, so the failure passes silently on screen.
        if(StringUtils.isNotEmpty(errMsg)) {
            showTopToast(mActivity, errMsg);
        }
    }

    @Override
    public void onError(int errCode, String errMsg) {
        if(StringUtils.isNotEmpty(errMsg)) {
            showTopToast(mActivity, errMsg);
        }
    }

    /**
     * Creates a new TopToast on every call, anchored to the given activity.
     */
    public void showTopToast(Activity context, String message) {
        TopToast toast = new TopToast(context, message);
        toast.show();
    }

    /**
     * Non-static inner class, so it can read the outer view's presenter and context when tapped.
     */
    class AgreementSpan extends ClickableSpan {

        private String tag;

        public AgreementSpan(String tag) {
            this.tag = tag;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // The color is resolved by resource name on every draw. setUnderlineText(false) then
            // removes the default link underline.
            ds.setColor(ContextCompat.getColor(getContext(), ResourceUtils.getColorId(getContext(), "g1_sdk_register_agree_highlight_color")));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            if(presenter != null) {
                if(PRIVACY_TAG.equals(tag)) {
                    presenter.openPrivacyPolicy(getActivity());
                } else {
                    presenter.openUserAgreement(getActivity());
                }
            }
        }
    }

}
