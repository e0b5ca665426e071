/*
 * Robolectric tests that drive the app's real screens against the server StubServer answers. They
 * sign in through SignIn and poll with StubServer.waitUntil, because replies arrive off the main
 * thread. The tests share the app preferences, the GlobalStuffs statics and the toast log, so each
 * one starts by signing a delegate in. Tests that change server data put it back in a finally
 * block through restore. Screens are reached the way a user reaches them: a drawer row or grid
 * cell is clicked, the started intent is checked, and then that screen is built with it.
 */
package apps.corbelbiz.owc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import apps.corbelbiz.owc.barscan.CaptureActivity;
import apps.corbelbiz.owc.fcm.MyFirebaseMessagingService;
import apps.corbelbiz.owc.fcm.SharedPrefManager;
import apps.corbelbiz.owc.model.NotificationModel;
import com.google.firebase.messaging.RemoteMessage;

/** Profile, badge, settings, notifications, push, event feedback and logout (delegates 1004 and 1006). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static HomeScreenActivity home() {
        // setup runs the activity through create, start and resume, so its views and first
        // requests exist.
        return Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
    }

    /** Clicks the drawer row with this title and returns the screen it opened (null when it opened none). */
    private static Intent drawer(HomeScreenActivity home, String title) {
        ListView list = home.findViewById(R.id.drawerList);
        // The row's own view is clicked, not the ListView item, so the click listener set on the
        // row runs. A title missing from drawerTitles gives index -1.
        list.getAdapter().getView(Arrays.asList(HomeScreenActivity.drawerTitles).indexOf(title), null, list).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Fails first if the intent targets another screen, then builds that screen with the
        // intent so its extras reach it.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void toast(String text) throws InterruptedException {
        // Waits for the exact text, since the toast comes from a network reply in a later
        // callback.
        StubServer.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Puts the server back as it was, with a plain request (the test's own clean-up, not the app). */
    private static void restore(String url) throws Exception {
        // Opening and closing the stream sends one GET and drops the body. It is called from
        // finally blocks, so it runs even when an assertion fails.
        new URL(url).openStream().close();
    }

    @Test
    public void profileShowsEditableFieldsAndSavesThem() throws Exception {
        SignIn.delegate("1004");
        String token = SignIn.prefs().getString(GlobalStuffs.PrefToken, "");
        try {
            // The profile is opened from the drawer, so the row's wiring is tested too.
            ProfileditActivity profile = open(ProfileditActivity.class, drawer(home(), "My Profile"));
            StubServer.waitUntil(() -> text(profile, R.id.tvname).equals("Leo Farrant"));
            assertEquals("leo.farrant@example.com", text(profile, R.id.tvemail));
            assertEquals("Harbour & Hill Imports", text(profile, R.id.etcompany));
            assertFalse(profile.findViewById(R.id.etcompany).isEnabled());      // company_edit 0
            assertTrue(profile.findViewById(R.id.etdesignation).isEnabled());   // designation_edit 1
            ((EditText) profile.findViewById(R.id.etdesignation)).setText("Buyer");
            ((EditText) profile.findViewById(R.id.etbio)).setText("Imports hand tools.");
            ((EditText) profile.findViewById(R.id.etPdts)).setText("Chisels, planes");
            profile.findViewById(R.id.btpwd).performClick();
            ((EditText) profile.findViewById(R.id.etPassword)).setText("ab");
            // A two-character password fails the four-character minimum, so the screen stays open.
            // The eight-character one below passes, and the save closes the screen.
            profile.findViewById(R.id.btupdate).performClick();
            toast("Password must have at least 4 characters");
            assertFalse(profile.isFinishing());
            ((EditText) profile.findViewById(R.id.etPassword)).setText("leo-2026");
            profile.findViewById(R.id.btupdate).performClick();
            StubServer.waitUntil(profile::isFinishing);
            assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());

            // A new screen reloads the profile, which shows the three edits were stored and not
            // only displayed.
            ProfileditActivity again = Robolectric.buildActivity(ProfileditActivity.class).setup().get();
            StubServer.waitUntil(() -> text(again, R.id.etdesignation).equals("Buyer"));
            assertEquals("Imports hand tools.", text(again, R.id.etbio));
            assertEquals("Chisels, planes", text(again, R.id.etPdts));
        } finally {
            // Puts 1004's designation, bio and products back so other tests see the starting
            // profile.
            restore(GlobalStuffs.profileEditURL + "&token=" + token + "&member_designation=Visitor&bio=&product=");
        }
    }

    @Test
    public void badgeQrCodeIsScannedAsThisDelegate() throws Exception {
        SignIn.delegate("1004");
        HomeScreenActivity home = home();
        home.findViewById(R.id.imageView7).performClick();
        UserBadge badge = open(UserBadge.class, shadowOf(home).getNextStartedActivity());
        // The code text appears in preferences once the badge screen has loaded; it starts with
        // the tab-separated id, name and "Visitor".
        StubServer.waitUntil(() -> SignIn.prefs().contains(GlobalStuffs.PrefQRCodetoken));
        assertTrue(SignIn.prefs().getString(GlobalStuffs.PrefQRCodetoken, "").startsWith("1004\tLeo Farrant\tVisitor\t"));
        assertEquals("1004", text(badge, R.id.tvDelegateID));
        assertEquals("Leo Farrant", text(badge, R.id.tvDelegateName));
        assertNotNull(((BitmapDrawable) ((ImageView) badge.findViewById(R.id.ivBarCode)).getDrawable()).getBitmap());

        // The QR bitmap is saved as a PNG and its path is put in stubs.scanner.image. The scan
        // below then reports delegate 1004, although 1006 is signed in.
        File image = File.createTempFile("badge", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            ((BitmapDrawable) ((ImageView) badge.findViewById(R.id.ivQRCode)).getDrawable()).getBitmap()
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("stubs.scanner.image", image.getPath());
        try {
            SignIn.delegate("1006");
            // Granting the camera keeps CaptureActivity from starting CameraPermissionCheck, so
            // the next screen started is the profile.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();
            assertEquals(DelegateDetailsActivity.class.getName(), SignIn.nextStarted(scanner).getComponent().getClassName());
            assertEquals("1004", GlobalStuffs.getDelegateID());
        } finally {
            // Cleared so later tests do not scan this badge.
            System.clearProperty("stubs.scanner.image");
        }
    }

    @Test
    public void settingsAreStoredAndObeyedByOtherDelegatesLists() throws Exception {
        SignIn.delegate("1004");
        // 1004's token is kept so that 1006's settings can be viewed from outside later.
        String viewer = SignIn.prefs().getString(GlobalStuffs.PrefToken, "");
        SignIn.delegate("1006");
        String token = SignIn.prefs().getString(GlobalStuffs.PrefToken, "");
        try {
            Settings settings = open(Settings.class, drawer(home(), "Settings"));
            Switch appointment = settings.findViewById(R.id.switch1appo);
            StubServer.waitUntil(appointment::isEnabled);
            // Starting state for 1006: appointments and chat on, contact hiding off.
            assertTrue(appointment.isChecked());
            assertTrue(((Switch) settings.findViewById(R.id.switch2chat)).isChecked());
            assertFalse(((Switch) settings.findViewById(R.id.switch3contact)).isChecked());
            appointment.performClick();
            toast("Appointment requests blocked");

            // As 1004, tapping 1006's row must be refused once appointments are blocked.
            as(viewer, "1004");
            DelegateListActivity list = delegateList();
            ListView rows = list.findViewById(R.id.lvList);
            rows.getAdapter().getView(indexOf(list, "1006"), null, rows).performClick();
            assertEquals("Appointments are Blocked", ShadowToast.getTextOfLatestToast());

            as(token, "1006");
            // A fresh settings screen reads the switch back from the server, which shows the block
            // was stored.
            Settings stored = Robolectric.buildActivity(Settings.class).setup().get();
            Switch contact = stored.findViewById(R.id.switch3contact);
            StubServer.waitUntil(contact::isEnabled);
            assertFalse(((Switch) stored.findViewById(R.id.switch1appo)).isChecked());
            contact.performClick();
            toast("Your contact is hidden from other delegates");

            as(viewer, "1004");
            // With contact hidden, 1006 drops out of 1004's list entirely.
            assertEquals(-1, indexOf(delegateList(), "1006"));
        } finally {
            // Uses 1006's token to reset both settings, whatever happened above.
            restore(GlobalStuffs.block_appointmenturl + "&token=" + token + "&status=20");
            restore(GlobalStuffs.contact_hideurl + "&token=" + token + "&contact_hide=20");
        }
    }

    @Test
    public void rejectedRepliesRevertASwitchOnceAndHideTheSpinner() throws Exception {
        SignIn.delegate("1006");
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        Switch[] switches = {settings.findViewById(R.id.switch1appo), settings.findViewById(R.id.switch2chat), settings.findViewById(R.id.switch3contact)};
        StubServer.waitUntil(switches[2]::isEnabled);
        // Once the switches have loaded, the token is replaced with one the server refuses and the
        // stored code is removed, so every later request is rejected.
        SignIn.prefs().edit().putString(GlobalStuffs.PrefToken, "ended").remove(GlobalStuffs.PrefQRCodetoken).commit();
        for (Switch change : switches) {
            boolean was = change.isChecked();
            int toasts = ShadowToast.shownToastCount();
            change.performClick();
            // Waits for the refusal toast, then lets any pending main-thread work run, so a revert
            // that fired a second request or toast would show up.
            StubServer.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
            Thread.sleep(500);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(was, change.isChecked());
            assertEquals(toasts + 1, ShadowToast.shownToastCount());            // the revert sent no request
        }
        UserBadge badge = Robolectric.buildActivity(UserBadge.class).setup().get();
        // The badge screen also meets the refused token: its spinner must close and the server's
        // message must show.
        StubServer.waitUntil(() -> !badge.progressDialog.isShowing());
        assertEquals("Invalid Token", ShadowToast.getTextOfLatestToast());
    }

    /** Switches between the two signed-in delegates' sessions. */
    private static void as(String token, String id) {
        // commit writes synchronously, so the next screen built reads the new session at once.
        SignIn.prefs().edit().putString(GlobalStuffs.PrefToken, token).putString(GlobalStuffs.PrefDelegateID, id).commit();
    }

    /** The delegates of category 15 (1003, and 1006 unless hidden), listed to pick one for an appointment. */
    private static DelegateListActivity delegateList() throws InterruptedException {
        // GlobalStuffs.Delegates is set to "10" before the screen is built, and the "Appoint"
        // extra opens the list for picking.
        GlobalStuffs.Delegates = "10";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DelegateListActivity.class).putExtra("Appoint", true);
        DelegateListActivity list = Robolectric.buildActivity(DelegateListActivity.class, intent).setup().get();
        // Waits for 1003, which is always listed, as the sign that the reply has arrived; 1006 may
        // be absent.
        StubServer.waitUntil(() -> indexOf(list, "1003") >= 0);
        return list;
    }

    private static int indexOf(DelegateListActivity list, String id) {
        // Searches the loaded rows one by one for the id; returns -1 when it is absent.
        for (int i = 0; i < list.List.size(); i++) {
            if (list.List.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void notificationOpensAndIsMarkedRead() throws Exception {
        SignIn.delegate("1004");
        NotificationListActivity list = open(NotificationListActivity.class, drawer(home(), "Notifications"));
        // At least two rows are needed: one unread notice and one read notice.
        StubServer.waitUntil(() -> list.List.size() >= 2);
        int unread = position(list, "Hall B reopened");
        ListView rows = list.findViewById(R.id.lvnoti);
        int black = list.getResources().getColor(R.color.Black);
        // "20" marks the unread notice, whose title is drawn black; "10" marks a read one, drawn
        // in another colour.
        assertEquals("20", list.List.get(unread).getStatus());
        assertEquals(black, ((TextView) rows.getAdapter().getView(unread, null, rows).findViewById(R.id.notititle)).getCurrentTextColor());
        assertEquals("10", list.List.get(position(list, "Visitor passes")).getStatus());
        assertNotEquals(black, ((TextView) rows.getAdapter().getView(position(list, "Visitor passes"), null, rows)
                .findViewById(R.id.notititle)).getCurrentTextColor());

        // Clicking the row opens its details and marks it read on the server.
        rows.performItemClick(null, unread, unread);
        NotificationDetailsActivity details = open(NotificationDetailsActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("Hall B reopened", text(details, R.id.notititle));
        assertEquals("Hall B is open again from 14:00.", text(details, R.id.noticontent));
        // A details screen given only id and title, with no status extra, still shows the title.
        NotificationDetailsActivity noStatus = open(NotificationDetailsActivity.class,
                new Intent(details, NotificationDetailsActivity.class).putExtra("id", "1").putExtra("title", "Visitor passes"));
        assertEquals("Visitor passes", text(noStatus, R.id.notititle));
        // A new list reloads from the server and must show the clicked notice as "10".
        NotificationListActivity after = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        StubServer.waitUntil(() -> {
            int i = position(after, "Hall B reopened");
            return i >= 0 && after.List.get(i).getStatus().equals("10");
        });

        // A user entering as a guest must get a refusal toast from the notifications list, with no
        // progress dialog left showing.
        LoginSocialMediaActivity social = Robolectric.buildActivity(LoginSocialMediaActivity.class).setup().get();
        social.findViewById(R.id.tvguest).performClick();
        SignIn.nextStarted(social);
        Robolectric.buildActivity(NotificationListActivity.class).setup();
        toast("Not available for guest users");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static int position(NotificationListActivity list, String title) {
        // Finds a row by exact title; returns -1 when none matches.
        for (int i = 0; i < list.List.size(); i++) {
            NotificationModel n = list.List.get(i);
            if (n.getTitle().equals(title)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void pushSavesTokenAndShowsMessagesOpeningNotifications() throws Exception {
        StubServer.start();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onNewToken("device-1004");
        // The device token is stored through SharedPrefManager and read back from it.
        assertEquals("device-1004", SharedPrefManager.getInstance(service).getDeviceToken());

        ShadowNotificationManager shown = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        // The text "null" counts as no image, so the small form is shown at id 0 and nothing is at
        // 234.
        service.onMessageReceived(message("Hall B reopened", "Open from 14:00", "null"));
        Notification small = shown.getNotification(0);
        assertEquals("Hall B reopened", small.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Open from 14:00", small.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(shown.getNotification(234));
        assertEquals(NotificationListActivity.class.getName(),
                shadowOf(small.contentIntent).getSavedIntent().getComponent().getClassName());

        // The picture URL is built from the API address by swapping its api.php?type= part for an
        // image path on the same host.
        String picture = GlobalStuffs.domain.replace("api.php?type=", "images/venue.png");
        service.onMessageReceived(message("Venue map", "See the new layout", picture));
        Notification big = shown.getNotification(234);
        assertEquals("Venue map", big.extras.getString(Notification.EXTRA_TITLE));
        // The big form carries the fetched picture.
        assertNotNull(big.extras.get(Notification.EXTRA_PICTURE));
        assertEquals(NotificationListActivity.class.getName(),
                shadowOf(big.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    private static RemoteMessage message(String title, String text, String image) {
        // Only the data map is filled, and the service reads title, message and image from it.
        Map<String, String> data = new HashMap<>();
        data.put("title", title);
        data.put("message", text);
        data.put("image", image);
        return new RemoteMessage(data);
    }

    @Test
    public void feedbackAnswersEachQuestionThenReturnsHome() throws Exception {
        SignIn.delegate("1006");
        HomeScreenActivity home = home();
        drawer(home, "Event Feedback");
        assertEquals(ActivityWeb.class.getName(), SignIn.nextStarted(home).getComponent().getClassName());
        assertEquals("Event Feedback", GlobalStuffs.getTitle());
        // The drawer row opens ActivityWeb after setting the static title and URL; the URL is the
        // feedback address followed by the token.
        assertEquals(GlobalStuffs.feedbackurl + SignIn.prefs().getString(GlobalStuffs.PrefToken, ""), GlobalStuffs.getUrlweb());

        ((GridView) home.findViewById(R.id.grid)).performItemClick(null, 10, 10);
        EventFeedbackActivity first = open(EventFeedbackActivity.class, shadowOf(home).getNextStartedActivity());
        RadioGroup choices = first.findViewById(R.id.rgOptions);
        StubServer.waitUntil(() -> choices.getChildCount() == 4);
        assertEquals("1/2", text(first, R.id.tvQuestionNo));
        first.findViewById(R.id.btOk).performClick();
        assertEquals("Please select an option", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());        // nothing posted
        // RadioGroup.check takes a view id, so 2 selects the button whose id is 2, not the third
        // child.
        choices.check(2);
        first.findViewById(R.id.btOk).performClick();
        EventFeedbackActivity second = open(EventFeedbackActivity.class, SignIn.nextStarted(first));
        StubServer.waitUntil(() -> text(second, R.id.tvQuestionNo).equals("2/2"));
        ((RadioGroup) second.findViewById(R.id.rgOptions)).check(1);
        int toasts = ShadowToast.shownToastCount();
        second.findViewById(R.id.btOk).performClick();
        // No new toast counts as success here: the answer was accepted and the next question
        // opened.
        assertEquals(toasts, ShadowToast.shownToastCount());
        EventFeedbackActivity done = open(EventFeedbackActivity.class, SignIn.nextStarted(second));
        // After the last question the screen returns home with the thank-you toast.
        assertEquals(HomeScreenActivity.class.getName(), SignIn.nextStarted(done).getComponent().getClassName());
        assertEquals("Thank you! You have answered all the questions.", ShadowToast.getTextOfLatestToast());

        drawer(home, "Event Feedback");
        // A second attempt is refused, and the trailing space is part of the expected text.
        toast("You have already given your feedback. Thank you! ");
    }

    @Test
    public void logoutEndsTheTokenAndOpensSignIn() throws Exception {
        SignIn.delegate("1004");
        HomeScreenActivity home = home();
        drawer(home, "Logout");
        assertEquals(LoginActivity.class.getName(), SignIn.nextStarted(home).getComponent().getClassName());
        NotificationListActivity later = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        // Any screen opened after logout also sends the user to sign in.
        assertEquals(LoginActivity.class.getName(), SignIn.nextStarted(later).getComponent().getClassName());
        // A null default shows that the token key was removed, not just emptied.
        assertNull(SignIn.prefs().getString(GlobalStuffs.PrefToken, null));
    }
}
