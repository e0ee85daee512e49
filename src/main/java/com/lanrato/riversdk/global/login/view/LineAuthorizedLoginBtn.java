/*
 * LINE login button: labelled from the resource named below; a click hands the activity and
 * callback to the presenter's LINE login.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.core.callback.ResultCallback2;
import com.lanrato.riversdk.global.login.presenter.LoginPresenter;

/**
 * LINE login button.
 */
public class LineAuthorizedLoginBtn extends BaseAuthorizedLoginButton {

    public LineAuthorizedLoginBtn(Context context, LoginPresenter presenter, ResultCallback2 callback) {
        super(context, presenter, callback);
    }

    @Override
    protected String getLabelName() {
        return "g1_sdk_login_btn_line";
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void login(Activity activity) {
        // Only the base onClick calls this, after checking presenter for null and the context for
        // an Activity.
        presenter.loginWithLine(activity, callback);
    }
}
