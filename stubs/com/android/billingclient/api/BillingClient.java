/*
 * Stand-in for the Google Play Billing Library (com.android.billingclient, 3.x member set), with only
 * the members this SDK calls. It talks to no store: products come from PlayStoreStandIn, and every
 * purchase flow answers unpaid (USER_CANCELED) unless a test has called PlayStoreStandIn.payNextPurchase().
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in billing client. Asynchronous answers arrive on the main thread, as the real library's do.
 */
public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";
    }

    /**
     * Only the codes this stub returns; the real class also has others, such as
     * SERVICE_UNAVAILABLE, BILLING_UNAVAILABLE and ERROR.
     */
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        // Ready at once, and setup always answers OK on the main thread; the real client is ready
        // only after a successful setup, which can fail, and this stub never calls
        // onBillingServiceDisconnected.
        ready = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        }
        if (FeatureType.SUBSCRIPTIONS.equals(feature) && PlayStoreStandIn.isSubscriptionsSupported()) {
            return result(BillingResponseCode.OK, "");
        }
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED, feature + " not supported");
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected"), null);
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), PlayStoreStandIn.owned(skuType));
    }

    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    responseListener.onSkuDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected"), null);
                } else {
                    responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""),
                            PlayStoreStandIn.products(params.getSkuType(), params.getSkusList()));
                }
            }
        });
    }

    /** Unpaid unless a test armed a payment: then the purchase is added to the user's account. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Opens no purchase screen and ignores the activity, unlike the real library, which shows
        // Google Play's purchase UI; the outcome arrives only through the
        // PurchasesUpdatedListener.
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        }
        final SkuDetails skuDetails = params.getSkuDetails();
        if (skuDetails == null) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "no SkuDetails");
        }
        if (PlayStoreStandIn.owns(skuDetails.getType(), skuDetails.getSku())) {
            return result(BillingResponseCode.ITEM_ALREADY_OWNED, "item already owned");
        }
        final boolean paid = PlayStoreStandIn.takePayment();
        final String profileId = params.getObfuscatedProfileId();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    List<Purchase> purchases = new ArrayList<>();
                    purchases.add(PlayStoreStandIn.newPurchase(skuDetails.getType(), context.getPackageName(),
                            skuDetails.getSku(), profileId));
                    listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases);
                } else {
                    listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "not paid"), null);
                }
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    responseListener.onConsumeResponse(result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected"), params.getPurchaseToken());
                } else if (PlayStoreStandIn.consume(params.getPurchaseToken())) {
                    responseListener.onConsumeResponse(result(BillingResponseCode.OK, ""), params.getPurchaseToken());
                } else {
                    responseListener.onConsumeResponse(result(BillingResponseCode.ITEM_NOT_OWNED, "item not owned"), params.getPurchaseToken());
                }
            }
        });
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Ignored here; in the real 3.x library build() throws IllegalArgumentException unless
         * this was called, a check this stub's build() lacks.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("billing client without a PurchasesUpdatedListener");
            }
            return new BillingClient(context, listener);
        }
    }
}
