/*
 * Parses the social center's basic JSON into counts, share states and display texts. Missing keys
 * read as 0 for ints and as empty strings for texts, and a null object behaves like an empty one.
 * Only the two share states have setters, so they can change locally after parsing, while every
 * other value stays as the server sent it.
 */
package com.lanrato.riversdk.core.facebook.social.model;

import org.json.JSONObject;

/**
 * The social center's basic data (social/basic): invite count, the two share buttons' states
 * (0 not shared, 1 shared and claimable, 2 claimed), the invite dialog texts, the FAQ and the page
 * the like button opens.
 */
public class SocialInfo {

    private int inviteCount;
    private int fbShareStatus;
    private int lineShareStatus;
    private String inviteTitle;
    private String inviteMessage;
    private String faqTitle;
    private String faqContent;
    private String likeUrl;

    public SocialInfo(JSONObject data) {
        if (data == null) {
            data = new JSONObject();
        }
        // optInt gives 0 when the key is absent or not numeric, which reads as no invites.
        inviteCount = data.optInt("INVITE_COUNT");
        fbShareStatus = data.optInt("FB_SHARE_STATUS");
        lineShareStatus = data.optInt("LINE_SHARE_STATUS");
        inviteTitle = data.optString("INVITE_TITLE");
        inviteMessage = data.optString("INVITE_MESSAGE");
        faqTitle = data.optString("FAQ_TITLE");
        faqContent = data.optString("FAQ_CONTENT");
        likeUrl = data.optString("LIKE_URL");
    }

    public int getInviteCount() {
        return inviteCount;
    }

    public int getFbShareStatus() {
        return fbShareStatus;
    }

    /**
     * Stores whatever int is given without checking it; the states used are 0, 1 and 2.
     */
    public void setFbShareStatus(int fbShareStatus) {
        this.fbShareStatus = fbShareStatus;
    }

    public int getLineShareStatus() {
        return lineShareStatus;
    }

    public void setLineShareStatus(int lineShareStatus) {
        this.lineShareStatus = lineShareStatus;
    }

    public String getInviteTitle() {
        return inviteTitle;
    }

    public String getInviteMessage() {
        return inviteMessage;
    }

    public String getFaqTitle() {
        return faqTitle;
    }

    public String getFaqContent() {
        return faqContent;
    }

    public String getLikeUrl() {
        return likeUrl;
    }
}
