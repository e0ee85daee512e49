/*
 * Shows a web-based privacy page in a full-screen dialog that cannot be cancelled, and exposes a
 * JavaScript bridge named "sdkCtrl" to the page. Accept does not close the dialog. It calls the
 * page's callJavascriptMethod with "showNextProtocol" so the page moves to its next document. When
 * the page reports it is done through viewProtocolFinish, the dialog dismisses itself and confirms
 * exactly once, guarded by the finished flag. Decline only reports onCancel and leaves closing the
 * dialog to the caller.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.callback.ConfirmDialogCallback;
import com.lanrato.riversdk.core.model.SdkInfo;
import com.lanrato.riversdk.core.view.BaseDialog;
import com.lanrato.riversdk.core.webveiew.SDKWebView;
import com.lanrato.riversdk.core.webveiew.model.SDKJSMethod;
import com.lanrato.riversdk.global.webview.utils.GlobalWebParams;
import com.lanrato.riversdk.global.webview.model.GlobalJSMethod;

/**
 * 隐私协议webview弹窗
 */
public class GlobalWebPrivacyDialog extends BaseDialog implements View.OnClickListener  {
    public static final String TAG = "GlobalWebPrivacyDialog";
    private Activity activity;
    private String url;
    private ConfirmDialogCallback callback;
    /**
     * Guards viewProtocolFinish so the page can confirm only once. Decline resets it to false,
     * which lets a later finish from the page confirm again.
     */
    private boolean finished = false;

    private FrameLayout contentLayout;
    private Button declineButton;
    private Button acceptButton;
    private ProgressBar progressBar;
    private ImageView iconView;

    private SDKWebView webView;

    public GlobalWebPrivacyDialog(Activity activity, ConfirmDialogCallback callback) {
        super(activity, ResourceUtils.getStyleId(activity, "g1_dialog_style"));
        this.activity = activity;
        this.callback = callback;
        initViews();
        fullScreen();
        // Together with setCancelable(false), outside taps and the back key cannot close the
        // dialog, so it ends only through the callback paths.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void initViews() {
        View contentView = LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(), "g1_sdk_webview_privacy_layout"), null);
        declineButton = contentView.findViewById(ResourceUtils.getResourceId(getContext(), "btn_decline"));
        acceptButton = contentView.findViewById(ResourceUtils.getResourceId(getContext(), "btn_accept"));
        declineButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);

        contentLayout = contentView.findViewById(ResourceUtils.getResourceId(getContext(), "fl_content_view"));
        progressBar = contentView.findViewById(ResourceUtils.getResourceId(getContext(), "pb_progress"));
        iconView = contentView.findViewById(ResourceUtils.getResourceId(getContext(), "iv_sdk_icon"));
        // Must run after progressBar is found, because the web view is built with that progress
        // bar.
        initWebView();
        SdkInfo.getInstance().getBundle().getBoolData("RiverSDK.HideSDKLogo", false);
        contentLayout.addView(webView);
        setContentView(contentView);
        // url is assigned nowhere but loadPage, so the first load always falls back to the install
        // service URL.
        loadPage();
    }

    private  void initWebView() {
        webView = new SDKWebView(activity, progressBar);
        SDKJSMethod jsMethod = new PrivacyJSMethod();
        jsMethod.setActivity(activity);
        jsMethod.setWebView(webView);
        // The page reaches viewProtocolFinish through the name "sdkCtrl".
        webView.addJavascriptInterface(jsMethod, "sdkCtrl");
    }

    private void loadPage() {
        if (StringUtils.isEmpty(url)) {
            url = GlobalWebParams.getInstallServiceUrl();
        }
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        if(v.equals(declineButton)) {
            // Declining does not dismiss the dialog. The callback owner decides what to do, for
            // example showing a refusal prompt.
            finished = false;
            if(callback != null) {
                callback.onCancel();
            }
        } else if(v.equals(acceptButton)) {
            StringBuilder methodParams = new StringBuilder();
            // Builds the argument text "showNextProtocol","": two quoted JavaScript string
            // literals, the method name and an empty parameter.
            methodParams.append("\"").append(PrivacyJSMethod.SHOWNEXTPROTOCOL).append("\"");
            methodParams.append(",");
            methodParams.append("\"\"");
            webView.invokeJSMethod(PrivacyJSMethod.JS_METHOD, methodParams.toString());
        }
    }


    /**
     * Private inner class, so the bridge can reach the dialog's finished flag, dismiss and
     * callback.
     */
    private class PrivacyJSMethod extends GlobalJSMethod {
        private static final String TAG = "PrivacyJSMethod";

        public static final String JS_METHOD = "callJavascriptMethod";
        public static final String SHOWNEXTPROTOCOL = "showNextProtocol";

        /**
         * 页面协议浏览完成时调用，只确认一次
         * @param params
         */
        public void viewProtocolFinish(String params) {
            if (!finished) {
                finished = true;
                LogHelper.i(TAG, "viewProtocolFinish params = " + params);
                // Dismisses before onConfirm, so the callback can open the next screen without
                // this dialog still in front.
                dismiss();
                if(callback != null) {
                    callback.onConfirm();
                }
            }
        }
    }
}
