/*
 * Lazily created single PurchaseDao; getInstance and getPurchaseDao return the same object, the
 * latter typed as the base class.
 */
package com.lanrato.riversdk.global.purchase.provider;

import com.lanrato.riversdk.core.purchase.dao.PurchaseDao;

/**
 * Global 渠道共用的充值数据存储（单例）
 */
public class GlobalPurchaseProvider extends PurchaseDao {

    /**
     * volatile lets the double-checked creation in getInstance hand other threads a fully built
     * object.
     */
    private static volatile GlobalPurchaseProvider instance;

    private GlobalPurchaseProvider() {
    }

    public static GlobalPurchaseProvider getInstance() {
        if (instance == null) {
            synchronized (GlobalPurchaseProvider.class) {
                if (instance == null) {
                    instance = new GlobalPurchaseProvider();
                }
            }
        }
        return instance;
    }

    public static PurchaseDao getPurchaseDao() {
        return getInstance();
    }
}
