package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

/**
 * Stand-in for Firebase Cloud Messaging topics: there is no messaging service here, so nothing is
 * recorded; the task succeeds once FirebaseApp.initializeApp has run and fails before it.
 */
public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        try {
            FirebaseApp.getInstance();
        } catch (IllegalStateException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        try {
            FirebaseApp.getInstance();
        } catch (IllegalStateException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(null);
    }
}
