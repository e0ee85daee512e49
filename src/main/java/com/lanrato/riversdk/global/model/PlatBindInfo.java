package com.lanrato.riversdk.global.model;

/**
 * Bind state of one platform, as handed to the user-center page (Gson).
 */
public class PlatBindInfo {

    /** gp, fb, tw, gc, ln or nv */
    private String type;
    /** "1" bound, "0" not */
    private String isBind;
    private String name;

    /**
     * Values are stored as given; nothing here checks type or isBind against the listed codes.
     */
    public PlatBindInfo(String type, String isBind, String name) {
        this.type = type;
        this.isBind = isBind;
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getIsBind() {
        return isBind;
    }

    public String getName() {
        return name;
    }
}
