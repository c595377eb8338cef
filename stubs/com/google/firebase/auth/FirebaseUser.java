package com.google.firebase.auth;

/** Stand-in for Firebase's FirebaseUser. */
public class FirebaseUser {
    final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }
}
