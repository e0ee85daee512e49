package com.lanrato.standin;

import com.lanrato.riversdk.common.encrypt.Encryptor;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the plug-in framework's servers (under "framework/"): the token URL that turns an
 * SDK login into the platform user, the order URL that creates an order before a payment, and the
 * debug log (answered, not kept). Accounts and orders live in memory.
 */
public final class FrameworkEndpoints {

    /** A platform account: one per app key and SDK user id. */
    private static final class Account {
        public final String prefix;
        public final long firstLogin;
        public int logins;

        Account(String prefix, long firstLogin) {
            this.prefix = prefix;
            this.firstLogin = firstLogin;
        }
    }

    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    public static final Map<String, Map<String, String>> ORDERS = new ConcurrentHashMap<>();
    private static final AtomicLong ORDER_NUMBER = new AtomicLong();

    private FrameworkEndpoints() {
    }

    static void install(StandInServer s) {
        s.on("/framework/token", FrameworkEndpoints::token);
        s.on("/framework/order", FrameworkEndpoints::order);
        s.on("/framework/debug_log", req -> StandInServer.ok(null));
    }

    /**
     * pid (the SDK user id) and app_key are required. The prefix names the SDK the login came
     * through; the login time is now; the sign covers app key, prefix, pid and time.
     */
    private static Object token(StandInServer.Request req) throws Exception {
        String pid = req.get("pid");
        String appKey = req.get("app_key");
        if (pid.isEmpty() || appKey.isEmpty()) {
            return StandInServer.fail("pid and app_key are required");
        }
        String prefix = req.get("sdkserver_name").isEmpty() ? "" : req.get("sdkserver_name").toLowerCase() + "_";
        long now = System.currentTimeMillis() / 1000;
        Account account = ACCOUNTS.computeIfAbsent(appKey + ":" + pid, k -> new Account(prefix, now));
        synchronized (account) {
            account.logins++;
        }
        String time = String.valueOf(now);
        JSONObject data = new JSONObject()
                .put("pid_prefix", account.prefix)
                .put("pid", pid)
                .put("user_type", req.get("user_type"))
                .put("third_userid", pid)
                .put("custom_data", req.get("custom_data"))
                .put("rsdk_login_time", time)
                .put("rsdk_sign", Encryptor.encrypt(appKey + account.prefix + pid + time))
                .put("first_login_time", String.valueOf(account.firstLogin))
                .put("login_count", account.logins);
        return StandInServer.ok(data);
    }

    /**
     * pid, product_id and price are required. The platform product id is the game's product id.
     * Answers with status "ok" (what the pay plug-in reads) besides result/code/msg.
     */
    private static Object order(StandInServer.Request req) throws Exception {
        if (req.get("pid").isEmpty() || req.get("product_id").isEmpty() || req.get("price").isEmpty()) {
            return StandInServer.fail("pid, product_id and price are required").put("status", "fail");
        }
        String orderId = "RO" + System.currentTimeMillis() + "-" + ORDER_NUMBER.incrementAndGet();
        ORDERS.put(orderId, new ConcurrentHashMap<>(req.params));
        JSONObject data = new JSONObject()
                .put("order_id", orderId)
                .put("platform_product_id", req.get("product_id"))
                .put("price", req.get("price"));
        return StandInServer.ok(data).put("status", "ok");
    }
}
