// Stand-in for Firebase Realtime Database (not available here): a path in the in-memory tree of
// FirebaseDatabase; listeners are called on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /** The reference below this one; the path may have several parts joined by '/'. */
    public DatabaseReference child(String pathString) {
        List<String> parts = split(path);
        parts.addAll(split(pathString));
        return new DatabaseReference(database, String.join("/", parts));
    }

    /** A child with a new unique key that sorts after all keys pushed before it. */
    public DatabaseReference push() {
        return child(database.newPushKey());
    }

    /** Last part of the path; null for the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** Stores a Map (nested maps allowed), String, Number or Boolean here; null removes it. */
    public Task<Void> setValue(Object value) {
        // Lists and plain Java objects are rejected here. The real library also stores Lists and
        // maps an object's getters or public fields.
        database.set(path, value);
        return Tasks.forResult(null);
    }

    /** onChildAdded for each child already there (in key order), then for every later change. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.addChildListener(path, listener);
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        database.removeChildListener(listener);
    }

    /** Calls onDataChange once, on the main looper, with what is here now. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        DataSnapshot snapshot = database.snapshot(path);
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }

    static List<String> split(String pathString) {
        List<String> parts = new ArrayList<>();
        for (String part : pathString.split("/")) {
            if (part.isEmpty()) {
                continue;
            }
            if (part.matches(".*[.#$\\[\\]].*")) {
                throw new IllegalArgumentException("Invalid Firebase Database path: " + pathString
                        + ". Paths must not contain '.', '#', '$', '[', or ']'");
            }
            parts.add(part);
        }
        return parts;
    }
}
