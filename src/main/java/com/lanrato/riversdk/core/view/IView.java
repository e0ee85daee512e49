/*
 * Abstract FrameLayout screen that mirrors the Activity lifecycle callbacks, each of which
 * receives the activity, and that acts as its own click and text listener with empty defaults.
 * Only the Activity-based constructors set the activity and bundle that getActivity and subclasses
 * read. The XML-style constructors leave both null. A helper masks password fields.
 */
package com.lanrato.riversdk.core.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

public abstract class IView extends FrameLayout implements TextWatcher,View.OnClickListener {

    protected Activity mActivity;
    protected Bundle mBundle;

    public IView(Activity activity) {
        // The one-argument form supplies an empty Bundle, so mBundle is not null on this path.
        this(activity,new Bundle());
    }

    public IView(Activity activity, Bundle bundle) {
        super(activity);
        mActivity = activity;
        mBundle = bundle;
    }

    /**
     * On this inflation-style path mActivity and mBundle stay null, so getActivity returns null
     * for views built this way.
     */
    public IView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public IView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * onNewIntent and onBackPressed have empty defaults, unlike the lifecycle methods, which every
     * concrete subclass must implement.
     */
    public void onNewIntent(Intent intent) {}

    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onDestroy(Activity activity);

    public void onBackPressed() {}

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

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Sets the typeface back to the default before applying PasswordTransformationMethod, so
     * masked text keeps the normal font; the EditText's input type is left unchanged.
     */
    public void setEditTextPwdInputType(EditText editText){
        editText.setTypeface(Typeface.DEFAULT);
        editText.setTransformationMethod(new PasswordTransformationMethod());
    }
}
