/*
 * Stand-in for the Google Play Billing Library (com.android.billingclient, 3.x member set), with only
 * the members this SDK calls. It talks to no store: products come from PlayStoreStandIn, and every
 * purchase flow answers unpaid (USER_CANCELED) unless a test has called PlayStoreStandIn.payNextPurchase().
 */
package com.android.billingclient.api;

/** Stand-in: the purchase token to consume. */
public final class ConsumeParams {
    private String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static final class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            return params;
        }
    }
}
