/*
 * Mutable bean for one product, each field with a plain getter and setter and no checks. Every
 * value is a String stored as given, priceMicros included, so nothing here parses or converts a
 * price.
 */
package com.lanrato.riversdk.functions.googleplay.billing.lib;

/**
 * IabHelper 的商品信息；原始 JSON 由 setJson 写入、getmJson 读出
 */
public class SkuDetails {

    /**
     * itemType and type are independent fields; neither setter touches the other.
     */
    private String itemType;
    /**
     * Inventory.addSkuDetails keys the details by this value, so a later entry with the same sku
     * replaces this one.
     */
    private String sku;
    private String type;
    private String price;
    private String title;
    private String description;
    private String currencyCode;
    private String priceMicros;
    private String json;

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getPriceMicros() {
        return priceMicros;
    }

    public void setPriceMicros(String priceMicros) {
        this.priceMicros = priceMicros;
    }

    public String getmJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }


    @Override
    public String toString() {
        // Prints every field, json last; unset ones show as null.
        return "SkuDetails{" + "itemType=" + itemType + ", sku=" + sku + ", type=" + type + ", price=" + price + ", title=" + title + ", description=" + description + ", currencyCode=" + currencyCode + ", priceMicros=" + priceMicros + ", json=" + json + "}";
    }
}
