package com.lanrato.standin;

import com.android.billingclient.api.PlayStoreStandIn;
import com.lanrato.riversdk.common.encrypt.Encryptor;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server: the purchase endpoints. The third-party-payment switch (pay/isMobileOpen2), the
 * order request (base/google_play/submit, base/one_store/submit) and the delivery
 * (base/google_play/callback, base/one_store/callback_v5). Orders and deliveries are kept in memory;
 * a delivery is accepted only for a purchase whose store signature checks out and whose product
 * matches the order it names (or, for a pre-registration reward, without an order). When a test
 * sets {@link #secretKey}, each request's sign is checked against its own fields too.
 */
public final class PurchaseEndpoints {

    /** The server-side third-party payment switch answered by isMobileOpen2. */
    public static volatile boolean thirdPaymentOpen = false;

    /** The game's SECRETKEY; when set, the sign of submit and callback requests is verified. */
    public static volatile String secretKey = null;

    /** While true the delivery endpoints answer as a server that is down (HTTP 500, no JSON). */
    public static volatile boolean deliveryDown = false;

    /** One order made by submit. */
    public static final class Order {
        public final String orderId;
        public final Map<String, String> params;

        Order(String orderId, Map<String, String> params) {
            this.orderId = orderId;
            this.params = params;
        }
    }

    /** One accepted delivery. */
    public static final class Delivery {
        public final String orderId;
        public final String productId;
        public final Map<String, String> params;

        Delivery(String orderId, String productId, Map<String, String> params) {
            this.orderId = orderId;
            this.productId = productId;
            this.params = params;
        }
    }

    private static final Map<String, Order> orders = new LinkedHashMap<>();
    private static final Map<String, Delivery> deliveries = new LinkedHashMap<>();
    private static int orderSeq = 0;

    private PurchaseEndpoints() {
    }

    public static synchronized List<Order> orders() {
        return new ArrayList<>(orders.values());
    }

    public static synchronized List<Delivery> deliveries() {
        return new ArrayList<>(deliveries.values());
    }

    public static synchronized void reset() {
        orders.clear();
        deliveries.clear();
        thirdPaymentOpen = false;
        secretKey = null;
        deliveryDown = false;
    }

    static void install(StandInServer server) {
        server.on("/pay/isMobileOpen2", request -> {
            String missing = missing(request, "gameId", "serverId", "productId", "timeStamp", "sign");
            if (missing != null) {
                return StandInServer.fail(missing + " is empty");
            }
            return thirdPaymentOpen ? StandInServer.ok(new JSONObject().put("status", 1))
                    : StandInServer.fail("third payment is closed");
        });
        server.on("/base/google_play/submit", request -> submit(request, false));
        server.on("/base/one_store/submit", request -> submit(request, true));
        server.on("/base/google_play/callback", PurchaseEndpoints::googlePlayCallback);
        server.on("/base/one_store/callback_v5", PurchaseEndpoints::oneStoreCallback);
    }

    private static synchronized JSONObject submit(StandInServer.Request request, boolean oneStore) throws Exception {
        String missing = missing(request, "productId", "serverId", "loginAccount", "gameId", "localMoney",
                "localCurrency", "timeStamp", "sign");
        if (missing == null && oneStore) {
            missing = missing(request, "appId");
        }
        if (missing != null) {
            return StandInServer.fail(missing + " is empty");
        }
        if (!signOk(request, request.get("gameId") + request.get("serverId") + request.get("loginAccount")
                + request.get("productId") + request.get("cpOrderId") + request.get("localMoney")
                + request.get("localCurrency") + request.get("timeStamp"))) {
            return StandInServer.fail("sign error");
        }
        orderSeq++;
        String orderId = (oneStore ? "OS" : "GP") + request.get("gameId") + "-" + orderSeq;
        orders.put(orderId, new Order(orderId, new LinkedHashMap<>(request.params)));
        return StandInServer.ok(new JSONObject().put("orderId", orderId));
    }

    private static synchronized JSONObject googlePlayCallback(StandInServer.Request request) throws Exception {
        if (deliveryDown) {
            throw new IllegalStateException("delivery service unavailable");
        }
        String missing = missing(request, "gameId", "productId", "purchaseData", "dataSignature", "timeStamp", "sign");
        if (missing != null) {
            return StandInServer.fail(missing + " is empty");
        }
        String purchaseData = request.get("purchaseData");
        if (!signOk(request, purchaseData + request.get("dataSignature") + request.get("orderId") + request.get("timeStamp"))) {
            return StandInServer.fail("sign error");
        }
        // Here the store signature is checked by signing purchaseData again through
        // PlayStoreStandIn and comparing the two strings. Google Play instead signs purchase data
        // with the developer account's private RSA key, and a check against it verifies the
        // signature with the app's public key rather than recomputing it.
        if (!PlayStoreStandIn.sign(purchaseData).equals(request.get("dataSignature"))) {
            return StandInServer.fail("purchase signature error");
        }
        JSONObject purchase = new JSONObject(purchaseData);
        String productId = purchase.optString("productId");
        if (!productId.equals(request.get("productId"))) {
            return StandInServer.fail("productId does not match the purchase");
        }
        String orderId = request.get("orderId");
        if (orderId.isEmpty() || "null".equals(orderId)) {
            orderId = purchase.optString("obfuscatedProfileId");
        }
        return deliver(request, orderId, productId, purchase.optString("purchaseToken"));
    }

    private static synchronized JSONObject oneStoreCallback(StandInServer.Request request) throws Exception {
        String missing = missing(request, "gameId", "productId", "txid", "appId", "timeStamp", "sign");
        if (missing != null) {
            return StandInServer.fail(missing + " is empty");
        }
        if (!signOk(request, request.get("txid") + request.get("dataSignature") + request.get("orderId") + request.get("timeStamp"))) {
            return StandInServer.fail("sign error");
        }
        return deliver(request, request.get("orderId"), request.get("productId"), request.get("txid"));
    }

    private static JSONObject deliver(StandInServer.Request request, String orderId, String productId, String token) throws Exception {
        if (deliveries.containsKey(token)) {
            return StandInServer.ok(new JSONObject().put("orderId", deliveries.get(token).orderId).put("delivered", 1));
        }
        Order order = orders.get(orderId);
        boolean reward = "1".equals(request.get("isReward"));
        if (order == null && !reward) {
            return StandInServer.fail("order not found: " + orderId);
        }
        if (order != null && !productId.equals(order.params.get("productId"))) {
            return StandInServer.fail("productId does not match the order");
        }
        deliveries.put(token, new Delivery(orderId, productId, new LinkedHashMap<>(request.params)));
        return StandInServer.ok(new JSONObject().put("orderId", orderId).put("productId", productId));
    }

    private static String missing(StandInServer.Request request, String... keys) {
        for (String key : keys) {
            if (request.get(key).isEmpty()) {
                return key;
            }
        }
        return null;
    }

    private static boolean signOk(StandInServer.Request request, String fields) {
        String key = secretKey;
        return key == null || Encryptor.encrypt(key + fields).equals(request.get("sign"));
    }
}
