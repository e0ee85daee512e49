/*
 * Wraps one Play Billing client to connect, query products and owned one-time purchases, launch a
 * purchase and consume purchases, and reports each outcome through a PurchaseCallback. init must
 * succeed first; every other operation checks readiness and otherwise fails with its own code and
 * a localized message. A purchase stores its callback and product ID in fields, and the client's
 * purchase listener reads and clears them when the store answers. Consumption sends one async
 * request per purchase and joins the answers with a countdown before it reports once.
 */
package com.lanrato.riversdk.functions.googleplay.billing.helper;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Play Billing Library 封装：连接、查询商品与已购订单、发起购买、消耗。
 * 结果码：初始化 10003，查询 10004，购买 10005，消耗 10006；用户取消走 onCancel。
 */
public class GooglePlayBillingHelper {
    private static final String TAG = "GooglePlayBillingHelper";

    /**
     * Created once by init and reused on later init calls; release ends the connection and sets it
     * to null, so a later init builds a new one.
     */
    private BillingClient billingClient;
    private Context appContext;
    private String apiKey;

    /**
     * 当前购买流程的回调与商品；一次只进行一笔购买
     */
    private PurchaseCallback<Purchase> purchaseCallback;
    /**
     * Product ID of the purchase in flight, used to pick the matching purchase from the store's
     * update list.
     */
    private String purchaseSku;

    /**
     * Registered on the client when it is built, so every purchase update the store delivers
     * arrives here, including updates for purchases this class did not start.
     */
    private final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            handlePurchasesUpdated(billingResult, purchases);
        }
    };

    public void init(Context context, String apiKey, final PurchaseCallback<Integer> callback) {
        this.appContext = context.getApplicationContext();
        this.apiKey = apiKey;
        // A second init reuses the existing client, so it keeps the listener and the context that
        // the client was first built with.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(appContext)
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases()
                    .build();
        }
        // An already connected client reports success at once with OK and starts no new
        // connection.
        if (billingClient.isReady()) {
            callback.onSuccess(BillingClient.BillingResponseCode.OK);
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                LogHelper.d(TAG, "onBillingSetupFinished " + billingResult);
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    callback.onSuccess(billingResult.getResponseCode());
                } else {
                    // A failed setup reports 10003 with the localized init message; the client
                    // stays non-null but not ready, so later operations fail their ready check.
                    callback.onFailure(10003, errorMessage("r1_gp_init_exception", billingResult));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A dropped connection is only logged; the client then reports not ready, so later
                // calls fail checkReady until init connects again.
                LogHelper.w(TAG, "onBillingServiceDisconnected");
            }
        });
    }

    public void release() {
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
        // With purchaseCallback cleared, any purchase update that still arrives is logged and
        // dropped.
        purchaseCallback = null;
        purchaseSku = null;
    }

    /**
     * 是否支持订阅
     */
    public boolean isSupported() {
        // False when init was never called or after release, as well as when the store rejects the
        // subscriptions feature.
        return billingClient != null && billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
                .getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * 查询已购买且未消耗的一次性商品
     */
    public void queryPurchases(Context context, PurchaseCallback<List<Purchase>> callback) {
        if (!checkReady(10004, "r1_gp_query_exception", callback)) {
            return;
        }
        // This lookup answers synchronously, so this method reports before it returns and never
        // waits on a listener.
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            List<Purchase> purchases = result.getPurchasesList();
            // A null list on success is reported as an empty list, so the callback never receives
            // null.
            callback.onSuccess(purchases == null ? new ArrayList<Purchase>() : purchases);
        } else {
            callback.onFailure(10004, errorMessage("r1_gp_query_exception", result.getBillingResult()));
        }
    }

    public void querySkuDetails(Context context, List<String> skus, PurchaseCallback<List<SkuDetails>> callback) {
        querySkuDetailsByType(context, BillingClient.SkuType.INAPP, skus, callback);
    }

    public void querySubsSkuDetails(Context context, List<String> skus, PurchaseCallback<List<SkuDetails>> callback) {
        querySkuDetailsByType(context, BillingClient.SkuType.SUBS, skus, callback);
    }

    public void querySkuDetailsByType(Context context, String skuType, List<String> skus, final PurchaseCallback<List<SkuDetails>> callback) {
        if (!checkReady(10004, "r1_gp_query_exception", callback)) {
            return;
        }
        // The store's details go to the callback, or an empty list if the store returned none; any
        // non-OK answer fails with 10004.
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(skuType).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    callback.onSuccess(skuDetailsList == null ? new ArrayList<SkuDetails>() : skuDetailsList);
                } else {
                    callback.onFailure(10004, errorMessage("r1_gp_query_exception", billingResult));
                }
            }
        });
    }

    /**
     * 发起购买；orderId 与 userId 随购买传给商店（obfuscatedProfileId / obfuscatedAccountId）
     */
    public void launchPurchase(Activity activity, SkuDetails skuDetails, String orderId, String userId, PurchaseCallback<Purchase> callback) {
        // Readiness is checked before the null product, so an unready client reports 10005 even
        // when skuDetails is null.
        if (!checkReady(10005, "r1_gp_billing_exception", callback)) {
            return;
        }
        if (skuDetails == null) {
            // A missing product is reported with the query code 10004, not the purchase code.
            callback.onFailure(10004, appContext.getString(ResourceUtils.getStringId(appContext, "r1_gp_product_id_not_exists")));
            return;
        }
        LogHelper.d(TAG, "launchPurchase sku = " + skuDetails.getSku() + " orderId = " + orderId);
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder().setSkuDetails(skuDetails);
        if (userId != null) {
            builder.setObfuscatedAccountId(userId);
        }
        if (orderId != null) {
            builder.setObfuscatedProfileId(orderId);
        }
        // Stored before launching because the store answers later through handlePurchasesUpdated.
        // A second launch before that answer replaces these fields, so the first callback is never
        // called.
        purchaseCallback = callback;
        purchaseSku = skuDetails.getSku();
        BillingResult result = billingClient.launchBillingFlow(activity, builder.build());
        // If the flow cannot open, the pending state is cleared so a later update is not routed to
        // this callback, and the failure is reported at once as 10005.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            purchaseCallback = null;
            purchaseSku = null;
            callback.onFailure(10005, errorMessage("r1_gp_billing_exception", result));
        }
    }

    private void handlePurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // The pending callback and product are copied and cleared before dispatch, so a purchase
        // completes at most once and a callback that starts another purchase finds the fields
        // empty.
        PurchaseCallback<Purchase> callback = purchaseCallback;
        String sku = purchaseSku;
        purchaseCallback = null;
        purchaseSku = null;
        if (callback == null) {
            LogHelper.w(TAG, "onPurchasesUpdated without a purchase in progress: " + billingResult);
            return;
        }
        int code = billingResult.getResponseCode();
        // Cancellation is checked first and goes to onCancel with no code.
        if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            callback.onCancel();
        } else if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                // Only the purchase whose product ID matches the launched one counts; e.g.
                // launching sku A and receiving B then A reports A. If none match, the OK result
                // still fails with 10005 and a message starting "[0]:".
                if (purchase.getSku().equals(sku)) {
                    callback.onSuccess(purchase);
                    return;
                }
            }
            callback.onFailure(10005, errorMessage("r1_gp_billing_exception", billingResult));
        } else {
            callback.onFailure(10005, errorMessage("r1_gp_billing_exception", billingResult));
        }
    }

    /**
     * 逐个消耗；全部结束后返回 "consume_succ_list"（List&lt;Purchase&gt;）与
     * "consume_fail_map"（Map&lt;Purchase, BillingPurchaseInfo&gt;）
     */
    public void consumePurchases(Context context, List<Purchase> purchases, final PurchaseCallback<Map<String, Object>> callback) {
        // purchases must not be null, but null entries in it are skipped.
        if (!checkReady(10006, "r1_gp_consume_exception", callback)) {
            return;
        }
        final List<Purchase> successList = new ArrayList<>();
        final Map<Purchase, BillingPurchaseInfo> failMap = new HashMap<>();
        final List<Purchase> toConsume = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (purchase != null) {
                toConsume.add(purchase);
            }
        }
        // With nothing to consume, the callback succeeds at once with an empty success list and an
        // empty failure map.
        if (toConsume.isEmpty()) {
            callback.onSuccess(consumeResult(successList, failMap));
            return;
        }
        // The countdown sits in a one-element array so the anonymous listeners can decrement it.
        // The callback fires once, when the last answer arrives, and always through onSuccess even
        // if every consume failed. Example: three purchases with two OK answers and one error give
        // a success list of two and a failure map with one entry, keyed by the failed Purchase.
        final int[] remaining = {toConsume.size()};
        for (final Purchase purchase : toConsume) {
            ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.consumeAsync(params, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        successList.add(purchase);
                    } else {
                        LogHelper.w(TAG, "consume fail " + billingResult + " token=" + purchaseToken);
                        // A failure keeps the store's response code, its debug message and the
                        // purchase token.
                        failMap.put(purchase, new BillingPurchaseInfo(billingResult.getResponseCode(),
                                billingResult.getDebugMessage(), purchaseToken));
                    }
                    remaining[0]--;
                    if (remaining[0] == 0) {
                        callback.onSuccess(consumeResult(successList, failMap));
                    }
                }
            });
        }
    }

    private static Map<String, Object> consumeResult(List<Purchase> successList, Map<Purchase, BillingPurchaseInfo> failMap) {
        Map<String, Object> data = new HashMap<>();
        data.put("consume_succ_list", successList);
        data.put("consume_fail_map", failMap);
        return data;
    }

    /**
     * Returns false and reports the caller's code when the client is missing or not connected.
     * Before init, appContext is null, so a fixed English message replaces the localized string
     * named by errorName.
     */
    private boolean checkReady(int code, String errorName, PurchaseCallback<?> callback) {
        if (billingClient == null || !billingClient.isReady()) {
            String msg = appContext == null ? "billing client is not ready"
                    : appContext.getString(ResourceUtils.getStringId(appContext, errorName));
            callback.onFailure(code, msg);
            return false;
        }
        return true;
    }

    /**
     * Formats the code in brackets, the localized string and the debug message; e.g. code 7 with
     * resource text T and debug text D gives "[7]:T D". It is only reached after init has set
     * appContext.
     */
    private String errorMessage(String name, BillingResult result) {
        return "[" + result.getResponseCode() + "]:" + appContext.getString(ResourceUtils.getStringId(appContext, name))
                + " " + result.getDebugMessage();
    }
}
