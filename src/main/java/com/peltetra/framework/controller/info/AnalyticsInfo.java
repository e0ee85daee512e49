/*
 * Mutable holder for analytics event data: seventeen String fields, each with a plain getter and
 * setter that store the value as given, null included, and check nothing. An unset field reads as
 * null, and numeric values such as level, price, count and step are kept as text, so any parsing
 * falls to whoever reads them.
 */
package com.peltetra.framework.controller.info;

/**
 * What the game reports with an analytics call (only the fields that call needs).
 */
public class AnalyticsInfo {
    /**
     * The role identity fields; no field here is required by this class, and none is filled in for
     * the caller.
     */
    private String gameUserID;
    private String gameUserName;
    private String registTimestamp;
    /**
     * Levels are text here, while GameUserInfo keeps its level as an int, so copying between the
     * two needs a conversion.
     */
    private String roleLevel;
    private String roleVipLevel;
    /**
     * Spelled zoneID with its getter getZoneID, like GameUserInfo, while CustomerServiceInfo uses
     * getZoneId.
     */
    private String zoneID;
    private String zoneName;
    /**
     * Nothing in this class fills this from the platform's getSubAppId; the caller sets it or it
     * stays null.
     */
    private String subAppId;
    private String other;
    private String customEventName;
    private String orderID;
    private String currency;
    /**
     * Price and currency are separate strings; no number format or currency code is checked here.
     */
    private String price;
    /**
     * coinNum, productCount and productType share names with ProductInfo fields, but this class
     * has no toMap, so any copying between them is done by hand.
     */
    private String coinNum;
    private String productCount;
    private String productType;
    private String step;

    /**
     * Getters and setters below have no side effects, so the order in which they are called does
     * not matter.
     */
    public String getGameUserID() {
        return gameUserID;
    }

    public void setGameUserID(String gameUserID) {
        this.gameUserID = gameUserID;
    }

    public String getGameUserName() {
        return gameUserName;
    }

    public void setGameUserName(String gameUserName) {
        this.gameUserName = gameUserName;
    }

    public String getRegistTimestamp() {
        return registTimestamp;
    }

    public void setRegistTimestamp(String registTimestamp) {
        this.registTimestamp = registTimestamp;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleVipLevel() {
        return roleVipLevel;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public String getZoneID() {
        return zoneID;
    }

    public void setZoneID(String zoneID) {
        this.zoneID = zoneID;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getSubAppId() {
        return subAppId;
    }

    public void setSubAppId(String subAppId) {
        this.subAppId = subAppId;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getCustomEventName() {
        return customEventName;
    }

    public void setCustomEventName(String customEventName) {
        this.customEventName = customEventName;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(String coinNum) {
        this.coinNum = coinNum;
    }

    public String getProductCount() {
        return productCount;
    }

    public void setProductCount(String productCount) {
        this.productCount = productCount;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

}
