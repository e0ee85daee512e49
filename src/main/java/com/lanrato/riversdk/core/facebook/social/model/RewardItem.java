package com.lanrato.riversdk.core.facebook.social.model;

import org.json.JSONObject;

/**
 * One reward of the reward center (social/reward_list): given once the player has invited
 * INVITE_NUM friends.
 */
public class RewardItem {

    private String rewardId;
    private String name;
    /**
     * A double because INVITE_NUM is parsed as a number; the views truncate it to an int for
     * display.
     */
    private double inviteNum;
    private int status;

    public RewardItem(JSONObject json) {
        if (json == null) {
            // Null input gives empty strings and zeros instead of throwing.
            json = new JSONObject();
        }
        rewardId = json.optString("REWARD_ID");
        name = json.optString("REWARD_NAME");
        // A missing or non-numeric INVITE_NUM reads as 0; a missing STATUS reads as 0, not
        // reached.
        inviteNum = json.optDouble("INVITE_NUM", 0);
        status = json.optInt("STATUS");
    }

    public String getRewardId() {
        return rewardId;
    }

    public String getName() {
        return name;
    }

    public double getInviteNum() {
        return inviteNum;
    }

    /** 0 not reached, 1 reached, 2 received. */
    public int getStatus() {
        return status;
    }
}
