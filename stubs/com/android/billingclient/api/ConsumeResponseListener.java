/*
 * Stand-in for the Google Play Billing Library (com.android.billingclient, 3.x member set), with only
 * the members this SDK calls. It talks to no store: products come from PlayStoreStandIn, and every
 * purchase flow answers unpaid (USER_CANCELED) unless a test has called PlayStoreStandIn.payNextPurchase().
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
