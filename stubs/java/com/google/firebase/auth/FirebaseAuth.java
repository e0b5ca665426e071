// Stand-in for Firebase Auth (not available here): e-mail/password accounts kept in memory for the
// process. Creating an account that exists, or signing in with a wrong password, gives a failed
// task; a successful sign-up or sign-in makes that account the current user.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private FirebaseUser current;
    private int nextUid = 1;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        Exception bad = check(email, password);
        if (bad != null) {
            return Tasks.forException(bad);
        }
        String key = email.trim().toLowerCase();
        if (users.containsKey(key)) {
            // Creating an account whose address is already taken fails here with
            // IllegalStateException, unlike Firebase Auth, which fails with
            // FirebaseAuthUserCollisionException.
            return Tasks.forException(new IllegalStateException(
                    "The email address is already in use by another account."));
        }
        if (password.length() < 6) {
            // A short password gives IllegalArgumentException here, where Firebase Auth gives
            // FirebaseAuthWeakPasswordException.
            return Tasks.forException(new IllegalArgumentException(
                    "The given password is invalid. [ Password should be at least 6 characters ]"));
        }
        FirebaseUser user = new FirebaseUser("uid-" + (nextUid++), email.trim());
        users.put(key, user);
        passwords.put(key, password);
        return signedIn(user);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        Exception bad = check(email, password);
        if (bad != null) {
            return Tasks.forException(bad);
        }
        String key = email.trim().toLowerCase();
        if (!users.containsKey(key)) {
            return Tasks.forException(new IllegalStateException(
                    "There is no user record corresponding to this identifier. The user may have been deleted."));
        }
        if (!passwords.get(key).equals(password)) {
            return Tasks.forException(new IllegalStateException(
                    "The password is invalid or the user does not have a password."));
        }
        return signedIn(users.get(key));
    }

    public synchronized FirebaseUser getCurrentUser() {
        return current;
    }

    public synchronized void signOut() {
        current = null;
    }

    private Task<AuthResult> signedIn(final FirebaseUser user) {
        current = user;
        // The returned task is already complete, unlike Firebase Auth, whose tasks finish later
        // after a network request.
        return Tasks.forResult(() -> user);
    }

    private static Exception check(String email, String password) {
        if (email == null || email.trim().isEmpty() || password == null || password.isEmpty()) {
            return new IllegalArgumentException("Given String is empty or null");
        }
        if (!email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return new IllegalArgumentException("The email address is badly formatted.");
        }
        return null;
    }
}
