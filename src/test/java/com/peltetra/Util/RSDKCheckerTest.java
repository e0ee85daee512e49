package com.peltetra.Util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peltetra.framework.controller.info.AnalyticsInfo;
import com.peltetra.framework.controller.info.ProductInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The checks RSDKPlatform runs on what a game hands it before pay and the analytics events. */
@RunWith(RobolectricTestRunner.class)
public class RSDKCheckerTest {

    private static ProductInfo product(String price, String count) {
        ProductInfo product = new ProductInfo();
        product.setProductId("gems-1");
        product.setProductName("Gems");
        product.setProductPrice(price);
        product.setProductCount(count);
        product.setRoleId("role-1");
        product.setRoleName("Hero");
        product.setServerId("1");
        return product;
    }

    @Test
    public void aProductNeedsItsFieldsAndNumbersThePayPluginCanRead() {
        assertTrue(RSDKChecker.checkProductInfo(product("1.99", "2")));
        assertTrue(RSDKChecker.checkProductInfo(product("5", "1")));
        assertFalse(RSDKChecker.checkProductInfo(null));
        assertFalse(RSDKChecker.checkProductInfo(product("", "1")));
        assertFalse(RSDKChecker.checkProductInfo(product("1,99", "1")));
        assertFalse(RSDKChecker.checkProductInfo(product("-1", "1")));
        assertFalse(RSDKChecker.checkProductInfo(product("1.99", "1.5")));
        ProductInfo noServer = product("1", "1");
        noServer.setServerId(null);
        assertFalse(RSDKChecker.checkProductInfo(noServer));
    }

    @Test
    public void analyticsEventsNeedTheRoleAndZone() {
        AnalyticsInfo info = new AnalyticsInfo();
        info.setGameUserID("role-1");
        info.setGameUserName("Hero");
        info.setZoneID("1");
        info.setZoneName("Zone 1");
        assertTrue(RSDKChecker.checkUserAnalyticsData(info, "login"));
        assertFalse(RSDKChecker.checkPayAnalyticsData(info));
        info.setOrderID("order-1");
        info.setPrice("1.99");
        assertTrue(RSDKChecker.checkPayAnalyticsData(info));
        info.setZoneName("");
        assertFalse(RSDKChecker.checkUserAnalyticsData(info, "login"));
    }
}
