/*
 * Compound input field made of an EditText, two icons and an error label, inflated from a layout
 * looked up by name. Built from code with an Activity, it builds its children at once with default
 * settings. Inflated from XML, the constructor only reads the hint, input-type and icon
 * attributes, and onFinishInflate builds the children afterwards. getText returns the trimmed
 * content of the inner field.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.view.IView;

public class VerifyEditText extends IView {

    public static final String TAG = "VerifyEditText";

    private EditText etInputText;
    private ImageView ivInputIcon;
    private ImageView ivPass;
    private TextView tvError;

    // 默认值
    private int hintTextResId = -1;
    /**
     * -1 for the resource ids and null for inputType mean "not set", and the setters skip those.
     */
    private String inputType = null;
    private int iconResId = -1;

    public VerifyEditText(Activity context) {
        super(context);
        initView();
    }

    public VerifyEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The styleable array and indexes are looked up by name at runtime. The TypedArray is
        // recycled once all three values are read.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, ResourceUtils.getStyleableArray(getContext(), "Global37VerifyEditText"));
        hintTextResId = typedArray.getResourceId(ResourceUtils.getStyleableId(getContext(), "Global37VerifyEditText_hintText"), -1);
        inputType = typedArray.getString(ResourceUtils.getStyleableId(getContext(), "Global37VerifyEditText_inputType"));
        iconResId = typedArray.getResourceId(ResourceUtils.getStyleableId(getContext(), "Global37VerifyEditText_icon"), -1);
        typedArray.recycle();
    }


    /**
     * When inflated from XML, children are built here instead of in the constructor, so the
     * attribute fields are already filled when the setters read them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        inflate(getContext(), ResourceUtils.getLayoutId(getContext(), "g1_sdk_login_verify_edittext_layout"), this);
        etInputText = findViewById(ResourceUtils.getResourceId(getContext(), "et_input_text"));
        ivPass = findViewById(ResourceUtils.getResourceId(getContext(), "iv_pass_icon"));
        ivInputIcon = findViewById(ResourceUtils.getResourceId(getContext(), "iv_input_icon"));
        tvError = findViewById(ResourceUtils.getResourceId(getContext(), "tv_error"));
        // IView itself is registered as the text watcher for the inner field.
        etInputText.addTextChangedListener(this);
        setTag(TAG);
        // Must run after the fields are found and after the attribute fields are filled, since
        // each setter reads both.
        setInputType();
        setHintText();
        setIcon();
    }

    public String getText() {
        // Trimmed, so input made only of spaces returns an empty string.
        return etInputText.getText().toString().trim();
    }

    private void setInputType() {
        // Only the value "password" switches to masked input. "account" or any other value keeps
        // the layout's default input type.
        if(StringUtils.isNotEmpty(inputType) && INPUTTYPE_PASSWORD.equals(inputType)) {
            setEditTextPwdInputType(etInputText);
        }
    }


    private void setIcon() {
        // The icon and hint stay as defined in the layout when no attribute was given.
        if(iconResId != -1) {
            ivInputIcon.setImageResource(iconResId);
        }
    }

    private void setHintText() {
        if(hintTextResId != -1) {
            etInputText.setHint(hintTextResId);
        }
    }

    public static final String INPUTTYPE_ACCOUNT = "account";
    public static final String INPUTTYPE_PASSWORD = "password";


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

}
