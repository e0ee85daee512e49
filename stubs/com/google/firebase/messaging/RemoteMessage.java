package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a received push message, read from the extras of the message Intent: the
 * notification part ("gcm.notification.title", ".body", ".click_action"), and the data entries
 * (every other String extra but "from").
 */
public class RemoteMessage {

    private static final String NOTIFICATION_PREFIX = "gcm.notification.";

    public static class Notification {
        private final String title;
        private final String body;
        private final String clickAction;

        Notification(Bundle bundle) {
            this.title = bundle.getString(NOTIFICATION_PREFIX + "title");
            this.body = bundle.getString(NOTIFICATION_PREFIX + "body");
            this.clickAction = bundle.getString(NOTIFICATION_PREFIX + "click_action");
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getClickAction() {
            return clickAction;
        }
    }

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : new Bundle(bundle);
    }

    /** Every String entry of the message except "from" and the gcm./google. keys. */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<String, String>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (!"from".equals(key) && !key.startsWith("gcm.") && !key.startsWith("google.") && value instanceof String) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    /** The notification part, or null for a data-only message. */
    public Notification getNotification() {
        for (String key : bundle.keySet()) {
            if (key.startsWith(NOTIFICATION_PREFIX)) {
                return new Notification(bundle);
            }
        }
        return null;
    }
}
