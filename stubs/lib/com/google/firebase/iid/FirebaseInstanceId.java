/*
 * Stand-in for firebase-iid's FirebaseInstanceId (served only as 20.x, which is built on AndroidX
 * and needs Google's servers; FCM is a third-party service): the push token of this app install,
 * made once per process.
 */
package com.google.firebase.iid;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String mId = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken(String authorizedEntity, String scope) throws IOException {
        return mId + ":" + authorizedEntity;
    }
}
