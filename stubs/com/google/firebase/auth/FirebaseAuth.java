package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

/** Stand-in for Firebase Authentication: anonymous (guest) sign-in, kept in memory. */
public class FirebaseAuth {
    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Each call makes a new random uid kept only in memory; Firebase keeps the signed-in user on
     * the device.
     */
    public Task<AuthResult> signInAnonymously() {
        currentUser = new FirebaseUser(UUID.randomUUID().toString());
        return new Task<>(new AuthResult(currentUser), null);
    }
}
