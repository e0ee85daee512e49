/*
 * A WebView subclass that applies one fixed set of web settings, attaches the SDK's chrome and
 * page clients, and adds helpers to load content, call page JavaScript, navigate and tear down.
 * Every constructor goes through init(), which records the start time, stores the Activity,
 * applies the settings and builds both clients, each given a reference back to this view. The
 * owner must forward file-chooser results through onActivityResult and call onDestroy() to release
 * the view. An optional gesture detector reports vertical flings through OnScrollListener.
 */
package com.lanrato.riversdk.core.webveiew;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.webveiew.utils.WebTimingLogger;
import com.lanrato.riversdk.core.webveiew.view.IExtendView;

import java.util.HashMap;

/**
 * web view
 */
public class SDKWebView extends WebView{

    public static final String TAG = "SDKWebView";

    /**
     * Built in init() with the progress bar when one is passed; it also receives file-chooser
     * results and is released first in onDestroy().
     */
    protected SDKFileChooserChromeClient webChromeClient;
    /**
     * Built in init() with the Dialog when one is passed.
     */
    protected SDKDialogWebViewClient webViewClient;
    protected Activity mActivity;
    /**
     * 手势检测
     */
    protected GestureDetector mGestureDetector;
    protected IExtendView extendView;



    //构造函数
    //Activity类型
    public SDKWebView(Activity context) {
        // The three constructors differ only in which of the progress bar and dialog reach init();
        // the attribute set is always null.
        super(context,null);
        init(context, null, null);
    }

    public SDKWebView(Activity context, ProgressBar mbar) {
        super(context,null);
        init(context, mbar, null);
    }

    public SDKWebView(Activity context, Dialog dialog) {
        super(context,null);
        init(context, null, dialog);
    }

    //初始化
    protected void init(Activity acti, ProgressBar mbar, Dialog dialog){
        WebTimingLogger.getInstance().recordWebInit(System.currentTimeMillis());
        // Must be set before initSetting(), which reads the Activity's application info and cache
        // directory.
        this.mActivity = acti;

        initSetting();

        //开启或禁用滑动栏
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);

        setVerticalScrollbarOverlay(true);

        if(null != mbar){
            webChromeClient = new SDKFileChooserChromeClient(acti, mbar);
        }else{
            webChromeClient = new SDKFileChooserChromeClient(acti);
        }
        webChromeClient.setSDKWebView(this);
        setWebChromeClient(webChromeClient);

        // set Web Client
        if(null != dialog){
            webViewClient = new SDKDialogWebViewClient(acti, dialog);
        }else{
            webViewClient = new SDKDialogWebViewClient(acti);
        }
        webViewClient.setSDKWebView(this);
        setWebViewClient(webViewClient);

        //删除已知的系统安全风险。
        removeJavascriptInterfaces(this);
    }

    @SuppressLint({ "SetJavaScriptEnabled" }) protected void initSetting(){
        WebSettings mSettings = getSettings();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote page debugging follows the host app's debuggable flag, so it is off unless
            // the app is built debuggable.
            boolean debuggable = (mActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            WebView.setWebContentsDebuggingEnabled(debuggable); // 通常应该只在Debug模式下调用这个方法
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, HTTPS pages may load HTTP sub-resources.
            mSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        CookieManager.getInstance().setAcceptCookie(true);

        // 是否允许使用第三方cookie
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }

        mSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        mSettings.setDefaultTextEncodingName("UTF-8");
        // Together with automatic window opening, this lets page scripts request new windows,
        // which WebView hands to the chrome client.
        mSettings.setSupportMultipleWindows(true);
        mSettings.setJavaScriptEnabled(true);
        mSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mSettings.setDomStorageEnabled(true);
        //支持缩放
        mSettings.setSupportZoom(true);
        mSettings.setBuiltInZoomControls(true);
        // A wide viewport plus overview mode lays the page out at its viewport width and starts
        // zoomed out to fit the screen.
        mSettings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            mSettings.setDisplayZoomControls(false); //隐藏原生的缩放控件
        }
        mSettings.setLoadWithOverviewMode(true);
        // 1024 * 1024 * 10 = 10,485,760 bytes for the application cache, which is stored under the
        // Activity's cache directory.
        mSettings.setAppCacheMaxSize(1024 * 1024 * 10);//设置缓冲大小，我们设定10M
        mSettings.setAppCacheEnabled(true);

        // 设置缓存路径
        mSettings.setAppCachePath(mActivity.getApplicationContext().getCacheDir().getAbsolutePath());
        mSettings.setAllowFileAccess(true);
        //支持自动加载图片
        mSettings.setLoadsImagesAutomatically(true);

        // Cookies are flushed right after being enabled: flush() on API 21 and above, and below
        // that CookieSyncManager, which needs createInstance before getInstance.
        syncCookie();
    }

    /**
     * 同步Cookie
     */
    private void syncCookie() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.createInstance(mActivity);
            CookieSyncManager.getInstance().sync();
        }

    }

    //对外接口
    public void load(String url) {
        // A null or empty URL is only logged; otherwise the URL is stored as the view tag before
        // loading.
        if(StringUtils.isNotEmpty(url)){
            setTag(url);
            loadUrl(url);
        }else{
            LogHelper.w(TAG, "loadUrl the url is empty!");
        }
    }

    public void load(String url, HashMap<String, String> header) {
        if(StringUtils.isNotEmpty(url)){
            setTag(url);
            loadUrl(url, header);
        }else{
            LogHelper.w(TAG, "loadUrl the url is empty!");
        }
    }

    public void loadData(String data) {
        if(StringUtils.isNotEmpty(data)){
            setTag(data);
            // Uses a null base URL, the text/html type and UTF-8; the HTML string itself becomes
            // the tag.
            loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
        }else{
            LogHelper.w(TAG, "loadData the data is empty!");
        }
    }

    //上层调用
    public void onDestroy() {
        if(webChromeClient != null){
            webChromeClient.onDestroy();
        }
        // Blanks the page and clears history, then detaches, stops loading and unsets both
        // clients, so they are no longer attached when destroy() runs.
        loadDataWithBaseURL(null,"", "text/html", "utf-8", null);
        clearHistory();
        removeAllViews();
        ((ViewGroup) getParent()).removeView(this);
        stopLoading();
        setWebChromeClient(null);
        setWebViewClient(null);
        destroy();
    }

    /*
     * file upload result callback
     */
    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent intent) {
        if(null != webChromeClient){
            webChromeClient.onActivityResult(activity, requestCode, resultCode, intent);
        }
    }

    /**
     * 删除已知的系统安全风险。
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static final void removeJavascriptInterfaces(WebView webView) {
        try {
            // Acts only on API 11 through 16; any Throwable is caught and printed, so construction
            // carries on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }


    /**
     * 调用js方法
     *
     * @param methodName 方法名
     * @param params 参数
     */
    public  void invokeJSMethod(String methodName, final String params) {
        LogHelper.i(TAG, "invokeJSMethod methodName = " + methodName +" params =" + params);

        if(StringUtils.isEmpty(methodName)){
            return;
        }
        // For example, methodName showTip with params 'ok',1 gives javascript:showTip('ok',1), and
        // null params give an empty argument list. Params are inserted verbatim, so they must
        // already be valid JavaScript literals.
        final String url = "javascript:" + methodName + "(" + (params == null ? "" : params) + ")";
        LogHelper.i(TAG, "invokeJSMethod url = " + url);
        // On API 19 and above the string goes to evaluateJavascript and the result is only logged;
        // older versions load it as a URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(url, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    LogHelper.i(TAG, "invokeJSMethod onReceiveValue value = " + s);
                }
            });
        } else {
            loadUrl(url);
        }
    }

    /**
     * 回退
     */
    public  void goBackPage() {
        if (canGoBack()) {
            goBack();
        }
    }

    /**
     * 返回webview前进的页面
     */
    public void goForwardPage() {
        if (canGoForward()) {
            goForward();
        }
    }

    /**
     * 关闭当前页面
     */
    public void closePage() {
        // Finishes the whole host Activity, not just this view.
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * 重新刷新页面
     */
    public void reloadPage() {
        reload();
    }


    public void setWebviewScrollCallback(final OnScrollListener scrollListener) {
        if (scrollListener != null) {
            // A null listener leaves any earlier detector in place.
            mGestureDetector = new GestureDetector(new ScrollGestureListener(scrollListener));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mGestureDetector != null) {
            // The detector sees each touch first, and the WebView's own handling is skipped only
            // when the detector reports the event consumed.
            return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    protected class ScrollGestureListener  extends GestureDetector.SimpleOnGestureListener{
        /**
         * 下滑阀值
         */
        final float DOWN_THRESHOLD = 20;
        /**
         * 上滑阀值
         */
        final float UP_THRESHOLD = 20;
        private OnScrollListener scrollListener;

        public  ScrollGestureListener(OnScrollListener slisten) {
            scrollListener = slisten;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Multi-touch or missing events are ignored, so a pinch zoom never triggers the scroll
            // callbacks.
            if (e1 == null || e2 == null || e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
                return false;
            } else {
                try {
                    // Uses start Y minus end Y. With e1 at 500 and e2 at 300 the difference is
                    // 200, above 20, so onScrollDown fires. With e1 at 300 and e2 at 500 it is
                    // -200, below 20, so onScrollUp fires. A difference of exactly 20 fires
                    // neither.
                    if ((e1.getY() - e2.getY() > DOWN_THRESHOLD) && scrollListener != null) {
                        // 向上滑动
                        scrollListener.onScrollDown();
                    } else if ((e1.getY() - e2.getY() < UP_THRESHOLD) && scrollListener != null) {
                        //向下滑动
                        scrollListener.onScrollUp();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Always false, so the fling is never reported as consumed and onTouchEvent still
            // passes the event to the WebView.
            return false;
        }
    }

    public static interface OnScrollListener {
        void onScrollUp();

        void onScrollDown();
    }

    public void setExtendView(IExtendView view){
        this.extendView = view;
    }

    public IExtendView getExtendView(){
        return extendView;
    }

}
