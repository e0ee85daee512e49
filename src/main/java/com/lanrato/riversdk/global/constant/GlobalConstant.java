/*
 * Holds global-channel constants: the log tag, fully qualified class names of channel-specific
 * views and web helpers, a secret key, a control key, and storage paths. It extends
 * ChannelConstants, so both sets are reachable through this class.
 */
package com.lanrato.riversdk.global.constant;

import android.os.Environment;

import com.lanrato.riversdk.core.constant.ChannelConstants;

/*
 * 私有化的常量类
 */
public class GlobalConstant extends ChannelConstants {

    /*
     * Global logTag
     */
    public static final String logTag = "RiverSDK_GLOBAL";

    /*
     * Global个性化的View的类名
     */
    public static final String loginViewClassName = "com.lanrato.riversdk.global.login.view.GlobalLoginContentView";

    /**
     * Kept as fully qualified name strings, so moving or renaming those classes requires updating
     * these values.
     */
    public static final String purchaseViewClassName = "com.lanrato.riversdk.global.purchase.view.GlobalPurchaseView";

    /*
     * Global个性化的WebViewUtil的类名
     */
    public static final String jsMethodClassName = "com.lanrato.riversdk.global.webview.model.GlobalJSMethod";
    public static final String presenterClassName = "com.lanrato.riversdk.global.webview.presenter.WVActivityPresenter";
    public static final String webViewClassName = "com.lanrato.riversdk.global.webview.view.GlobalWebContentView";

    /*
     * SDK app secret key
     */
    public static final String secretKey = "YOUR_SDK_SECRET_KEY";

    /*
     * Global SDK Ctrl item
     */
    public static final String sdkCtrlKey = "sdkCtrl";

    /*
     * Global PATH PREFIX
     */
    public static final String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Computed once at class load from the external storage root, giving
     * "<root>/Android/data/global37".
     */
    public static final String dataDir = externalStorageDir + "/Android/data/global37";

}
