/*
 * Mutable record of one purchase, with a getter and setter per field and no checks. Fields stay
 * null, or 0 for purchaseTime and purchaseState, until set, and none is derived from another, not
 * even from originalJson.
 */
package com.lanrato.riversdk.functions.googleplay.billing.lib;

/**
 * IabHelper 的购买记录
 */
public class Purchase {

    private String itemType;
    private String orderId;
    private String packageName;
    /**
     * Inventory.addPurchase keys the record by this value, so it must be set before the record is
     * added; a null sku becomes the HashMap's null key.
     */
    private String sku;
    private long purchaseTime;
    private int purchaseState;
    private String developerPayload;
    private String token;
    private String signature;
    /**
     * Stored as given; the other fields are set separately and are never checked against it.
     */
    private String originalJson;

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }


    @Override
    public String toString() {
        // Prints every field in full, token, signature and originalJson included; unset strings
        // show as null.
        return "Purchase{" + "itemType=" + itemType + ", orderId=" + orderId + ", packageName=" + packageName + ", sku=" + sku + ", purchaseTime=" + purchaseTime + ", purchaseState=" + purchaseState + ", developerPayload=" + developerPayload + ", token=" + token + ", signature=" + signature + ", originalJson=" + originalJson + "}";
    }
}
