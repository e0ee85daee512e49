/*
 * Mutable holder for a game role: six String fields and an int level, with plain accessors that
 * check nothing and a toString that lists every field for logging.
 */
package com.peltetra.framework.controller.info;

/**
 * The game's role, reported with RSDKPlatform.setGameUserInfo after login, role creation or level up.
 */
public class GameUserInfo {
    private String gameUserId;
    private String gameUserName;
    private String zoneID;
    private String zoneName;
    /**
     * Free text; nothing here limits it to a fixed set of event names.
     */
    private String eventType;
    /**
     * A string whose format this class does not check or convert.
     */
    private String createTime;
    /**
     * An int, unlike the String levels of AnalyticsInfo and CustomerServiceInfo; an unset level
     * reads 0, not null, so it cannot be told apart from a level set to 0.
     */
    private int level;

    public String getGameUserId() {
        return gameUserId;
    }

    public void setGameUserId(String gameUserId) {
        this.gameUserId = gameUserId;
    }

    public String getGameUserName() {
        return gameUserName;
    }

    public void setGameUserName(String gameUserName) {
        this.gameUserName = gameUserName;
    }

    public String getZoneID() {
        return zoneID;
    }

    public void setZoneID(String zoneID) {
        this.zoneID = zoneID;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public String toString() {
        // Concatenation prints unset strings as null, so a fresh object gives gameUserId=null,
        // gameUserName=null, and so on, ending with level=0.
        return "GameUserInfo{gameUserId=" + gameUserId + ", gameUserName=" + gameUserName + ", zoneID=" + zoneID
                + ", zoneName=" + zoneName + ", eventType=" + eventType + ", createTime=" + createTime + ", level=" + level + "}";
    }
}
