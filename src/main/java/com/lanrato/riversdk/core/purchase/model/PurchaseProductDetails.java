/*
 * Holds one store product in a form that does not depend on the store API: the platform it came
 * from, the product id and type fields, the display title and description, and the price as text
 * with its currency code and a micros value. The platform is fixed by the only constructor and has
 * no setter; every other field is set afterwards and may stay null. Price and priceMicros are both
 * strings, so nothing here parses or checks them.
 */
package com.lanrato.riversdk.core.purchase.model;

import com.lanrato.riversdk.component.core.model.PlatformInfo;

import java.io.Serializable;

/**
 * 商店商品信息（与商店无关的形式），会以 Gson 缓存
 */
public class PurchaseProductDetails implements Serializable {

    /**
     * Set once in the constructor; changing the platform means building a new instance.
     */
    private PlatformInfo.Platform platform;
    private String itemType;
    private String productId;
    private String type;
    private String price;
    private String title;
    private String description;
    private String jsonData;
    private String currencyCode;
    private String priceMicros;

    /**
     * There is no no-arg constructor, so every caller must name the platform up front.
     */
    public PurchaseProductDetails(PlatformInfo.Platform platform) {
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

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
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

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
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

    @Override
    public String toString() {
        // Includes jsonData in full, so the printed text grows with that payload.
        return "PurchaseProductDetails{platform=" + platform + ", itemType=" + itemType + ", productId=" + productId + ", type=" + type + ", price=" + price + ", title=" + title + ", description=" + description + ", jsonData=" + jsonData + ", currencyCode=" + currencyCode + ", priceMicros=" + priceMicros + "}";
    }
}
