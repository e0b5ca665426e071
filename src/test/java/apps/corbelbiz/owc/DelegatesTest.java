/*
 * Drives the delegate screens end to end against a server reached over HTTP. It covers the list
 * with its keyword, category and business filters and its appointment-picker mode, a profile and
 * its action buttons, favourites, notes, scanned contacts, and a hidden contact with blocked chat.
 * Replies arrive asynchronously through the app's Volley RequestQueue. Tests therefore either poll
 * a condition with StubServer.waitUntil or wrap an action in reply or replies, which count
 * finished requests whose URL carries a type. The chosen delegate id and the Delegates filter are
 * read back through static GlobalStuffs members, so one screen's choice is seen by the next.
 */
package apps.corbelbiz.owc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Finding delegates, their profiles, favourites, notes and the contacts lists. */
@RunWith(RobolectricTestRunner.class)
public class DelegatesTest {

    /** The names a delegate list shows, each followed by ";". */
    static String names(Activity screen) {
        // Each row is built fresh from the adapter with no convertView. The text is therefore what
        // the adapter binds now, not what is laid out on screen. An empty adapter gives an empty
        // string.
        ListView list = screen.findViewById(R.id.lvList);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvName)).getText()).append(';');
        }
        return out.toString();
    }

    /**
     * Clicks the freshly built row view, not a ListView item, so only a click listener the adapter
     * puts on the row itself fires.
     */
    static void tapRow(Activity screen, int row) {
        ListView list = screen.findViewById(R.id.lvList);
        list.getAdapter().getView(row, null, list).performClick();
    }

    /** Runs the action and waits until the app has handled the server's reply to the request of this type. */
    static <T> T reply(String type, Callable<T> action) throws Exception {
        return replies(type, 1, action);
    }

    /** Runs the action and waits until the app has handled n server replies to requests of this type. */
    static <T> T replies(String type, int n, Callable<T> action) throws Exception {
        // A counter shared with the listener lambda, which may run off the test thread, hence
        // atomic.
        AtomicInteger done = new AtomicInteger();
        RequestQueue.RequestFinishedListener<Object> listener = r -> {
            // Matching is by substring, so a type that prefixes a longer one, such as
            // contact_list_, also counts requests of the longer types.
            if (r.getUrl().contains("type=" + type)) {
                done.incrementAndGet();
            }
        };
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // The listener is added before the action runs, so a reply that finishes during the call
        // is still counted.
        queue.addRequestFinishedListener(listener);
        T out = action.call();
        // The check is at least n, so extra matching replies also let the wait pass. The action's
        // result, such as a built activity, is handed back only after the wait.
        StubServer.waitUntil(() -> done.get() >= n);
        queue.removeRequestFinishedListener(listener);
        return out;
    }

    /** A request made straight to the server with the signed-in delegate's token (for setting the scene). */
    static String api(String query) throws Exception {
        // The token is read from the sign-in preferences, and the empty default is sent when none
        // is stored. The query is appended directly after GlobalStuffs.domain, so it starts with
        // the type value, e.g. scan&code=1002.
        try (InputStream in = new URL(GlobalStuffs.domain + query + "&token=" + SignIn.prefs().getString(GlobalStuffs.PrefToken, "")).openStream()) {
            // The whole body is read and decoded as UTF-8, and try-with-resources closes the
            // stream.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Opens an entry of the home screen's drawer and builds the screen it starts. */
    static Activity drawer(String title) throws Exception {
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        ListView items = home.findViewById(R.id.drawerList);
        // The row index is the title's position in HomeScreenActivity.drawerTitles. A title
        // missing from the array gives -1.
        items.getAdapter().getView(Arrays.asList(HomeScreenActivity.drawerTitles).indexOf(title), null, items).performClick();
        // SignIn.nextStarted supplies the intent the drawer click started, and start builds the
        // activity it names.
        return start(SignIn.nextStarted(home));
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws Exception {
        // The class is resolved by name from the intent's component and built with that same
        // intent, so its extras reach the new screen. The cast to T is unchecked and rests on the
        // caller expecting the right type.
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /** The profile of one delegate, loaded. */
    static DelegateDetailsActivity profile(String id) throws Exception {
        // The id is set before building, so the screen built next picks it up. The wait ends once
        // the screen's delegateID field equals it, meaning the profile has loaded.
        new GlobalStuffs().setDelegateID(id);
        DelegateDetailsActivity p = Robolectric.buildActivity(DelegateDetailsActivity.class).setup().get();
        StubServer.waitUntil(() -> p.delegateID.equals(id));
        return p;
    }

    static int star(DelegateDetailsActivity p) {
        // Gives the drawable resource the star image was created from, for comparing against
        // ic_star_unselected or star_selected.
        return shadowOf(((ImageView) p.findViewById(R.id.ivFavorite)).getDrawable()).getCreatedFromResId();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void search(DelegateListActivity list, String words) {
        ((EditText) list.findViewById(R.id.etKeyword)).setText(words);
        // Clicking OK runs the search with the keyword just typed.
        list.findViewById(R.id.btOk).performClick();
    }

    @Test
    public void findDelegatesByTextAndCategoryAndOpenOne() throws Exception {
        SignIn.delegate("1001");
        // A queued request adds one and a finished request subtracts one, so zero means nothing is
        // in flight. This listener is never removed within the test.
        AtomicInteger pending = new AtomicInteger();   // requests sent and not yet handled
        AppController.getInstance().getRequestQueue().addRequestEventListener((r, event) -> pending.addAndGet(
                event == RequestQueue.RequestEvent.REQUEST_QUEUED ? 1 : event == RequestQueue.RequestEvent.REQUEST_FINISHED ? -1 : 0));
        GlobalStuffs.Delegates = "10";                 // sellers only, category spinner hidden
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        ((GridView) home.findViewById(R.id.grid)).performItemClick(null, 3, 3);
        DelegateListActivity list = start(shadowOf(home).getNextStartedActivity());
        // Requiring no pending requests as well as the expected names keeps leftover initial-load
        // replies from arriving during the searches below.
        StubServer.waitUntil(() -> pending.get() == 0 && names(list).equals("Devi Ramnath;Hugo Brandt;"));
        assertEquals(View.GONE, list.findViewById(R.id.llspinner1).getVisibility());
        // Two clicks send two delegateList requests. Waiting for both replies means the list
        // checked is the one left after the second reply.
        replies("delegateList", 2, () -> { search(list, "copper"); search(list, "copper"); return null; });   // tapped twice
        assertEquals("Devi Ramnath;", names(list));
        reply("delegateList", () -> { search(list, "nobody"); return null; });
        assertEquals("", names(list));
        ((EditText) list.findViewById(R.id.etKeyword)).setText("");
        // The business spinner's first entry is the Business Type placeholder. It must be selected
        // before position 2 is chosen.
        StubServer.waitUntil(() -> "Business Type".equals(list.spinner2.getSelectedItem()));   // no business filter yet
        list.spinner2.setSelection(2);                  // business "Spices"
        StubServer.waitUntil(() -> names(list).equals("Hugo Brandt;"));
        tapRow(list, 0);
        // Tapping the only row must open a profile and store that row's delegate id, 1006, in
        // GlobalStuffs.
        assertEquals(DelegateDetailsActivity.class.getName(), SignIn.nextStarted(list).getComponent().getClassName());
        assertEquals("1006", GlobalStuffs.getDelegateID());
        list.spinner2.setSelection(0);                  // the business filter cleared again
        StubServer.waitUntil(() -> names(list).equals("Devi Ramnath;Hugo Brandt;"));

        GlobalStuffs.Delegates = "20";                 // domestic buyers, picked for an appointment
        // With the Appoint extra the list acts as a picker: a tap sets a result and finishes
        // instead of opening a profile.
        DelegateListActivity pick = Robolectric.buildActivity(DelegateListActivity.class, new Intent().putExtra("Appoint", true)).setup().get();
        StubServer.waitUntil(() -> names(pick).equals("Jonas Pell;"));
        tapRow(pick, 0);
        assertEquals(100, shadowOf(pick).getResultCode());
        assertEquals("1002", shadowOf(pick).getResultIntent().getStringExtra("delegid"));
        assertTrue(pick.isFinishing());
        DelegateListActivity buyers = Robolectric.buildActivity(DelegateListActivity.class, new Intent().putExtra("Appoint", true)).setup().get();
        // The wait for three business entries ensures the spinner has loaded before position 2 is
        // selected.
        StubServer.waitUntil(() -> names(buyers).equals("Jonas Pell;") && buyers.spinner2.getCount() == 3);
        // Passing false selects without animation. The delegateList reply this triggers is awaited
        // before recording starts.
        reply("delegateList", () -> { buyers.spinner2.setSelection(2, false); return null; });    // business "Retail Chains"
        List<String> shown = new ArrayList<>();                                                   // each reply's list as handled
        // Records the list as it stands when each delegateList reply is handled, so any
        // intermediate state is caught, not just the final one.
        RequestQueue.RequestFinishedListener<Object> seen = r -> {
            if (r.getUrl().contains("type=delegateList")) {
                shown.add(names(buyers));
            }
        };
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(seen);
        buyers.spinner.setSelection(1, false);                                                    // then category "Seller"
        // Switching category must bring the sellers back and reload the business spinner, which
        // then has four entries.
        StubServer.waitUntil(() -> shown.contains("Devi Ramnath;Hugo Brandt;") && buyers.spinner2.getCount() == 4);
        AppController.getInstance().getRequestQueue().removeRequestFinishedListener(seen);
        // No handled reply may leave the list empty; the recorded lists are the failure message.
        assertFalse(shown.toString(), shown.contains(""));

        LoginSocialMediaActivity social = Robolectric.buildActivity(LoginSocialMediaActivity.class).setup().get();
        // The guest link signs in as a guest. The list still loads, but a tap must only raise the
        // Login required dialog.
        social.findViewById(R.id.tvguest).performClick();
        SignIn.nextStarted(social);
        DelegateListActivity guest = Robolectric.buildActivity(DelegateListActivity.class).setup().get();
        StubServer.waitUntil(() -> names(guest).contains("Jonas Pell;"));
        // Drains the starts already recorded, so the null check after the tap sees only what the
        // tap started.
        while (shadowOf(guest).getNextStartedActivity() != null) {
            // sign-in's permission requests
        }
        tapRow(guest, 0);
        assertEquals("Login required", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertNull(shadowOf(guest).getNextStartedActivity());
    }

    @Test
    public void profileShowsDelegateAndOffersItsActions() throws Exception {
        // Signing in with Google first makes the Firebase user id known. The profile's chat button
        // must later send that id as toID.
        SignIn.google("Jonas Pell", "jonas.pell@example.com");                              // signs in to chat, so 1002 can be reached there
        String chatId = com.google.firebase.auth.FirebaseAuth.getInstance().getCurrentUser().getUid();
        SignIn.delegate("1001");
        DelegateDetailsActivity p = profile("1002");
        assertEquals("Jonas Pell|Director|Orchard Lane Foods|+94 70 000 1002", text(p, R.id.tvName) + "|" + text(p, R.id.tvDesignation)
                + "|" + text(p, R.id.tvCompany) + "|" + text(p, R.id.tvMob));
        assertEquals(View.GONE, p.findViewById(R.id.llwebsite).getVisibility());
        ListView sessions = p.findViewById(R.id.lvList);
        // The sessions list is expected to be sized to its rows even before it is opened.
        assertTrue(sessions.getLayoutParams().height > 0);           // sized to its rows while closed
        p.findViewById(R.id.session_click).performClick();
        assertEquals(View.VISIBLE, sessions.getVisibility());
        assertEquals(2, sessions.getAdapter().getCount());
        p.findViewById(R.id.ivDP).performClick();
        assertEquals(View.VISIBLE, p.findViewById(R.id.fullimage).getVisibility());
        // Glide keeps its pending request on the view as a tag. Its private model field is read by
        // reflection to get the URL it was asked for.
        Object load = p.findViewById(R.id.fullimage).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        java.lang.reflect.Field model = load.getClass().getDeclaredField("model");   // what Glide was last asked to show
        model.setAccessible(true);
        // The expected URL is GlobalStuffs.domain with its api.php?type= part replaced by the
        // image path for 1002.
        assertEquals(GlobalStuffs.domain.replace("api.php?type=", "images/d1002.png"), model.get(load));

        p.findViewById(R.id.llphone).performClick();
        assertEquals("tel:+94 70 000 1002", shadowOf(p).getNextStartedActivity().getData().toString());
        p.findViewById(R.id.llemail).performClick();
        assertEquals("mailto:jonas.pell@example.com", shadowOf(p).getNextStartedActivity().getData().toString());
        p.findViewById(R.id.btb2b).performClick();
        // The appointment screen is started for a result, so it is read from the for-result queue,
        // not getNextStartedActivity.
        Intent b2b = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(NewAppointmentActivity.class.getName() + " 1002", b2b.getComponent().getClassName() + " " + b2b.getStringExtra("delegid"));
        p.findViewById(R.id.btChat).performClick();
        Intent chat = shadowOf(p).getNextStartedActivity();
        assertEquals(apps.corbelbiz.owc.chat.ChatActivity.class.getName() + " " + chatId, chat.getComponent().getClassName() + " " + chat.getStringExtra("toID"));
        p.findViewById(R.id.btScan).performClick();
        assertEquals("apps.corbelbiz.owc.barscan.CaptureActivity", shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        p.findViewById(R.id.llcontact).performClick();  // asks for the contacts permissions before writing
        // Before the permissions are granted, the click must have written no contact operations.
        assertEquals(0, shadowOf(p.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY).size());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        ShadowActivity.PermissionsRequest asked = shadowOf(p).getLastRequestedPermission();
        // The permission request the activity recorded is fed back with a granted result, as the
        // system would deliver it.
        p.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("Contact added to Phone succesfully", ShadowToast.getTextOfLatestToast());
        // Once granted, six content-provider operations are applied under the contacts authority
        // for the new contact.
        assertEquals(6, shadowOf(p.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY).size());

        // 1004's profile hides the phone row and layout5 and shows pfnoimage as the full photo.
        DelegateDetailsActivity q = profile("1004");   // no phone, photo or sessions; appointments blocked
        assertEquals("Leo Farrant", text(q, R.id.tvName));
        assertEquals(View.GONE, q.findViewById(R.id.llphone).getVisibility());
        assertEquals(View.GONE, q.findViewById(R.id.layout5).getVisibility());
        q.findViewById(R.id.ivDP).performClick();
        assertEquals(R.drawable.pfnoimage, shadowOf(((ImageView) q.findViewById(R.id.fullimage)).getDrawable()).getCreatedFromResId());
        q.findViewById(R.id.btb2b).performClick();
        // For this delegate the appointment button must only show a toast.
        assertEquals("Appointments are Blocked", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteTogglesAndShowsUnderMyFavouriteContacts() throws Exception {
        SignIn.delegate("1001");
        // Each star starts unselected and turns selected once the server confirms, so the loop
        // leaves both 1002 and 1006 as favourites.
        for (String id : new String[] {"1002", "1006"}) {
            DelegateDetailsActivity p = profile(id);
            assertEquals(R.drawable.ic_star_unselected, star(p));
            p.findViewById(R.id.llfvorite).performClick();
            StubServer.waitUntil(() -> star(p) == R.drawable.star_selected);
            assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        }
        Activity contacts = drawer("My Favourite Contacts");
        assertEquals("My Favourite Contacts", text(contacts, R.id.tvToolbarTitle));
        StubServer.waitUntil(() -> names(contacts).equals("Hugo Brandt;Jonas Pell;"));
        // The wait below on delegateID confirms that the second row is 1002.
        tapRow(contacts, 1);
        DelegateDetailsActivity p = start(SignIn.nextStarted(contacts));
        StubServer.waitUntil(() -> star(p) == R.drawable.star_selected && p.delegateID.equals("1002"));
        p.findViewById(R.id.llfvorite).performClick();
        StubServer.waitUntil(() -> star(p) == R.drawable.ic_star_unselected);
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
        Activity after = drawer("My Favourite Contacts");
        StubServer.waitUntil(() -> names(after).equals("Hugo Brandt;"));
        // Unfavouriting 1006 restores the server state, so later tests see it unfavourited.
        profile("1006").findViewById(R.id.llfvorite).performClick();          // back as it was
        StubServer.waitUntil(() -> "Removed from favourites".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void notesAreSavedReadBackAndListed() throws Exception {
        SignIn.delegate("1001");
        DelegateDetailsActivity p = profile("1002");
        p.findViewById(R.id.llnotes).performClick();
        assertEquals(DelegateNotesActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        // Each pair is a delegate id and the note to save for it.
        String[][] notes = {{"1002", "Wants retail shelf space"}, {"1006", "Send pepper samples"}};
        for (String[] note : notes) {
            new GlobalStuffs().setDelegateID(note[0]);
            // The screen is built inside reply, so its delegate_note_det fetch is handled before
            // the field is cleared and typed into.
            DelegateNotesActivity screen = reply("delegate_note_det", () -> Robolectric.buildActivity(DelegateNotesActivity.class).setup().get());
            EditText text = screen.findViewById(R.id.etNotes);
            text.setText("");
            // An empty note is refused with a toast and nothing is sent.
            screen.findViewById(R.id.btOk).performClick();
            assertEquals("Pls enter notes to be saved", ShadowToast.getTextOfLatestToast());
            text.setText(note[1]);
            screen.findViewById(R.id.btOk).performClick();
            StubServer.waitUntil(() -> "Note saved".equals(ShadowToast.getTextOfLatestToast()) && screen.isFinishing());
            // After saving, the notes screen must finish and start the profile screen.
            assertEquals(DelegateDetailsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
        new GlobalStuffs().setDelegateID("1002");
        DelegateNotesActivity again = reply("delegate_note_det", () -> Robolectric.buildActivity(DelegateNotesActivity.class).setup().get());
        // Reopening 1002 must show the note saved above, read back from the server.
        assertEquals(notes[0][1], text(again, R.id.etNotes));

        Activity saved = drawer("Notes Added");
        StubServer.waitUntil(() -> names(saved).contains("Jonas Pell;") && names(saved).contains("Hugo Brandt;"));
        // The row order of the notes list is not fixed, so the row is picked by which name comes
        // first.
        tapRow(saved, names(saved).startsWith("Jonas") ? 0 : 1);
        assertEquals(DelegateDetailsActivity.class.getName(), SignIn.nextStarted(saved).getComponent().getClassName());
        assertEquals("1002", GlobalStuffs.getDelegateID());

        // With a token the server refuses, saving must show its error. The screen must neither
        // finish nor start another.
        SignIn.prefs().edit().putString(GlobalStuffs.PrefToken, "expired").commit();      // the server refuses
        DelegateNotesActivity refused = reply("delegate_note_det", () -> Robolectric.buildActivity(DelegateNotesActivity.class).setup().get());
        ((EditText) refused.findViewById(R.id.etNotes)).setText("Call back");
        reply("delegate_note", () -> refused.findViewById(R.id.btOk).performClick());
        assertEquals("Invalid Token", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(refused).getNextStartedActivity());
        assertFalse(refused.isFinishing());
        SavedNotesList none = reply("delegate_note_list", () -> Robolectric.buildActivity(SavedNotesList.class).setup().get());
        // With a refused reply, the saved-notes list must still dismiss its progress dialog.
        assertFalse(none.progressDialog.isShowing());
    }

    @Test
    public void scannedContactsAreListedAndOpenProfiles() throws Exception {
        SignIn.delegate("1001");
        // Scans are recorded directly through the API, so the list below has two entries.
        api("scan&code=1002");                          // as CaptureActivity sends a badge's code
        api("scan&code=1005");
        Activity contacts = drawer("My Scanned Contacts");
        assertEquals("My Scanned Contacts", text(contacts, R.id.tvToolbarTitle));
        StubServer.waitUntil(() -> names(contacts).contains("Jonas Pell;") && names(contacts).contains("Sana Okoro;"));
        tapRow(contacts, 0);
        assertEquals(DelegateDetailsActivity.class.getName(), SignIn.nextStarted(contacts).getComponent().getClassName());
        // Either scanned delegate may be in row 0, so both ids are accepted.
        assertTrue(Arrays.asList("1002", "1005").contains(GlobalStuffs.getDelegateID()));

        // With an invalid token the profile never loads. Chat must then be refused as not logged
        // in, and the photo must fall back to pfnoimage.
        SignIn.prefs().edit().putString(GlobalStuffs.PrefToken, "expired").commit();
        new GlobalStuffs().setDelegateID("1002");       // the profile fails to load; chat and photo stay safe
        DelegateDetailsActivity failed = reply("delegateProfile", () -> Robolectric.buildActivity(DelegateDetailsActivity.class).setup().get());
        failed.findViewById(R.id.btChat).performClick();
        assertEquals("Currently Not Logged in", ShadowToast.getTextOfLatestToast());
        failed.findViewById(R.id.ivDP).performClick();
        assertEquals(R.drawable.pfnoimage, shadowOf(((ImageView) failed.findViewById(R.id.fullimage)).getDrawable()).getCreatedFromResId());
        for (String type : new String[] {"scan", "fav"}) {
            new GlobalStuffs().setContactType(type);
            MyContactsActivity stale = Robolectric.buildActivity(MyContactsActivity.class).setup().get();
            // A refused token sends each contacts screen to LoginActivity.
            assertEquals(LoginActivity.class.getName(), SignIn.nextStarted(stale).getComponent().getClassName());
            reply("contact_list_", () -> {                                   // left before the slow reply
                // Stopping the queue holds the request, so the screen is paused, stopped and
                // destroyed before it is sent. Restarting the queue then delivers the reply to a
                // destroyed screen. The prefix matches the request whatever the contact type.
                AppController.getInstance().getRequestQueue().stop();
                Robolectric.buildActivity(MyContactsActivity.class).setup().pause().stop().destroy();
                AppController.getInstance().getRequestQueue().start();
                return null;
            });
        }
    }

    @Test
    public void hiddenContactIsLeftOutOfListsAndBlockedChatStaysClosed() throws Exception {
        SignIn.google("Jonas Pell", "jonas.pell@example.com");
        // The Google user's token is saved, so the finally block can undo the hide and block as
        // that user.
        String token = SignIn.prefs().getString(GlobalStuffs.PrefToken, "");
        // Status 10 hides 1002's contact and blocks its chat. The finally block sets both back to
        // 20 with the saved token, even if an assertion fails.
        api("contact_hide&contact_hide=10");
        api("block_chat&status=10");
        try {
            SignIn.delegate("1001");
            GlobalStuffs.Delegates = "20";             // domestic buyers: only 1002 when shown
            DelegateListActivity list = reply("delegateList", () -> Robolectric.buildActivity(DelegateListActivity.class).setup().get());
            // With 1002 hidden, the domestic-buyer list is empty.
            assertEquals("", names(list));
            DelegateDetailsActivity p = profile("1002");
            p.findViewById(R.id.btChat).performClick();
            assertEquals("Chat Blocked", ShadowToast.getTextOfLatestToast());
        } finally {
            SignIn.prefs().edit().putString(GlobalStuffs.PrefToken, token).commit();
            api("contact_hide&contact_hide=20");
            api("block_chat&status=20");
        }
    }
}
