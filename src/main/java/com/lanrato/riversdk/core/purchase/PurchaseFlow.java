package com.lanrato.riversdk.core.purchase;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.model.OrderResult;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StoreOrderResult;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.Map;

/**
 * 与商店无关的充值步骤（向服务端下单、发货、构建补单参数），由 presenter 提供给 Action 链
 */
public interface PurchaseFlow {

    /**
     * 向服务端请求订单号
     */
    void requestOrderId(Activity activity, PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails,
                        PurchaseCallback<OrderResult> callback);

    /**
     * 请求服务端发货
     */
    void deliver(Activity activity, PurchaseInfo purchaseInfo, StorePurchaseData purchaseData,
                 PurchaseCallback<StoreOrderResult> callback);

    /**
     * 构建补单请求参数，"url" 为请求地址
     */
    Map<String, String> buildResupplyParams(Context context, PurchaseInfo purchaseInfo, StorePurchaseData purchaseData);
}
