/*
 * Provides the full-width hint bar that is inflated from a named layout and shown while the logo
 * is dragged, exposing the size of its inner area for the drop test and toggling that area's
 * background as the drop highlight.
 */
package com.lanrato.riversdk.global.floatview.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.lanrato.riversdk.common.utils.ResourceUtils;

/**
 * @Description sdk浮层的隐藏提示条
 */
public class GlobalHiddenBar extends FrameLayout {
    private View mHiddenArea;

    public GlobalHiddenBar(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View view = View.inflate(context, ResourceUtils.getLayoutId(context, "g1_sdk_floatview_hidden_bar"), null);
        // If the id is not found, the area stays null, its width reads as 0 and the background
        // calls do nothing.
        mHiddenArea = view.findViewById(ResourceUtils.getResourceId(context, "rl_content"));
        addView(view);
    }

    public int getHiddenAreaWidth() {
        return mHiddenArea != null ? mHiddenArea.getMeasuredWidth() : 0;
    }

    public int getHiddenAreaHeight() {
        // Uses the whole bar's measured height rather than the inner area's height.
        return this.getMeasuredHeight();
    }

    public void showBackground() {
        if (mHiddenArea != null) {
            mHiddenArea.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "g1_sdk_floatview_hidden_area_bg"));
        }
    }

    public void hideBackground() {
        if (mHiddenArea != null) {
            mHiddenArea.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
