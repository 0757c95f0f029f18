/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging, not served): a push message read from
 * the extras of the MESSAGING_EVENT intent, as the SDK does; "gcm.notification.*" keys form the notification payload.
 */
package com.google.firebase.messaging;

import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private static final String NOTIFICATION_PREFIX = "gcm.notification.";
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            // The SDK also leaves out from, message_type, collapse_key and google. keys.
            if (!key.startsWith("gcm.") && bundle.get(key) instanceof String) {
                data.put(key, bundle.getString(key));
            }
        }
        return data;
    }

    public Notification getNotification() {
        return bundle.containsKey(NOTIFICATION_PREFIX + "body") ? new Notification() : null;
    }

    public class Notification {
        public String getBody() {
            return bundle.getString(NOTIFICATION_PREFIX + "body");
        }

        public String getTitle() {
            return bundle.getString(NOTIFICATION_PREFIX + "title");
        }

        public Uri getLink() {
            String link = bundle.getString(NOTIFICATION_PREFIX + "link");
            return link == null ? null : Uri.parse(link);
        }
    }
}
