/*
 * Adapts the SDK's store-neutral purchase interface to Google Play Billing by handing each
 * operation to a GooglePlayBillingHelper and converting between Play types (Purchase, SkuDetails)
 * and SDK models (StorePurchaseData, PurchaseProductDetails). queryStoreStatus initializes the
 * helper with the platform API key, and the product queries, purchase and consume calls then run
 * through it asynchronously. Purchases and product details keep their original Play JSON, so later
 * calls can rebuild Play objects from the SDK models: launching a purchase and consuming both
 * depend on that round trip. Failures and errors from the helper are reported to RiverTracker
 * before being forwarded, while success and cancel are forwarded directly. The helper instance is
 * the main state shared by every method.
 */
package com.lanrato.riversdk.functions.googleplay.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.analytics.RiverTracker;
import com.lanrato.riversdk.core.purchase.PurchaseHandler;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.PurchaseResultData;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.purchase.model.OrderResult;
import com.lanrato.riversdk.functions.googleplay.billing.helper.BillingPurchaseInfo;
import com.lanrato.riversdk.functions.googleplay.billing.helper.GooglePlayBillingHelper;
import com.lanrato.riversdk.router.annotation.RiverRoute;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@RiverRoute(path = "/googleplay/purchasev9")
public class GooglePlayPurchaseHandlerV9 extends PurchaseHandler {
    private static final String TAG = "GooglePlayPurchaseHandlerV9";
    /**
     * Created together with the handler. Every public operation checks it for null and, if it is
     * null, returns without invoking the caller's callback at all.
     */
    private GooglePlayBillingHelper mBillingHelper = new GooglePlayBillingHelper();
    private Purchase purchase;

    @Override
    public String getName() {
        return "GooglePlayPurchase2.0.0";
    }

    @Override
    public void queryStoreStatus(Context context, PlatformInfo.PlatformEntry config, final com.lanrato.riversdk.core.purchase.callback.PurchaseCallback<Integer> callback) {
        // Logs the config, or the literal "null", before any initialization so a missing platform
        // entry shows up in the logs.
        StringBuilder infoBuilder = new StringBuilder();
        infoBuilder.append("PlatformConfig : ")
                .append(config == null ? "null" : config.toString());
        LogHelper.i(TAG, infoBuilder.toString());
        // With a null config the helper is never initialized and the callback never fires, so
        // callers waiting on the Integer status get no answer.
        if (mBillingHelper != null && config != null) {
            // The API key from the platform entry is the only config value handed to the helper.
            // The helper reports the store status through the same callback.
            String key = config.getApiKey();
            mBillingHelper.init(context, key, callback);
        }
    }

    @Override
    public void release(Context context) {
        if (mBillingHelper != null){
            mBillingHelper.release();
        }
    }

    /**
     * The uid argument is not passed to the helper. Only the purchases the helper's query returns
     * are converted.
     */
    @Override
    public void queryPurchaseHistory(Context context, String uid, final com.lanrato.riversdk.core.purchase.callback.PurchaseCallback<List<StorePurchaseData>> callback) {
        if (mBillingHelper != null) {
            mBillingHelper.queryPurchases(context, new com.lanrato.riversdk.core.purchase.callback.PurchaseCallback<List<Purchase>>() {
                @Override
                public void onFailure(int code, String msg) {
                    // Failure reports carry only the code and message under the keys "errorCode"
                    // and "msg", which the tracker receives before the caller is told.
                    Map<String,Object> reportParamters = new HashMap<>();
                    reportParamters.put("errorCode",code);
                    reportParamters.put("msg",msg);
                    RiverTracker.getInstance().trackPurchaseFail(reportParamters);
                    callback.onFailure(code, msg);
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }

                @Override
                public void onError(int code, String errorInfo, Map<String, Object> resultData) {
                    Map<String,Object> reportParamters = new HashMap<>();
                    reportParamters.put("errorCode",code);
                    reportParamters.put("msg",errorInfo);
                    // Extra result data is merged after the two fixed keys, so a resultData entry
                    // named "errorCode" or "msg" replaces the value just put.
                    reportParamters.putAll(resultData);
                    RiverTracker.getInstance().trackPurchaseFail(reportParamters);
                    callback.onError(code, errorInfo, resultData);
                }

                @Override
                public void onSuccess(List<Purchase> param) {
                    List<StorePurchaseData> storePurchaseDataList = new ArrayList<>();
                    // A null or empty purchase list is reported as success with an empty list, not
                    // as a failure.
                    if (param != null && param.size() > 0){
                        for (Purchase purchase : param) {
                            LogHelper.e(TAG, "queryPurchases :" + purchase.toString());
                            // Each Play Purchase becomes a StorePurchaseData that keeps its
                            // original JSON and signature, which deliverPurchases later needs to
                            // rebuild it.
                            StorePurchaseData purchaseData = toStorePurchaseData(purchase);
                            storePurchaseDataList.add(purchaseData);
                        }
                    }
                    callback.onSuccess(storePurchaseDataList);
                }
            });
        }
    }

    @Override
    public void queryProductDetails(Context context, final String productId, final com.lanrato.riversdk.core.purchase.callback.PurchaseCallback<PurchaseProductDetails> callback) {
        if (mBillingHelper != null) {
            // The helper takes a list, so the single product id is wrapped in a one-element list.
            ArrayList<String> skusToQuerySet = new ArrayList<>();
            skusToQuerySet.add(productId);
            mBillingHelper.querySkuDetails(context, skusToQuerySet, new com.lanrato.riversdk.core.purchase.callback.PurchaseCallback<List<SkuDetails>>() {
                @Override
                public void onSuccess(List<SkuDetails> param) {
                    SkuDetails skuDetails = null;
                    // The result is searched for the first entry whose SKU exactly equals the
                    // requested id rather than trusting the list order.
                    for (SkuDetails details : param) {
                        if (productId.equals(details.getSku())) {
                            skuDetails = details;
                            break;
                        }
                    }
                    // When no SKU matches, the call still succeeds, with a details object that has
                    // only the platform set. Callers must check the fields, such as the product
                    // id, to detect "not found".
                    if(skuDetails != null) {
                        callback.onSuccess(toProductDetails(skuDetails));
                    } else {
                        PurchaseProductDetails productDetails = new PurchaseProductDetails(PlatformInfo.Platform.GOOGLEPLAY);
                        callback.onSuccess(productDetails);
                    }
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }

                @Override
                public void onFailure(int code, String msg) {
                    Map<String,Object> reportParamters = new HashMap<>();
                    reportParamters.put("errorCode",code);
                    reportParamters.put("msg",msg);
                    RiverTracker.getInstance().trackPurchaseFail(reportParamters);
                    callback.onFailure(code, msg);
                }

                @Override
                public void onError(int code, String errorInfo, Map<String, Object> resultData) {
                    Map<String,Object> reportParamters = new HashMap<>();
                    reportParamters.put("errorCode",code);
                    reportParamters.put("msg",errorInfo);
                    reportParamters.putAll(resultData);
                    RiverTracker.getInstance().trackPurchaseFail(reportParamters);
                    callback.onError(code, errorInfo, resultData);
                }
            });
        }
    }

    @Override
    public void init(Context context){}

    @Override
    public void purchase(Activity activity, OrderResult orderResult, final com.lanrato.riversdk.core.purchase.callback.PurchaseCallback<StorePurchaseData> callback) {
        if (mBillingHelper != null) {
            // The product details are turned back into SkuDetails from their stored JSON. If that
            // JSON cannot be parsed, toSkuDetails yields null and that null is what the helper
            // receives. The order id and user id from the order are passed through unchanged.
            mBillingHelper.launchPurchase(activity, toSkuDetails(orderResult.getProductDetails()), orderResult.getOrderId(), orderResult.getUserId(), new com.lanrato.riversdk.core.purchase.callback.PurchaseCallback<Purchase>() {
                @Override
                public void onSuccess(Purchase param) {
                    // The completed Play Purchase is converted so the caller gets the order id,
                    // token, signature and original JSON in SDK form.
                    callback.onSuccess(toStorePurchaseData(param));
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }

                @Override
                public void onFailure(int code, String msg) {
                    Map<String,Object> reportParamters = new HashMap<>();
                    reportParamters.put("errorCode",code);
                    reportParamters.put("msg",msg);
                    RiverTracker.getInstance().trackPurchaseFail(reportParamters);
                    callback.onFailure(code, msg);
                }

                @Override
                public void onError(int code, String errorInfo, Map<String, Object> resultData) {
                    Map<String,Object> reportParamters = new HashMap<>();
                    reportParamters.put("errorCode",code);
                    reportParamters.put("msg",errorInfo);
                    reportParamters.putAll(resultData);
                    RiverTracker.getInstance().trackPurchaseFail(reportParamters);
                    callback.onError(code, errorInfo, resultData);
                }
            });
        }
    }

    /**
     * Empty because Play Billing delivers the purchase outcome through the helper's launchPurchase
     * callback, not through activity results.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void deliverPurchases(Context context, List<StorePurchaseData> purchases, final com.lanrato.riversdk.core.purchase.callback.PurchaseCallback<Map<String, Object>> callback) {
        if (mBillingHelper != null){
            // Each StorePurchaseData is rebuilt into a Play Purchase from its original JSON and
            // signature. Entries whose JSON fails to parse become null elements in the list given
            // to the helper.
            mBillingHelper.consumePurchases(context, toPurchaseList(purchases), new com.lanrato.riversdk.core.purchase.callback.PurchaseCallback<Map<String, Object>>() {
                @Override
                public void onSuccess(Map<String, Object> data) {
                    // The helper's success map is not forwarded as-is. It is translated into SDK
                    // types and new key names first.
                    handleConsumeResult(data, callback);
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }

                @Override
                public void onFailure(int code, String msg) {
                    Map<String,Object> reportParamters = new HashMap<>();
                    reportParamters.put("errorCode",code);
                    reportParamters.put("msg",msg);
                    RiverTracker.getInstance().trackPurchaseFail(reportParamters);
                    callback.onFailure(code, msg);
                }

                @Override
                public void onError(int code, String errorInfo, Map<String, Object> resultData) {
                    Map<String,Object> reportParamters = new HashMap<>();
                    reportParamters.put("errorCode",code);
                    reportParamters.put("msg",errorInfo);
                    reportParamters.putAll(resultData);
                    RiverTracker.getInstance().trackPurchaseFail(reportParamters);
                    callback.onError(code, errorInfo, resultData);
                }
            });
        }
    }

    /**
     * Translates the helper's consume outcome into the SDK shape. The helper's "consume_fail_map"
     * (Purchase to BillingPurchaseInfo) becomes "CONSUME_FAIL_MAP" (StorePurchaseData to
     * PurchaseResultData). Its "consume_succ_list" becomes "CONSUME_SUCCESS_LIST".
     */
    private void handleConsumeResult(Map<String,Object> consumeFailMap, com.lanrato.riversdk.core.purchase.callback.PurchaseCallback<Map<String, Object>> callback){
        Map<String, Object> data = new HashMap<>();

        // Raw casts: the helper is expected to store a Map keyed by Purchase with
        // BillingPurchaseInfo values under this key. Any other element types fail at the
        // conversion loop.
        Map failMap = (Map)consumeFailMap.get("consume_fail_map");
        Map<StorePurchaseData, PurchaseResultData> trackingFailMap = new HashMap<>();
        trackingFailMap.putAll(toStorePurchaseMap(failMap));
        data.put("CONSUME_FAIL_MAP", trackingFailMap);

        // The success list is converted with toStorePurchaseList, which turns a missing (null) or
        // empty list into an empty list.
        List succList = (List)consumeFailMap.get("consume_succ_list");
        List<StorePurchaseData> trackingSuccList = new ArrayList<>();
        trackingSuccList.addAll(toStorePurchaseList(succList));
        data.put("CONSUME_SUCCESS_LIST", trackingSuccList);

        callback.onSuccess(data);
    }

    @Override
    public void queryOwnedProducts(final Context context, List<String> productIdList, final com.lanrato.riversdk.core.purchase.callback.PurchaseCallback<JSONObject> callback) {
        // Type 1 selects the in-app product type in queryOwnedProductsWithType.
        queryOwnedProductsWithType(context, 1, productIdList, callback);
    }

    @Override
    public void queryOwnedProductsWithType(Context context, int type, List<String> skus, final com.lanrato.riversdk.core.purchase.callback.PurchaseCallback<JSONObject> callback) {
        if (mBillingHelper != null) {
            // The application context is captured for the asynchronous callback, which only needs
            // it to resolve the error string resource.
            final Context appContext = context.getApplicationContext();
            // Only type 2 means subscriptions. Any other value, for example 1, 0 or 3, queries
            // in-app products.
            String productType = type == 2 ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;
            mBillingHelper.querySkuDetailsByType(context,productType, skus, new com.lanrato.riversdk.core.purchase.callback.PurchaseCallback<List<SkuDetails>>() {
                @Override
                public void onSuccess(List<SkuDetails> param) {
                    // Unlike queryProductDetails, an empty or null result here is a failure, with
                    // code 10004 and the localized "r1_gp_query_exception" text. That failure is
                    // sent straight to the caller and is not reported to the tracker.
                    if (param != null && param.size() > 0) {
                        // 拼装返回json数据
                        sendProductJson(param, callback);
                    } else {
                        callback.onFailure(10004, appContext.getString(ResourceUtils.getStringId(appContext, "r1_gp_query_exception")));
                    }
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }

                @Override
                public void onFailure(int code, String msg) {
                    Map<String,Object> reportParamters = new HashMap<>();
                    reportParamters.put("errorCode",code);
                    reportParamters.put("msg",msg);
                    RiverTracker.getInstance().trackPurchaseFail(reportParamters);
                    callback.onFailure(code, msg);
                }

                @Override
                public void onError(int code, String errorInfo, Map<String, Object> resultData) {
                    Map<String,Object> reportParamters = new HashMap<>();
                    reportParamters.put("errorCode",code);
                    reportParamters.put("msg",errorInfo);
                    reportParamters.putAll(resultData);
                    RiverTracker.getInstance().trackPurchaseFail(reportParamters);
                    callback.onError(code, errorInfo, resultData);
                }
            });
        }
    }

    /**
     * Builds one JSONObject keyed by product id. Each value is the Gson serialization of
     * PurchaseProductDetails stored as a string, not as a nested object. For example, SKUs "a" and
     * "b" give {"a":"{...}","b":"{...}"}.
     */
    private void sendProductJson(List<SkuDetails> detailsList, com.lanrato.riversdk.core.purchase.callback.PurchaseCallback<JSONObject> callback) {
        JSONObject productObj = new JSONObject();
        Gson gson = new Gson();
        for (int i = 0; i < detailsList.size(); i++) {
            // The try is per item, so a conversion or JSON error drops only that product, and the
            // rest are still returned. If two details share a product id, the later one overwrites
            // the earlier.
            try {
                PurchaseProductDetails purchaseDetails = toProductDetails(detailsList.get(i));
                String purchaseDetailsObj = gson.toJson(purchaseDetails);
                productObj.put(purchaseDetails.getProductId(), purchaseDetailsObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Success is reported even if every item was dropped, which gives an empty JSONObject.
        callback.onSuccess(productObj);
    }

    @Override
    public boolean isSupported() {
        // Support requires both the helper and its own isSupported check.
        return mBillingHelper != null  && mBillingHelper.isSupported();
    }

    /**
     * Uses the same exact-SKU matching and empty-details fallback as queryProductDetails, but
     * looks the id up through the helper's subscription query.
     */
    @Override
    public void queryProductDetail(Context context, final String productId, final com.lanrato.riversdk.core.purchase.callback.PurchaseCallback<PurchaseProductDetails> callback) {
        if (mBillingHelper != null) {
            List<String> skusToQuerySet = new ArrayList<>();
            skusToQuerySet.add(productId);
            mBillingHelper.querySubsSkuDetails(context, skusToQuerySet, new com.lanrato.riversdk.core.purchase.callback.PurchaseCallback<List<SkuDetails>>() {
                @Override
                public void onSuccess(List<SkuDetails> param) {
                    SkuDetails skuDetails = null;
                    for (SkuDetails details : param) {
                        if (productId.equals(details.getSku())) {
                            skuDetails = details;
                            break;
                        }
                    }
                    if(skuDetails != null) {
                        callback.onSuccess(toProductDetails(skuDetails));
                    } else {
                        PurchaseProductDetails productDetails = new PurchaseProductDetails(PlatformInfo.Platform.GOOGLEPLAY);
                        callback.onSuccess(productDetails);
                    }
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }

                @Override
                public void onFailure(int code, String msg) {
                    Map<String,Object> reportParamters = new HashMap<>();
                    reportParamters.put("errorCode",code);
                    reportParamters.put("msg",msg);
                    RiverTracker.getInstance().trackPurchaseFail(reportParamters);
                    callback.onFailure(code, msg);
                }

                @Override
                public void onError(int code, String errorInfo, Map<String, Object> resultData) {
                    Map<String,Object> reportParamters = new HashMap<>();
                    reportParamters.put("errorCode",code);
                    reportParamters.put("msg",errorInfo);
                    reportParamters.putAll(resultData);
                    RiverTracker.getInstance().trackPurchaseFail(reportParamters);
                    callback.onError(code, errorInfo, resultData);
                }
            });
        }
    }

    @Override
    public void purchaseSubscription(Activity activity, OrderResult orderResult, com.lanrato.riversdk.core.purchase.callback.PurchaseCallback<StorePurchaseData> callback) {
        // Subscriptions go through the same launch path as one-time purchases. The item type
        // travels inside the SkuDetails rebuilt from the stored JSON.
        purchase(activity, orderResult, callback);
    }

    /**
     * Converts each consume-failure entry, mapping the Purchase key with toStorePurchaseData and
     * the BillingPurchaseInfo value with toPurchaseResultData. Keys are new StorePurchaseData
     * objects, so lookups depend on that class's equality.
     */
    public Map<StorePurchaseData,PurchaseResultData> toStorePurchaseMap(Map<Purchase, BillingPurchaseInfo> map){
        Map<StorePurchaseData,PurchaseResultData> storePurchaseDataMap = new HashMap<>();
        for (Map.Entry<Purchase,BillingPurchaseInfo> entry : map.entrySet()){
            Purchase key = entry.getKey();
            BillingPurchaseInfo billingPurchaseInfo = entry.getValue();
            storePurchaseDataMap.put(toStorePurchaseData(key),toPurchaseResultData(billingPurchaseInfo));
        }
        return storePurchaseDataMap;
    }

    /**
     * A null BillingPurchaseInfo still yields a PurchaseResultData with its default code, message
     * and extra, so the failure map never holds null values from this step.
     */
    public PurchaseResultData toPurchaseResultData(BillingPurchaseInfo billingPurchaseInfo){
        PurchaseResultData purchaseData = new PurchaseResultData();
        if (billingPurchaseInfo != null){
            purchaseData.setCode(billingPurchaseInfo.getCode());
            purchaseData.setMessage(billingPurchaseInfo.getMessage());
            purchaseData.setExtra(billingPurchaseInfo.getExtra());
        }
        return purchaseData;
    }

    /**
     * Null or empty input gives an empty list. Elements that fail to parse in toPurchase are kept
     * as nulls, so the output has the same size as the input.
     */
    public List<Purchase> toPurchaseList(List<StorePurchaseData> storePurchaseDataList) {
        List<Purchase> purchaseList = new ArrayList<>();
        if (storePurchaseDataList != null && storePurchaseDataList.size() > 0) {
            for (StorePurchaseData purchaseData : storePurchaseDataList
                    ) {
                Purchase purchase = toPurchase(purchaseData);
                purchaseList.add(purchase);
            }
        }
        return purchaseList;
    }

    /**
     * Null or empty input gives an empty list, and each Purchase maps one-to-one to a
     * StorePurchaseData.
     */
    public List<StorePurchaseData> toStorePurchaseList(List<Purchase> purchaseList) {
        List<StorePurchaseData> storePurchaseDataList = new ArrayList<>();
        if (purchaseList != null && purchaseList.size() > 0) {
            for (Purchase purchase : purchaseList
                    ) {
                StorePurchaseData storePurchaseData = toStorePurchaseData(purchase);
                storePurchaseDataList.add(storePurchaseData);
            }
        }
        return storePurchaseDataList;
    }

    /**
     * Same size as the input. Details whose JSON cannot be parsed appear as null SkuDetails.
     */
    public List<SkuDetails> toSkuDetailsList(List<PurchaseProductDetails> purchaseProductDetailsList) {
        List<SkuDetails> skuDetailsList = new ArrayList<>();
        if (purchaseProductDetailsList != null && purchaseProductDetailsList.size() > 0) {
            for (PurchaseProductDetails purchaseProductDetails : purchaseProductDetailsList
                    ) {
                SkuDetails skuDetails = toSkuDetails(purchaseProductDetails);
                skuDetailsList.add(skuDetails);
            }
        }
        return skuDetailsList;
    }

    /**
     * Null or empty input gives an empty list, and each SkuDetails maps one-to-one to a
     * PurchaseProductDetails.
     */
    public List<PurchaseProductDetails> toProductDetailsList(List<SkuDetails> skuDetailsList) {
        List<PurchaseProductDetails> purchaseProductDetailsList = new ArrayList<>();
        if (skuDetailsList != null && skuDetailsList.size() > 0) {
            for (SkuDetails skuDetails : skuDetailsList
                    ) {
                PurchaseProductDetails purchaseProductDetails = toProductDetails(skuDetails);
                purchaseProductDetailsList.add(purchaseProductDetails);
            }
        }
        return purchaseProductDetailsList;
    }

    /**
     * A null SkuDetails yields details with only the platform set. This is the same shape the
     * query methods use to mean "not found".
     */
    public PurchaseProductDetails toProductDetails(SkuDetails skuDetails) {
        PurchaseProductDetails purchaseProductDetails = new PurchaseProductDetails(PlatformInfo.Platform.GOOGLEPLAY);
        if (skuDetails != null) {
            // Both itemType and type take the Play SKU type, for example "inapp" or "subs".
            purchaseProductDetails.setItemType(skuDetails.getType());
            purchaseProductDetails.setProductId(skuDetails.getSku());
            purchaseProductDetails.setType(skuDetails.getType());
            purchaseProductDetails.setPrice(skuDetails.getPrice());
            purchaseProductDetails.setTitle(skuDetails.getTitle());
            purchaseProductDetails.setDescription(skuDetails.getDescription());
            // The raw Play JSON is kept so toSkuDetails can later rebuild an equivalent SkuDetails
            // for launching a purchase.
            purchaseProductDetails.setJsonData(skuDetails.getOriginalJson());
            purchaseProductDetails.setCurrencyCode(skuDetails.getPriceCurrencyCode());
            // Micros are kept as a decimal string, for example 990000 micros, which is 0.99 in the
            // price currency, becomes "990000".
            purchaseProductDetails.setPriceMicros(String.valueOf(skuDetails.getPriceAmountMicros()));
        }
        return purchaseProductDetails;
    }

    /**
     * Rebuilds SkuDetails only from the JSON stored by toProductDetails. The other fields of
     * PurchaseProductDetails are ignored. A parse failure is printed and gives null.
     */
    public SkuDetails toSkuDetails(PurchaseProductDetails productDetails) {
        SkuDetails skuDetails = null;
        if (productDetails != null) {
            try {
                skuDetails = new SkuDetails(productDetails.getJsonData());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return skuDetails;
    }

    /**
     * A null Purchase yields an object with only the platform set. The product id comes from
     * getSku, and the purchase time in milliseconds is kept as a decimal string.
     */
    public StorePurchaseData toStorePurchaseData(Purchase purchase) {
        StorePurchaseData storePurchaseData = new StorePurchaseData(PlatformInfo.Platform.GOOGLEPLAY);
        if (purchase != null) {
            storePurchaseData.setOrderId(purchase.getOrderId());
            storePurchaseData.setPackageName(purchase.getPackageName());
            storePurchaseData.setProductId(purchase.getSku());
            storePurchaseData.setPurchaseTime(String.valueOf(purchase.getPurchaseTime()));
            storePurchaseData.setPurchaseState(purchase.getPurchaseState());
            storePurchaseData.setDeveloperPayload(purchase.getDeveloperPayload());
            storePurchaseData.setPurchaseToken(purchase.getPurchaseToken());
            storePurchaseData.setSignature(purchase.getSignature());
            // The original JSON and signature are kept together because toPurchase needs both to
            // rebuild the Play Purchase for consumption.
            storePurchaseData.setOriginPurchaseData(purchase.getOriginalJson());
        }
        return storePurchaseData;
    }

    /**
     * Rebuilds a Play Purchase from the stored original JSON and signature. When the JSON cannot
     * be parsed, the data is logged and null is returned, and callers add that null to their lists
     * unfiltered.
     */
    public Purchase toPurchase(StorePurchaseData storePurchaseData) {
        Purchase purchase = null;
        if (storePurchaseData != null) {
            try {
                purchase = new Purchase(storePurchaseData.getOriginPurchaseData(), storePurchaseData.getSignature());
            } catch (JSONException e) {
                LogHelper.e(TAG,"toPlatPurchase storePurchaseData:"+(storePurchaseData == null ? "null" : storePurchaseData.toString()));
                e.printStackTrace();
            }
        }
        return purchase;
    }
}
