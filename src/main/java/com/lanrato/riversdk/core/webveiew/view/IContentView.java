/*
 * Builds the base web screen: it ties a DataBundle's settings to an SDKWebView and forwards
 * activity lifecycle events to both. The constructor reads an optional presenter class path from
 * the bundle and creates that presenter by reflection. Subclasses create the web view in
 * createSDKWebView and attach it in addChild; initJSData then registers a reflectively created JS
 * method object under the bundle's inject name. Each lifecycle callback goes to the presenter
 * first and then to the web view if one exists. onCreate and onNewIntent load the bundle's URL,
 * and scroll events show or hide the optional extend view.
 */
package com.lanrato.riversdk.core.webveiew.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ReflectUtil;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.SystemUtils;
import com.lanrato.riversdk.core.activity.ActivityLifecycleListener;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.view.IView;
import com.lanrato.riversdk.core.webveiew.SDKWebView;
import com.lanrato.riversdk.core.webveiew.model.SDKJSMethod;

/**
 * Subclasses must assign sdkWebView and may assign extendView; the methods below check both for
 * null, so an unassigned view turns those calls into no-ops.
 */
public abstract class IContentView extends IView implements SDKWebView.OnScrollListener {

    public final static String TAG = "IContentView";

    /**
     * Launch settings are read by the keys ACTIVITY_PRESENTER_CLASS_PATH, JS_METHOD_CLASS_PATH,
     * INJECT_OBJECT_NAME and URL; when the bundle is null, no presenter is built and onCreate
     * loads nothing.
     */
    protected DataBundle dataBundle;

    protected SDKWebView sdkWebView;

    /**
     * Set only by initJSData, and only when reflection returns an instance.
     */
    protected SDKJSMethod sdkJSMethod;

    /**
     * Optional delegate that receives every lifecycle call before the web view does; it stays null
     * when the bundle names no class or instantiation returns null.
     */
    protected ActivityLifecycleListener activityPresenter;

    /**
     * Shown on scroll down and hidden on scroll up; while it is null, scroll events have no
     * effect.
     */
    protected IExtendView extendView;

    /**
     * createActivityPresenter runs inside this constructor, so a subclass override of it runs
     * before that subclass's own field initialisers.
     */
    public IContentView(Activity activity, DataBundle dataBundle) {
        super(activity);
        this.dataBundle = dataBundle;
        //Activity生命周期代理，可以在不同的Activity界面实现相同的逻辑处理
        createActivityPresenter();
    }


    /**
     * 创建生命周期代理对象
     */
    protected void createActivityPresenter() {
        if (dataBundle != null) {
            String activityPresenterClassPath = dataBundle.getStringData("ACTIVITY_PRESENTER_CLASS_PATH");
            if (StringUtils.isNotEmpty(activityPresenterClassPath)) {
                // The class at this path must implement ActivityLifecycleListener, or the cast
                // below throws ClassCastException.
                Object activityPresenterObject = ReflectUtil.createInstance(activityPresenterClassPath);
                if (activityPresenterObject != null) {
                    activityPresenter = (ActivityLifecycleListener) activityPresenterObject;
                }
            }
        }
    }

    /**
     * 设置JS方法类给WebView
     */
    protected void initJSData() {
        // Does nothing until a subclass has assigned sdkWebView, so it has to run after
        // createSDKWebView.
        if (sdkWebView != null && dataBundle != null) {
            // 设置JS方法类给WebView
            String jsMethodClassPath = dataBundle.getStringData("JS_METHOD_CLASS_PATH");
            String injectObjectName = dataBundle.getStringData("INJECT_OBJECT_NAME");

            // The object is built from the class path and exposed to page scripts under the inject
            // name; a null instance leaves sdkJSMethod as it was.
            if (StringUtils.isNotEmpty(jsMethodClassPath) || StringUtils.isNotEmpty(injectObjectName)) {

                Object jsMethodObject = ReflectUtil.createInstance(jsMethodClassPath);

                if (jsMethodObject != null) {
                    sdkJSMethod = (SDKJSMethod) jsMethodObject;
                    // The activity and web view are handed over before the object is exposed, so
                    // calls arriving from page scripts can reach both.
                    sdkJSMethod.setActivity(getActivity());
                    sdkJSMethod.setWebView(sdkWebView);
                    sdkWebView.addJavascriptInterface(sdkJSMethod, injectObjectName);
                }
            }
        }
    }

    /**
     * 创建SDKWebView
     */
    public abstract void createSDKWebView();

    /**
     * WebView与ExtendView加入到ParentView中
     */
    public abstract void addChild(View parentView);

    /**
     * 加载URL链接
     *
     * @param url
     */
    public void loadUrl(String url) {
        LogHelper.i(TAG, "loadUrl url = " + url);
        // An empty or missing URL means there is nothing to show: onDestroy tears down the
        // presenter and web view, and then the activity is finished.
        if (StringUtils.isEmpty(url)) {
            onDestroy(getActivity());
            getActivity().finish();
            return;
        }
        // A non-empty URL that arrives before the web view exists is dropped without a log entry.
        if (sdkWebView != null) {
            sdkWebView.load(url);
        }
    }

    public SDKWebView getSdkWebView() {
        return sdkWebView;
    }

    public IExtendView getExtendView() {
        return extendView;
    }

    public SDKJSMethod getSdkJSMethod() {
        return sdkJSMethod;
    }

    public ActivityLifecycleListener getActivityPresenter() {
        return activityPresenter;
    }

    //------------------------------Activity Life Start--------------------------------------------
    @Override
    public void onCreate(Activity activity) {
        // The presenter's onCreate runs before the URL is loaded; the URL comes from the bundle's
        // URL key, and an empty value finishes the activity through loadUrl.
        if (activityPresenter != null) {
            activityPresenter.onCreate(activity);
        }
        if (dataBundle != null) {
            loadUrl(dataBundle.getStringData("URL"));
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (activityPresenter != null) {
            activityPresenter.onStart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (activityPresenter != null) {
            activityPresenter.onResume(activity);
        }
        // The web view resumes after the presenter; onPause below follows the same order.
        if (sdkWebView != null) {
            sdkWebView.onResume();
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (activityPresenter != null) {
            activityPresenter.onPause(activity);
        }
        if (sdkWebView != null) {
            sdkWebView.onPause();
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (activityPresenter != null) {
            activityPresenter.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (activityPresenter != null) {
            activityPresenter.onDestroy(activity);
        }
        // loadUrl can also reach this method with an empty URL before the activity is finished.
        if (sdkWebView != null) {
            sdkWebView.onDestroy();
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (activityPresenter != null) {
            activityPresenter.onRestart(activity);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (activityPresenter != null) {
            activityPresenter.onActivityResult(activity, requestCode, resultCode, data);
        }
        // Both the presenter and the web view receive every result; neither call is filtered by
        // request code here.
        if (sdkWebView != null) {
            sdkWebView.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    //------------------------------Activity Life End----------------------------------------------

    @Override
    public void onBackPressed() {
        // Back first steps through the page history; the activity closes only when there is no
        // history or no web view, and only if SystemUtils reports the activity as valid.
        if (sdkWebView != null && sdkWebView.canGoBack()) {
            sdkWebView.goBack();
        } else {
            if (SystemUtils.isValidActivity(getActivity())) {
                getActivity().finish();
            }
        }
    }

    //----------------------Scroll listener start-------------------------------------------------
    @Override
    public void onScrollDown() {
        // Scrolling down reveals the extend view; onScrollUp hides it.
        if (extendView != null) {
            extendView.show();
        }
    }

    @Override
    public void onScrollUp() {
        if (extendView != null) {
            extendView.hide();
        }
    }
    //----------------------Scroll listener end---------------------------------------------------


    @Override
    public void onNewIntent(Intent intent) {
        // The URL is read from a fresh DataBundle built from the intent extras, and dataBundle is
        // left untouched; only a non-empty URL reloads the page, so an intent without one keeps
        // the current page instead of finishing the activity as loadUrl would.
        super.onNewIntent(intent);
        DataBundle newDataBundle = new DataBundle();
        newDataBundle.putBundle(intent.getExtras());
        if (StringUtils.isNotEmpty(newDataBundle.getStringData("URL"))) {
            loadUrl(newDataBundle.getStringData("URL"));
        }
    }
}
