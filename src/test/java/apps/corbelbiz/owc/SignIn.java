package apps.corbelbiz.owc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Drives the app's own sign-in screens for the tests. */
public final class SignIn {

    private SignIn() {
    }

    public static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE: the same preference file the app reads and writes.
        return RuntimeEnvironment.getApplication().getSharedPreferences(GlobalStuffs.PrefName, 0);
    }

    /** The next activity the given one started, waiting for the server's reply (permission requests passed over). */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        final Intent[] next = new Intent[1];
        // Each getNextStartedActivity removes the intent it returns, so intents without a
        // component (permission requests) are consumed and skipped.
        StubServer.waitUntil(() -> (next[0] = shadow.getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    /** Signs the delegate in with a one-time password, through LoginActivity and ValidationActivity. */
    public static void delegate(String delegateId) throws Exception {
        StubServer.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etDelegateID)).setText(delegateId);
        login.findViewById(R.id.btSend).performClick();
        // Waits for the server to accept the id, so the OTP line is already in the log when otpFor
        // reads it.
        nextStarted(login);
        ValidationActivity validation = Robolectric.buildActivity(ValidationActivity.class).setup().get();
        ((EditText) validation.findViewById(R.id.etPassword)).setText(StubServer.otpFor(delegateId));
        validation.findViewById(R.id.btOk).performClick();
        nextStarted(validation);
        while (shadowOf(validation).getNextStartedActivity() != null) {
            // its permission request, left when the reply came first
        }
    }

    /** Signs in with the Google account of this name and e-mail, through LoginSocialMediaActivity; gives the screen it opens. */
    public static Intent google(String name, String email) throws Exception {
        StubServer.start();
        // These properties stay set for later tests in the same JVM until changed.
        System.setProperty("stubs.google.name", name);
        System.setProperty("stubs.google.email", email);
        LoginSocialMediaActivity social = Robolectric.buildActivity(LoginSocialMediaActivity.class).setup().get();
        social.findViewById(R.id.btgoogle).performClick();
        Intent chooser = shadowOf(social).getNextStartedActivity();       // taken, so no later look finds it
        // The chooser intent itself is handed back as the result data.
        shadowOf(social).receiveResult(chooser, Activity.RESULT_OK, chooser);
        return nextStarted(social);
    }
}
