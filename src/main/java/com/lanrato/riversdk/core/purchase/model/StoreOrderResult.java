/*
 * Holds just the product id returned for a delivered order, with one getter, one setter and a
 * toString that prints it.
 */
package com.lanrato.riversdk.core.purchase.model;

/**
 * 服务端发货结果
 */
public class StoreOrderResult {

    private String productId;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    @Override
    public String toString() {
        return "StoreOrderResult{productId='" + productId + "'}";
    }
}
