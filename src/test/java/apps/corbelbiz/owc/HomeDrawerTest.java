/*
 * Checks, in a single Robolectric test, that the home screen's badge icon, each of its eleven grid
 * tiles and each listed side-drawer entry start the expected screen for a signed-in delegate.
 * Every started intent is also opened with `open`, which builds that activity and runs the main
 * looper for a while, so a screen that breaks while loading also fails the test. Intents are taken
 * one per click from the home activity's shadow, so each assertion sees only the intent from the
 * click just made.
 */
package apps.corbelbiz.owc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import apps.corbelbiz.owc.awards.AwardActivity;
import apps.corbelbiz.owc.sponsorlist.SponserActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeDrawerTest {

    /** Opens the started screen as the system would, and lets it load what it asks the server for. */
    private static void open(Intent intent) throws Exception {
        // The activity class is resolved from the intent's component name, so the intent must name
        // a class that extends Activity. The intent is passed along so the screen gets the same
        // extras the home screen set.
        Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        // Forty rounds of idling the main looper with a 20 ms sleep between them gives background
        // replies about 800 ms to be posted back and handled on the main thread.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void badgeEveryGridModuleAndDrawerEntryOpenTheirScreens() throws Exception {
        SignIn.delegate("1001");
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        // Taps the badge icon.
        home.findViewById(R.id.imageView7).performClick();
        assertEquals(UserBadge.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        GridView grid = home.findViewById(R.id.grid);
        // Grid positions 0 to 10, in order, mapped to the screen each tile must start.
        Class<?>[] modules = {EventDetailsActivity.class, ProgramDetailsListActivity.class, SpeakersListActivity.class,
                DelegateListActivity.class, ExhibitorListActivity.class, SponserActivity.class, AwardActivity.class,
                CommunityWallActivity.class, VideoBytesActivity.class, AbstractActivity.class, EventFeedbackActivity.class};
        for (int i = 0; i < modules.length; i++) {
            grid.performItemClick(null, i, 0);
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(modules[i].getName(), next.getComponent().getClassName());
            open(next);
        }

        // Drawer titles mapped to their expected screens. Several titles share a target, for
        // example all five web-page entries open ActivityWeb.
        Map<String, Class<?>> entries = new HashMap<>();
        entries.put("My Profile", ProfileditActivity.class);
        entries.put("My Appointments", AppointmentActivity.class);
        entries.put("My Favourite Contacts", MyContactsActivity.class);
        entries.put("My Scanned Contacts", MyContactsActivity.class);
        entries.put("My Scanned Exhibitors", MyScannedExhibitors.class);
        entries.put("Notes Added", SavedNotesList.class);
        entries.put("Notifications", NotificationListActivity.class);
        entries.put("Venue Navigation", VenueNavigation.class);
        entries.put("Venue Layout", ActivityWeb.class);
        entries.put("Booth Layout", ActivityWeb.class);
        entries.put("Place of Interest", ActivityWeb.class);
        entries.put("Event Gallery", ActivityWeb.class);
        entries.put("App FAQs", ActivityWeb.class);
        entries.put("Settings", Settings.class);
        entries.put("App Developer", AppDeveloperActivity.class);
        ListView drawer = home.findViewById(R.id.drawerList);
        int opened = 0;
        // Walks every drawer row and skips titles that have no entry in the map. The row view is
        // built fresh from the adapter and clicked directly, so the row's own click handling is
        // what starts the screen.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            String title = HomeScreenActivity.drawerTitles[i];
            if (entries.containsKey(title)) {
                drawer.getAdapter().getView(i, null, drawer).performClick();
                Intent next = shadowOf(home).getNextStartedActivity();
                // The title is the assertion message, so a failure names the drawer entry.
                assertEquals(title, entries.get(title).getName(), next.getComponent().getClassName());
                open(next);
                opened++;
            }
        }
        // Fails if a mapped title never appears in the drawer. With the 15 mapped titles, opened
        // must come to exactly 15.
        assertEquals(entries.size(), opened);
    }
}
