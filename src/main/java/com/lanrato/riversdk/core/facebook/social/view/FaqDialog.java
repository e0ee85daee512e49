/*
 * Dialog that puts a given title and text into the i1_sdk_fb_social_faq_dialog layout, finding its
 * views by name through ResourceUtils, and closes when the close icon is tapped.
 */
package com.lanrato.riversdk.core.facebook.social.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;

/**
 * The social center's FAQ: a title, its text and a close button.
 */
public class FaqDialog extends Dialog {

    private final String mTitle;
    private final String mContent;

    public FaqDialog(Activity activity, String title, String content) {
        super(activity);
        // The texts are held until onCreate, which builds the content when the dialog is first
        // created.
        mTitle = title;
        mContent = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getLayoutId(getContext(), "i1_sdk_fb_social_faq_dialog"));
        ((TextView) findViewById(ResourceUtils.getResourceId(getContext(), "tv_faq_title"))).setText(mTitle);
        ((TextView) findViewById(ResourceUtils.getResourceId(getContext(), "tv_faq_content"))).setText(mContent);
        findViewById(ResourceUtils.getResourceId(getContext(), "iv_faq_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
