/*
 * Builds the default web content: a full-size SDKWebView with a horizontal progress bar three dips
 * high pinned to its top edge, plus the extra view if one is set. The constructor creates the
 * views, sets up JS data, then adds the views to itself.
 */
package com.lanrato.riversdk.core.webveiew.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lanrato.riversdk.common.utils.DeviceUtils;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.webveiew.SDKWebView;

/**
 * WebViewActivity 的默认内容: 一个全屏 SDKWebView 与顶部加载进度条;
 * 如 Intent 中给了 JS 方法类与注入名, 则注入 JS 接口.
 */
public class DefaultWebContentView extends IContentView {

    protected ProgressBar progressBar;

    public DefaultWebContentView(Activity activity, DataBundle dataBundle) {
        super(activity, dataBundle);
        // createSDKWebView must run first because addChild adds sdkWebView and progressBar, which
        // are null until it has run.
        createSDKWebView();
        initJSData();
        addChild(this);
    }

    @Override
    public void createSDKWebView() {
        // The horizontal style with a max of 100 gives a percentage bar, which is handed to the
        // SDKWebView.
        progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        sdkWebView = new SDKWebView(getActivity(), progressBar);
        sdkWebView.setWebviewScrollCallback(this);
    }

    @Override
    public void addChild(View parentView) {
        // The cast requires the given view to be a ViewGroup. With FrameLayout params, later
        // children draw on top, so the progress bar overlays the page.
        ViewGroup parent = (ViewGroup) parentView;
        parent.addView(sdkWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DeviceUtils.dip2px(getActivity(), 3), Gravity.TOP));
        if (extendView != null) {
            parent.addView(extendView);
        }
    }
}
