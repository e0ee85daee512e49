package com.lanrato.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in server: the float menu and the SDK's web pages.
 * <ul>
 * <li>river_sdk/execute actions get_sdk_param (the float menu: every open entry, with a red dot until
 * the requesting user clears it) and clear_red_point (marks one entry read for that user);</li>
 * <li>/api/webview_op/pull: the web cache list (pages relative to web/, static files at their full
 * URL on this server, each with the MD5 of its content) and whether to preload;</li>
 * <li>the static files it lists and the menu icons, kept in memory;</li>
 * <li>/stat/ps.gif (click statistics, answered as JSON);</li>
 * <li>the plain web pages under /web/ and /server/: user center, support, store, privacy, terms, and
 * the direct-login page that sends a known account on to its "forward" page.</li>
 * </ul>
 */
public final class WebEndpoints {

    /** One float menu entry on the server. */
    private static final class MenuEntry {
        public final String configId;
        public final String name;
        public final String type;
        /** "webview" or "browser" */
        public final String open;
        /** path under this server, e.g. "web/platform/passport.html#/home" */
        public final String link;
        public volatile boolean redPoint;
        /** a closed entry is left out of get_sdk_param */
        public volatile boolean enabled = true;

        public MenuEntry(String configId, String name, String type, String open, String link, boolean redPoint) {
            this.configId = configId;
            this.name = name;
            this.type = type;
            this.open = open;
            this.link = link;
            this.redPoint = redPoint;
        }
    }

    /** sdk_state answered by get_sdk_param; "0" turns the float icon off. */
    public static volatile String sdkState = "1";
    /** preload answered by webview_op/pull; 1 preloads the listed files. */
    private static final int PRELOAD = 1;
    private static final int RESOURCE_VERSION = 1;

    private static final List<MenuEntry> menu = new ArrayList<>();
    /** user → config ids whose red dot the user has cleared */
    private static final Map<String, Set<String>> readByUser = new HashMap<>();
    /** path under /web/static/ → content */
    private static final Map<String, byte[]> files = new LinkedHashMap<>();
    /** pages cached as html (relative to web/) */
    private static final List<String> cachedPages = new ArrayList<>();

    static {
        reset();
    }

    private WebEndpoints() {
    }

    /** Back to the starting menu, files and settings. */
    private static synchronized void reset() {
        sdkState = "1";
        menu.clear();
        menu.add(new MenuEntry("101", "Account", "user_center", "webview", "web/platform/passport.html#/home", true));
        menu.add(new MenuEntry("102", "Support", "support", "webview", "web/platform/support.html#/mylist", false));
        menu.add(new MenuEntry("103", "Bind reward", "bind_award", "webview", "web/platform/passport.html#/bind", false));
        menu.add(new MenuEntry("104", "Terms", "user_policy", "browser", "web/service/vn.html", false));
        MenuEntry closed = new MenuEntry("105", "Serial exchange", "serial_exchange", "webview", "web/platform/store.html#/serial", false);
        closed.enabled = false;
        menu.add(closed);
        readByUser.clear();
        files.clear();
        files.put("app.js", "window.riverPage = {loaded: true};\n".getBytes(StandardCharsets.UTF_8));
        files.put("style.css", "body { font-family: sans-serif; margin: 16px; color: #222; }\n".getBytes(StandardCharsets.UTF_8));
        files.put("banner.png", png(0x1E6FD9));
        files.put("float/logo.png", png(0x1E6FD9));
        files.put("float/account.png", png(0x2E9E4F));
        files.put("float/support.png", png(0xFB8D14));
        files.put("float/award.png", png(0xE53935));
        files.put("float/terms.png", png(0x555555));
        files.put("float/serial.png", png(0x8E24AA));
        files.put("float/bg.png", png(0xF2F4F7));
        cachedPages.clear();
        cachedPages.add("/platform/passport.html");
        cachedPages.add("/platform/support.html");
    }

    /** Whether the user has cleared the red dot of the entry. */
    public static synchronized boolean isRead(String user, String configId) {
        Set<String> read = readByUser.get(user);
        return read != null && read.contains(configId);
    }

    /** Replaces (or adds) a static file served under /web/static/. */
    public static synchronized void putFile(String name, byte[] content) {
        files.put(name, content);
        StandInServer server = StandInServer.get();
        if (server != null) {
            serveFile(server, name);
        }
    }

    static void install(StandInServer server) {
        RiverSdkActions.add("get_sdk_param", WebEndpoints::getSdkParam);
        RiverSdkActions.add("clear_red_point", WebEndpoints::clearRedPoint);
        server.on("/api/webview_op/pull", WebEndpoints::pull);
        server.on("/stat/ps.gif", request -> {
            if (request.get("e1").isEmpty()) {
                return StandInServer.fail("missing e1");
            }
            return StandInServer.ok(null);
        });
        synchronized (WebEndpoints.class) {
            for (String name : files.keySet()) {
                serveFile(server, name);
            }
        }
        page(server, "/web/platform/passport.html", "Account", "Your account: bind, switch account, log out.");
        page(server, "/web/platform/support.html", "Support", "Frequently asked questions and contact.");
        page(server, "/web/platform/store.html", "Store", "Choose how to pay.");
        page(server, "/web/privicy/vn.html", "Privacy policy", "How the game uses your data.");
        page(server, "/web/service/vn.html", "Terms of service", "The terms of using the game.");
        page(server, "/server/center/servicePrivicy/privicy", "Privacy policy", "How the game uses your data.");
        page(server, "/server/center/servicePrivicy/service", "Terms of service", "The terms of using the game.");
        server.on("/server/login/dirLogin", WebEndpoints::dirLogin);
    }

    private static void serveFile(StandInServer server, final String name) {
        server.on("/web/static/" + name, request -> {
            synchronized (WebEndpoints.class) {
                byte[] content = files.get(name);
                return content == null ? StandInServer.fail("no file " + name) : content;
            }
        });
    }

    private static synchronized Object getSdkParam(StandInServer.Request request) throws Exception {
        JSONObject params = new JSONObject(request.get("params").isEmpty() ? "{}" : request.get("params"));
        String user = params.optString("user");
        String base = StandInServer.baseUrl(request);
        JSONArray list = new JSONArray();
        for (MenuEntry entry : menu) {
            if (!entry.enabled) {
                continue;
            }
            list.put(new JSONObject()
                    .put("FUNCTION_NAME", entry.name)
                    .put("FUNCTION_ICON", base + "web/static/float/" + icon(entry.type))
                    .put("FUNCTION_TYPE", entry.type)
                    .put("FUNCTION_OPEN", entry.open)
                    .put("FORWARD_LINK", base + entry.link)
                    .put("HAS_RED_POINT", entry.redPoint && !isRead(user, entry.configId) ? "1" : "0")
                    .put("FUNCTION_CONFIG_ID", entry.configId));
        }
        return StandInServer.ok(new JSONObject()
                .put("sdk_state", sdkState)
                .put("sdk_icon", base + "web/static/float/logo.png")
                .put("sdk_url", base + "web/platform/passport.html#/home")
                .put("sdk_bg_url", base + "web/static/float/bg.png")
                .put("function_lists", list));
    }

    private static synchronized Object clearRedPoint(StandInServer.Request request) throws Exception {
        JSONObject params = new JSONObject(request.get("params").isEmpty() ? "{}" : request.get("params"));
        String configId = params.optString("config_id");
        if (configId.isEmpty()) {
            return StandInServer.fail("missing config_id");
        }
        Set<String> read = readByUser.get(params.optString("user"));
        if (read == null) {
            read = new HashSet<>();
            readByUser.put(params.optString("user"), read);
        }
        read.add(configId);
        return StandInServer.ok(null);
    }

    private static synchronized Object pull(StandInServer.Request request) throws Exception {
        String base = StandInServer.baseUrl(request);
        JSONArray lists = new JSONArray();
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            if (file.getKey().startsWith("float/")) {
                continue;
            }
            lists.put(new JSONObject()
                    .put("fileName", base + "web/static/" + file.getKey())
                    .put("hash", md5(file.getValue())));
        }
        return StandInServer.ok(new JSONObject()
                .put("version", RESOURCE_VERSION)
                .put("preload", PRELOAD)
                .put("htmls", new JSONArray(cachedPages))
                .put("lists", lists));
    }

    /** Direct login: a known account goes on to its forward page; anyone else is asked to log in. */
    private static Object dirLogin(StandInServer.Request request) {
        String uid = request.get("uid");
        if (uid.isEmpty() || request.get("loginToken").isEmpty() || LoginEndpoints.account(uid) == null) {
            return html("Log in", "<p>Please log in to the game first.</p>", "");
        }
        String forward = request.get("forward");
        if (forward.isEmpty()) {
            return html("Account", "<p>Logged in as " + escape(uid) + ".</p>", "");
        }
        String target = escape(forward);
        return html("Account", "<p><a href=\"" + target + "\">Continue</a></p>",
                "<meta http-equiv=\"refresh\" content=\"0;url=" + target + "\">");
    }

    private static void page(StandInServer server, String path, final String title, final String text) {
        server.on(path, request -> html(title, "<p>" + text + "</p>", ""));
    }

    private static String html(String title, String body, String head) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title>"
                + "<link rel=\"stylesheet\" href=\"/web/static/style.css\">" + head + "</head><body><h1>" + title
                + "</h1>" + body + "<img src=\"/web/static/banner.png\" alt=\"\">"
                + "<script src=\"/web/static/app.js\"></script></body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String icon(String type) {
        switch (type) {
            case "user_center":
                return "account.png";
            case "support":
                return "support.png";
            case "bind_award":
                return "award.png";
            case "user_policy":
                return "terms.png";
            default:
                return "serial.png";
        }
    }

    private static String md5(byte[] content) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /** A 16x16 PNG of one colour. */
    private static byte[] png(int rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 16; y++) {
            raw.write(0);
            for (int x = 0; x < 16; x++) {
                raw.write((rgb >> 16) & 0xff);
                raw.write((rgb >> 8) & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (!deflater.finished()) {
            compressed.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x89);
        out.write('P');
        out.write('N');
        out.write('G');
        out.write(0x0D);
        out.write(0x0A);
        out.write(0x1A);
        out.write(0x0A);
        chunk(out, "IHDR", new byte[]{0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", compressed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(name, 0, name.length);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write((value >>> 24) & 0xff);
        out.write((value >>> 16) & 0xff);
        out.write((value >>> 8) & 0xff);
        out.write(value & 0xff);
    }
}
