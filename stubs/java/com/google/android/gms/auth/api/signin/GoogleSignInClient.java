// Stand-in for Google Sign-In (not available here): the sign-in "screen" is an Intent that already
// carries the account of the system properties stubs.google.name / stubs.google.email (optional
// stubs.google.photo); the app starts it for a result and hands the returned Intent to
// GoogleSignIn.getSignedInAccountFromIntent. No stubs.google.email: the Intent has no account.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    static final String ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_ID = "stubs.google.id";
    static final String EXTRA_NAME = "stubs.google.name";
    static final String EXTRA_EMAIL = "stubs.google.email";
    static final String EXTRA_PHOTO = "stubs.google.photo";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION);
        String email = System.getProperty("stubs.google.email");
        if (email != null && !email.isEmpty()) {
            intent.putExtra(EXTRA_ID, String.valueOf(100000000000000000L + Integer.toUnsignedLong(email.toLowerCase().hashCode())));
            intent.putExtra(EXTRA_NAME, System.getProperty("stubs.google.name"));
            if (options.requestEmail) {
                intent.putExtra(EXTRA_EMAIL, email);
            }
            intent.putExtra(EXTRA_PHOTO, System.getProperty("stubs.google.photo"));
        }
        return intent;
    }

    public Task<Void> signOut() {
        GoogleSignIn.setLastSignedInAccount(null);
        return Tasks.forResult(null);
    }

    public Task<Void> revokeAccess() {
        // Same as signOut here. The real call also withdraws the app's granted access on the
        // server.
        GoogleSignIn.setLastSignedInAccount(null);
        return Tasks.forResult(null);
    }
}
