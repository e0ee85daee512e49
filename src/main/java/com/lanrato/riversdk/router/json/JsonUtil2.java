/*
 * Serializes any object to JSON text with Gson, returning an empty string for null.
 */
package com.lanrato.riversdk.router.json;

import com.google.gson.Gson;

public class JsonUtil2 {

    public static final String toJson2(Object obj){
        if(obj==null){
            return "";
        }
        Gson gson = new Gson();
        return gson.toJson(obj);
    }
}
