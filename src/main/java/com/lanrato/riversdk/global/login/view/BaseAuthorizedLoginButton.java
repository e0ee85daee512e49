package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.ResultCallback2;
import com.lanrato.riversdk.global.login.presenter.LoginPresenter;

/**
 * A login-screen button for one login channel: shows the channel's name and, on click, starts that
 * channel's login through the presenter; the result goes to the given callback.
 */
public abstract class BaseAuthorizedLoginButton extends Button implements View.OnClickListener {

    protected LoginPresenter presenter;

    protected ResultCallback2 callback;

    public BaseAuthorizedLoginButton(Context context, LoginPresenter presenter, ResultCallback2 callback) {
        super(context);
        this.presenter = presenter;
        this.callback = callback;
        // Keeps the label's case as written in the resource instead of Button's all-caps default.
        setAllCaps(false);
        // getLabelName is called from this constructor, before subclass fields are set, so it must
        // not depend on them.
        setText(ResourceUtils.getString(context, getLabelName()));
        setOnClickListener(this);
    }

    /**
     * Name of the string resource shown on the button.
     */
    protected abstract String getLabelName();

    protected abstract void login(Activity activity);

    @Override
    public void onClick(View v) {
        // A click does nothing without a presenter or when the button was built with a
        // non-Activity context.
        if (presenter != null && getContext() instanceof Activity) {
            login((Activity) getContext());
        }
    }
}
