/*
 * Flattens the top level of a JSONObject into a map of strings.
 */
package com.lanrato.riversdk.common.utils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON 工具
 */
public class JsonUtils {

    /**
     * 第一层键值转成字符串 Map, 嵌套对象/数组取其 JSON 文本
     */
    public static Map<String, String> toMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            // JSONObject.NULL becomes "", and other values use toString, so {"a":1,"b":{"c":2}}
            // gives a="1" and b="{\"c\":2}".
            map.put(key, value == null || value == JSONObject.NULL ? "" : value.toString());
        }
        return map;
    }
}
