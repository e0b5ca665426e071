/*
 * Drives the barcode scanner, the scanned-contact and scanned-exhibitor lists, and one-to-one chat
 * end to end under Robolectric against the stub server. Each test signs delegates in through
 * SignIn, which also starts the server. It then builds activities and uses StubServer.waitUntil to
 * wait for replies that arrive on other threads. The scan test feeds the scanner a PNG made from
 * another delegate's badge screen through the stubs.scanner.image property. The chat test switches
 * the signed-in user between sign-ins, so the order of those sign-ins decides who sends each
 * message.
 */
package apps.corbelbiz.owc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import apps.corbelbiz.owc.barscan.CaptureActivity;
import apps.corbelbiz.owc.chat.ChatActivity;
import apps.corbelbiz.owc.model.Delegate;
import apps.corbelbiz.owc.model.Exhibitor;

@RunWith(RobolectricTestRunner.class)
public class ScanAndChatTest {

    /** The QR code that the delegate's own badge screen shows, saved as the camera's frame. */
    private static File badgeOf(String delegateId) throws Exception {
        // Signs in as the badge owner so that delegate's QR is drawn, which leaves that delegate
        // signed in; the scan test therefore signs in as the scanner only after this returns.
        SignIn.delegate(delegateId);
        UserBadge badge = Robolectric.buildActivity(UserBadge.class).setup().get();
        ImageView qr = badge.findViewById(R.id.ivQRCode);
        // The QR image is set asynchronously, so the looper keeps running until a drawable
        // appears; the cast below assumes it is a BitmapDrawable.
        StubServer.waitUntil(() -> qr.getDrawable() != null);
        File frame = File.createTempFile("badge" + delegateId, ".png");
        try (FileOutputStream out = new FileOutputStream(frame)) {
            ((BitmapDrawable) qr.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return frame;
    }

    private static int rows(ListView list) {
        // A list whose adapter is not set yet counts as empty, so polling through rows or holds
        // keeps waiting instead of throwing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static boolean holds(ListView list, String id) {
        for (int i = 0; i < rows(list); i++) {
            Object row = list.getAdapter().getItem(i);
            // Each row is taken as a Delegate or, failing that, an Exhibitor; a row of any other
            // type would fail the cast.
            String rowId = row instanceof Delegate ? ((Delegate) row).getId() : ((Exhibitor) row).getId();
            if (rowId.equals(id)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void scanningBadgeRecordsContactAndExhibitorAndOpensProfile() throws Exception {
        // The badge frame is made first because badgeOf leaves delegate 1003 signed in; signing in
        // as 1001 next makes 1001 the scanner.
        System.setProperty("stubs.scanner.image", badgeOf("1003").getPath());
        SignIn.delegate("1001");
        // Without this grant CaptureActivity opens CameraPermissionCheck instead of scanning, as
        // the next test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // Waits for the frame to be decoded and the server to answer; the scanned delegate's ID is
        // left in GlobalStuffs for the profile screen.
        assertEquals(DelegateDetailsActivity.class.getName(), SignIn.nextStarted(capture).getComponent().getClassName());
        assertEquals("1003", GlobalStuffs.getDelegateID());

        // The "scan" contact type is what makes MyContactsActivity show the scanned list and its
        // title.
        new GlobalStuffs().setContactType("scan");
        MyContactsActivity contacts = Robolectric.buildActivity(MyContactsActivity.class).setup().get();
        assertEquals("My Scanned Contacts", ((TextView) contacts.findViewById(R.id.tvToolbarTitle)).getText().toString());
        ListView scanned = contacts.findViewById(R.id.lvList);
        StubServer.waitUntil(() -> holds(scanned, "1003"));

        MyScannedExhibitors exhibitors = Robolectric.buildActivity(MyScannedExhibitors.class).setup().get();
        ListView list = exhibitors.findViewById(R.id.lvList);
        StubServer.waitUntil(() -> holds(list, "1"));
        // Clicks a freshly built view of row 0, so exhibitor 1 must be the first row for the ID
        // check below to pass.
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals(ExhibitorsDetailsActivity.class.getName(), shadowOf(exhibitors).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", GlobalStuffs.getExhibitorID());
    }

    @Test
    public void cameraWithoutPermissionAsksForIt() throws Exception {
        // No frame is given, and a new test application starts without the camera permission, so
        // the capture screen must ask for it.
        System.clearProperty("stubs.scanner.image");
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        assertEquals(CameraPermissionCheck.class.getName(), SignIn.nextStarted(capture).getComponent().getClassName());
    }

    /**
     * Opens a one-to-one chat with the given Firebase uid, sends the text as whoever is signed in
     * at that moment, and returns the chat's message list.
     */
    private static ListView chatWith(String uid, String name, String text) {
        Intent intent = new Intent().putExtra("chattype", "single").putExtra("toID", uid).putExtra("tousername", name);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ((EditText) chat.findViewById(R.id.etMessage)).setText(text);
        chat.findViewById(R.id.btSend).performClick();
        return chat.findViewById(R.id.lvChat);
    }

    @Test
    public void chatMessagesReachTheOtherDelegateInOrder() throws Exception {
        SignIn.delegate("1005");
        // Each sign-in replaces the FirebaseAuth current user, so each uid is read right after its
        // own sign-in; after the next one, 1006 is the one signed in.
        String sana = FirebaseAuth.getInstance().getCurrentUser().getUid();
        SignIn.delegate("1006");
        String hugo = FirebaseAuth.getInstance().getCurrentUser().getUid();
        new GlobalStuffs().setDelegateID("1005");
        DelegateDetailsActivity profile = Robolectric.buildActivity(DelegateDetailsActivity.class).setup().get();
        // Waits for the profile reply to fill the name before the chat button is pressed.
        StubServer.waitUntil(() -> ((TextView) profile.findViewById(R.id.tvName)).getText().length() > 0);
        profile.findViewById(R.id.btChat).performClick();
        Intent open = shadowOf(profile).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        // The chat target is the Firebase uid read above, not the delegate ID.
        assertEquals(sana, open.getStringExtra("toID"));

        // Sent by 1006 to 1005.
        chatWith(sana, "Sana Okoro", "Hello Sana");
        // Signing back in as 1005 makes the second message go the other way and the returned list
        // show 1005's side.
        SignIn.delegate("1005");
        ListView sanaSees = chatWith(hugo, "Hugo Brandt", "Hello Hugo");
        // Two rows, oldest first: 1006's message, then 1005's reply, each shown as a name, a colon
        // and the text.
        StubServer.waitUntil(() -> rows(sanaSees) == 2);
        assertEquals("Hugo Brandt: Hello Sana", sanaSees.getAdapter().getItem(0));
        assertEquals("Sana Okoro: Hello Hugo", sanaSees.getAdapter().getItem(1));
        // The signed-in chat account is still 1005's, whose e-mail starts with the delegate ID.
        assertTrue(FirebaseAuth.getInstance().getCurrentUser().getEmail().startsWith("1005"));
    }
}
