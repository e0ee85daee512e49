package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.internal.LocalGraphState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a Graph API request. Nothing goes over the network: the answer is computed from the
 * access token and the small in-memory LocalGraphState. Paths: "me", "me/friends" (friends who play
 * this game; needs user_friends), "me/invitable_friends" (the others, ids are invite tokens).
 * The callback runs later on the main thread, as with the real executeAsync.
 */
public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath == null ? "" : graphPath;
        this.parameters = parameters == null ? new Bundle() : new Bundle(parameters);
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
    }

    /**
     * Unlike the SDK, whose executeAsync returns a GraphRequestAsyncTask and does the request off
     * the calling thread, this computes the answer at once on the calling thread and only posts
     * the callback to the main looper.
     */
    public void executeAsync() {
        final GraphResponse response = execute();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private GraphResponse execute() {
        String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        if (accessToken == null) {
            return error(400, "no access token");
        }
        if (accessToken.isExpired()) {
            return error(400, "access token expired");
        }
        if (httpMethod != HttpMethod.GET) {
            return error(400, httpMethod + " is not answered");
        }
        String userId = accessToken.getUserId();
        String[] segments = path.split("/");
        if (!"me".equals(segments[0]) && !userId.equals(segments[0])) {
            return error(400, "unknown user " + segments[0]);
        }
        Map<String, String> fields = parseFields(parameters.getString("fields"));
        try {
            if (segments.length == 1) {
                return ok(user(userId, LocalGraphState.userName(userId), fields));
            }
            if (segments.length == 2 && ("friends".equals(segments[1]) || "invitable_friends".equals(segments[1]))) {
                boolean inGame = "friends".equals(segments[1]);
                // The list is cut at limit, but the body carries no paging cursors as the Graph
                // API's does, so friends past the limit can't be fetched.
                int limit = parameters.getInt("limit", 25);
                JSONArray data = new JSONArray();
                int total = 0;
                if (!inGame || accessToken.getPermissions().contains("user_friends")) {
                    List<LocalGraphState.Friend> friends = LocalGraphState.friends();
                    for (LocalGraphState.Friend friend : friends) {
                        if (friend.playsThisGame != inGame) {
                            continue;
                        }
                        total++;
                        if (data.length() < limit) {
                            String id = inGame ? friend.id : LocalGraphState.inviteToken(userId, friend.id);
                            data.put(user(id, friend.name, fields));
                        }
                    }
                }
                JSONObject body = new JSONObject().put("data", data);
                if (inGame) {
                    body.put("summary", new JSONObject().put("total_count", total));
                }
                return ok(body);
            }
        } catch (JSONException e) {
            return error(500, e.toString());
        }
        return error(400, "unknown path /" + path);
    }

    /** "id,name,picture.type(large)" -> {id:"", name:"", picture:"type=large"}. */
    private static Map<String, String> parseFields(String fields) {
        Map<String, String> result = new LinkedHashMap<String, String>();
        result.put("id", "");
        if (fields == null) {
            result.put("name", "");
            return result;
        }
        for (String field : fields.split(",")) {
            field = field.trim();
            int dot = field.indexOf('.');
            if (dot < 0) {
                result.put(field, "");
            } else {
                String modifier = field.substring(dot + 1);
                int open = modifier.indexOf('(');
                if (open > 0 && modifier.endsWith(")")) {
                    modifier = modifier.substring(0, open) + "=" + modifier.substring(open + 1, modifier.length() - 1);
                }
                result.put(field.substring(0, dot), modifier);
            }
        }
        return result;
    }

    /**
     * Only id, name and picture are answered, and any other requested field is left out without an
     * error, where the Graph API would return it or report an error.
     */
    private static JSONObject user(String id, String name, Map<String, String> fields) throws JSONException {
        JSONObject user = new JSONObject();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if ("id".equals(field.getKey())) {
                user.put("id", id);
            } else if ("name".equals(field.getKey())) {
                user.put("name", name);
            } else if ("picture".equals(field.getKey())) {
                String type = field.getValue().startsWith("type=") ? field.getValue().substring(5) : "normal";
                int size = "large".equals(type) ? 200 : 100;
                // The picture URL uses a local scheme rather than an http image address, and
                // is_silhouette is always true.
                JSONObject data = new JSONObject()
                        .put("url", "fbstandin://picture/" + id + "?type=" + type)
                        .put("width", size)
                        .put("height", size)
                        .put("is_silhouette", true);
                user.put("picture", new JSONObject().put("data", data));
            }
        }
        return user;
    }

    private GraphResponse ok(JSONObject body) {
        return new GraphResponse(new LocalConnection(url(), HttpURLConnection.HTTP_OK), body, null);
    }

    private GraphResponse error(int httpStatus, String message) {
        return new GraphResponse(new LocalConnection(url(), httpStatus), null, new FacebookRequestError(httpStatus, message));
    }

    private URL url() {
        try {
            return new URL("https", "graph.facebook.com", "/" + (graphPath.startsWith("/") ? graphPath.substring(1) : graphPath));
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A connection object that is never opened: it only carries the status of the local answer. */
    private static final class LocalConnection extends HttpURLConnection {
        private final int code;

        LocalConnection(URL url, int code) {
            super(url);
            this.code = code;
            this.connected = true;
        }

        @Override
        public int getResponseCode() {
            return code;
        }

        @Override
        public void connect() {
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    }
}
