package com.lanrato.standin;

import com.lanrato.riversdk.common.encrypt.Encryptor;

import com.facebook.internal.LocalGraphState;
import com.linecorp.linesdk.LocalLineAccount;
import com.twitter.sdk.android.core.identity.LocalAuthActivity;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in server: the login and account endpoints (guest, account/password, register, third-party
 * login, migrate code, bind and unbind). Accounts live in memory: a guest account per device login
 * id, an account per user name, an account per third-party user: the user the platform issued the
 * sign-in token to, asked of that platform's stand-in as the real server asks the platform (the
 * Google ID token's subject; Naver, which has no stand-in, by its token). Each login answers the
 * account's ids, a fresh login token and a game token made from the account id, game code and the
 * request's time stamp, plus the account's bind states. Bind and unbind need the uid and the login
 * token of the account's last login. A migrate code is only known once {@link #setMigrateCode} has
 * issued one.
 */
public final class LoginEndpoints {

    private static final String[] PLATFORMS = {"facebook", "google", "twitter", "line", "naver"};

    /** Field prefix of each platform in the bind block of the answers. */
    private static final Map<String, String> BIND_PREFIX = new HashMap<>();

    static {
        BIND_PREFIX.put("google", "GP");
        BIND_PREFIX.put("facebook", "FB");
        BIND_PREFIX.put("twitter", "TW");
        BIND_PREFIX.put("line", "LINE");
        BIND_PREFIX.put("naver", "NAVER");
    }

    /** One account on the stand-in server. */
    public static final class Account {
        public final String id;
        public final String name;
        public final String password;
        public final boolean guest;
        /** platform → third-party key ("platform:user id") */
        public final Map<String, String> binds = new HashMap<>();
        public String loginToken = "";

        Account(String id, String name, String password, boolean guest) {
            this.id = id;
            this.name = name;
            this.password = password;
            this.guest = guest;
        }
    }

    private static final Map<String, Account> byId = new HashMap<>();
    private static final Map<String, Account> byDevice = new HashMap<>();
    private static final Map<String, Account> byName = new HashMap<>();
    private static final Map<String, Account> byPlatformKey = new HashMap<>();
    /** migrate code → {account id, password} */
    private static final Map<String, String[]> migrateCodes = new HashMap<>();
    private static int nextId = 10001;
    private static int nextSession = 1;

    private LoginEndpoints() {
    }

    /** Issues a migrate code with its password for an account (as the user center would). */
    public static synchronized void setMigrateCode(String accountId, String code, String password) {
        migrateCodes.put(code, new String[]{accountId, password});
    }

    /** The account with this id, or null. */
    public static synchronized Account account(String id) {
        return byId.get(id);
    }

    static void install(StandInServer server) {
        server.on("/base/direct_login", LoginEndpoints::directLogin);
        server.on("/base/login/sdk_login", LoginEndpoints::accountLogin);
        server.on("/base/register/sdk_register", LoginEndpoints::register);
        server.on("/base/migrate_code", LoginEndpoints::migrateCode);
        for (final String platform : PLATFORMS) {
            server.on("/base/" + platform + "/sdk_login", request -> platformLogin(platform, request));
            server.on("/server/" + platform + "/sdk_bind", request -> bind(platform, request));
            server.on("/server/" + platform + "/sdk_unbind", request -> unbind(platform, request));
        }
    }

    private static synchronized Object directLogin(StandInServer.Request request) throws Exception {
        String loginId = request.get("loginId");
        if (loginId.isEmpty()) {
            return StandInServer.fail("loginId is empty");
        }
        Account account = byDevice.get(loginId);
        if (account == null) {
            account = newAccount("guest_" + loginId, "", true);
            byDevice.put(loginId, account);
        }
        return loginAnswer(account, request);
    }

    private static synchronized Object accountLogin(StandInServer.Request request) throws Exception {
        Account account = byName.get(request.get("loginName"));
        if (account == null || !account.password.equals(request.get("loginPwd"))) {
            return StandInServer.fail("wrong account or password");
        }
        return loginAnswer(account, request);
    }

    private static synchronized Object register(StandInServer.Request request) throws Exception {
        String name = request.get("loginName");
        String password = request.get("loginPwd");
        if (name.isEmpty() || password.isEmpty()) {
            return StandInServer.fail("account or password is empty");
        }
        if (byName.containsKey(name)) {
            return StandInServer.fail("account already exists");
        }
        Account account = newAccount(name, password, false);
        byName.put(name, account);
        return loginAnswer(account, request);
    }

    private static synchronized Object migrateCode(StandInServer.Request request) throws Exception {
        String[] entry = migrateCodes.get(request.get("code"));
        if (entry == null || !entry[1].equals(request.get("pw"))) {
            return StandInServer.fail("wrong migrate code or password");
        }
        Account account = byId.get(entry[0]);
        if (account == null) {
            return StandInServer.fail("account not found");
        }
        // The device now logs in to the migrated account.
        if (!request.get("loginId").isEmpty()) {
            byDevice.put(request.get("loginId"), account);
        }
        return loginAnswer(account, request);
    }

    private static synchronized Object platformLogin(String platform, StandInServer.Request request) throws Exception {
        String key = platformKey(platform, request);
        if (key == null) {
            return StandInServer.fail(platform + " token is empty or not valid");
        }
        Account account = byPlatformKey.get(key);
        if (account == null) {
            account = newAccount(platform + "_" + Integer.toHexString(key.hashCode()), "", false);
            account.binds.put(platform, key);
            byPlatformKey.put(key, account);
        }
        return loginAnswer(account, request);
    }

    private static synchronized Object bind(String platform, StandInServer.Request request) throws Exception {
        Account account = sessionAccount(request);
        if (account == null) {
            return StandInServer.fail("not logged in");
        }
        String key = platformKey(platform, request);
        if (key == null) {
            return StandInServer.fail(platform + " token is empty or not valid");
        }
        Account owner = byPlatformKey.get(key);
        if (owner != null && owner != account) {
            return StandInServer.fail("this " + platform + " account is bound to another user");
        }
        String old = account.binds.put(platform, key);
        if (old != null && !old.equals(key)) {
            byPlatformKey.remove(old);
        }
        byPlatformKey.put(key, account);
        return StandInServer.ok(bindBlock(account, new JSONObject()));
    }

    private static synchronized Object unbind(String platform, StandInServer.Request request) throws Exception {
        Account account = sessionAccount(request);
        if (account == null) {
            return StandInServer.fail("not logged in");
        }
        String key = account.binds.remove(platform);
        if (key == null) {
            return StandInServer.fail(platform + " is not bound");
        }
        byPlatformKey.remove(key);
        return StandInServer.ok(bindBlock(account, new JSONObject()));
    }

    /** The account whose id and current login token the request carries. */
    private static Account sessionAccount(StandInServer.Request request) {
        Account account = byId.get(request.get("uid"));
        if (account == null || account.loginToken.isEmpty() || !account.loginToken.equals(request.get("loginToken"))) {
            return null;
        }
        return account;
    }

    /**
     * "platform:user id" for the user the platform issued the request's token to, or null when the
     * token is empty or the platform doesn't know it.
     */
    private static String platformKey(String platform, StandInServer.Request request) {
        String user;
        switch (platform) {
            case "google":
                user = idTokenSubject(request.get("idToken"));
                break;
            case "facebook":
                user = LocalGraphState.userOfToken(request.get("accessToken"));
                break;
            case "twitter":
                user = LocalAuthActivity.userOfToken(request.get("authToken"));
                break;
            case "line":
                user = LocalLineAccount.userOfToken(request.get("accessToken"));
                break;
            default:
                user = request.get("accessToken");
                break;
        }
        return user == null || user.isEmpty() ? null : platform + ":" + user;
    }

    /** The "sub" claim of a Google ID token (header.payload.signature), or null. */
    private static String idTokenSubject(String idToken) {
        String[] parts = idToken.split("\\.");
        try {
            return new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).optString("sub", null);
        } catch (Exception e) {
            return null;
        }
    }

    private static Account newAccount(String name, String password, boolean guest) {
        Account account = new Account(String.valueOf(nextId++), name, password, guest);
        byId.put(account.id, account);
        return account;
    }

    private static JSONObject loginAnswer(Account account, StandInServer.Request request) throws Exception {
        String timeStamp = request.get("timeStamp").isEmpty() ? String.valueOf(System.currentTimeMillis() / 1000) : request.get("timeStamp");
        account.loginToken = UUID.randomUUID().toString().replace("-", "");
        JSONObject data = new JSONObject()
                .put("ID", account.id)
                .put("UID", account.id)
                .put("LOGIN_ACCOUNT", account.name)
                .put("BINDING_USER", "")
                .put("IS_BINDING", 0)
                .put("USER_TYPE", account.guest && account.binds.isEmpty() ? 1 : 0)
                .put("DISPLAY_NAME", account.name)
                .put("GAME_TOKEN", gameToken(account.id, request.get("gameCode"), timeStamp))
                .put("LOGIN_TOKEN", account.loginToken)
                .put("TIMESTAMP", timeStamp)
                .put("SID", String.valueOf(nextSession++))
                .put("PID", request.get("gameId"));
        return StandInServer.ok(bindBlock(account, data));
    }

    private static JSONObject bindBlock(Account account, JSONObject data) throws Exception {
        for (String platform : PLATFORMS) {
            String prefix = BIND_PREFIX.get(platform);
            String key = account.binds.get(platform);
            data.put("IS_BIND_" + prefix, key == null ? "0" : "1");
            data.put(prefix + "_NAME", key == null ? "" : platform + "_" + Integer.toHexString(key.hashCode()));
            data.put(prefix + "_ACCOUNT", key == null ? "" : key.substring(platform.length() + 1));
        }
        return data;
    }

    /** Token handed to the game for the login: a hash of account id, game code and time stamp. */
    private static String gameToken(String id, String gameCode, String timeStamp) {
        return Encryptor.hash(id + gameCode + timeStamp);
    }
}
