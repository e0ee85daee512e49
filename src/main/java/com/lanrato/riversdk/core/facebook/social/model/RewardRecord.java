/*
 * Parses REWARD_NAME and TIME from one JSON object; a null object is replaced by an empty one, so
 * both fields become empty strings.
 */
package com.lanrato.riversdk.core.facebook.social.model;

import org.json.JSONObject;

/**
 * One reward the player received (social/reward_record).
 */
public class RewardRecord {

    private String name;
    private String time;

    public RewardRecord(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        name = json.optString("REWARD_NAME");
        time = json.optString("TIME");
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }
}
