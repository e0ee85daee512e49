/*
 * Naver login button: its label comes from the resource named below, and a click starts the
 * presenter's Naver login with the stored callback.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.core.callback.ResultCallback2;
import com.lanrato.riversdk.global.login.presenter.LoginPresenter;

/**
 * Naver login button.
 */
public class NaverAuthorizedLoginBtn extends BaseAuthorizedLoginButton {

    public NaverAuthorizedLoginBtn(Context context, LoginPresenter presenter, ResultCallback2 callback) {
        super(context, presenter, callback);
    }

    @Override
    protected String getLabelName() {
        return "g1_sdk_login_btn_naver";
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void login(Activity activity) {
        // Runs only through the base onClick, which first checks presenter and that the context is
        // an Activity.
        presenter.loginWithNaver(activity, callback);
    }
}
