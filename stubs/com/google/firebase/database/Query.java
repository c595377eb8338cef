package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Map;

/** Stand-in for Firebase's Query: reads and listens at one path of the in-memory tree. */
public class Query {
    final FirebaseDatabase database;
    final String path;

    Query(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /** Tells the listener of each child there now, then of each child added or changed later. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.childListeners.computeIfAbsent(path, k -> new ArrayList<>()).add(listener);
        if (database.get(path) instanceof Map) {
            for (Map.Entry<?, ?> child : new ArrayList<>(((Map<?, ?>) database.get(path)).entrySet())) {
                listener.onChildAdded(new DataSnapshot((String) child.getKey(), child.getValue()), null);
            }
        }
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        if (database.childListeners.containsKey(path)) database.childListeners.get(path).remove(listener);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        listener.onDataChange(new DataSnapshot(path.substring(path.lastIndexOf('/') + 1), database.get(path)));
    }
}
