// Stand-in for Firebase Instance ID (not available here): gives this device a made-up push token
// that never changes.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return "stub-device-token-0f3a9c27e1b84d56";
    }
}
