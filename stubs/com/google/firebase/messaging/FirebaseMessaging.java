// Stand-in for Firebase Messaging's FirebaseMessaging: topic subscriptions, kept on this machine in topics.
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

import com.google.firebase.FirebaseApp;

public final class FirebaseMessaging {
    private static FirebaseMessaging instance;

    /** The topics subscribed to, in order. */
    public final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance(FirebaseApp app) {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** Subscribes to a topic. */
    public final void subscribeToTopic(String topic) {
        // Only records locally; Firebase subscribes through its server and returns a Task.
        topics.add(topic);
    }
}
