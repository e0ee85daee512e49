/*
 * Caches product details in a SharedPreferences file, one entry per product id, with the
 * PurchaseProductDetails stored as Gson JSON under that id as key; saveProductDetails writes an
 * entry and getProductDetails reads it back.
 */
package com.lanrato.riversdk.core.purchase.utils;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.SharedPrefUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Description: 支付缓存
 */
public class PurchaseDao {
    public static final String TAG = "PurchaseDao";

    public static final String PURCHASE_INFO_FILE_NAME = "RIVERSDK_PURCHASE_INFO_FILE_NAME"; // 支付信息

    /**
     * Returns null in three cases: an empty id, an id with no entry (the read defaults to an empty
     * string), or JSON that Gson cannot parse. A parse error is logged rather than thrown.
     */
    public static PurchaseProductDetails getProductDetails(Context context, String productId) {
        PurchaseProductDetails purchaseProductDetails = null;
        if (StringUtils.isNotEmpty(productId)) {
            String json = SharedPrefUtils.getString(context, PURCHASE_INFO_FILE_NAME, productId, "");
            if (StringUtils.isNotEmpty(json)) {
                Gson gson = new Gson();
                try {
                    purchaseProductDetails = gson.fromJson(json, PurchaseProductDetails.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    LogHelper.e(TAG, "getProductDetails parse json error!");
                }
            }
        }

        return purchaseProductDetails;
    }

    /**
     * Skips an empty id or null details without any signal; otherwise the new JSON replaces
     * whatever was stored for the same id.
     */
    public static void saveProductDetails(Context context, String productId, PurchaseProductDetails productDetailsInfo) {
        if (StringUtils.isNotEmpty(productId) && productDetailsInfo != null) {
            SharedPrefUtils.putString(context, PURCHASE_INFO_FILE_NAME, productId, new Gson().toJson(productDetailsInfo));
        }
    }
}
