/*
 * Carries pay plug-in results to the RSDKIAP singleton and handles the order round-trip.
 * formatPayRequestData builds the order fields, getPayOrderId posts them to the URL carried in the
 * table, and handlerGetOrderIdDataFromServer reads the order id from the answer.
 */
package com.peltetra.framework;

import android.content.Context;
import android.text.TextUtils;

import com.peltetra.Util.SdkHttpListener;
import com.peltetra.framework.java.RSDKIAP;
import com.welrano.utils.PTLog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import static com.peltetra.framework.Wrapper.value;

/**
 * Result channel of the pay plug-ins (to the RSDKIAP listener) and the order step of a payment at
 * the framework's order URL.
 */
public class IAPWrapper {

    public static void onPayResult(InterfaceIAP adapter, int code, String msg) {
        RSDKIAP.getInstance().onResult(code, msg);
    }

    /**
     * The table keys are the wire names of the order request, e.g. userId goes under pid and
     * roleId under role_id; each value passes through Wrapper.value first.
     */
    public static Hashtable<String, String> formatPayRequestData(String price, String roleId, String serverId,
                                                                String userId, String productId, String productName,
                                                                String coinNum, String productType,
                                                                String productCount, String ext) {
        Hashtable<String, String> data = new Hashtable<String, String>();
        data.put("price", value(price));
        data.put("role_id", value(roleId));
        data.put("server_id", value(serverId));
        data.put("pid", value(userId));
        data.put("product_id", value(productId));
        data.put("product_name", value(productName));
        data.put("coin_num", value(coinNum));
        data.put("product_type", value(productType));
        data.put("product_count", value(productCount));
        data.put("ext", value(ext));
        return data;
    }

    /** Posts the order (without its "r_order_url" entry, which names where) with the app key. */
    public static void getPayOrderId(Context context, Hashtable<String, String> orderInfo, final SdkHttpListener listener) {
        // Copying first keeps the caller's table unchanged when the URL entry is removed.
        Map<String, String> request = new HashMap<String, String>(orderInfo);
        String url = request.remove("r_order_url");
        Wrapper.postWithAppKey(url, request, "IAP", "getPayOrderId", listener);
    }

    /** The order in a {status:"ok", data:{order_id}} answer; null for any other answer. */
    public static GetOrderIdCallbackDataInfo handlerGetOrderIdDataFromServer(String response) {
        try {
            JSONObject json = new JSONObject(response);
            JSONObject data = json.optJSONObject("data");
            // optString gives an empty string for a missing key, so
            // {"status":"ok","data":{"order_id":"A1"}} yields A1, while a missing or empty
            // order_id, another status or a data value that is not an object gives null.
            if (!"ok".equals(json.optString("status")) || data == null || TextUtils.isEmpty(data.optString("order_id"))) {
                return null;
            }
            GetOrderIdCallbackDataInfo info = new GetOrderIdCallbackDataInfo();
            info.orderId = data.optString("order_id");
            return info;
        } catch (Exception e) {
            PTLog.t("IAP").e("order answer unreadable: " + response);
            return null;
        }
    }
}
