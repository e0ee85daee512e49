package com.lanrato.standin;

import com.lanrato.riversdk.common.encrypt.Encryptor;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in endpoints for tracking and push (part of the stand-in server, not the SDK):
 * <ul>
 * <li>the tracking engine's "bi-agent" under bi/ (OPEN, game info, tutorial, heartbeat, event,
 *     install referrer): each request carries one parameter "a" = AES(key = MD5(CyroZa.BiSecret))
 *     of {"sign": md5(data + CyroZa.AppKey), "data": url-encoded JSON}; the server opens it,
 *     checks the sign and keeps the JSON;</li>
 * <li>api/game_message/collect_token (push token per game and user), api/game_message/open_times
 *     (push clicks per SEND_ID), api/activation (the ad plug-in's activation report).</li>
 * </ul>
 * The keys are read from the app's manifest meta-data, as the engine reads them.
 */
public final class TrackEndpoints {

    static final String BI_PREFIX = "/bi/bi-agent";
    static final String[] BI_PATHS = {"/api/pingback/open", "/api/pingback/set_game_info",
            "/v1/user/tutorial", "/v1/user/heartbeat", "/event", "/install_referrer"};

    /** Opened bi-agent payloads per path (e.g. "/bi/bi-agent/api/pingback/open"), oldest first. */
    private static final Map<String, List<JSONObject>> BI_EVENTS = new ConcurrentHashMap<>();
    /** Push tokens by "gameId:userId". */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    /** Push clicks by SEND_ID. */
    private static final Map<String, Integer> OPEN_TIMES = new ConcurrentHashMap<>();
    /** Activated devices by "gameId:device". */
    private static final Map<String, Long> ACTIVATIONS = new ConcurrentHashMap<>();

    private TrackEndpoints() {
    }

    static void install(StandInServer s) {
        for (final String path : BI_PATHS) {
            s.on(BI_PREFIX + path, new StandInServer.Endpoint() {
                @Override
                public Object handle(StandInServer.Request request) throws Exception {
                    return biAgent(BI_PREFIX + path, request);
                }
            });
        }
        s.on("/api/game_message/collect_token", TrackEndpoints::collectToken);
        s.on("/api/game_message/open_times", TrackEndpoints::openTimes);
        s.on("/api/activation", TrackEndpoints::activation);
    }

    /** The bi-agent payloads received on one path, e.g. "/bi/bi-agent/v1/user/heartbeat". */
    public static List<JSONObject> biEvents(String path) {
        List<JSONObject> list = BI_EVENTS.get(path);
        if (list == null) {
            return new ArrayList<>();
        }
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    /** The push token uploaded for a game and user, or null. */
    public static String token(String gameId, String userId) {
        return TOKENS.get(gameId + ":" + userId);
    }

    /** How many clicks were reported for a push SEND_ID. */
    public static int openTimes(String sendId) {
        Integer n = OPEN_TIMES.get(sendId);
        return n == null ? 0 : n;
    }

    private static JSONObject biAgent(String path, StandInServer.Request request) throws Exception {
        String a = request.get("a");
        if (a.isEmpty()) {
            return biReply(1, "missing a");
        }
        JSONObject envelope;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5(meta("CyroZa.BiSecret")), "AES"));
            envelope = new JSONObject(new String(cipher.doFinal(Base64.getDecoder().decode(a)), "UTF-8"));
        } catch (Exception e) {
            return biReply(2, "cannot open a");
        }
        String data = envelope.optString("data");
        String sign = envelope.optString("sign");
        if (!Encryptor.encrypt(data + meta("CyroZa.AppKey")).equals(sign)) {
            return biReply(3, "sign error");
        }
        JSONObject event = new JSONObject(URLDecoder.decode(data, "UTF-8"));
        List<JSONObject> list = BI_EVENTS.computeIfAbsent(path,
                k -> Collections.synchronizedList(new ArrayList<JSONObject>()));
        list.add(event);
        return biReply(0, "ok");
    }

    private static JSONObject biReply(int code, String message) throws Exception {
        return new JSONObject().put("code", code).put("message", message)
                .put("result", code == 0 ? 1 : 0).put("msg", message);
    }

    private static Object collectToken(StandInServer.Request request) throws Exception {
        String gameId = request.get("gameId");
        String token = request.get("firebaseToken");
        if (gameId.isEmpty() || token.isEmpty()) {
            return StandInServer.fail("gameId and firebaseToken are required");
        }
        String userId = request.get("userId");
        TOKENS.put(gameId + ":" + userId, token);
        return StandInServer.ok(new JSONObject().put("gameId", gameId).put("userId", userId)
                .put("devicePlate", request.get("devicePlate")));
    }

    private static Object openTimes(StandInServer.Request request) throws Exception {
        String sendId = request.get("SEND_ID");
        if (sendId.isEmpty()) {
            return StandInServer.fail("SEND_ID is required");
        }
        int n = OPEN_TIMES.merge(sendId, 1, Integer::sum);
        return StandInServer.ok(new JSONObject().put("SEND_ID", sendId).put("open_times", n));
    }

    private static Object activation(StandInServer.Request request) throws Exception {
        String gameId = request.get("gameId");
        String device = request.get("androidid").isEmpty() ? request.get("gpid") : request.get("androidid");
        if (gameId.isEmpty() || device.isEmpty()) {
            return StandInServer.fail("gameId and device id are required");
        }
        Long first = ACTIVATIONS.putIfAbsent(gameId + ":" + device, System.currentTimeMillis());
        return StandInServer.ok(new JSONObject().put("gameId", gameId).put("first_activation", first == null)
                .put("isFirst", request.get("isFirst")));
    }

    private static String meta(String key) {
        return StandInServer.get().meta(key);
    }

    private static byte[] md5(String s) throws Exception {
        return MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
    }
}
