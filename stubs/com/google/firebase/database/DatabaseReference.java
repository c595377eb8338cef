package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.Map;

/** Stand-in for Firebase's DatabaseReference: a path of the in-memory tree that can be written. */
public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path);
    }

    public Task<Void> updateChildren(Map<String, Object> values) {
        database.update(path, values);
        return new Task<>(null, null);
    }
}
