/*
 * Bridges calls from the web page to native code: each method takes the page's raw parameter
 * string, hands it with the current activity to a GlobalJSPresenter, and for bind, switch and
 * page-info requests sends the presenter's reply back to the page through invokeJSMethod. The
 * purchase info set on this object is forwarded only when the pay page is started.
 */
package com.lanrato.riversdk.global.webview.model;

import android.webkit.JavascriptInterface;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.analytics.RiverTracker;
import com.lanrato.riversdk.core.activity.WebViewBackHelper;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.webveiew.model.SDKJSMethod;
import com.lanrato.riversdk.global.webview.presenter.GlobalJSPresenter;

public class GlobalJSMethod extends SDKJSMethod {

    protected GlobalJSPresenter presenter = new GlobalJSPresenter();

    public static final String TAG = "GlobalJSMethod";

    /**
     * Stays null until setPurchaseInfo is called; startPayPage passes whatever is held at that
     * moment.
     */
    protected PurchaseInfo purchaseInfo;

    public PurchaseInfo getPurchaseInfo() {
        return purchaseInfo;
    }

    public void setPurchaseInfo(PurchaseInfo purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
    }

    @JavascriptInterface
    public void closeWebview() {
        // With no activity attached the close request is dropped without any action.
        if (getActivity() != null) {
            // JavascriptInterface methods are called off the UI thread, so closing the activity is
            // posted to the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    presenter.closeWebView(getActivity());
                }
            });
        }
    }

    public void openBrowser(String params) {
        LogHelper.i(TAG, "bindAccount params = " + params);
        presenter.openBrowser(getActivity(), params);
    }

    public void bindAccount(String params){
        LogHelper.i(TAG, "bindAccount params = " + params);
        // The listener forwards the callback name and JSON reply built by the presenter; if params
        // is not valid JSON the presenter never calls it, so the page gets no reply.
        presenter.bindAccount(getActivity(), params, new WebViewBackHelper.OnFinishedListener() {
            @Override
            public void onFinished(String callback, String jsParams) {
                invokeJSMethod(callback, jsParams);
            }
        });
    }

    public void switchAccount(String params){
        // 参数中含迁移码密码，不写入日志
        LogHelper.i(TAG, "swittchAccount");
        presenter.switchAccount(getActivity(), params, new WebViewBackHelper.OnFinishedListener() {
            @Override
            public void onFinished(String callback, String jsParams) {
                invokeJSMethod(callback, jsParams);
            }
        });
    }

    public void logout(String params) {
        LogHelper.i(TAG, "logout");
        presenter.logout(getActivity());
    }

    /**
     * The argument is ignored; this just reuses the no-argument close.
     */
    public void closeWebview(String params) {
        closeWebview();
    }

    public void startPayPage(String params) {
        // May pass null if setPurchaseInfo was never called.
        presenter.startPayPage(getActivity(), params, purchaseInfo);
    }

    public void copyText(String params) {
        presenter.copyText(getActivity(), params);
    }

    public void initPageInfo(String params) {
        LogHelper.i(TAG, "initPageInfo params = " + params);
        presenter.initPageInfo(getActivity(), params, new WebViewBackHelper.OnFinishedListener() {
            @Override
            public void onFinished(String callback, String jsParams) {
                invokeJSMethod(callback, jsParams);
            }
        });
    }

    /**
     * webview加载耗时
     * @param params
     */
    public void trackLoadTime(String params) {
        LogHelper.i(TAG, "trackLoadTime params = " + params);
        // The raw string goes to the tracker unparsed.
        RiverTracker.getInstance().trackWebLoadTime(params);
    }
}
