// Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging): Firebase's server issues device tokens and is not rebuilt, so this device has none (null).
package com.google.firebase.messaging;

public final class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }
}
