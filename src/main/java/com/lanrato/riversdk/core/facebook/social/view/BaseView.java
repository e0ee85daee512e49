package com.lanrato.riversdk.core.facebook.social.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Base of the social center's tab views: a frame the tab inflates its layout into, and the click
 * listener of its buttons.
 */
public class BaseView extends FrameLayout implements View.OnClickListener {

    public BaseView(Context context) {
        super(context);
    }

    /**
     * Empty by default; tabs override it to handle their buttons.
     */
    @Override
    public void onClick(View v) {
    }
}
