/*
 * Stand-in for firebase-messaging's FirebaseMessaging (FCM is a third-party service; see
 * FirebaseMessagingService). Topic subscriptions live at the push service, which isn't here, so
 * subscribing completes at once.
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
