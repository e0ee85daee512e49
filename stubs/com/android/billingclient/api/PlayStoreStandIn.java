/*
 * Stand-in for the Google Play Billing Library (com.android.billingclient, 3.x member set), with only
 * the members this SDK calls. It talks to no store: products come from PlayStoreStandIn, and every
 * purchase flow answers unpaid (USER_CANCELED) unless a test has called PlayStoreStandIn.payNextPurchase().
 */
package com.android.billingclient.api;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The stand-in store's state, kept in memory: the product catalogue, the purchases the user owns
 * (bought and not consumed) and the consumed tokens. Nothing is paid by default; only a test's own
 * call ({@link #payNextPurchase()} or {@link #grantPurchase}) makes a purchase paid.
 */
public final class PlayStoreStandIn {

    private static final Map<String, String> products = new LinkedHashMap<>();
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static final Map<String, String> ownedTypes = new LinkedHashMap<>();
    private static final List<String> consumed = new ArrayList<>();
    private static int paidPurchases = 0;
    private static int orderSeq = 0;
    private static boolean subscriptionsSupported = true;

    private PlayStoreStandIn() {
    }

    /** Lists a product in the store; type is "inapp" or "subs". */
    public static synchronized void addProduct(String type, String sku, String title, long priceMicros, String currency) {
        try {
            JSONObject json = new JSONObject()
                    .put("productId", sku)
                    .put("type", type)
                    .put("title", title)
                    .put("description", title)
                    .put("price", String.format(Locale.US, "%s %.2f", currency, priceMicros / 1000000.0))
                    .put("price_amount_micros", priceMicros)
                    .put("price_currency_code", currency);
            products.put(type + ":" + sku, json.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Makes the next purchase flow end paid instead of cancelled. */
    public static synchronized void payNextPurchase() {
        paidPurchases++;
    }

    /** Puts a paid, unconsumed in-app purchase of sku into the user's account (e.g. a pre-registration reward). */
    public static synchronized Purchase grantPurchase(String packageName, String sku) {
        return newPurchase(BillingClient.SkuType.INAPP, packageName, sku, "");
    }

    public static synchronized void setSubscriptionsSupported(boolean supported) {
        subscriptionsSupported = supported;
    }

    /** Owned purchases (paid, not consumed), oldest first. */
    public static synchronized List<Purchase> ownedPurchases() {
        return new ArrayList<>(owned.values());
    }

    public static synchronized List<String> consumedTokens() {
        return new ArrayList<>(consumed);
    }

    public static synchronized void reset() {
        products.clear();
        owned.clear();
        ownedTypes.clear();
        consumed.clear();
        paidPurchases = 0;
        subscriptionsSupported = true;
    }

    /** The signature the stand-in store gives a purchase JSON: Base64 of its SHA-256 digest. */
    public static String sign(String purchaseJson) {
        try {
            // A real Play signature is an RSA signature made with the app's key; this digest does
            // not verify against such a key.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(purchaseJson.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized boolean isSubscriptionsSupported() {
        return subscriptionsSupported;
    }

    static synchronized List<SkuDetails> products(String type, List<String> skus) {
        List<SkuDetails> result = new ArrayList<>();
        for (String sku : skus) {
            String json = products.get(type + ":" + sku);
            if (json != null) {
                try {
                    result.add(new SkuDetails(json));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return result;
    }

    static synchronized List<Purchase> owned(String type) {
        List<Purchase> result = new ArrayList<>();
        for (Map.Entry<String, Purchase> entry : owned.entrySet()) {
            if (type.equals(ownedTypes.get(entry.getKey()))) {
                result.add(entry.getValue());
            }
        }
        return result;
    }

    static synchronized boolean owns(String type, String sku) {
        for (Purchase purchase : owned(type)) {
            if (sku.equals(purchase.getSku())) {
                return true;
            }
        }
        return false;
    }

    /** Takes one armed payment, if a test armed one. */
    static synchronized boolean takePayment() {
        if (paidPurchases > 0) {
            paidPurchases--;
            return true;
        }
        return false;
    }

    static synchronized Purchase newPurchase(String type, String packageName, String sku, String profileId) {
        orderSeq++;
        try {
            // Unlike real purchase JSON, this carries no purchaseState or acknowledged field.
            JSONObject json = new JSONObject()
                    .put("orderId", "order." + orderSeq)
                    .put("packageName", packageName)
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseToken", "token." + orderSeq + "." + sku)
                    .put("obfuscatedProfileId", profileId == null ? "" : profileId);
            String text = json.toString();
            Purchase purchase = new Purchase(text, sign(text));
            owned.put(purchase.getPurchaseToken(), purchase);
            ownedTypes.put(purchase.getPurchaseToken(), type);
            return purchase;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized boolean consume(String token) {
        if (token != null && BillingClient.SkuType.INAPP.equals(ownedTypes.get(token))) {
            owned.remove(token);
            ownedTypes.remove(token);
            consumed.add(token);
            return true;
        }
        return false;
    }
}
