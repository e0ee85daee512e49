package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for the default Firebase app: initializeApp keeps the application context and the
 * sender id (string resource gcm_defaultSenderId, if the app has it). No Google service is reached.
 */
public class FirebaseApp {

    private static volatile FirebaseApp defaultApp;

    private final Context applicationContext;
    private final String senderId;

    private FirebaseApp(Context applicationContext, String senderId) {
        this.applicationContext = applicationContext;
        this.senderId = senderId;
    }

    public static FirebaseApp initializeApp(Context context) {
        synchronized (FirebaseApp.class) {
            if (defaultApp == null) {
                Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                int id = app.getResources().getIdentifier("gcm_defaultSenderId", "string", app.getPackageName());
                // Firebase returns null here when resources lack options; this stub always makes
                // the app.
                defaultApp = new FirebaseApp(app, id == 0 ? "" : app.getString(id));
            }
            return defaultApp;
        }
    }

    /** The default app; IllegalStateException before initializeApp. */
    public static FirebaseApp getInstance() {
        FirebaseApp app = defaultApp;
        if (app == null) {
            throw new IllegalStateException("FirebaseApp.initializeApp has not run");
        }
        return app;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public String getSenderId() {
        return senderId;
    }
}
