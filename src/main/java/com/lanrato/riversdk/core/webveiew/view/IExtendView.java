/*
 * Abstract companion view for a web content screen that keeps the SDKWebView it belongs to and a
 * never-show flag; show and hide are empty here and are meant to be overridden by subclasses.
 */
package com.lanrato.riversdk.core.webveiew.view;

import android.app.Activity;

import com.lanrato.riversdk.core.view.IView;
import com.lanrato.riversdk.core.webveiew.SDKWebView;

public abstract class IExtendView extends IView {

    protected SDKWebView mSDKWebview;

    protected boolean isNeverShow = false;

    public IExtendView(Activity activity, SDKWebView sdkWebView) {
        super(activity);
        this.mSDKWebview = sdkWebView;
    }

    public boolean isNeverShow() {
        return isNeverShow;
    }

    public void setNeverShow(boolean neverShow) {
        this.isNeverShow = neverShow;
    }

    public void show() {

    }

    public void hide() {

    }
}
