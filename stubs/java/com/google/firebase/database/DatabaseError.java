// Stand-in for Firebase Realtime Database (not available here): an error given to onCancelled.
// The in-memory stand-in never fails, so nothing makes one outside this package.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
