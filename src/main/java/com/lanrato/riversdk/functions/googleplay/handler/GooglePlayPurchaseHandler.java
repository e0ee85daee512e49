/*
 * Adapts the shared purchase interface to Google Play billing. Each store call goes to one
 * GooglePlayBillingApi instance, and results are translated between the billing library's Purchase
 * and SkuDetails types and the platform-neutral StorePurchaseData and PurchaseProductDetails.
 * queryStoreStatus initializes billing with the configured key, while queries, purchases and
 * consumption run asynchronously and answer through wrapped callbacks. Those wrappers record
 * failures and errors with RiverTracker before forwarding them, pass cancellations on untouched,
 * and convert successful results. queryStoreStatus and queryOwnedProducts instead hand the
 * caller's callback straight to the billing client. The host must forward onActivityResult so
 * purchase flows can finish, and release disposes the billing client.
 */
package com.lanrato.riversdk.functions.googleplay.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.analytics.RiverTracker;
import com.lanrato.riversdk.core.purchase.PurchaseHandler;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.model.OrderResult;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.PurchaseResultData;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.functions.googleplay.billing.GooglePlayBillingApi;
import com.lanrato.riversdk.functions.googleplay.billing.lib.IabResult;
import com.lanrato.riversdk.functions.googleplay.billing.lib.Purchase;
import com.lanrato.riversdk.functions.googleplay.billing.lib.SkuDetails;
import com.lanrato.riversdk.router.annotation.RiverRoute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@RiverRoute(path = "/googleplay/purchase")
public class GooglePlayPurchaseHandler extends PurchaseHandler {

    private static final String TAG = "GooglePlayPurchaseHandler";
    /**
     * Single billing client used by every call; it is created in the constructor and disposed in
     * release.
     */
    private GooglePlayBillingApi billingApi;

    public GooglePlayPurchaseHandler() {
        this.billingApi = new GooglePlayBillingApi();
    }

    @Override
    public String getName() {
        return "GooglePlayPurchase";
    }

    @Override
    public void init(Context context) {
        // do nothing
    }

    @Override
    public void queryStoreStatus(Context context, PlatformInfo.PlatformEntry config, final PurchaseCallback<Integer> callback) {
        // Concatenation prints a null config as "null" instead of calling toString on it.
        LogHelper.i(TAG, "PlatformConfig : " + (config == null ? "null" : config.toString()));
        // With a null config, billing is not initialized and the callback is never called, so a
        // caller waiting on it gets no answer.
        if (this.billingApi != null && config != null) {
            String googleRsaBase64ApiKey = config.getApiKey();
            // The caller's callback goes straight to the billing client, so results here are
            // neither tracked nor converted by this class.
            this.billingApi.init(context, googleRsaBase64ApiKey, callback);
        }
    }

    @Override
    public void queryPurchaseHistory(Context context, String skuType, final PurchaseCallback<List<StorePurchaseData>> callback) {
        if (this.billingApi != null) {
            // The inventory result arrives as a map and is turned into StorePurchaseData by
            // handleQueryPurchases.
            this.billingApi.queryInventory(context, skuType, new PurchaseCallback<Map<String, Object>>() {
                @Override
                public void onSuccess(Map<String, Object> data) {
                    handleQueryPurchases(data, callback);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    // A failure is recorded as a purchase failure with errorCode and msg before
                    // the caller's callback sees it; the same pattern repeats in every wrapper
                    // below.
                    Map<String, Object> params = new HashMap<>();
                    params.put("errorCode", errorCode);
                    params.put("msg", errorMsg);
                    RiverTracker.getInstance().trackPurchaseFail(params);
                    callback.onFailure(errorCode, errorMsg);
                }

                @Override
                public void onCancel() {
                    // Cancellation is forwarded without tracking.
                    callback.onCancel();
                }

                @Override
                public void onError(int errorCode, String errorMsg, Map<String, Object> additionalData) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("errorCode", errorCode);
                    params.put("msg", errorMsg);
                    // additionalData is merged after errorCode and msg, so its own entries under
                    // those keys overwrite them in the tracked map.
                    params.putAll(additionalData);
                    RiverTracker.getInstance().trackPurchaseFail(params);
                    callback.onError(errorCode, errorMsg, additionalData);
                }
            });
        }
    }

    /**
     * Only when the map is present and its hasConsume flag is true are the entries of
     * purchase_list converted, in their order; otherwise the caller still gets a success, with an
     * empty list.
     */
    private void handleQueryPurchases(Map<String, Object> data, PurchaseCallback<List<StorePurchaseData>> callback) {
        List<StorePurchaseData> purchaseList = new ArrayList<>();
        if (data != null && (boolean) data.get("hasConsume")) {
            List<Purchase> purchases = (List<Purchase>) data.get("purchase_list");
            for (Purchase purchase : purchases) {
                purchaseList.add(toStorePurchase(purchase));
            }
        }
        callback.onSuccess(purchaseList);
    }

    @Override
    public void queryProductDetails(Context context, String skuType, final PurchaseCallback<PurchaseProductDetails> callback) {
        if (this.billingApi != null) {
            this.billingApi.queryInventory(context, skuType, new PurchaseCallback<Map<String, Object>>() {
                @Override
                public void onSuccess(Map<String, Object> data) {
                    handleProductDetails(data, callback);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("errorCode", errorCode);
                    params.put("msg", errorMsg);
                    RiverTracker.getInstance().trackPurchaseFail(params);
                    callback.onFailure(errorCode, errorMsg);
                }

                @Override
                public void onError(int errorCode, String errorMsg, Map<String, Object> additionalData) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("errorCode", errorCode);
                    params.put("msg", errorMsg);
                    params.putAll(additionalData);
                    RiverTracker.getInstance().trackPurchaseFail(params);
                    callback.onError(errorCode, errorMsg, additionalData);
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }
            });
        }
    }

    /**
     * Reads one SkuDetails under skuDetail. A null map, or a missing entry handled by
     * toProductDetails, yields a PurchaseProductDetails that carries only the GOOGLEPLAY platform.
     */
    private void handleProductDetails(Map<String, Object> data, PurchaseCallback<PurchaseProductDetails> callback) {
        if (data != null) {
            SkuDetails skuDetails = (SkuDetails) data.get("skuDetail");
            callback.onSuccess(this.toProductDetails(skuDetails));
        } else {
            callback.onSuccess(new PurchaseProductDetails(PlatformInfo.Platform.GOOGLEPLAY));
        }
    }

    @Override
    public void purchase(Activity activity, OrderResult order, final PurchaseCallback<StorePurchaseData> callback) {
        if (this.billingApi != null) {
            // The product id and the order id from the server order are handed to the billing
            // flow, and the resulting Purchase is converted with toStorePurchase before delivery.
            this.billingApi.launchPurchaseFlow(activity, order.getProductId(), order.getOrderId(), new PurchaseCallback<Purchase>() {

                @Override
                public void onSuccess(Purchase result) {
                    callback.onSuccess(toStorePurchase(result));
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("errorCode", errorCode);
                    params.put("msg", errorMsg);
                    RiverTracker.getInstance().trackPurchaseFail(params);
                    callback.onFailure(errorCode, errorMsg);
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }

                @Override
                public void onError(int errorCode, String errorMsg, Map<String, Object> additionalData) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("errorCode", errorCode);
                    params.put("msg", errorMsg);
                    params.putAll(additionalData);
                    RiverTracker.getInstance().trackPurchaseFail(params);
                    callback.onError(errorCode, errorMsg, additionalData);
                }
            });
        }
    }

    @Override
    public void deliverPurchases(Context context, List<StorePurchaseData> storePurchases, final PurchaseCallback<Map<String, Object>> callback) {
        if (this.billingApi != null) {
            // Purchases are rebuilt from the stored data before consumption, which includes
            // parsing purchaseTime back into a long.
            List<Purchase> purchases = this.toPurchases(storePurchases);
            this.billingApi.consumePurchases(context, purchases, new PurchaseCallback<Map<String, Object>>() {
                @Override
                public void onSuccess(Map<String, Object> data) {
                    handleConsumeResult(data, callback);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("errorCode", errorCode);
                    params.put("msg", errorMsg);
                    RiverTracker.getInstance().trackPurchaseFail(params);
                    callback.onFailure(errorCode, errorMsg);
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }

                @Override
                public void onError(int errorCode, String errorMsg, Map<String, Object> additionalData) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("errorCode", errorCode);
                    params.put("msg", errorMsg);
                    params.putAll(additionalData);
                    RiverTracker.getInstance().trackPurchaseFail(params);
                    callback.onError(errorCode, errorMsg, additionalData);
                }
            });
        }
    }

    /**
     * Repackages the consume outcome under upper-case keys. CONSUME_FAIL_MAP maps each failed
     * purchase to its response, message and success flag, and CONSUME_SUCCESS_LIST holds the
     * purchases that were consumed, both in the neutral types.
     */
    private void handleConsumeResult(Map<String, Object> data, PurchaseCallback<Map<String, Object>> callback) {
        Map<String, Object> result = new HashMap<>();

        // consume_fail_map and consume_succ_list are the keys read from the billing client's
        // consume result.
        Map<Purchase, IabResult> IabResultMap = (Map<Purchase, IabResult>) data.get("consume_fail_map");
        Map<StorePurchaseData, PurchaseResultData> paymentResultMap = new HashMap<>(toStorePurchaseResults(IabResultMap));
        result.put("CONSUME_FAIL_MAP", paymentResultMap);

        List<Purchase> frameworkPurchaseList = (List<Purchase>) data.get("consume_succ_list");
        List<StorePurchaseData> purchaseList = new ArrayList<>(toStorePurchases(frameworkPurchaseList));
        result.put("CONSUME_SUCCESS_LIST", purchaseList);

        callback.onSuccess(result);
    }

    @Override
    public void queryOwnedProducts(Context context, List<String> skuItems, PurchaseCallback<JSONObject> callback) {
        if (this.billingApi != null) {
            // Unlike the other store calls, the callback is passed through unwrapped, so failures
            // here are not tracked, and the JSONObject reaches the caller exactly as the billing
            // client builds it.
            this.billingApi.querySkuDetails(context, skuItems, callback);
        }
    }

    @Override
    public boolean isSupported() {
        // Support is reported as the billing client's subscription support.
        return this.billingApi != null ? this.billingApi.isSubscriptionSupported() : false;
    }

    @Override
    public void queryProductDetail(Context context, String skuProductId, final PurchaseCallback<PurchaseProductDetails> callback) {
        if (this.billingApi != null) {
            // Looks up a single subscription product by id through the subscription inventory
            // query, using the same tracking wrapper as the one-time product queries.
            this.billingApi.querySubscriptionInventory(context, skuProductId, new PurchaseCallback<Map<String, Object>>() {
                @Override
                public void onSuccess(Map<String, Object> data) {
                    handleDetailsResult(data, callback);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("errorCode", errorCode);
                    params.put("msg", errorMsg);
                    RiverTracker.getInstance().trackPurchaseFail(params);
                    callback.onFailure(errorCode, errorMsg);
                }

                @Override
                public void onError(int errorCode, String errorMsg, Map<String, Object> additionalData) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("errorCode", errorCode);
                    params.put("msg", errorMsg);
                    params.putAll(additionalData);
                    RiverTracker.getInstance().trackPurchaseFail(params);
                    callback.onError(errorCode, errorMsg, additionalData);
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }
            });
        }
    }

    /**
     * Applies the same conversion as handleProductDetails to the subscription inventory result,
     * including the bare GOOGLEPLAY result when the map is null.
     */
    private void handleDetailsResult(Map<String, Object> data, PurchaseCallback<PurchaseProductDetails> callback) {
        if (data != null) {
            SkuDetails skuDetails = (SkuDetails) data.get("skuDetail");
            callback.onSuccess(this.toProductDetails(skuDetails));
        } else {
            callback.onSuccess(new PurchaseProductDetails(PlatformInfo.Platform.GOOGLEPLAY));
        }
    }

    @Override
    public void purchaseSubscription(Activity activity, OrderResult order, final PurchaseCallback<StorePurchaseData> callback) {
        if (this.billingApi != null) {
            // Mirrors purchase, but starts the subscription flow for the order's product and order
            // id.
            this.billingApi.launchSubscriptionPurchaseFlow(activity, order.getProductId(), order.getOrderId(), new PurchaseCallback<Purchase>() {
                @Override
                public void onSuccess(Purchase result) {
                    callback.onSuccess(toStorePurchase(result));
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("errorCode", errorCode);
                    params.put("msg", errorMsg);
                    RiverTracker.getInstance().trackPurchaseFail(params);
                    callback.onFailure(errorCode, errorMsg);
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }

                @Override
                public void onError(int errorCode, String errorMsg, Map<String, Object> additionalData) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("errorCode", errorCode);
                    params.put("msg", errorMsg);
                    params.putAll(additionalData);
                    RiverTracker.getInstance().trackPurchaseFail(params);
                    callback.onError(errorCode, errorMsg, additionalData);
                }
            });
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        if (this.billingApi != null) {
            // Every activity result is forwarded without filtering on request code, so matching
            // results to purchase flows is left to the billing client.
            this.billingApi.onActivityResult(activity, requestCode, resultCode, intent);
        }
    }

    @Override
    public void release(Context context) {
        if (this.billingApi != null) {
            this.billingApi.dispose();
        }
    }



    /**
     * Builds the fail map by converting each Purchase key with toStorePurchase and each IabResult
     * value with toPaymentResult, one entry per input entry.
     */
    public Map<StorePurchaseData, PurchaseResultData> toStorePurchaseResults(Map<Purchase, IabResult> purchaseResultMap) {
        Map<StorePurchaseData, PurchaseResultData> storePurchaseResultMap = new HashMap<>();
        Iterator iterator = purchaseResultMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<Purchase, IabResult> entry = (Map.Entry) iterator.next();
            Purchase purchase = entry.getKey();
            IabResult purchaseResult = entry.getValue();
            storePurchaseResultMap.put(this.toStorePurchase(purchase), this.toPaymentResult(purchaseResult));
        }

        return storePurchaseResultMap;
    }

    /**
     * A null IabResult yields a PurchaseResultData with its default values, because response,
     * message and success are left unset.
     */
    public PurchaseResultData toPaymentResult(IabResult iabResult) {
        PurchaseResultData purchaseResultData = new PurchaseResultData();
        if (iabResult != null) {
            purchaseResultData.setResponse(iabResult.getResponse());
            purchaseResultData.setMessage(iabResult.getMessage());
            purchaseResultData.setSuccess(iabResult.isSuccess());
        }

        return purchaseResultData;
    }

    /**
     * Converts each element in order with toPurchase; a null or empty input gives an empty list
     * rather than null.
     */
    public List<Purchase> toPurchases(List<StorePurchaseData> purchaseList) {
        List<Purchase> purchases = new ArrayList<>();
        if (purchaseList != null && purchaseList.size() > 0) {
            Iterator iterator = purchaseList.iterator();

            while (iterator.hasNext()) {
                StorePurchaseData storePurchase = (StorePurchaseData) iterator.next();
                purchases.add(this.toPurchase(storePurchase));
            }
        }

        return purchases;
    }

    /**
     * Converts each element in order with toStorePurchase; a null or empty input gives an empty
     * list.
     */
    public List<StorePurchaseData> toStorePurchases(List<Purchase> purchaseList) {
        List<StorePurchaseData> storePurchaseList = new ArrayList<>();
        if (purchaseList != null && purchaseList.size() > 0) {
            Iterator iterator = purchaseList.iterator();

            while (iterator.hasNext()) {
                Purchase purchase = (Purchase) iterator.next();
                storePurchaseList.add(this.toStorePurchase(purchase));
            }
        }

        return storePurchaseList;
    }

    /**
     * Converts each element in order with toSkuDetails; a null or empty input gives an empty list.
     */
    public List<SkuDetails> toSkuDetailsList(List<PurchaseProductDetails> purchaseProductDetailsList) {
        List<SkuDetails> detailsList = new ArrayList<>();
        if (purchaseProductDetailsList != null && purchaseProductDetailsList.size() > 0) {
            Iterator iterator = purchaseProductDetailsList.iterator();

            while (iterator.hasNext()) {
                PurchaseProductDetails purchaseProductDetails = (PurchaseProductDetails) iterator.next();
                detailsList.add(this.toSkuDetails(purchaseProductDetails));
            }
        }

        return detailsList;
    }

    /**
     * Converts each element in order with toProductDetails; a null or empty input gives an empty
     * list.
     */
    public List<PurchaseProductDetails> toProductDetailsList(List<SkuDetails> detailsList) {
        List<PurchaseProductDetails> purchaseProductDetailsList = new ArrayList<>();
        if (detailsList != null && detailsList.size() > 0) {
            Iterator iterator = detailsList.iterator();

            while (iterator.hasNext()) {
                SkuDetails skuDetails = (SkuDetails) iterator.next();
                purchaseProductDetailsList.add(this.toProductDetails(skuDetails));
            }
        }

        return purchaseProductDetailsList;
    }

    /**
     * The sku becomes productId and the raw JSON becomes jsonData, while the other fields copy
     * across under matching names. A null SkuDetails still yields an object tagged GOOGLEPLAY.
     */
    public PurchaseProductDetails toProductDetails(SkuDetails skuDetails) {
        PurchaseProductDetails purchaseProductDetails = new PurchaseProductDetails(PlatformInfo.Platform.GOOGLEPLAY);
        if (skuDetails != null) {
            purchaseProductDetails.setItemType(skuDetails.getItemType());
            purchaseProductDetails.setProductId(skuDetails.getSku());
            purchaseProductDetails.setType(skuDetails.getType());
            purchaseProductDetails.setPrice(skuDetails.getPrice());
            purchaseProductDetails.setTitle(skuDetails.getTitle());
            purchaseProductDetails.setDescription(skuDetails.getDescription());
            purchaseProductDetails.setJsonData(skuDetails.getmJson());
            purchaseProductDetails.setCurrencyCode(skuDetails.getCurrencyCode());
            purchaseProductDetails.setPriceMicros(skuDetails.getPriceMicros());
        }

        return purchaseProductDetails;
    }

    /**
     * Reverses toProductDetails: productId goes back to sku and jsonData to the JSON field. A null
     * input gives a bare SkuDetails.
     */
    public SkuDetails toSkuDetails(PurchaseProductDetails purchaseProductDetails) {
        SkuDetails skuDetails = new SkuDetails();
        if (purchaseProductDetails != null) {
            skuDetails.setItemType(purchaseProductDetails.getItemType());
            skuDetails.setSku(purchaseProductDetails.getProductId());
            skuDetails.setType(purchaseProductDetails.getType());
            skuDetails.setPrice(purchaseProductDetails.getPrice());
            skuDetails.setTitle(purchaseProductDetails.getTitle());
            skuDetails.setDescription(purchaseProductDetails.getDescription());
            skuDetails.setJson(purchaseProductDetails.getJsonData());
            skuDetails.setCurrencyCode(purchaseProductDetails.getCurrencyCode());
            skuDetails.setPriceMicros(purchaseProductDetails.getPriceMicros());
        }

        return skuDetails;
    }

    /**
     * Maps token to purchaseToken and originalJson to originPurchaseData. A null Purchase yields
     * an object tagged only with GOOGLEPLAY.
     */
    public StorePurchaseData toStorePurchase(Purchase purchase) {
        StorePurchaseData storePurchaseData = new StorePurchaseData(PlatformInfo.Platform.GOOGLEPLAY);
        if (purchase != null) {
            storePurchaseData.setItemType(purchase.getItemType());
            storePurchaseData.setOrderId(purchase.getOrderId());
            storePurchaseData.setPackageName(purchase.getPackageName());
            storePurchaseData.setProductId(purchase.getSku());
            // purchaseTime is stored as decimal text, so 12345 becomes "12345", which toPurchase
            // parses back.
            storePurchaseData.setPurchaseTime(String.valueOf(purchase.getPurchaseTime()));
            storePurchaseData.setPurchaseState(purchase.getPurchaseState());
            storePurchaseData.setDeveloperPayload(purchase.getDeveloperPayload());
            storePurchaseData.setPurchaseToken(purchase.getToken());
            storePurchaseData.setSignature(purchase.getSignature());
            storePurchaseData.setOriginPurchaseData(purchase.getOriginalJson());
        }

        return storePurchaseData;
    }

    /**
     * Inverse of toStorePurchase: the field names are mapped back, and a null input gives an empty
     * Purchase.
     */
    public Purchase toPurchase(StorePurchaseData storePurchaseData) {
        Purchase purchase = new Purchase();
        if (storePurchaseData != null) {
            purchase.setItemType(storePurchaseData.getItemType());
            purchase.setOrderId(storePurchaseData.getOrderId());
            purchase.setPackageName(storePurchaseData.getPackageName());
            purchase.setSku(storePurchaseData.getProductId());
            // Long.parseLong turns "12345" back into 12345. A null or non-numeric time throws
            // NumberFormatException out of this method, and through toPurchases out of
            // deliverPurchases.
            purchase.setPurchaseTime(Long.parseLong(storePurchaseData.getPurchaseTime()));
            purchase.setPurchaseState(storePurchaseData.getPurchaseState());
            purchase.setDeveloperPayload(storePurchaseData.getDeveloperPayload());
            purchase.setToken(storePurchaseData.getPurchaseToken());
            purchase.setOriginalJson(storePurchaseData.getOriginPurchaseData());
            purchase.setSignature(storePurchaseData.getSignature());
        }

        return purchase;
    }
}
