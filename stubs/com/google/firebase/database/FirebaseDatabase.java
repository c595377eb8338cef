/*
 * Nested HashMaps from root hold the tree, reached by splitting paths on "/" and dropping empty
 * keys; each update notifies the child listeners registered at every parent path it passes
 * through.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Firebase Realtime Database: one tree of values kept in memory. Listeners are called at once,
 * on the caller's thread.
 */
public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    final HashMap<String, Object> root = new HashMap<>();
    final Map<String, List<ChildEventListener>> childListeners = new HashMap<>();

    public static FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    /** The data lives in memory whatever is asked. */
    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, String.join("/", keys(path)));
    }

    static List<String> keys(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) if (!key.isEmpty()) keys.add(key);
        return keys;
    }

    Object get(String path) {
        Object node = root;
        for (String key : keys(path)) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        return node;
    }

    /** Writes each value under path + its key, then tells each child listener of the children it added or changed. */
    @SuppressWarnings("unchecked")
    void update(String path, Map<String, Object> values) {
        Map<String, Boolean> touched = new LinkedHashMap<>(); // "parent\nchild" -> the child existed before
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            List<String> keys = keys(path + "/" + entry.getKey());
            Map<String, Object> node = root;
            String at = "";
            for (int i = 0; i < keys.size(); i++) {
                String key = keys.get(i);
                touched.putIfAbsent(at + "\n" + key, node.containsKey(key));
                if (i == keys.size() - 1) {
                    // A null value is stored under its key, where Firebase would delete the child
                    // and report a removal.
                    node.put(key, entry.getValue());
                } else {
                    if (!(node.get(key) instanceof HashMap)) node.put(key, new HashMap<String, Object>());
                    node = (Map<String, Object>) node.get(key);
                }
                at = at.isEmpty() ? key : at + "/" + key;
            }
        }
        for (Map.Entry<String, Boolean> entry : touched.entrySet()) {
            String[] parentAndChild = entry.getKey().split("\n");
            List<ChildEventListener> listeners = childListeners.get(parentAndChild[0]);
            if (listeners == null) continue;
            String child = parentAndChild[1];
            DataSnapshot snapshot = new DataSnapshot(child, get(parentAndChild[0] + "/" + child));
            for (ChildEventListener listener : new ArrayList<>(listeners)) {
                // The previous child name is always null, where Firebase passes the preceding
                // sibling's key.
                if (entry.getValue()) listener.onChildChanged(snapshot, null);
                else listener.onChildAdded(snapshot, null);
            }
        }
    }
}
