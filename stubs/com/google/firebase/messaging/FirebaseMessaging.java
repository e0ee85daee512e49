package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for Firebase Cloud Messaging topics: records the topics subscribed (read by a test with
 * getSubscribedTopics()); the task succeeds once FirebaseApp.initializeApp has run and fails
 * before it.
 */
public class FirebaseMessaging {

    private static final Set<String> TOPICS = Collections.synchronizedSet(new LinkedHashSet<String>());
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
        // Any topic is kept; Firebase rejects names outside its allowed characters or length.
        TOPICS.add(topic);
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        try {
            FirebaseApp.getInstance();
        } catch (IllegalStateException e) {
            return Tasks.forException(e);
        }
        TOPICS.remove(topic);
        return Tasks.forResult(null);
    }

    /** The topics currently subscribed. */
    public static Set<String> getSubscribedTopics() {
        return TOPICS;
    }
}
