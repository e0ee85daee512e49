package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for Firebase Analytics: records each event it is given (read by a test with getLoggedEvents()). */
public final class FirebaseAnalytics {

    public static final class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + " " + params;
        }
    }

    private static final List<LoggedEvent> EVENTS = Collections.synchronizedList(new ArrayList<LoggedEvent>());
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        // Records any name; Firebase Analytics drops invalid or reserved event names.
        EVENTS.add(new LoggedEvent(name, params == null ? null : new Bundle(params)));
    }

    /** The recorded events, oldest first (live list: a test may clear it). */
    public static List<LoggedEvent> getLoggedEvents() {
        return EVENTS;
    }
}
