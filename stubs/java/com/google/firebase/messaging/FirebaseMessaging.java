/*
 * Stand-in for Firebase Cloud Messaging (not served here): a topic subscription completes at once.
 * Messages reach the app as the messaging host delivers them, through
 * FirebaseMessagingService.onMessageReceived.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        return Tasks.forResult(null);
    }
}
