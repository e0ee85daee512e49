/*
 * Declares three report calls that share the same leading arguments: context, result code, pay
 * mode, message and platform. They differ only in the payload, which is an SDK-side PurchaseInfo,
 * a store-side StorePurchaseData or a free string map. An implementation must provide all three.
 */
package com.lanrato.riversdk.core.purchase.utils;

import android.content.Context;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.component.handler.ComponentHandler;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.Map;

/**
 * 充值数据统计上报接口
 */
public interface PurchaseAnalyzeHandler extends ComponentHandler {

    void reportPurchase(Context context, int resultCode, int payMode, String msg, PlatformInfo.Platform platform, PurchaseInfo purchaseInfo);

    void reportStorePurchase(Context context, int resultCode, int payMode, String msg, PlatformInfo.Platform platform, StorePurchaseData storePurchaseData);

    void reportPurchaseMap(Context context, int resultCode, int payMode, String msg, PlatformInfo.Platform platform, Map<String, String> reportMap);
}
