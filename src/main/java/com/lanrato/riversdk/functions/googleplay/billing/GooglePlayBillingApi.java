/*
 * Wraps one IabHelper for Google Play in-app billing and turns its asynchronous listener callbacks
 * into PurchaseCallback results. init must run first: it creates the helper, starts setup, and
 * sets setupFinished once setup succeeds. Until the helper exists, the single-SKU query, launch
 * and consume methods return without ever calling back. Query methods check one SKU and report
 * either owned in-app purchases or that SKU's SkuDetails. Launch methods start a flow tagged with
 * the game order id under REQUEST_CODE, and the host Activity's results come back through
 * onActivityResult. Consume methods report per-purchase outcomes, and dispose releases the helper
 * only after a successful setup.
 */
package com.lanrato.riversdk.functions.googleplay.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.analytics.RiverTracker;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.functions.googleplay.billing.lib.IabHelper;
import com.lanrato.riversdk.functions.googleplay.billing.lib.IabResult;
import com.lanrato.riversdk.functions.googleplay.billing.lib.Inventory;
import com.lanrato.riversdk.functions.googleplay.billing.lib.Purchase;
import com.lanrato.riversdk.functions.googleplay.billing.lib.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Google Play 内购封装，IabHelper 相关均为异步调用。
 */

public class GooglePlayBillingApi {

    public static final String TAG = "GooglePlayBillingApi";

    /**
     * Request code given to IabHelper by both purchase flows; the host Activity passes its results
     * back in through onActivityResult.
     */
    public static final int REQUEST_CODE = 1888;

    /**
     * Set to true when setup succeeds and never reset in this class; dispose reads it so that a
     * helper whose setup failed or is still running is not disposed.
     */
    private AtomicBoolean setupFinished = new AtomicBoolean(false);

    // 全局公用的iabhelper
    private IabHelper iabHelper = null;

    /**
     * Throws IllegalArgumentException before creating anything if the key is empty or the callback
     * is null. Setup runs asynchronously, so the outcome reaches the caller only through callback.
     * Each call replaces iabHelper with a new helper, while setupFinished keeps any earlier true
     * value.
     */
    public void init(Context context, String googlePubilcKey, final PurchaseCallback<Integer> callback) {
        LogHelper.d(TAG, "init google_api_key = " + googlePubilcKey);
        if (StringUtils.isEmpty(googlePubilcKey) || callback == null) {
            throw new IllegalArgumentException("google api key or callback is null!");
        }

        // The helper and the listener get the application context rather than whatever context the
        // caller passed in, for example an Activity.
        final Context appContext = context.getApplicationContext();

        // Create the helper, passing it our context and the public key to
        // verify signatures with
        iabHelper = new IabHelper(appContext, googlePubilcKey);

        // enable debug logging (for a production application, you should set
        // this to false).
        iabHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // A null result counts as a setup failure: the message is the text of the string
                // resource named r1_gp_init_exception, whose id is looked up by name through
                // ResourceUtils.
                if (result == null) {
                    String code = "r1_gp_init_exception";
                    callback.onFailure(10003, appContext.getString(ResourceUtils.getStringId(appContext, code)));
                    return;
                }
                if (!result.isFailure()) {
                    // compareAndSet only moves false to true, so a second successful setup leaves
                    // the flag as it is.
                    setupFinished.compareAndSet(false, true);
                    callback.onSuccess(1);
                } else {
                    LogHelper.d(TAG, "onIabSetupFinished code = " + result.getResponse() +
                            " msg = " + result.getMessage());
                    // Failure text has the form "[response]:message"; response 3 with message
                    // "Billing unavailable" gives "[3]:Billing unavailable". The inventory,
                    // subscription, purchase and single-consume handlers build the same format.
                    String errorMsg =
                            new StringBuilder("[").append(result.getResponse()).append("]:").append(result.getMessage()).toString();
                    callback.onFailure(10003, errorMsg);
                }
            }
        });
    }

    /**
     * Queries one in-app SKU. An empty productId or a null callback throws
     * IllegalArgumentException, but only after the null-helper check, so before init the call
     * simply returns.
     */
    public void queryInventory(Context context, final String productId, final PurchaseCallback<Map<String, Object>> callback) {

        if (iabHelper == null) {
            return;
        }
        LogHelper.d(TAG, "queryInventory productId = " + productId);
        if (StringUtils.isEmpty(productId) || callback == null) {
            throw new IllegalArgumentException("product id or callback is null!");
        }
        // The single id is wrapped in a list because queryInventoryAsync takes lists of SKUs.
        ArrayList<String> skusToQuery = new ArrayList<String>();
        skusToQuery.add(productId);

        try {
            final Context appContext = context.getApplicationContext();
            // The SKU list goes in the second argument with null in the third;
            // querySubscriptionInventory swaps these two. The listener hands everything to
            // handleInventoryResult.
            iabHelper.queryInventoryAsync(true, skusToQuery, null, new IabHelper.QueryInventoryFinishedListener() {

                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    handleInventoryResult(appContext, productId, result, inventory, callback);
                }
            });

        } catch (IabHelper.IabAsyncInProgressException e) {
            // If the helper refuses to start the query with IabAsyncInProgressException, the call
            // reports onFailure with code 10004 and the exception message instead of throwing.
            e.printStackTrace();
            LogHelper.e(TAG, "queryInventory IabAsyncInProgressException e:" + e.getMessage());
            callback.onFailure(10004, e.getMessage());
        }

    }

    /**
     * Runs three checks in order, each ending in a 10004 failure: a null result, then a failed
     * result or null inventory, then a SKU missing from the inventory. The null check must come
     * first because the second branch reads result.getResponse(). The success map is built only
     * when all three pass.
     */
    private void handleInventoryResult(Context appContext, String productId, IabResult result, Inventory inventory, final PurchaseCallback<Map<String, Object>> callback) {
        if (result == null) {
            LogHelper.e(TAG, "onQueryInventoryFinished result is null!");
            String errorMsg = appContext.getString(ResourceUtils.getStringId(appContext, "r1_gp_query_exception"));
            callback.onFailure(10004, errorMsg);
            return;
        }

        if (result.isFailure() || inventory == null) {
            LogHelper.d(TAG, "onQueryInventoryFinished result response = " + result.getResponse() +
                    " msg = " + result.getMessage());
            String errorMsg =
                    new StringBuilder("[").append(result.getResponse()).append("]:").append(result.getMessage()).toString();
            callback.onFailure(10004, errorMsg);
            return;
        }

        // The SKU must have details in the inventory whether or not purchases exist, so a missing
        // detail fails even when the user owns items.
        if (inventory.getSkuDetails(productId) == null) {
            // 商品ID不存在于Inventory中
            String errorStr = "r1_gp_product_id_not_exists";
            callback.onFailure(10004,
                    appContext.getString(ResourceUtils.getStringId(appContext, errorStr)));
            return;
        }

        // Collects every owned purchase whose item type is "inapp", with no filter on SKU, so
        // purchases of other products also end up in purchase_list.
        List<Purchase> purchasedList = inventory.getAllPurchases();
        List<Purchase> userPurchasedList = new ArrayList<Purchase>();
        Map<String, Object> data = new HashMap<String, Object>();
        if (purchasedList != null && purchasedList.size() > 0) {
            LogHelper.d(TAG, "onQueryInventoryFinished purchasedList size = " + purchasedList.size());
            for (int index = 0; index < purchasedList.size(); index++) {
                Purchase purchase = purchasedList.get(index);

                if ("inapp".equals(purchase.getItemType())) {
                    userPurchasedList.add(purchase);
                }
            }

        }
        // If any such purchase exists, the map holds hasConsume=true and purchase_list; otherwise
        // it holds hasConsume=false and the SkuDetails for productId. For example, one owned inapp
        // purchase of another SKU still yields hasConsume=true and no skuDetail entry.
        if (userPurchasedList.size() > 0) {
            data.put("hasConsume", true);
            data.put("purchase_list", userPurchasedList);
        } else {
            data.put("hasConsume", false);
            data.put("skuDetail", inventory.getSkuDetails(productId));
        }

        callback.onSuccess(data);
    }

    /**
     * Unlike the query methods, bad input is only logged here: an empty SKU, a null callback or an
     * empty orderId returns with no callback at all. orderId is passed to the helper as its last
     * argument, and the listener's outcome goes through handlePurchaseResult.
     */
    public void launchPurchaseFlow(Activity activity, String purchaseSku, final String orderId, final PurchaseCallback<Purchase> callback) {
        if (iabHelper == null) {
            return;
        }
        LogHelper.d(TAG, "launchPurchaseFlow purchaseSku = " + purchaseSku
                + " orderId = " + orderId);
        if (StringUtils.isEmpty(purchaseSku) || callback == null) {
            LogHelper.w(TAG, "launchPurchaseFlow purchaseSku or callback is null!");
            return;
        }

        // 游戏订单号会透传给Google Play，为空时不发起支付
        if (StringUtils.isEmpty(orderId)) {
            LogHelper.w(TAG, "launchPurchaseFlow orderId is null!");
            return;
        }

        try {
            // The application context is captured for the later resource lookup in
            // handlePurchaseResult, instead of keeping the Activity in the listener.
            final Context appContext = activity.getApplicationContext();
            iabHelper.launchPurchaseFlow(
                    activity, purchaseSku, REQUEST_CODE,
                    new IabHelper.OnIabPurchaseFinishedListener() {
                        @Override
                        public void onIabPurchaseFinished(IabResult result,
                                                          Purchase purchase) {
                            handlePurchaseResult(appContext, result, purchase, callback);
                        }
                    }, orderId);

        } catch (IabHelper.IabAsyncInProgressException e) {
            // If the helper refuses to start the flow with IabAsyncInProgressException, the call
            // ends in onFailure with code 10005 and the exception message.
            e.printStackTrace();
            LogHelper.e(TAG, "launchPurchaseFlow IabAsyncInProgressException e : " + e.getMessage());
            callback.onFailure(10005, e.getMessage());
        }

    }

    /**
     * Shared by both purchase flows. A null result gives 10005 with the r1_gp_billing_exception
     * string. A failure with response 1 or -1005 gives 10000 with the bare message and no bracket
     * prefix. Any other failure gives 10005 with "[response]:message". On success the Purchase
     * from the listener is passed straight to onSuccess.
     */
    private void handlePurchaseResult(Context context, IabResult result, Purchase purchase, final PurchaseCallback<Purchase> callback) {

        if (result == null) {
            String errorMsg = context.getString(ResourceUtils.getStringId(context, "r1_gp_billing_exception"));
            callback.onFailure(10005, errorMsg);
            return;
        }

        if (result.isFailure()) {// 失败的情况
            /**
             * 用户取消: 1 或 -1005
             */
            if (result.getResponse() == 1 ||
                    result.getResponse() == -1005) {// cancel
                callback.onFailure(10000, result.getMessage());
            } else {// other errors
                String errorMsg =
                        new StringBuilder("[").append(result.getResponse()).append("]:").append(result.getMessage()).toString();
                callback.onFailure(10005, errorMsg);
            }
        } else {// success
            callback.onSuccess(purchase);
        }
    }

    /**
     * Consumes a batch in one async call. A null or empty list, or a null callback, returns
     * silently. onSuccess fires even when every item fails, so callers must check consume_fail_map
     * (each Purchase mapped to its IabResult) as well as consume_succ_list.
     */
    public void consumePurchases(Context context, final List<Purchase> purchaseList, final PurchaseCallback<Map<String, Object>> callback) {

        if (iabHelper == null) {
            return;
        }

        LogHelper.d(TAG, "consumeAsync purchaseList size = " + (purchaseList == null ? "null" : purchaseList.size() + ""));
        // 消耗List为空或者传入的callback不存在,则不处理。
        if (purchaseList == null || purchaseList.size() == 0 || callback == null) {
            LogHelper.d(TAG, "consumeAsync purchaseList or callback is null!");
            return;
        }

        try {
            final Context applicationContext = context.getApplicationContext();

            iabHelper.consumeAsync(purchaseList, new IabHelper.OnConsumeMultiFinishedListener() {

                @Override
                public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
                    // A null or empty result list is treated as a failure of the whole batch and
                    // reported with code 10006.
                    if (results == null || results.size() == 0) {
                        // 消耗异常
                        String errorMsg = applicationContext.getString(ResourceUtils.getStringId(applicationContext, "r1_gp_consume_exception"));
                        callback.onFailure(10006, errorMsg);
                        return;
                    }

                    Map<Purchase, IabResult> failMap = new HashMap<Purchase, IabResult>();
                    List<Purchase> successList = new ArrayList<Purchase>();

                    // Results and purchases are paired by index, and the size of results drives
                    // the loop, so purchases must be at least as long as results. For example,
                    // results [ok, fail] with purchases [A, B] gives consume_succ_list [A] and
                    // consume_fail_map {B: fail}.
                    int index = 0;
                    Purchase purchase;
                    IabResult iabResult;
                    int size = results.size();
                    for (; index < size; index++) {
                        iabResult = results.get(index);
                        purchase = purchases.get(index);
                        if (iabResult.isFailure()) {
                            LogHelper.w(TAG, "consumeAsync onConsumeMultiFinished fail purchase = " + purchase.toString());
                            LogHelper.w(TAG, "consumeAsync onConsumeMultiFinished fail code = " + iabResult.getResponse()
                                    + " msg = " + iabResult.getMessage());
                            // Failed purchases are HashMap keys, so any later lookup in this map
                            // depends on Purchase's equals and hashCode.
                            failMap.put(purchase, iabResult);
                        } else {
                            successList.add(purchase);
                        }
                    }

                    Map<String, Object> extendMap = new HashMap<>();

                    extendMap.put("consume_fail_map", failMap);
                    extendMap.put("consume_succ_list", successList);
                    callback.onSuccess(extendMap);
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
            LogHelper.e(TAG, "consumeAsync IabAsyncInProgressException e:" + e.getMessage());
            callback.onFailure(10006, e.getMessage());
        }

    }

    /**
     * Consumes one purchase. A null purchase or callback returns silently. Success hands back a
     * Purchase, and a failed result gives 10006 with "[response]:message".
     */
    public void consumePurchase(Context context, final Purchase purchase, final PurchaseCallback<Purchase> callback) {

        if (iabHelper == null) {
            return;
        }

        if (purchase == null || callback == null) {
            LogHelper.d(TAG, "consumeAsync purchase or callback is null!");
            return;
        }
        try {
            final Context applicationContext = context.getApplicationContext();
            iabHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {

                @Override
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    // The listener's purchase parameter shadows the outer method's parameter, so
                    // both this null check and the value passed to onSuccess use the purchase that
                    // IabHelper reports.
                    if (result == null || purchase == null) {
                        // 消耗异常
                        String errorMsg = applicationContext.getString(ResourceUtils.getStringId(applicationContext, "r1_gp_consume_exception"));
                        callback.onFailure(10006, errorMsg);
                        return;
                    }

                    Map<Purchase, IabResult> failMap = new HashMap<Purchase, IabResult>();
                    if (result.isFailure()) {
                        LogHelper.w(TAG, "consumeAsync onConsumeFinished code = " + result.getResponse() + " msg = " + result.getMessage());
                        String errorMsg =
                                new StringBuilder("[").append(result.getResponse()).append("]:").
                                append(result.getMessage()).toString();
                        callback.onFailure(10006, errorMsg);
                    } else {
                        callback.onSuccess(purchase);
                    }
                }

            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
            LogHelper.e(TAG, "consumeAsync IabAsyncInProgressException e:" + e.getMessage());
            callback.onFailure(10006, e.getMessage());
        }

    }

    /**
     * Passes every request code to the helper without filtering on REQUEST_CODE; nothing happens
     * before init has created the helper.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (iabHelper != null) {
            iabHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Disposal happens only after setup has succeeded, as recorded in setupFinished; otherwise the
     * call does nothing.
     */
    public void dispose() {
        if (iabHelper != null && setupFinished.get()) {
            iabHelper.disposeWhenFinished();
        }
    }

    /**
     * Chains init and querySkuDetails: once setup succeeds, the same callback receives the JSON of
     * SKU details. Setup failures are first recorded through RiverTracker.trackPurchaseFail with
     * an errorCode/msg map and then passed on. onCancel is passed through unchanged. init's own
     * argument checks can still throw synchronously from this call.
     */
    public void initAndQuerySkus(
            final Context context, String googlePublicKey, final List<String> skus, final PurchaseCallback<JSONObject>
            callback) {

        final Context appContext = context.getApplicationContext();
        init(appContext, googlePublicKey, new PurchaseCallback<Integer>() {
            @Override
            public void onFailure(int code, String msg) {
                Map<String, Object> extendMap = new HashMap<>();
                extendMap.put("errorCode", code);
                extendMap.put("msg", msg);
                RiverTracker.getInstance().trackPurchaseFail(extendMap);
                callback.onFailure(code, msg);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(int errorCode, String errorMsg, Map<String, Object> extendInfo) {
                // extendInfo is copied in after errorCode and msg, so a key with the same name in
                // extendInfo replaces those values in the tracked map.
                Map<String, Object> extendMap = new HashMap<>();
                extendMap.put("errorCode", errorCode);
                extendMap.put("msg", errorMsg);
                extendMap.putAll(extendInfo);
                RiverTracker.getInstance().trackPurchaseFail(extendMap);
                callback.onError(errorCode, errorMsg, extendInfo);
            }

            @Override
            public void onSuccess(Integer useTime) {
                // useTime is the value init passes on success and is not read here; the query
                // starts only after setup has succeeded.
                querySkuDetails(appContext, skus, callback);

            }
        });
    }

    /**
     * Builds a JSONObject that maps each requested SKU to the details JSON from getmJson. Unlike
     * the single-SKU handlers, a failed result reports only its message with no response prefix. A
     * null result and a null inventory both give the r1_gp_query_exception string.
     */
    public void querySkuDetails(Context context, final List<String> skus, final PurchaseCallback<JSONObject> callback) {

        try {
            final Context appContext = context.getApplicationContext();
            iabHelper.queryInventoryAsync(true, skus, null, new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    if (result == null || inventory == null) {
                        String errorMsg = appContext.getString(ResourceUtils.getStringId(appContext, "r1_gp_query_exception"));
                        callback.onFailure(10004, errorMsg);
                        return;
                    }

                    if (result.isFailure()) {
                        LogHelper.d(TAG, "---onQueryInventoryFinished---result:" + result.getMessage());
                        callback.onFailure(10004, result.getMessage());
                    } else {
                        JSONObject jsonSkuDetail = new JSONObject();
                        // A SKU with no details is logged and left out instead of failing the
                        // call. For skus [a, b] where only a is known, the result holds just key
                        // a; an object with no keys still counts as success.
                        for (int i = 0; i < skus.size(); i++) {
                            String sku = skus.get(i);
                            SkuDetails skuDetails = inventory.getSkuDetails(sku);
                            if (skuDetails == null) {
                                LogHelper.e(TAG, "---onQueryInventoryFinished---sku=" + sku
                                        + " skuDetails is null!!!!\uff0ccheck your skuid");
                            } else {
                                // If putting one SKU fails, the error is printed and that SKU is
                                // skipped, while the other entries stay in the result.
                                try {
                                    jsonSkuDetail.put(sku, skuDetails.getmJson());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        callback.onSuccess(jsonSkuDetail);
                    }
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
            callback.onFailure(10004, e.getMessage());
        }
    }

    /**
     * Returns false before init; otherwise the answer comes from the helper's
     * subscriptionsSupported.
     */
    public boolean isSubscriptionSupported() {
        return iabHelper == null ? false : iabHelper.subscriptionsSupported();
    }

    /**
     * Uses the same guards, exception handling and 10004 code as queryInventory, but sends the SKU
     * in the third argument of queryInventoryAsync with null in the second.
     */
    public void querySubscriptionInventory(Context context, final String productId, final PurchaseCallback<Map<String,
            Object>> callback) {
        if (iabHelper == null) {
            return;
        }

        LogHelper.d(TAG, "querySubscriptionInventory productId = " + productId);
        if (StringUtils.isEmpty(productId) || callback == null) {
            throw new IllegalArgumentException("product id or callback is null!");
        }
        ArrayList<String> subSkusToQueryList = new ArrayList<String>();
        subSkusToQueryList.add(productId);

        try {
            final Context appContext = context.getApplicationContext();
            // 查询订阅交易
            iabHelper.queryInventoryAsync(true, null, subSkusToQueryList, new IabHelper.QueryInventoryFinishedListener() {

                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    handleSubscriptionInventoryResult(appContext, productId, result, inventory, callback);
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
            LogHelper.e(TAG, "querySubscriptionInventory IabAsyncInProgressException e:" + e.getMessage());
            callback.onFailure(10004, e.getMessage());
        }
    }

    /**
     * Repeats the three failure checks of handleInventoryResult, but never looks at owned
     * subscriptions: the only success path returns hasConsume=false together with the SkuDetails
     * for productId.
     */
    private void handleSubscriptionInventoryResult(Context context, String productId, IabResult result, Inventory inventory, final PurchaseCallback<Map<String, Object>> callback) {
        Context appContext = context.getApplicationContext();
        if (result == null) {
            LogHelper.e(TAG, "onQuerySubscriptionInventoryFinished result is null!");
            String errorMsg = appContext.getString(ResourceUtils.getStringId(appContext, "r1_gp_query_exception"));
            callback.onFailure(10004, errorMsg);
            return;
        }

        if (result.isFailure() || inventory == null) {
            LogHelper.d(TAG, "onQuerySubscriptionInventoryFinished result response = " + result.getResponse() +
                    " msg = " + result.getMessage());
            String errorMsg =
                    new StringBuilder("[").append(result.getResponse()).append("]:").append(result.getMessage()).toString();
            callback.onFailure(10004, errorMsg);
            return;
        }

        if (inventory.getSkuDetails(productId) == null) {
            // 订阅商品ID不存在于Inventory中
            String errorStr = "r1_gp_product_id_not_exists";
            callback.onFailure(10004, appContext.getString(ResourceUtils.getStringId(appContext, errorStr)));
            return;
        }

        Map<String, Object> data = new HashMap<String, Object>();
        data.put("hasConsume", false);
        data.put("skuDetail", inventory.getSkuDetails(productId));
        callback.onSuccess(data);
    }

    /**
     * Uses the same guards and error handling as launchPurchaseFlow, but calls the helper's
     * subscription flow under the same REQUEST_CODE. Because it also goes through
     * handlePurchaseResult, its cancel and failure codes match the in-app flow.
     */
    public void launchSubscriptionPurchaseFlow(Activity activity, final String purchaseSku, final String orderId,
                                               final PurchaseCallback<Purchase> callback) {
        if (iabHelper == null) {
            return;
        }
        LogHelper.d(TAG, "launchSubscriptionPurchaseFlow purchaseSku = " + purchaseSku
                + " orderId = " + orderId);
        if (StringUtils.isEmpty(purchaseSku) || callback == null) {
            LogHelper.w(TAG, "launchSubscriptionPurchaseFlow purchaseSku or callback is null!");
            return;
        }

        // 游戏订单号会透传给Google Play，为空时不发起支付
        if (StringUtils.isEmpty(orderId)) {
            LogHelper.w(TAG, "launchSubscriptionPurchaseFlow orderId is null!");
            return;
        }


        if (callback == null) {
            LogHelper.w(TAG, "launchSubscriptionPurchaseFlow listener is null!");
            return;
        }
        try {

            final Context appContext = activity.getApplicationContext();
            iabHelper.launchSubscriptionPurchaseFlow(activity, purchaseSku, REQUEST_CODE, new
                    IabHelper.OnIabPurchaseFinishedListener() {
                        @Override
                        public void onIabPurchaseFinished(IabResult result,
                                                          Purchase purchase) {
                            handlePurchaseResult(appContext, result, purchase, callback);
                        }
                    }, orderId);

        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
            LogHelper.e(TAG, "launchSubscriptionPurchaseFlow IabAsyncInProgressException e : " + e.getMessage());
            callback.onFailure(10005, e.getMessage());
        }

    }
}
