// Stand-in for the push SDK's FirebaseInstanceId (not served by any registry here): only the members
// this app calls, written from its callers. No push service is reached.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    /** Made once, when this class is first used, and the same for every call after. */
    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * This is always a random UUID made locally and never null, while the real Firebase call can
     * return null before a token exists.
     */
    public String getToken() {
        return token;
    }
}
