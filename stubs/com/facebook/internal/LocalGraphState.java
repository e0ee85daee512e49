package com.facebook.internal;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the Facebook stand-in: the small in-memory state behind the stand-in's Graph answers and
 * dialogs. The one local account's id is computed from the app id and the package; its friends are
 * whatever a test adds with addFriend (none at start). The tokens the login screen issued are kept
 * with their user, as Facebook answers a server that asks whose token it is.
 */
public final class LocalGraphState {

    public static final class Friend {
        public final String id;
        public final String name;
        /** True when the friend plays this game (listed by me/friends), else listed by me/invitable_friends. */
        public final boolean playsThisGame;

        Friend(String id, String name, boolean playsThisGame) {
            this.id = id;
            this.name = name;
            this.playsThisGame = playsThisGame;
        }
    }

    private static final List<Friend> FRIENDS = new ArrayList<Friend>();
    private static final Map<String, String> TOKEN_USERS = new HashMap<String, String>();

    private LocalGraphState() {
    }

    public static synchronized void addFriend(String id, String name, boolean playsThisGame) {
        FRIENDS.add(new Friend(id, name, playsThisGame));
    }

    public static synchronized void tokenIssued(String token, String userId) {
        TOKEN_USERS.put(token, userId);
    }

    /** The user the token was issued to, or null for a token the stand-in didn't issue. */
    public static synchronized String userOfToken(String token) {
        return TOKEN_USERS.get(token);
    }

    public static synchronized List<Friend> friends() {
        return new ArrayList<Friend>(FRIENDS);
    }

    /** Id of the one local account: 17 digits computed from the app id and the package name. */
    public static String userId(String appId, Context context) {
        String pkg = context == null ? "" : context.getPackageName();
        return "10" + digits("fb-user|" + appId + "|" + pkg, 15);
    }

    public static String userName(String userId) {
        return "Player " + userId.substring(userId.length() - 4);
    }

    /** The opaque token me/invitable_friends gives for a friend, computed from both ids. */
    public static String inviteToken(String userId, String friendId) {
        return "AVl" + hex("invite|" + userId + "|" + friendId).substring(0, 40);
    }

    /** Maps an invite token back to the friend's id; other values come back unchanged. */
    public static String resolveRecipient(String userId, String recipient) {
        for (Friend f : friends()) {
            if (inviteToken(userId, f.id).equals(recipient)) {
                return f.id;
            }
        }
        return recipient;
    }

    public static String hex(String input) {
        StringBuilder sb = new StringBuilder();
        for (byte b : sha256(input)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** count decimal digits computed from the hash of input. */
    public static String digits(String input, int count) {
        byte[] hash = sha256(input);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; sb.length() < count; i++) {
            sb.append((hash[i % hash.length] & 0xff) % 10);
        }
        if (sb.charAt(0) == '0') {
            sb.setCharAt(0, '1');
        }
        return sb.toString();
    }

    private static byte[] sha256(String input) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(input.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
