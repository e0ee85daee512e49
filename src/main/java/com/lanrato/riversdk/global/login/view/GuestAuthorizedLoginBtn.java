/*
 * Guest login button: on click it starts the presenter's anonymous login with the stored callback,
 * labelled from the resource named below.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.core.callback.ResultCallback2;
import com.lanrato.riversdk.global.login.presenter.LoginPresenter;

/**
 * Guest (anonymous) login button.
 */
public class GuestAuthorizedLoginBtn extends BaseAuthorizedLoginButton {

    public GuestAuthorizedLoginBtn(Context context, LoginPresenter presenter, ResultCallback2 callback) {
        super(context, presenter, callback);
    }

    @Override
    protected String getLabelName() {
        return "g1_sdk_login_btn_guest";
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void login(Activity activity) {
        // Called only from the base onClick, after presenter was checked for null and the context
        // for an Activity.
        presenter.loginAnonymously(activity, callback);
    }
}
