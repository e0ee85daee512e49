package com.peltetra.framework.controller;

/**
 * Lifecycle calls that came before init finished, replayed once it has.
 */
public class RSDKStatus {
    /**
     * Public mutable flags with no reset here. Whoever replays a call must clear its flag.
     */
    public static boolean isNeedCallStart = false;
    public static boolean isNeedCallResume = false;
}
