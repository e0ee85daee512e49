package com.lanrato.riversdk.core.facebook.social.model;

/**
 * A Facebook friend. The fields are the JSON keys the game sees in "friendsInfo" (Gson). The
 * invite token is also read as the token, the picture as the picture/avatar URL and the Facebook
 * id as the game user id (the social server names senders by it).
 */
public class FriendInfo {

    /**
     * The alias accessors share fields: setAvatarUrl overwrites what setPicture stored, and
     * setUserId overwrites setFbid.
     */
    private String inviteToken;
    private String name;
    private String picture;
    private String fbid;
    /** Gift state from social/getfriendlist (COLOR): 1/2 receivable, 3 sendable, else none. */
    private transient int color;

    public FriendInfo() {
    }

    public void setInviteToken(String inviteToken) {
        this.inviteToken = inviteToken;
    }

    public String getToken() {
        return inviteToken;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getPictureUrl() {
        return picture;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.picture = avatarUrl;
    }

    public String getAvatarUrl() {
        return picture;
    }

    public void setFbid(String fbid) {
        this.fbid = fbid;
    }

    public String getFbid() {
        return fbid;
    }

    public void setUserId(String userId) {
        this.fbid = userId;
    }

    public String getUserId() {
        return fbid;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Returns color; being transient, it never appears in the JSON the game receives.
     */
    public int getState() {
        return color;
    }
}
