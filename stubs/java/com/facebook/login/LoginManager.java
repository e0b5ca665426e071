// Stand-in for Facebook Login (not available here): signs in, without a login screen, the account
// given by the system properties stubs.facebook.name / stubs.facebook.email / stubs.facebook.id
// (no property set: the user "cancels"). Results reach the registered callback on the main looper.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Id of the account set by the system properties (stubs.facebook.id, else made from the e-mail/name); null if none. */
    public static String accountId() {
        String id = System.getProperty("stubs.facebook.id");
        if (id != null && !id.isEmpty()) {
            return id;
        }
        String email = System.getProperty("stubs.facebook.email");
        String name = System.getProperty("stubs.facebook.name");
        String basis = email != null ? email : name;
        return basis == null ? null : String.valueOf(1000000000L + Integer.toUnsignedLong(basis.hashCode()));
    }

    /**
     * The CallbackManager is ignored here. In the real SDK, the result reaches the callback only
     * after onActivityResult is passed to it.
     */
    public synchronized void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final String id = accountId();
        final FacebookCallback<LoginResult> cb;
        synchronized (this) {
            cb = callback;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (id == null) {
                if (cb != null) {
                    cb.onCancel();
                }
                return;
            }
            Set<String> granted = Collections.unmodifiableSet(
                    new LinkedHashSet<>(permissions == null ? Collections.<String>emptySet() : permissions));
            AccessToken token = new AccessToken("EAA" + UUID.randomUUID().toString().replace("-", ""), id);
            AccessToken.setCurrentAccessToken(token);
            if (cb != null) {
                cb.onSuccess(new LoginResult(token, granted));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
