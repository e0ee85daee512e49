/*
 * Adapts the Play Billing client to a listener-style billing API built on this package's own
 * Purchase, SkuDetails, Inventory and IabResult types. startSetup builds and connects the client
 * and sets setupDone. Most operations then throw IllegalStateException if setup has not succeeded,
 * and next claim the single asyncOperation slot, which is released when their result is delivered.
 * Inventory queries do a synchronous owned-purchase lookup and then chained detail queries;
 * purchases look up the product, launch the flow and finish in the client's purchase listener;
 * consumes fan out and join through a shared countdown.
 */
package com.lanrato.riversdk.functions.googleplay.billing.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.lanrato.riversdk.common.log.LogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * In-app billing helper with listener-style callbacks, running on the Play Billing client. One
 * asynchronous operation at a time; starting another meanwhile throws IabAsyncInProgressException.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";

    /**
     * Response codes follow the store's, so 0 is success and 1 is user cancellation; the negative
     * codes from IABHELPER_ERROR_BASE downward come from this class itself.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int IABHELPER_ERROR_BASE = -1000;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_MISSING_TOKEN = -1007;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;

    public static final String ITEM_TYPE_INAPP = BillingClient.SkuType.INAPP;
    public static final String ITEM_TYPE_SUBS = BillingClient.SkuType.SUBS;

    private final Context context;
    private final String signatureBase64;
    private boolean debugLog = false;
    private BillingClient billingClient;
    /**
     * True only after a successful setup; a lost connection or disposeWhenFinished sets it back to
     * false, and checkSetupDone then throws.
     */
    private boolean setupDone = false;
    /**
     * Name of the one async operation in progress, or null; only the synchronized flag methods
     * change it.
     */
    private String asyncOperation = null;
    private OnIabPurchaseFinishedListener purchaseListener;
    /**
     * Item type of the purchase in flight, set on the converted Purchase when the store answers.
     */
    private String purchaseItemType;

    public IabHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
        this.signatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        // Each call builds a new client and replaces the field; store purchase updates are routed
        // to handlePurchasesUpdated.
        billingClient = BillingClient.newBuilder(context).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<com.android.billingclient.api.Purchase> purchases) {
                handlePurchasesUpdated(billingResult, purchases);
            }
        }).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only an OK setup enables operations, but the listener receives the store's raw
                // code either way.
                setupDone = billingResult.getResponseCode() == BILLING_RESPONSE_RESULT_OK;
                logDebug("setup finished: " + billingResult);
                if (listener != null) {
                    listener.onIabSetupFinished(new IabResult(billingResult.getResponseCode(), billingResult.getDebugMessage()));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                setupDone = false;
            }
        });
    }

    public boolean subscriptionsSupported() {
        // Returns false before setup without querying the client.
        return setupDone && billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
                .getResponseCode() == BILLING_RESPONSE_RESULT_OK;
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> itemSkus, final List<String> subsSkus,
                                    final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // The setup check throws before the async slot is claimed, so a failed check leaves no
        // operation marked in progress.
        checkSetupDone("queryInventory");
        flagStartAsync("queryInventory");
        final Inventory inventory = new Inventory();
        // Owned items are read synchronously. Subscriptions are added only when the in-app lookup
        // came back OK and subscriptions are supported, so code holds the result of the last
        // lookup made.
        int code = addOwned(inventory, ITEM_TYPE_INAPP);
        if (code == BILLING_RESPONSE_RESULT_OK && subscriptionsSupported()) {
            code = addOwned(inventory, ITEM_TYPE_SUBS);
        }
        // A failed lookup, or a call without querySkuDetails, finishes now with the lookup's code
        // and whatever purchases were added.
        if (code != BILLING_RESPONSE_RESULT_OK || !querySkuDetails) {
            finishQuery(listener, new IabResult(code, "query purchases"), inventory);
            return;
        }
        // Details load in sequence: in-app, then subscriptions, then a finish with OK. A failure
        // in either step finishes with the store's code and skips the rest; a null or empty SKU
        // list goes straight to the next step.
        querySkus(ITEM_TYPE_INAPP, itemSkus, inventory, new Runnable() {
            @Override
            public void run() {
                querySkus(ITEM_TYPE_SUBS, subsSkus, inventory, new Runnable() {
                    @Override
                    public void run() {
                        finishQuery(listener, new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
                    }
                }, listener);
            }
        }, listener);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        launchFlow(activity, ITEM_TYPE_INAPP, sku, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        // This check comes before the setup check and the async slot, so without setup the
        // listener gets -1009 instead of an exception.
        if (!subscriptionsSupported()) {
            if (listener != null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available."), null);
            }
            return;
        }
        launchFlow(activity, ITEM_TYPE_SUBS, sku, listener, extraData);
    }

    public void consumeAsync(Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        // A single purchase goes through the same fan-out as a list, with only the single-item
        // listener set.
        consumeAll(Collections.singletonList(purchase), listener, null);
    }

    public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) throws IabAsyncInProgressException {
        consumeAll(purchases, null, listener);
    }

    /**
     * Purchases finish through the billing client's listener, not through an activity result.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void disposeWhenFinished() {
        // After disposal setupDone is false, so later operations throw IllegalStateException, and
        // a purchase update that still arrives finds no listener and is dropped.
        if (billingClient != null) {
            billingClient.endConnection();
        }
        setupDone = false;
        purchaseListener = null;
    }

    private void launchFlow(final Activity activity, final String itemType, final String sku,
                            final OnIabPurchaseFinishedListener listener, final String extraData) throws IabAsyncInProgressException {
        checkSetupDone("launchPurchaseFlow");
        // The flag stays set until the store answers the purchase or a failure path below clears
        // it, so no other operation can start while the purchase screen is open.
        flagStartAsync("launchPurchaseFlow");
        List<String> skus = new ArrayList<>();
        skus.add(sku);
        billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skus).setType(itemType).build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<com.android.billingclient.api.SkuDetails> list) {
                        // An OK answer with no details, as for an unknown SKU, is reported as
                        // -1004 with "Unknown sku" and the SKU; a store error keeps the store's
                        // code. The flag is cleared first so the listener may start another
                        // operation.
                        if (billingResult.getResponseCode() != BILLING_RESPONSE_RESULT_OK || list == null || list.isEmpty()) {
                            flagEndAsync();
                            int code = billingResult.getResponseCode() != BILLING_RESPONSE_RESULT_OK
                                    ? billingResult.getResponseCode() : IABHELPER_SEND_INTENT_FAILED;
                            listener.onIabPurchaseFinished(new IabResult(code, "Unknown sku " + sku), null);
                            return;
                        }
                        // Stored before launching because the result arrives later in
                        // handlePurchasesUpdated.
                        purchaseListener = listener;
                        purchaseItemType = itemType;
                        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(list.get(0))
                                .setObfuscatedProfileId(extraData).build();
                        BillingResult result = billingClient.launchBillingFlow(activity, params);
                        // If the flow cannot open, the pending listener is cleared and the flag
                        // released before the failure is reported with the store's code.
                        if (result.getResponseCode() != BILLING_RESPONSE_RESULT_OK) {
                            purchaseListener = null;
                            flagEndAsync();
                            listener.onIabPurchaseFinished(new IabResult(result.getResponseCode(), result.getDebugMessage()), null);
                        }
                    }
                });
    }

    private void handlePurchasesUpdated(BillingResult billingResult, List<com.android.billingclient.api.Purchase> purchases) {
        // The listener is taken and cleared and the flag released before dispatch. An update with
        // no pending listener still clears the async flag and is otherwise ignored.
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        flagEndAsync();
        if (listener == null) {
            return;
        }
        int code = billingResult.getResponseCode();
        // Only the first purchase in the update is converted and passed on, typed with the item
        // type saved at launch; the message becomes "Success (response: 0)".
        if (code == BILLING_RESPONSE_RESULT_OK && purchases != null && !purchases.isEmpty()) {
            listener.onIabPurchaseFinished(new IabResult(code, "Success"), toPurchase(purchaseItemType, purchases.get(0)));
        } else if (code == BILLING_RESPONSE_RESULT_USER_CANCELED) {
            // The store's cancel code is translated to -1005, this helper's own cancel code.
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(code, billingResult.getDebugMessage()), null);
        }
    }

    private void consumeAll(final List<Purchase> purchases, final OnConsumeFinishedListener single,
                            final OnConsumeMultiFinishedListener multi) throws IabAsyncInProgressException {
        checkSetupDone("consume");
        flagStartAsync("consume");
        // Results are pre-filled with nulls so each answer can be stored at its purchase's index
        // in whatever order the answers arrive.
        final List<IabResult> results = new ArrayList<>();
        for (int i = 0; i < purchases.size(); i++) {
            results.add(null);
        }
        final int[] remaining = {purchases.size()};
        // An empty list finishes at once: the flag is released and only the multi listener is
        // called, with two empty lists.
        if (purchases.isEmpty()) {
            flagEndAsync();
            if (multi != null) {
                multi.onConsumeMultiFinished(purchases, results);
            }
            return;
        }
        for (int i = 0; i < purchases.size(); i++) {
            final int index = i;
            final Purchase purchase = purchases.get(i);
            String token = purchase.getToken();
            // Subscriptions and purchases without a token are not sent to the store; each gets
            // -1007 and counts down at once. Example: of three purchases, a subscription in second
            // place records -1007 at index 1 immediately, and the listeners fire after the other
            // two answers.
            if (!ITEM_TYPE_INAPP.equals(purchase.getItemType()) || token == null || token.length() == 0) {
                onConsumed(index, new IabResult(IABHELPER_MISSING_TOKEN, "Can't consume " + purchase.getSku()),
                        purchases, results, remaining, single, multi);
                continue;
            }
            billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(token).build(), new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    onConsumed(index, new IabResult(billingResult.getResponseCode(), billingResult.getDebugMessage()),
                            purchases, results, remaining, single, multi);
                }
            });
        }
    }

    private void onConsumed(int index, IabResult result, List<Purchase> purchases, List<IabResult> results, int[] remaining,
                            OnConsumeFinishedListener single, OnConsumeMultiFinishedListener multi) {
        results.set(index, result);
        // At zero the flag is released; then the single listener gets the first purchase and its
        // result, and the multi listener gets both lists in input order.
        remaining[0]--;
        if (remaining[0] == 0) {
            flagEndAsync();
            if (single != null) {
                single.onConsumeFinished(purchases.get(0), results.get(0));
            }
            if (multi != null) {
                multi.onConsumeMultiFinished(purchases, results);
            }
        }
    }

    private int addOwned(Inventory inventory, String itemType) {
        // Returns the store's code even when the answer is OK with a null list, in which case
        // nothing is added.
        com.android.billingclient.api.Purchase.PurchasesResult result = billingClient.queryPurchases(itemType);
        if (result.getResponseCode() == BILLING_RESPONSE_RESULT_OK && result.getPurchasesList() != null) {
            for (com.android.billingclient.api.Purchase purchase : result.getPurchasesList()) {
                inventory.addPurchase(toPurchase(itemType, purchase));
            }
        }
        return result.getResponseCode();
    }

    private void querySkus(final String itemType, List<String> skus, final Inventory inventory, final Runnable next,
                           final QueryInventoryFinishedListener listener) {
        if (skus == null || skus.isEmpty()) {
            next.run();
            return;
        }
        billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skus).setType(itemType).build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<com.android.billingclient.api.SkuDetails> list) {
                        // A details failure ends the whole query here with the store's code, and
                        // next is not run.
                        if (billingResult.getResponseCode() != BILLING_RESPONSE_RESULT_OK) {
                            finishQuery(listener, new IabResult(billingResult.getResponseCode(), billingResult.getDebugMessage()), inventory);
                            return;
                        }
                        if (list != null) {
                            for (com.android.billingclient.api.SkuDetails details : list) {
                                inventory.addSkuDetails(toSkuDetails(itemType, details));
                            }
                        }
                        next.run();
                    }
                });
    }

    private void finishQuery(QueryInventoryFinishedListener listener, IabResult result, Inventory inventory) {
        // The flag is released before notifying so the listener can start another operation.
        flagEndAsync();
        logDebug("query inventory finished: " + result);
        if (listener != null) {
            listener.onQueryInventoryFinished(result, inventory);
        }
    }

    /**
     * Copies the store purchase field by field; the token comes from the purchase token and the
     * item type from the caller.
     */
    private static Purchase toPurchase(String itemType, com.android.billingclient.api.Purchase source) {
        Purchase purchase = new Purchase();
        purchase.setItemType(itemType);
        purchase.setOrderId(source.getOrderId());
        purchase.setPackageName(source.getPackageName());
        purchase.setSku(source.getSku());
        purchase.setPurchaseTime(source.getPurchaseTime());
        purchase.setPurchaseState(source.getPurchaseState());
        purchase.setDeveloperPayload(source.getDeveloperPayload());
        purchase.setToken(source.getPurchaseToken());
        purchase.setSignature(source.getSignature());
        purchase.setOriginalJson(source.getOriginalJson());
        return purchase;
    }

    private static SkuDetails toSkuDetails(String itemType, com.android.billingclient.api.SkuDetails source) {
        SkuDetails details = new SkuDetails();
        details.setItemType(itemType);
        details.setSku(source.getSku());
        details.setType(source.getType());
        details.setPrice(source.getPrice());
        details.setTitle(source.getTitle());
        details.setDescription(source.getDescription());
        details.setCurrencyCode(source.getPriceCurrencyCode());
        // The micros amount is kept as numeric text, e.g. "990000" for a price of 0.99.
        details.setPriceMicros(String.valueOf(source.getPriceAmountMicros()));
        details.setJson(source.getOriginalJson());
        return details;
    }

    private void checkSetupDone(String operation) {
        // This is an unchecked exception, unlike the in-progress error, so callers that catch only
        // IabAsyncInProgressException will not catch it.
        if (!setupDone) {
            throw new IllegalStateException("IabHelper is not set up. Can't perform operation: " + operation);
        }
    }

    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        // Synchronized so two threads cannot both claim the slot; e.g. starting a purchase while a
        // query runs throws, naming both operations.
        if (asyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
    }

    private synchronized void flagEndAsync() {
        asyncOperation = null;
    }

    private void logDebug(String msg) {
        if (debugLog) {
            LogHelper.d(TAG, msg);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }
}
