package com.peltetra.framework.controller;

import android.os.SystemClock;

/**
 * Guards login and pay against calls in quick succession.
 */
public class ControlTime {
    /** Calls closer together than this are too frequent. */
    private static final long INTERVAL_MS = 1000;
    private static final ControlTime sInstance = new ControlTime();
    /**
     * -1 means no call has passed yet, so the first call always passes.
     */
    private long mLastTime = -1;

    private ControlTime() {
    }

    public static ControlTime getInstance() {
        return sInstance;
    }

    /**
     * True when this call comes less than a second after the last call that passed; a call that
     * passes starts the next interval.
     */
    public synchronized boolean getCurrentState() {
        // elapsedRealtime is monotonic, so changes to the wall clock do not affect the interval.
        long now = SystemClock.elapsedRealtime();
        // If a call passed at 5000 ms, a call at 5800 is refused without moving mLastTime, and a
        // call at 6000 passes.
        if (mLastTime >= 0 && now - mLastTime < INTERVAL_MS) {
            return true;
        }
        mLastTime = now;
        return false;
    }
}
