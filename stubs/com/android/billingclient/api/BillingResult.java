/*
 * Stand-in for the Google Play Billing Library (com.android.billingclient, 3.x member set), with only
 * the members this SDK calls. It talks to no store: products come from PlayStoreStandIn, and every
 * purchase flow answers unpaid (USER_CANCELED) unless a test has called PlayStoreStandIn.payNextPurchase().
 */
package com.android.billingclient.api;

/** Stand-in: the response code and debug message of one billing call. */
public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    @Override
    public String toString() {
        return "BillingResult{responseCode=" + responseCode + ", debugMessage=" + debugMessage + "}";
    }
}
