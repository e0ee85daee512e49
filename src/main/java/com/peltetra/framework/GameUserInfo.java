package com.peltetra.framework;

/**
 * The game's role as the user plug-ins get it (filled by RSDKPlatform.setGameUserInfo).
 */
public class GameUserInfo {
    /**
     * All fields are text, flags and numbers included; unset ones stay null.
     */
    public String platformUserID;
    public String isPayUser;
    public String gameUserID;
    public String zoneID;
    public String gameUserName;
    public String zoneName;
    public String backday;
    public String inGuide;
    public String isNew;
    public String level;
    public String logType;
    public String extData;
}
