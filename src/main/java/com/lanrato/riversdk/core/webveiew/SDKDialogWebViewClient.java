/*
 * A WebViewClient that shows an optional loading dialog from page start to page finish, sends
 * every resource request through a shared cache interceptor, and reports load errors to analytics.
 * Showing and dismissing the loading dialog both first check that the owning activity is still
 * valid, so late callbacks after it is gone do nothing. Certificate errors are never passed: all
 * three ways of leaving the error dialog cancel the handler. A page finish also records a
 * timestamp with the timing logger.
 */
package com.lanrato.riversdk.core.webveiew;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.Nullable;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.SystemUtils;
import com.lanrato.riversdk.core.analytics.RiverTracker;
import com.lanrato.riversdk.core.webveiew.manager.WebViewCacheInterceptorInst;
import com.lanrato.riversdk.core.webveiew.utils.WebTimingLogger;

/**
 * WebViewClient
 * 针对WebView加载Dialog等处理
 *
 */
public class SDKDialogWebViewClient extends WebViewClient {

    public static final String TAG = "SDKWebViewClient";
    /**
     * 加载链接时显示的Dialog
     */
    protected Dialog loadingDialog;
    /**
     * Gives the context for the certificate-error dialog and is the activity checked before the
     * loading dialog is shown or dismissed.
     */
    protected Activity activity;

    protected SDKWebView webView;

    public SDKDialogWebViewClient(Activity activity) {
        // With a null loading dialog, the show and dismiss helpers do nothing, so only the
        // logging, tracking and interception remain.
        this(activity, null);
    }

    /**
     * @param activity      activity
     * @param loadingDialog 加载时显示的Dialog
     */
    public SDKDialogWebViewClient(Activity activity, Dialog loadingDialog) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        LogHelper.i(TAG, "SDKWebViewClient onPageStarted: " + url);
        // Paired with the dismiss in onPageFinished; if a load never reaches finish, the dialog
        // stays up.
        showLoadingDialog();
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        // A null error is logged as an empty string and then gets the generic tip below.
        LogHelper.e(TAG, "SDKWebViewClient onReceivedSslError error=" + ((error == null) ? "" : error.toString()));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String errorTip = "SSL Certificate error.";
        // Any primary error other than the four codes handled here keeps the generic tip.
        if (error != null) {
            switch (error.getPrimaryError()) {
                case SslError.SSL_NOTYETVALID:
                    errorTip = "The certificate is not yet valid.";
                    break;
                case SslError.SSL_EXPIRED:
                    errorTip = "The certificate has expired.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    errorTip = "The certificate Hostname mismatch.";
                    break;
                case SslError.SSL_UNTRUSTED:
                    errorTip = "The certificate authority is not trusted.";
                    break;
            }
        }
        // The page is not loaded over a connection whose certificate failed; the dialog only tells
        // why.
        String message = errorTip + " The page was not loaded.";

        builder.setTitle("SSL Certificate Error");
        builder.setMessage(message);
        // The positive button, the negative button and the cancel listener all call
        // handler.cancel, so however the dialog closes the load is refused; proceed is never
        // called.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        });
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                handler.cancel();
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // API 21 and later use this request-based overload; a null from the interceptor lets the
        // WebView load the resource itself.
        return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        // Older string-based overload, sent to the same interceptor so caching works on either API
        // level.
        return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Defers to the default, which returns false and lets the WebView load the URL itself.
        return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // Legacy callback: it only logs and tracks and does not call super.
        LogHelper.e(TAG, "SDKWebViewClient onReceivedError url: " + failingUrl + " errorCode:" + errorCode + " description:" + description);
        RiverTracker.getInstance().trackWebError(failingUrl, description, errorCode);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // WebResourceError getters need API 23, so below M this overload tracks nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RiverTracker.getInstance().trackWebError(request.getUrl().toString(), error.getDescription().toString(), error.getErrorCode());
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        LogHelper.i(TAG, "SDKWebViewClient onPageFinished: " + url);
        // Wall-clock milliseconds taken when the finish callback runs.
        WebTimingLogger.getInstance().recordPageFinish(System.currentTimeMillis());
        dismissLoadingDialog();
    }

    /**
     * 显示LoadingDialog
     */
    protected void showLoadingDialog() {
        if (loadingDialog != null) {
            // Guards against showing a dialog on an activity that is no longer valid, for example
            // one already finishing.
            if (SystemUtils.isValidActivity(activity)) {
                loadingDialog.show();
            }
        }
    }

    /**
     * 关闭LoadingDialog
     */
    protected void dismissLoadingDialog() {
        if (loadingDialog != null) {
            if (SystemUtils.isValidActivity(activity)) {
                loadingDialog.dismiss();
            }
        }
    }
    /**
     * Only stores the reference; no code in this class reads it.
     */
    public void setSDKWebView(SDKWebView webView) {
        this.webView = webView;
    }
}
