/*
 * Default web content view that also passes a PurchaseInfo, found in the bundle under
 * PURCHASE_INFO, to the JS interface object.
 */
package com.lanrato.riversdk.global.webview.view;

import android.app.Activity;

import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.webveiew.view.DefaultWebContentView;
import com.lanrato.riversdk.global.webview.model.GlobalJSMethod;

import java.io.Serializable;

/**
 * global 线 SDK 页面内容: 默认 WebView 内容, 并把 Intent 中的 purchase_info 交给 JS 接口
 * (充值页的 startPayPage 使用).
 */
public class GlobalWebContentView extends DefaultWebContentView {

    public static final String PURCHASE_INFO = "purchase_info";

    public GlobalWebContentView(Activity activity, DataBundle dataBundle) {
        super(activity, dataBundle);
        // sdkJSMethod is set by the superclass constructor, so this check works only after super
        // has run; other JS object types are left untouched.
        if (dataBundle != null && sdkJSMethod instanceof GlobalJSMethod) {
            Serializable info = dataBundle.getSerializableData(PURCHASE_INFO);
            // instanceof is false for null, so a missing key just skips the step.
            if (info instanceof PurchaseInfo) {
                ((GlobalJSMethod) sdkJSMethod).setPurchaseInfo((PurchaseInfo) info);
            }
        }
    }
}
