/*
 * Stand-in for the Google Play Billing Library (com.android.billingclient, 3.x member set), with only
 * the members this SDK calls. It talks to no store: products come from PlayStoreStandIn, and every
 * purchase flow answers unpaid (USER_CANCELED) unless a test has called PlayStoreStandIn.payNextPurchase().
 */
package com.android.billingclient.api;

/** Stand-in: what to buy, and the profile id the purchase carries. */
public final class BillingFlowParams {
    private SkuDetails skuDetails;
    private String obfuscatedProfileId;

    public static Builder newBuilder() {
        return new Builder();
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public String getObfuscatedProfileId() {
        return obfuscatedProfileId;
    }

    public static final class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        /**
         * The id is dropped in this stub; the real builder keeps it, and the purchase carries it.
         */
        public Builder setObfuscatedAccountId(String id) {
            return this;
        }

        public Builder setObfuscatedProfileId(String id) {
            params.obfuscatedProfileId = id;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
