/*
 * One float menu item, read by Gson from JSON keys spelled exactly like these upper-case fields,
 * and serializable as a whole. Every value is a string, flags included, so a red point is the text
 * "1", not a number.
 */
package com.lanrato.riversdk.core.floatview.model;

import java.io.Serializable;

/**
 * 浮层菜单的一项. 字段名即 JSON 键 (Gson).
 */
public class MenuFunctionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The upper-case names are the JSON keys themselves; renaming them to Java style stops Gson
     * from filling them.
     */
    private String FUNCTION_NAME;
    private String FUNCTION_ICON;
    /**
     * Kept as free text with no fixed set of values checked here.
     */
    private String FUNCTION_TYPE;
    // "webview" 用SDK页面打开, "browser" 用浏览器打开
    private String FUNCTION_OPEN;
    /**
     * The target address opened by the item, used together with the open mode in FUNCTION_OPEN.
     */
    private String FORWARD_LINK;
    // "1" 有红点
    private String HAS_RED_POINT;
    private String FUNCTION_CONFIG_ID;

    public String getFUNCTION_NAME() {
        return FUNCTION_NAME;
    }

    public String getFUNCTION_ICON() {
        return FUNCTION_ICON;
    }

    public String getFUNCTION_TYPE() {
        return FUNCTION_TYPE;
    }

    public String getFUNCTION_OPEN() {
        return FUNCTION_OPEN;
    }

    public String getFORWARD_LINK() {
        return FORWARD_LINK;
    }

    public String getHAS_RED_POINT() {
        return HAS_RED_POINT;
    }

    /**
     * The only setter, so the red point flag can be changed locally without reloading the list.
     */
    public void setHAS_RED_POINT(String hasRedPoint) {
        this.HAS_RED_POINT = hasRedPoint;
    }

    public String getFUNCTION_CONFIG_ID() {
        return FUNCTION_CONFIG_ID;
    }

    @Override
    public String toString() {
        return "MenuFunctionInfo{" +
                "FUNCTION_NAME='" + FUNCTION_NAME + '\'' +
                ", FUNCTION_ICON='" + FUNCTION_ICON + '\'' +
                ", FUNCTION_TYPE='" + FUNCTION_TYPE + '\'' +
                ", FUNCTION_OPEN='" + FUNCTION_OPEN + '\'' +
                ", FORWARD_LINK='" + FORWARD_LINK + '\'' +
                ", HAS_RED_POINT='" + HAS_RED_POINT + '\'' +
                ", FUNCTION_CONFIG_ID='" + FUNCTION_CONFIG_ID + '\'' +
                '}';
    }
}
