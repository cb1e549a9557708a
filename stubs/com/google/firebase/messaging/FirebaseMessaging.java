// Stand-in for Firebase's FirebaseMessaging (firebase-messaging, not served): keeps this app's
// topic subscriptions.
package com.google.firebase.messaging;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class FirebaseMessaging {

    private static final FirebaseMessaging sInstance = new FirebaseMessaging();

    private final Set<String> mTopics = ConcurrentHashMap.newKeySet();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return sInstance;
    }

    /**
     * The topic is only recorded locally, whereas Firebase subscribes with its server.
     */
    public void subscribeToTopic(String topic) {
        mTopics.add(topic);
    }

    public void unsubscribeFromTopic(String topic) {
        mTopics.remove(topic);
    }
}
