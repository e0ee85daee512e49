package com.lanrato.standin;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in server: the endpoints the SDK's init and role report call. sdkInit answers the privacy
 * rule style; add_server keeps the server and role each user entered;
 * startup_login_cv answers whether the requesting package version is older than the newest one
 * this server knows (none until {@link #publishVersion} is called), in the Base64 fields the
 * update check reads.
 */
public final class InitEndpoints {

    /** Privacy rule style answered by sdkInit: 0 none, 1 dialog, 3 web page. */
    public static volatile int ruleStyle = 0;

    /** The server and role each user reported last, by uid. */
    public static final Map<String, String> ROLES = new ConcurrentHashMap<>();

    private static volatile int newestVersion = -1;
    private static volatile String downloadUrl = "";

    private InitEndpoints() {
    }

    /** Makes the server announce a newer package version, downloadable at the given URL. */
    public static void publishVersion(int versionCode, String url) {
        newestVersion = versionCode;
        downloadUrl = url;
    }

    static void install(StandInServer server) {
        server.on("/api/sdkInit", request -> StandInServer.ok(new JSONObject().put("RULE_STYLE", ruleStyle)));
        server.on("/base/add_server", request -> {
            if (request.get("uid").isEmpty() || request.get("gameServerId").isEmpty()) {
                return StandInServer.fail("uid and gameServerId are required");
            }
            ROLES.put(request.get("uid"), request.get("gameServerId") + "/" + request.get("roleId") + "/" + request.get("roleName"));
            return StandInServer.ok(null);
        });
        server.on("/base/startup_login_cv", request -> {
            int current = Integer.parseInt(request.get("packageVersion").isEmpty() ? "0" : request.get("packageVersion"));
            boolean update = newestVersion > current;
            return StandInServer.ok(new JSONObject()
                    .put("token_u", base64(update ? "1" : "0"))
                    .put("token_v", base64(String.valueOf(update ? newestVersion : current)))
                    .put("token_d", base64(update ? downloadUrl : "")));
        });
    }

    private static String base64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
