package com.peltetra.Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsonUtil {

    /**
     * Turns a JSON object string into a map of its top-level keys; nested values keep their JSON
     * text. Text that is not a JSON object throws JSONException.
     */
    public static Map<String, String> jsonStringToMap(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        Map<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Every value becomes text: {"n":5,"o":{"a":1}} maps n to "5" and o to "{\"a\":1}".
            map.put(key, object.optString(key));
        }
        return map;
    }
}
