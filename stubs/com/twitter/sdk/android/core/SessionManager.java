package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's SessionManager: the active session, kept in memory.
 */
public class SessionManager<T> {

    /**
     * Kept only in memory, unlike Twitter Kit's persisted sessions.
     */
    private volatile T activeSession;

    public T getActiveSession() {
        return activeSession;
    }

    public void setActiveSession(T session) {
        if (session == null) {
            throw new IllegalArgumentException("session is null");
        }
        activeSession = session;
    }

    public void clearActiveSession() {
        activeSession = null;
    }
}
