/*
 * A lazily created singleton whose only job is to forward purchase failure data to RiverTracker.
 */
package com.lanrato.riversdk.core.analytics;

import java.util.Map;

/**
 * 充值异常打点：与 RiverTracker.trackPurchaseFail 相同
 */
public class PurchaseDataTracker {

    /**
     * volatile together with the double-checked lock in getInstance means only one instance is
     * created and every thread sees it fully built.
     */
    private static volatile PurchaseDataTracker instance;

    private PurchaseDataTracker() {
    }

    public static PurchaseDataTracker getInstance() {
        if (instance == null) {
            synchronized (PurchaseDataTracker.class) {
                if (instance == null) {
                    instance = new PurchaseDataTracker();
                }
            }
        }
        return instance;
    }

    public void trackPurchaseFail(Map<String, Object> map) {
        RiverTracker.getInstance().trackPurchaseFail(map);
    }
}
