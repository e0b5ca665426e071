/*
 * Exercises each way into the app: the launcher's two choices, one-time-password sign-in, Google
 * and Facebook sign-in, guest access, and a rejected session token. The Google and Facebook
 * accounts come from system properties set before the buttons are pressed. Results are checked
 * through shared preferences, toasts and the next activity each screen starts. Waits go through
 * StubServer.waitUntil whenever a server reply decides the outcome. FirebaseAuth's signed-in user
 * carries over between sign-ins within a test, and one test depends on that.
 */
package apps.corbelbiz.owc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void server() throws Exception {
        // Starts the server process only the first time in the JVM; later calls return at once.
        StubServer.start();
    }

    @Test
    public void launcherChoicesOpenBothSignInPaths() {
        LoginTypeActivity start = Robolectric.buildActivity(LoginTypeActivity.class).setup().get();
        start.findViewById(R.id.ll1).performClick();
        // Each choice stores its value in GlobalStuffs.Delegates before starting its screen; the
        // values are checked exactly as given.
        assertEquals("10", GlobalStuffs.Delegates);
        assertEquals(LoginActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        start.findViewById(R.id.ll2).performClick();
        assertEquals("20", GlobalStuffs.Delegates);
        assertEquals(LoginSocialMediaActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void delegateSignsInWithOneTimePassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etDelegateID)).setText("9999");
        login.findViewById(R.id.btSend).performClick();
        // The server rejects 9999; its toast appears only after the reply, so this waits instead
        // of asserting at once.
        StubServer.waitUntil(() -> "Invalid Delegate ID".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) login.findViewById(R.id.etDelegateID)).setText("1003");
        login.findViewById(R.id.btSend).performClick();
        assertEquals(ValidationActivity.class.getName(), SignIn.nextStarted(login).getComponent().getClassName());
        // The delegate ID is already saved to preferences once the OTP has been sent.
        assertEquals("1003", SignIn.prefs().getString(GlobalStuffs.PrefDelegateID, ""));

        ValidationActivity validation = Robolectric.buildActivity(ValidationActivity.class).setup().get();
        EditText password = validation.findViewById(R.id.etPassword);
        validation.findViewById(R.id.btOk).performClick();
        // An empty OTP is turned down without a server call, so the toast is there at once.
        assertEquals("Please enter OTP", ShadowToast.getTextOfLatestToast());
        // Chooses a code that cannot be the real one: 111111 if the real code is 000000, and
        // 000000 otherwise.
        password.setText("000000".equals(StubServer.otpFor("1003")) ? "111111" : "000000");
        validation.findViewById(R.id.btOk).performClick();
        StubServer.waitUntil(() -> "Invalid credentials".equals(ShadowToast.getTextOfLatestToast()));

        password.setText(StubServer.otpFor("1003"));
        validation.findViewById(R.id.btOk).performClick();
        Intent home = SignIn.nextStarted(validation);
        assertEquals(HomeScreenActivity.class.getName(), home.getComponent().getClassName());
        // Both flags together clear the task, so going back from home does not return to the
        // sign-in screens.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertFalse(SignIn.prefs().getString(GlobalStuffs.PrefToken, "").isEmpty());
        assertEquals("Devi Ramnath", SignIn.prefs().getString(GlobalStuffs.PrefBadge, ""));
        // The default is true, so this passes only if false was actually stored.
        assertFalse(SignIn.prefs().getBoolean(GlobalStuffs.Prefguest, true));
    }

    @Test
    public void googleAccountSignsInAndRegistersForChat() throws Exception {
        // A QR token seeded beforehand lets the later null check show that Google sign-in removes
        // the previous user's badge token.
        SignIn.prefs().edit().putString(GlobalStuffs.PrefQRCodetoken, "an earlier user's badge").commit();
        assertEquals(HomeScreenActivity.class.getName(), SignIn.google("Lena Holt", "lena.holt@example.org").getComponent().getClassName());
        assertEquals("Lena Holt", SignIn.prefs().getString(GlobalStuffs.PrefBadge, ""));
        assertNull(SignIn.prefs().getString(GlobalStuffs.PrefQRCodetoken, null));
        // The chat account's e-mail is the delegate ID followed by "@chatf.com".
        assertEquals(SignIn.prefs().getString(GlobalStuffs.PrefDelegateID, "") + "@chatf.com",
                com.google.firebase.auth.FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }

    @Test
    public void failedChatSignInStopsTheSignIn() throws Exception {
        // The two ways of signing in derive different chat passwords for one delegate, so the
        // second way's chat sign-in fails.
        SignIn.delegate("1003");
        // After this, FirebaseAuth holds the Google-registered delegate's chat session.
        SignIn.google("Nina Vale", "nina.vale@example.org");
        String nina = SignIn.prefs().getString(GlobalStuffs.PrefDelegateID, "");
        System.setProperty("stubs.google.email", "devi.ramnath@example.com");    // 1003 now, while Nina is signed in to chat
        LoginSocialMediaActivity social = Robolectric.buildActivity(LoginSocialMediaActivity.class).setup().get();
        social.findViewById(R.id.btgoogle).performClick();
        // The same chooser steps as SignIn.google, repeated here because the test must keep the
        // activity to inspect a failure rather than a next screen.
        Intent chooser = shadowOf(social).getNextStartedActivity();
        shadowOf(social).receiveResult(chooser, Activity.RESULT_OK, chooser);
        // The failure opens no screen, so the end of sign-in is detected by the progress dialog
        // closing.
        StubServer.waitUntil(() -> !social.progressDialog.isShowing());
        assertEquals("Try Again", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(social).getNextStartedActivity());

        // Clears the chat session, so the OTP sign-in below starts from no signed-in chat user.
        com.google.firebase.auth.FirebaseAuth.getInstance().signOut();             // as the app's logout does
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etDelegateID)).setText(nina);
        login.findViewById(R.id.btSend).performClick();
        SignIn.nextStarted(login);
        ValidationActivity validation = Robolectric.buildActivity(ValidationActivity.class).setup().get();
        ((EditText) validation.findViewById(R.id.etPassword)).setText(StubServer.otpFor(nina));
        validation.findViewById(R.id.btOk).performClick();
        StubServer.waitUntil(() -> !validation.progressDialog.isShowing());
        assertEquals("Try Again", ShadowToast.getTextOfLatestToast());
        // The first started intent has no component because it is only the permission request;
        // nothing else follows it.
        assertNull(shadowOf(validation).getNextStartedActivity().getComponent());    // the permission request only
        assertNull(shadowOf(validation).getNextStartedActivity());
    }

    @Test
    public void facebookAccountSignsInAndEmailButtonOpensLogin() throws Exception {
        System.setProperty("stubs.facebook.name", "Ada Quill");
        System.setProperty("stubs.facebook.email", "ada.quill@example.org");
        // GraphRequest answers only when the access token's user ID equals this ID; otherwise the
        // callback gets an error.
        System.setProperty("stubs.facebook.id", "77");
        LoginSocialMediaActivity social = Robolectric.buildActivity(LoginSocialMediaActivity.class).setup().get();
        social.findViewById(R.id.btfacebook).performClick();
        assertEquals(HomeScreenActivity.class.getName(), SignIn.nextStarted(social).getComponent().getClassName());
        assertEquals("Ada Quill", SignIn.prefs().getString(GlobalStuffs.PrefBadge, ""));
        // The e-mail button on the social screen leads to the OTP sign-in.
        social.findViewById(R.id.btemail).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(social).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guestGetsGuestSessionBannersAndNoBadge() throws Exception {
        LoginSocialMediaActivity social = Robolectric.buildActivity(LoginSocialMediaActivity.class).setup().get();
        social.findViewById(R.id.tvguest).performClick();
        assertEquals(HomeScreenActivity.class.getName(), SignIn.nextStarted(social).getComponent().getClassName());
        assertTrue(SignIn.prefs().getBoolean(GlobalStuffs.Prefguest, false));
        // The default "x" shows that an empty ID was stored, not that the key is missing.
        assertEquals("", SignIn.prefs().getString(GlobalStuffs.PrefDelegateID, "x"));
        // Waits until the "delegates_list" banner ads have loaded for the guest session.
        StubServer.waitUntil(() -> AppController.getInstance().getAds("delegates_list", social) != null);
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        // This home tile needs a signed-in delegate, so a guest gets the "Login required" dialog
        // and no new screen.
        home.findViewById(R.id.imageView7).performClick();
        assertEquals("Login required", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void invalidTokenEndsSessionAndOpensSignIn() throws Exception {
        // The server rejects this token, so the list screen ends the session, removes the token
        // and opens LoginActivity.
        SignIn.prefs().edit().putString(GlobalStuffs.PrefToken, "expired").commit();
        NotificationListActivity list = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), SignIn.nextStarted(list).getComponent().getClassName());
        assertNull(SignIn.prefs().getString(GlobalStuffs.PrefToken, null));
    }
}
