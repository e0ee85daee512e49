/*
 * Lists what an analytics plug-in must offer: a debug switch, error logging, session start and
 * stop, plain, parameterised and timed events, and getters for its SDK version, plug-in version
 * and plug-in id.
 */
package com.peltetra.framework;

import java.util.Hashtable;

/**
 * An analytics plug-in; RSDKAnalytics hands it the events of RSDKPlatform.
 */
public interface InterfaceAnalytics {
    void setDebugMode(boolean debug);

    void logError(String errorId, String message);

    void startSession();

    void stopSession();

    void setCaptureUncaughtException(boolean isOpen);

    void setSessionContinueMillis(int millis);

    void logEvent(String eventId);

    void logEvent(String eventId, Hashtable<String, String> params);

    void logTimedEventBegin(String eventId);

    void logTimedEventEnd(String eventId);

    String getSDKVersion();

    String getPluginVersion();

    String getPluginId();
}
