/*
 * Opens the SDK's H5 pages. buildWebUrl turns a WebType and an optional Bundle into a URL through
 * GlobalWebParams. The show methods hand that URL to WebViewActivity, and the open methods send it
 * to an external browser. startWebViewActivity is the one place that assembles the activity
 * Intent, naming the JS bridge class, the injected object name, the presenter and the content view
 * as class path strings. An empty URL opens nothing, and buildWebUrl returns an empty URL for a
 * type it does not handle.
 */
package com.lanrato.riversdk.global.webview.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.constant.ServerUrls;

public class GlobalWebViewUtil extends WebViewUtil{

    public static final String TAG = "GlobalWebViewUtil";

    /*********************************************************************************************
     * H5页面相关:通过链接的指定参数的方式
     *********************************************************************************************/

    /**
     * 构建查看页面的url
     *
     * @param webType 页面类型
     * @param data    数据
     */
    public static void showWebPage(Activity context, WebViewUtil.WebType webType,
                                   Bundle data) {
        // Opens the built URL in the in-app web view, unlike openWebPage, which uses the external
        // browser.
        final String url = buildWebUrl(context, webType, data);

        GlobalWebViewUtil.showUrl(context, url);
    }

    // 打开充值渠道选择页
    public static void showSelectRechargePage(Activity context,
                                              PurchaseInfo purchaseInfo) {
        Bundle data = new Bundle();
        // The same bundle feeds buildWebUrl and is also added to the Intent as extras, so the
        // activity receives the PurchaseInfo too.
        data.putSerializable("purchase_info", purchaseInfo);
        final String url = buildWebUrl(context, WebViewUtil.WebType.SELECT_RECHARGE,
                data);

        startWebViewActivity(context, url, "com.lanrato.riversdk.global.webview.view.GlobalWebContentView", data);
    }

    /**
     * 通过传入链接打开webView
     */
    public static void showUrl(final Activity context, final String url) {
        startWebViewActivity(context, url, "com.lanrato.riversdk.global.webview.view.GlobalWebContentView", null);
    }

    private static void startWebViewActivity(Activity context, String url, String activityPath, Bundle data) {
        // An empty url is only logged and no activity starts. Callers get no other signal that
        // nothing opened.
        if(StringUtils.isEmpty(url)){
            LogHelper.i(TAG, "openWebView the url is empty!");
            return;
        }

        Intent activityIntent = new Intent(context, WebViewActivity.class);
        // These are fully qualified class names stored in strings, so the compiler does not check
        // them against the actual classes.
        activityIntent.putExtra("JS_METHOD_CLASS_PATH",
                "com.lanrato.riversdk.global.webview.model.GlobalJSMethod");
        activityIntent.putExtra("INJECT_OBJECT_NAME", "sdkCtrl");
        activityIntent.putExtra("ACTIVITY_PRESENTER_CLASS_PATH",
                "com.lanrato.riversdk.global.webview.presenter.WVActivityPresenter");
        activityIntent.putExtra("CONTENT_VIEW_PATH", activityPath);
        activityIntent.putExtra("URL", url);
        if (data != null) {
            // putExtras copies every bundle entry after the fixed keys, so a bundle key with the
            // same name as one of those keys would replace its value.
            activityIntent.putExtras(data);
        }

        // Starting from an Activity context lets the web view join the caller's task without
        // FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(activityIntent);
    }

    public static void openWebPage(Activity context, WebViewUtil.WebType webType,
                                   Bundle data) {

        final String url = buildWebUrl(context, webType, data);

        openUrl(context, url);
    }

    /**
     * 用外部浏览器打开链接
     */
    public static void openUrl(Activity context, String url) {
        // Delegates to the inherited openBrowser.
        openBrowser(context, url);
    }

    public static String buildWebUrl(Context context,
                                     WebViewUtil.WebType webType, Bundle data) {
        final StringBuilder url = new StringBuilder();

        // RECHARGE and SELECT_RECHARGE need a PurchaseInfo under "purchase_info" in data.
        // NOTIFICATION_FUNCTION and FLOATVIEW_MENU need a "url" entry. FAQ and ACCOUNT ignore
        // data.
        switch (webType) {
            case FAQ:
                //帮助页面
                url.append(WebViewUtil.appendParamsWithHash(GlobalWebParams.getSupportParams()));
                break;

            case RECHARGE:
                //充值页面
                url.append(WebViewUtil.appendParamsWithHash(GlobalWebParams.getPaymentParams(context, data)));
                break;

            case SELECT_RECHARGE:
                //充值渠道选择
                url.append(WebViewUtil
                        .appendParamsWithHash(GlobalWebParams.getSelectPaymentParams(context, data)));
                break;

            case ACCOUNT:
                //账号管理中心
                url.append(WebViewUtil.appendParamsWithHash(GlobalWebParams.buildParams(ServerUrls.getWebUrl() + "platform/passport.html#/home")));
                break;

            case NOTIFICATION_FUNCTION:
                //消息通知功能
                url.append(WebViewUtil.appendParamsWithHash(GlobalWebParams.getNotificationParams(context, data)));
                break;

            case FLOATVIEW_MENU:
                //悬浮菜单
                url.append(WebViewUtil.appendParamsWithHash(GlobalWebParams.getFloatMenuParams(context, data)));
                break;

            // Any other type leaves the builder empty, so "" is returned and showUrl then logs it
            // and opens nothing.
            default:
                break;
        }

        return url.toString();
    }

}
