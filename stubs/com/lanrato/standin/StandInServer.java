package com.lanrato.standin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDK's servers (login, account, order, social, web pages, update, push, tracking).
 * One plain HTTP server on loopback that keeps its state in memory and answers each endpoint the SDK
 * calls from what the request carries. The SDK finds it through the manifest meta-data
 * {@code RiverSDK.ServerHost} (here {@code http://127.0.0.1:38617/}); each URL family is a path
 * segment under it ({@code base/}, {@code server/}, {@code api/}, ...). Each area adds its endpoints
 * in its own class, installed in {@link #install()}.
 */
public final class StandInServer {

    public static final String HOST_KEY = "RiverSDK.ServerHost";

    /** One endpoint: answers a request with a JSONObject, a String or raw bytes. */
    public interface Endpoint {
        Object handle(Request request) throws Exception;
    }

    /** What a request carried: query and form/multipart fields in {@link #params}, files in {@link #files}. */
    public static final class Request {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public byte[] body = new byte[0];

        Request(String path) {
            this.path = path;
        }

        public String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }
    }

    private static StandInServer instance;

    private final HttpServer server;
    /** The app's manifest meta-data, read once at start. */
    private android.os.Bundle meta;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts the server once, on the port that the app's RiverSDK.ServerHost meta-data names. */
    public static synchronized StandInServer start(Context context) {
        if (instance == null) {
            try {
                Uri host = Uri.parse(metaData(context).getString(HOST_KEY));
                instance = new StandInServer(host.getPort());
                instance.meta = metaData(context);
                instance.install();
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server can't start", e);
            }
        }
        return instance;
    }

    public static synchronized StandInServer get() {
        return instance;
    }

    private static android.os.Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's manifest meta-data value under this key, or "" when there is none. */
    String meta(String key) {
        Object value = meta == null ? null : meta.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /** The base URL this server was reached at, from the request's Host header. */
    static String baseUrl(Request request) {
        String host = request.headers.get("host");
        return "http://" + (host == null ? "127.0.0.1" : host) + "/";
    }

    private void install() {
        // Each area registers its endpoints here.
        RiverSdkActions.install(this);
        TrackEndpoints.install(this);
        InitEndpoints.install(this);
        PurchaseEndpoints.install(this);
        LoginEndpoints.install(this);
        FrameworkEndpoints.install(this);
        SocialEndpoints.install(this);
        WebEndpoints.install(this);
    }

    /** Registers an endpoint under a path such as "/base/direct_login". */
    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** Every request received so far, oldest first. */
    public List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The requests received on one path. */
    public List<Request> received(String path) {
        List<Request> result = new ArrayList<>();
        for (Request request : received()) {
            if (request.path.equals(path)) {
                result.add(request);
            }
        }
        return result;
    }

    public static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("result", 1).put("code", 1).put("msg", "success").put("data", data == null ? new JSONObject() : data);
    }

    public static JSONObject fail(String msg) throws Exception {
        return new JSONObject().put("result", 0).put("code", 0).put("msg", msg).put("data", new JSONObject());
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestURI().getPath());
        try {
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                request.headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
            }
            parseForm(exchange.getRequestURI().getRawQuery(), request.params);
            request.body = readAll(exchange.getRequestBody());
            String type = request.headers.get("content-type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(request.body, StandardCharsets.UTF_8), request.params);
            } else if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(type.substring(type.indexOf("boundary=") + 9), request);
            }
            received.add(request);
            Endpoint endpoint = endpoints.get(request.path);
            if (endpoint == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object answer = endpoint.handle(request);
            if (answer instanceof byte[]) {
                send(exchange, 200, "application/octet-stream", (byte[]) answer);
            } else if (answer instanceof JSONObject) {
                send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                String text = String.valueOf(answer);
                send(exchange, 200, text.startsWith("<") ? "text/html" : "text/plain", text.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(String boundary, Request request) {
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = attribute(head, "name");
            if (name == null) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (attribute(head, "filename") != null) {
                request.files.put(name, bytes);
            } else {
                request.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String head, String name) {
        int at = head.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = head.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int start = at + name.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }
}
