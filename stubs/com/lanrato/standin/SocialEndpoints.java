package com.lanrato.standin;

import com.lanrato.riversdk.common.encrypt.Encryptor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in server: the share and social endpoints under the award host ("award/"): server time,
 * the Facebook social center (social/*), the share-with-award flows (ingame/*), and the "fb_share"
 * action of river_sdk/execute. State lives in memory per player: a player is the request's
 * loginAccount (social center: its "fbid", the Facebook id it signed in with). Invites count the
 * distinct friends invited; a share button goes 0 → 1 (shared) → 2 (reward claimed), so a reward is
 * claimed once; gifts sent by one player wait for the friend to receive them; an award is granted
 * once per player, award and role.
 */
public final class SocialEndpoints {

    /** Reward center tiers: invites needed → reward name. */
    private static final int[] TIERS = {1, 3, 5, 10};
    private static final int GIFT_QUOTA = 10;

    /** One player of the social center. */
    private static final class Player {
        final Set<String> invited = new LinkedHashSet<>();
        final Map<String, Integer> shareStatus = new HashMap<>();
        final List<String[]> records = new ArrayList<>();
        /** friend id → gifts from that friend waiting to be received */
        final Map<String, Integer> giftsFrom = new LinkedHashMap<>();
        final Set<String> sentTo = new HashSet<>();
        int received;
    }

    private static final Map<String, Player> players = new HashMap<>();
    /** share page token → the upload it was made from */
    private static final Map<String, String> shareTokens = new HashMap<>();
    private static final Set<String> grantedAwards = new HashSet<>();

    private SocialEndpoints() {
    }

    /** The social-center player with this id (Facebook id), created on first use. */
    private static synchronized Player player(String id) {
        Player player = players.get(id);
        if (player == null) {
            player = new Player();
            players.put(id, player);
        }
        return player;
    }

    static void install(StandInServer s) {
        RiverSdkActions.add("fb_share", SocialEndpoints::fbShare);

        s.on("/award/common/time", req -> StandInServer.ok(new JSONObject().put("timestamp", System.currentTimeMillis() / 1000)));

        s.on("/award/social/basic", req -> {
            synchronized (SocialEndpoints.class) {
                Player p = player(playerId(req));
                String game = req.get("gameCode").isEmpty() ? req.get("gameId") : req.get("gameCode");
                return StandInServer.ok(new JSONObject()
                        .put("INVITE_COUNT", p.invited.size())
                        .put("FB_SHARE_STATUS", status(p, "FACEBOOK"))
                        .put("LINE_SHARE_STATUS", status(p, "LINE"))
                        .put("INVITE_TITLE", "Play " + game + " with me")
                        .put("INVITE_MESSAGE", req.get("name") + " invites you to " + game)
                        .put("FAQ_TITLE", "Rewards for " + game)
                        .put("FAQ_CONTENT", "Invite friends, share and send gifts to earn rewards.")
                        .put("LIKE_URL", StandInServer.baseUrl(req) + "web/like/" + game));
            }
        });

        s.on("/award/social/share_content", req -> {
            String game = req.get("gameId");
            String link = StandInServer.baseUrl(req) + "award/page/" + game;
            return StandInServer.ok(new JSONObject()
                    .put("FACEBOOK", content("Play " + game, "Join me on Facebook", link + "?from=facebook", link + ".png"))
                    .put("LINE", content("Play " + game, "Join me on LINE", link + "?from=line", link + ".png")));
        });

        s.on("/award/social/initstatus", req -> {
            synchronized (SocialEndpoints.class) {
                Player p = player(playerId(req));
                return StandInServer.ok(new JSONObject()
                        .put("can_receive", pendingGifts(p) > 0 && p.received < GIFT_QUOTA ? 1 : 0)
                        .put("exist_function", 1));
            }
        });

        s.on("/award/social/like", req -> StandInServer.ok(new JSONObject().put("liked", 1)));

        s.on("/award/social/invite", req -> {
            synchronized (SocialEndpoints.class) {
                if (req.get("requestId").isEmpty() || req.get("invitees").isEmpty()) {
                    return StandInServer.fail("no request id or invitees");
                }
                Player p = player(playerId(req));
                for (String friend : req.get("invitees").split(",")) {
                    if (!friend.isEmpty()) {
                        p.invited.add(friend);
                    }
                }
                return StandInServer.ok(new JSONObject().put("invite_count", p.invited.size()));
            }
        });

        s.on("/award/social/reward_list", req -> {
            synchronized (SocialEndpoints.class) {
                Player p = player(playerId(req));
                JSONArray list = new JSONArray();
                for (int tier : TIERS) {
                    list.put(new JSONObject()
                            .put("REWARD_ID", "invite_" + tier)
                            .put("REWARD_NAME", "Reward for " + tier + " invites")
                            .put("INVITE_NUM", tier)
                            .put("STATUS", p.invited.size() >= tier ? 1 : 0));
                }
                return StandInServer.ok(new JSONObject().put("reward_list", list));
            }
        });

        s.on("/award/social/reward_record", req -> {
            synchronized (SocialEndpoints.class) {
                JSONArray list = new JSONArray();
                for (String[] record : player(playerId(req)).records) {
                    list.put(new JSONObject().put("REWARD_NAME", record[0]).put("TIME", record[1]));
                }
                return StandInServer.ok(new JSONObject().put("record_list", list));
            }
        });

        s.on("/award/social/share", req -> {
            synchronized (SocialEndpoints.class) {
                String type = req.get("shareType");
                if (type.isEmpty()) {
                    return StandInServer.fail("no share type");
                }
                Player p = player(playerId(req));
                if (status(p, type) == 0) {
                    p.shareStatus.put(type, 1);
                }
                return StandInServer.ok(new JSONObject().put("shareType", type));
            }
        });

        s.on("/award/social/reward", req -> {
            synchronized (SocialEndpoints.class) {
                String type = req.get("rewardType");
                Player p = player(playerId(req));
                int status = status(p, type);
                if (status == 0) {
                    return StandInServer.fail("share first");
                }
                if (status == 2) {
                    return StandInServer.fail("reward already claimed");
                }
                p.shareStatus.put(type, 2);
                p.records.add(new String[]{type + " share reward", req.get("timestamp")});
                return StandInServer.ok(new JSONObject().put("rewardType", type));
            }
        });

        s.on("/award/social/getfriendlist", req -> {
            synchronized (SocialEndpoints.class) {
                Player p = player(playerId(req));
                JSONArray friends = new JSONArray();
                for (String friend : req.get("friendList").split(",")) {
                    if (friend.isEmpty()) {
                        continue;
                    }
                    boolean receivable = p.giftsFrom.containsKey(friend);
                    boolean sendable = !p.sentTo.contains(friend);
                    int color = receivable && sendable ? 2 : receivable ? 1 : sendable ? 3 : 0;
                    friends.put(new JSONObject().put("SENDER", friend).put("COLOR", color));
                }
                return StandInServer.ok(new JSONObject()
                        .put("data", friends)
                        .put("can_receive", Math.min(GIFT_QUOTA - p.received, pendingGifts(p)))
                        .put("can_send", GIFT_QUOTA - p.sentTo.size()));
            }
        });

        s.on("/award/social/receivegift", req -> {
            synchronized (SocialEndpoints.class) {
                Player p = player(playerId(req));
                int count = 0;
                for (String friend : req.get("list").split(",")) {
                    Integer gifts = p.giftsFrom.remove(friend);
                    if (gifts != null && p.received < GIFT_QUOTA) {
                        p.received++;
                        count++;
                    }
                }
                if (count == 0) {
                    return StandInServer.fail("no gift to receive");
                }
                return StandInServer.ok(new JSONObject().put("received", count));
            }
        });

        s.on("/award/social/sendgift", req -> {
            synchronized (SocialEndpoints.class) {
                String me = playerId(req);
                Player p = player(me);
                int count = 0;
                for (String friend : req.get("list").split(",")) {
                    if (friend.isEmpty() || p.sentTo.contains(friend) || p.sentTo.size() >= GIFT_QUOTA) {
                        continue;
                    }
                    p.sentTo.add(friend);
                    Player other = player(friend);
                    Integer gifts = other.giftsFrom.get(me);
                    other.giftsFrom.put(me, gifts == null ? 1 : gifts + 1);
                    count++;
                }
                if (count == 0) {
                    return StandInServer.fail("no gift to send");
                }
                return StandInServer.ok(new JSONObject().put("sent", count));
            }
        });

        s.on("/award/ingame/get_share_content", SocialEndpoints::shareContent);
        s.on("/award/ingame/get_twitter_content", SocialEndpoints::shareContent);
        s.on("/award/ingame/get_share_reward", SocialEndpoints::shareReward);
        s.on("/award/ingame/get_twitter_reward", SocialEndpoints::shareReward);
    }

    /** The social center keys its player by the Facebook id it signed in with, else the account. */
    private static String playerId(StandInServer.Request req) {
        return req.get("fbid").isEmpty() ? req.get("loginAccount") : req.get("fbid");
    }

    private static int status(Player p, String type) {
        Integer status = p.shareStatus.get(type);
        return status == null ? 0 : status;
    }

    private static int pendingGifts(Player p) {
        return p.giftsFrom.size();
    }

    private static JSONObject content(String title, String description, String link, String thumb) throws Exception {
        return new JSONObject().put("TITLE", title).put("DESCRIPTION", description).put("LINK", link).put("THUMB", thumb);
    }

    /** An uploaded picture becomes a share page; its token names the page and the award asked. */
    private static Object shareContent(StandInServer.Request req) throws Exception {
        byte[] pic = req.files.get("pic");
        if (pic == null || pic.length == 0) {
            return StandInServer.fail("no picture");
        }
        String token = Encryptor.hash(req.get("loginAccount") + "|" + req.get("achievementId") + "|" + req.get("roleId") + "|"
                + req.get("timestamp") + "|" + Encryptor.hash(new String(pic, "ISO-8859-1")));
        synchronized (SocialEndpoints.class) {
            shareTokens.put(token, req.get("achievementId"));
        }
        String page = StandInServer.baseUrl(req) + "award/page/" + token;
        return StandInServer.ok(content(req.get("roleName") + " on server " + req.get("serverId"),
                "Achievement " + req.get("achievementId"), page, page + ".png").put("TOKEN", token));
    }

    /** Grants the award once per account, award (or share type), server and role. */
    private static Object shareReward(StandInServer.Request req) throws Exception {
        String award = req.get("achievementId").isEmpty() ? req.get("shareType") : req.get("achievementId");
        if (award.isEmpty()) {
            return StandInServer.fail("no award");
        }
        String key = req.path + "|" + req.get("loginAccount") + "|" + award + "|" + req.get("serverId") + "|" + req.get("roleId");
        synchronized (SocialEndpoints.class) {
            if (!req.get("token").isEmpty() && !shareTokens.containsKey(req.get("token"))) {
                return StandInServer.fail("unknown share");
            }
            if (!grantedAwards.add(key)) {
                return StandInServer.fail("award already granted");
            }
        }
        return StandInServer.ok(new JSONObject().put("award", award).put("postId", req.get("postId")));
    }

    /** river_sdk/execute "fb_share": the share award once per user and role. */
    private static Object fbShare(StandInServer.Request req) throws Exception {
        JSONObject params = new JSONObject(req.get("params").isEmpty() ? "{}" : req.get("params"));
        String key = "fb_share|" + req.get("game_id") + "|" + params.optString("user") + "|" + params.optString("sid")
                + "|" + params.optString("role_id");
        synchronized (SocialEndpoints.class) {
            if (!grantedAwards.add(key)) {
                return StandInServer.fail("award already granted");
            }
        }
        return StandInServer.ok(new JSONObject().put("role_id", params.optString("role_id")).put("reward", 1));
    }
}
