/*
 * Holds one billing query's results in two maps keyed by SKU; package code fills them through the
 * add methods, and callers read single entries or a copy of all purchases.
 */
package com.lanrato.riversdk.functions.googleplay.billing.lib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询结果：商品信息与已拥有的购买记录
 */
public class Inventory {

    /**
     * Adding details or a purchase for a SKU already present replaces the earlier entry, so each
     * SKU keeps only the last one added.
     */
    private final Map<String, SkuDetails> skuMap = new HashMap<>();
    private final Map<String, Purchase> purchaseMap = new HashMap<>();

    /**
     * Returns null for a SKU that was never added.
     */
    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    public List<Purchase> getAllPurchases() {
        // Each call returns a fresh list, so callers can change it without touching the map; its
        // order is the HashMap's.
        return new ArrayList<>(purchaseMap.values());
    }

    void addSkuDetails(SkuDetails details) {
        skuMap.put(details.getSku(), details);
    }

    void addPurchase(Purchase purchase) {
        purchaseMap.put(purchase.getSku(), purchase);
    }
}
