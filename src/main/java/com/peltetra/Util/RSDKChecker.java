package com.peltetra.Util;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.peltetra.framework.PluginWrapper;

import com.peltetra.framework.controller.info.AnalyticsInfo;
import com.peltetra.framework.controller.info.ProductInfo;
import com.welrano.utils.PTLog;

/**
 * Checks the data a game hands to RSDKPlatform and reports what is wrong.
 */
public class RSDKChecker {

    /**
     * Reports a wrong call of the game: an error in the log under the tag RSDK-TIPS, and a Toast on
     * the current activity.
     */
    public static void showErrorMessage(final String message) {
        // Logged first, so the message is kept even when there is no activity to show it on.
        PTLog.t("TIPS").e(message);
        final Activity activity = RiverSDKApplicationProxy.getCurrentActivity();
        if (activity != null) {
            // A Toast must be shown from the main thread.
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /** Login, registration and update events need the role id and name and the zone id and name. */
    public static boolean checkUserAnalyticsData(AnalyticsInfo info, String label) {
        // The && chain stops at the first empty field, so one call shows one message. A null info
        // throws.
        return notEmpty(info.getGameUserID(), label, "gameUserID")
                && notEmpty(info.getGameUserName(), label, "gameUserName")
                && notEmpty(info.getZoneID(), label, "zoneID")
                && notEmpty(info.getZoneName(), label, "zoneName");
    }

    /** Pay events need the role id, the zone id, the order id and the price. */
    public static boolean checkPayAnalyticsData(AnalyticsInfo info) {
        String label = "pay";
        return notEmpty(info.getGameUserID(), label, "gameUserID")
                && notEmpty(info.getZoneID(), label, "zoneID")
                && notEmpty(info.getOrderID(), label, "orderID")
                && notEmpty(info.getPrice(), label, "price");
    }

    /**
     * A product needs the fields the pay plug-in requires, and a numeric price and count.
     */
    public static boolean checkProductInfo(ProductInfo info) {
        String label = "pay";
        if (info == null) {
            showErrorMessage("pay failed: ProductInfo must not be null");
            return false;
        }
        // Emptiness is checked first, so the patterns below never see null.
        if (!(notEmpty(info.getProductId(), label, "productId")
                && notEmpty(info.getProductName(), label, "productName")
                && notEmpty(info.getProductPrice(), label, "productPrice")
                && notEmpty(info.getProductCount(), label, "productCount")
                && notEmpty(info.getRoleId(), label, "roleId")
                && notEmpty(info.getRoleName(), label, "roleName")
                && notEmpty(info.getServerId(), label, "serverId"))) {
            return false;
        }
        // "12" and "0.99" pass; ".99", "1.", "-1" and "1e3" fail.
        if (!info.getProductPrice().matches("^[0-9]+(\\.[0-9]+)?$")) {
            showErrorMessage("pay failed: productPrice must be a number");
            return false;
        }
        // Digits only: "0" passes, "1.0" fails.
        if (!info.getProductCount().matches("^[0-9]+$")) {
            showErrorMessage("pay failed: productCount must be a whole number");
            return false;
        }
        return true;
    }

    private static boolean notEmpty(String value, String label, String name) {
        // Null and "" count as empty; " " does not.
        if (TextUtils.isEmpty(value)) {
            showErrorMessage(label + " failed: " + name + " must not be null or empty");
            return false;
        }
        return true;
    }
}
