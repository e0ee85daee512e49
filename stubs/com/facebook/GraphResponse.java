package com.facebook;

import org.json.JSONObject;

import java.net.HttpURLConnection;

/** Stand-in for a Graph answer: the (local) connection with its status, the JSON body or the error. */
public class GraphResponse {

    private final HttpURLConnection connection;
    private final JSONObject jsonObject;
    private final FacebookRequestError error;

    GraphResponse(HttpURLConnection connection, JSONObject jsonObject, FacebookRequestError error) {
        this.connection = connection;
        this.jsonObject = jsonObject;
        this.error = error;
    }

    public HttpURLConnection getConnection() {
        return connection;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    public FacebookRequestError getError() {
        return error;
    }
}
