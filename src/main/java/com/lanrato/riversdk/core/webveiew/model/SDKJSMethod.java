/*
 * Bridges JavaScript and native code in a WebView. Page script calls callSDKMethodWithParameters
 * with a method name and a string argument. The call is posted to the activity's UI thread and
 * then dispatched by reflection to a one-String method of that name. The activity and WebView are
 * held only through weak references, so the setters must run before the getters, and a collected
 * reference reads as null. invokeJSMethod sends calls the other way, into page script, through
 * SDKWebView.
 */
package com.lanrato.riversdk.core.webveiew.model;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.webveiew.SDKWebView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class SDKJSMethod {

    public static final String TAG = "SDKJSMethod";
    /** activity */
    public WeakReference<Activity> mActivityWF;
    /** webView */
    public WeakReference<WebView> mWebViewWF;

    /**
     * Set Activity
     */
    public void setActivity(Activity activity) {
        mActivityWF = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return mActivityWF.get();
    }

    public void setWebView(WebView webView) {
        mWebViewWF = new WeakReference<>(webView);
    }

    public WebView getWebView() {
        return mWebViewWF.get();
    }

    @JavascriptInterface
    public void close() {}

    /**
     * Called from JS; invokes the SDK method with the given name on the UI thread
     */
    @JavascriptInterface
    public void callSDKMethodWithParameters(final String methodName, final String params) {
        // JavascriptInterface methods are called on a WebView background thread, hence the hop to
        // the UI thread. If the activity is gone, the call is dropped without any callback.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    invokeMethod(methodName, params);
                }
            });
        }
    }

    public void invokeMethod(String methodName, String params) {
        LogHelper.i(TAG, "invokeMethod methodName = " + methodName + " params = " + params);
        if (!StringUtils.isEmpty(methodName)) {
            try {
                // getDeclaredMethod searches only the runtime class itself, so inherited methods
                // are not found. A method must take exactly one String; for example, "close" will
                // not match because it takes no arguments.
                Method method = getClass().getDeclaredMethod(methodName, String.class);
                method.invoke(this, params);

            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.e(TAG, "invokeMethod Exception = " + e);
            }
        }
    }

    public void invokeJSMethod(String methodName, String param){
        // The call is forwarded only while the WebView is still alive and is an SDKWebView;
        // otherwise nothing happens.
        if (getWebView() != null && getWebView() instanceof SDKWebView){
            ((SDKWebView) getWebView()).invokeJSMethod(methodName, param);
        }
    }
}
