/*
 * Base for form dialogs that hold a LoginApi listener, close on an outside touch, and act as their
 * own click and text listener, with empty callbacks for subclasses to override.
 */
package com.lanrato.riversdk.core.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lanrato.riversdk.core.login.api.LoginApi;

public abstract class BaseFormDialog extends BaseDialog implements TextWatcher,View.OnClickListener {

    protected Context context;
    protected LoginApi listener;

    public BaseFormDialog(Context context,LoginApi listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        setCanceledOnTouchOutside(true);
        // initView runs inside the constructor after context and listener are set, so subclasses
        // can use both there, but the subclass's own field initializers have not run yet.
        initView();
    }

    public abstract void initView();

    @Override
    public void onClick(View v) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
