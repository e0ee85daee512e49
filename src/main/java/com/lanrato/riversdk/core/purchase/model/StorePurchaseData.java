/*
 * Holds one store purchase record independent of the store that produced it: order and package
 * ids, product and item type, time, state, payload, token, signature and the raw purchase text.
 * The platform comes in through the only constructor and has no setter; every other field is set
 * afterwards with no checks. It is Serializable, and every field except the platform is a string
 * or an int.
 */
package com.lanrato.riversdk.core.purchase.model;

import com.lanrato.riversdk.component.core.model.PlatformInfo;

import java.io.Serializable;

/**
 * 商店购买记录（与商店无关的形式）
 */
public class StorePurchaseData implements Serializable {

    /**
     * Fixed at construction; a purchase from another store needs a new instance.
     */
    private PlatformInfo.Platform platform;
    private String itemType;
    private String orderId;
    private String packageName;
    private String productId;
    /**
     * Kept as a string, so no time format or unit is enforced here.
     */
    private String purchaseTime;
    /**
     * A primitive int: an unset state reads 0, which cannot be told apart from a state that was
     * explicitly set to 0.
     */
    private int purchaseState;
    private String developerPayload;
    private String purchaseToken;
    private String signature;
    /**
     * Stored alongside the parsed fields; nothing here keeps it in step with them when a setter
     * changes one side.
     */
    private String originPurchaseData;

    public StorePurchaseData(PlatformInfo.Platform platform) {
        this.platform = platform;
    }

    public PlatformInfo.Platform getPlatform() {
        return platform;
    }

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

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(String purchaseTime) {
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

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getOriginPurchaseData() {
        return originPurchaseData;
    }

    public void setOriginPurchaseData(String originPurchaseData) {
        this.originPurchaseData = originPurchaseData;
    }

    @Override
    public String toString() {
        // Prints every field in full, purchaseToken, signature and originPurchaseData included.
        return "StorePurchaseData{platform=" + platform + ", itemType=" + itemType + ", orderId=" + orderId + ", packageName=" + packageName + ", productId=" + productId + ", purchaseTime=" + purchaseTime + ", purchaseState=" + purchaseState + ", developerPayload=" + developerPayload + ", purchaseToken=" + purchaseToken + ", signature=" + signature + ", originPurchaseData=" + originPurchaseData + "}";
    }
}
