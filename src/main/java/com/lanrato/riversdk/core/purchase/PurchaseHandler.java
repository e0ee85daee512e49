package com.lanrato.riversdk.core.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.component.handler.ComponentHandler;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.model.OrderResult;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 充值类统一接口
 */
public abstract class PurchaseHandler implements ComponentHandler {

    public abstract boolean isSupported();

    /**
     * Releases the store connection.
     *
     * @param context context
     */
    public abstract void release(Context context);

    /**
     * PurchaseManager.queryPurchasesWithType calls this first and queries owned products only on
     * onSuccess; failures are reported to the caller without that query.
     */
    public abstract void queryStoreStatus(Context context,
                                          PlatformInfo.PlatformEntry platformEntry,
                                          PurchaseCallback<Integer> callback);

    public abstract void queryProductDetails(Context context, String productId, PurchaseCallback<PurchaseProductDetails> callback);

    public abstract void purchase(Activity activity, OrderResult orderResult, PurchaseCallback<StorePurchaseData> callback);

    /**
     * 自动续订订阅购买
     *
     * @param activity         Activity
     * @param orderResult      OrderResult
     * @param callback 充值回调接口，统一使用PurchaseCallback
     */
    public abstract void purchaseSubscription(Activity activity, OrderResult orderResult, PurchaseCallback<StorePurchaseData>  callback);


    /**
     * @param activity         Activity
     * @param productId productId
     * @param callback 充值回调接口，统一使用PurchaseCallback
     */
    public abstract void queryProductDetail(final Context activity, final String productId, final PurchaseCallback<PurchaseProductDetails> callback);


    /**
     * 查询用户已拥有的产品
     * @param activity   Activity
     * @param callback 充值回调接口，统一使用PurchaseCallback
     */
    @Deprecated
    public void queryOwnedProducts(final Context activity, final List<String> productIdList, final PurchaseCallback<JSONObject> callback) {}

    /**
     * 查询用户已拥有的产品
     * @param activity   Activity
     * @param callback 充值回调接口，统一使用PurchaseCallback
     */
    public void queryOwnedProductsWithType(final Context activity, final int purchaseType, final List<String> productIdList, final PurchaseCallback<JSONObject> callback) {
    }

    /**
     * query exists purchase list
     *
     * @param context context
     * @param productId 需要查询的商品productId
     */
    public abstract void queryPurchaseHistory(Context context, String productId, PurchaseCallback<List<StorePurchaseData>> callback);

    /**
     * 发货
     *
     * @param activity         Activity
     * @param purchaseDataList StorePurchaseData
     * @param callback 充值回调接口，统一使用PurchaseCallback
     */
    public abstract void deliverPurchases(Context activity, List<StorePurchaseData> purchaseDataList, PurchaseCallback<Map<String, Object>> callback);

    /**
     * Activity结果回调
     *
     * @param activity   Activity
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        The response data
     */
    public abstract void onActivityResult(final Activity activity, final int requestCode,
                                          final int resultCode, final Intent data);
}
