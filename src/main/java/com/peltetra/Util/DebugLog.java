package com.peltetra.Util;

/**
 * One entry of the framework's debug log: the action the game called, an error message (empty when
 * none) and the data it passed.
 */
public class DebugLog {
    private final String action;
    private final String errorMsg;
    private final String data;

    /**
     * Null arguments become "", so the getters and toString never yield null and the posted params
     * hold no nulls.
     */
    public DebugLog(String action, String errorMsg, String data) {
        this.action = action == null ? "" : action;
        this.errorMsg = errorMsg == null ? "" : errorMsg;
        this.data = data == null ? "" : data;
    }

    public String getAction() {
        return action;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "action=" + action + ", errorMsg=" + errorMsg + ", data=" + data;
    }
}
