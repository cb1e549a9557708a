// Stand-in for Firebase's FirebaseInstanceId (firebase-iid, not served): this app instance's
// registration token, made once per process.
package com.google.firebase.iid;

import java.util.UUID;

public final class FirebaseInstanceId {

    private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();

    private final String mToken = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return sInstance;
    }

    public String getToken() {
        return mToken;
    }
}
