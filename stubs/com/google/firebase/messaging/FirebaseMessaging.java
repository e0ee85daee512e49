package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Stand-in for Firebase Cloud Messaging topics: records the topics subscribed (read by a test with
 * getSubscribedTopics()). An invalid topic name throws IllegalArgumentException; the task fails
 * before FirebaseApp.initializeApp.
 */
public class FirebaseMessaging {

    private static final Pattern TOPIC = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");
    private static final Set<String> TOPICS = Collections.synchronizedSet(new LinkedHashSet<String>());
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        String name = checkTopic(topic);
        try {
            FirebaseApp.getInstance();
        } catch (IllegalStateException e) {
            return Tasks.forException(e);
        }
        TOPICS.add(name);
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        String name = checkTopic(topic);
        try {
            FirebaseApp.getInstance();
        } catch (IllegalStateException e) {
            return Tasks.forException(e);
        }
        TOPICS.remove(name);
        return Tasks.forResult(null);
    }

    /** The topics currently subscribed (live set: a test may clear it). */
    public static Set<String> getSubscribedTopics() {
        return TOPICS;
    }

    private static String checkTopic(String topic) {
        String name = topic != null && topic.startsWith("/topics/") ? topic.substring("/topics/".length()) : topic;
        if (name == null || !TOPIC.matcher(name).matches()) {
            throw new IllegalArgumentException("Invalid topic name: " + topic
                    + " does not match the allowed format [a-zA-Z0-9-_.~%]{1,900}");
        }
        return name;
    }
}
