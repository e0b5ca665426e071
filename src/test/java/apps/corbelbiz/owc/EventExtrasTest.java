/*
 * Exercises the home screen's secondary modules as delegate 1001 against served data. Each screen
 * is opened from the home grid or drawer by its title, its RecyclerViews are laid out and read row
 * by row, and taps are checked by the intent they start. The @Before method signs in and drains
 * the intents sign-in started, so each test sees only its own. Picture caching is checked by
 * waiting for files under GlobalStuffs.imagepath and comparing them byte for byte with
 * stubs/images. Web pages and their images are fetched over HTTP and must answer 200.
 */
package apps.corbelbiz.owc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apps.corbelbiz.owc.awards.AwardActivity;
import apps.corbelbiz.owc.awards.AwardDetailsActivity;
import apps.corbelbiz.owc.sponsorlist.SponserActivity;

/** Logistics, multimedia, venue, sponsors, awards, app developer, web pages and banners, from the home screen of 1001. */
@RunWith(RobolectricTestRunner.class)
public class EventExtrasTest {

    /**
     * Built fresh before each test. Every screen here is opened through its grid or drawer.
     */
    HomeScreenActivity home;

    @Before
    public void signIn() throws Exception {
        SignIn.delegate("1001");
        home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        // Drains the starts recorded during setup, so fromGrid and fromDrawer read the intent
        // their own click started.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the sign-in screens' own starts
        }
    }

    @Test
    public void logisticsShowsTravelLegsAndPickups() throws Exception {
        CommunityWallActivity wall = fromGrid("Community Wall", CommunityWallActivity.class);
        RecyclerView legs = wall.findViewById(R.id.recycler_log), pickups = wall.findViewById(R.id.recycler);
        // The lists fill asynchronously, so the wait is for both counts before rows are read.
        StubServer.waitUntil(() -> legs.getAdapter().getItemCount() == 4 && pickups.getAdapter().getItemCount() == 2);
        // One icon per leg in row order: plane, rail, bus, location.
        int[] icons = {R.drawable.ic_plane, R.drawable.ic_rail, R.drawable.ic_bus, R.drawable.ic_location};
        for (int i = 0; i < 4; i++) {
            assertEquals(icons[i], shadowOf(((ImageView) row(legs, i).findViewById(R.id.img_image)).getDrawable()).getCreatedFromResId());
        }
        assertEquals("Intercity train Colombo to Kandy, 14 Dec 06:50", text(row(legs, 1), R.id.log_name));
        row(legs, 0).performClick();
        // The first leg opens its document through ACTION_VIEW. The second leg has none and must
        // start nothing.
        assertTrue(next(wall, Intent.ACTION_VIEW).endsWith("/images/doc.pdf"));
        row(legs, 1).performClick();
        assertNull(shadowOf(wall).getNextStartedActivity());

        assertEquals(View.VISIBLE, wall.findViewById(R.id.main_layout).getVisibility());
        View pickup = row(pickups, 1);
        // Row 1's driver, vehicle, place, date and time are joined with spaces and compared as one
        // string.
        assertEquals("Nimal P. CP-0002 Hotel Lakeview lobby 2027-12-17 05:30", text(pickup, R.id.tv_name) + " " + text(pickup, R.id.tv_vno)
                + " " + text(pickup, R.id.tvplace) + " " + text(pickup, R.id.tvdate) + " " + text(pickup, R.id.tv_time));
        pickup.findViewById(R.id.btn_call).performClick();
        // The call button dials the driver's number with ACTION_DIAL rather than calling directly.
        assertEquals("tel:+94 77 000 0002", next(wall, Intent.ACTION_DIAL));
    }

    @Test
    public void multimediaOpensVideoLinkAndSpeakerProfile() throws Exception {
        VideoBytesActivity media = fromGrid("Multimedia", VideoBytesActivity.class);
        RecyclerView videos = media.findViewById(R.id.recycler);
        StubServer.waitUntil(() -> videos.getAdapter().getItemCount() == 2);
        assertEquals("Keynote highlights", text(row(videos, 0), R.id.tvTitle));
        assertEquals(R.drawable.ic_youtube, shadowOf(((ImageView) row(videos, 0).findViewById(R.id.img_play)).getDrawable()).getCreatedFromResId());
        row(videos, 0).findViewById(R.id.imgVideo).performClick();
        assertEquals("https://video.example.com/keynote-highlights", next(media, Intent.ACTION_VIEW));

        View slides = row(videos, 1);
        assertEquals("Slides from the online selling workshop.", text(slides, R.id.tvDescription));
        RecyclerView speakers = slides.findViewById(R.id.gridView);
        // Each multimedia row holds its own speaker list. Tapping the second speaker must store
        // 1005 and open the profile.
        assertEquals("Jonas Pell Sana Okoro", text(row(speakers, 0), R.id.tvName) + " " + text(row(speakers, 1), R.id.tvName));
        row(speakers, 1).performClick();
        assertEquals(DelegateDetailsActivity.class.getName(), shadowOf(media).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1005", GlobalStuffs.getDelegateID());
    }

    @Test
    public void venueNavigationOpensPlaceOnMap() throws Exception {
        VenueNavigation venue = fromDrawer("Venue Navigation", VenueNavigation.class);
        RecyclerView places = venue.findViewById(R.id.recycler);
        StubServer.waitUntil(() -> places.getAdapter().getItemCount() == 3);
        assertEquals("Exhibition Hall B", text(row(places, 1), R.id.tv_venue));
        row(places, 1).performClick();
        // The geo URI gives the coordinates as the position and as the query, with the place name
        // in parentheses as its label.
        assertEquals("geo:7.2911,80.6342?q=7.2911,80.6342(Exhibition Hall B)", next(venue, Intent.ACTION_VIEW));
    }

    @Test
    public void sponsorsByCategoryWithCachedLogos() throws Exception {
        SponserActivity sponsors = fromGrid("Sponsors", SponserActivity.class);
        RecyclerView categories = sponsors.findViewById(R.id.recycler_one);
        StubServer.waitUntil(() -> categories.getAdapter().getItemCount() == 2);
        assertEquals("Platinum Sponsors", text(row(categories, 0), R.id.tv_cat_name));
        RecyclerView platinum = row(categories, 0).findViewById(R.id.recycler_two);
        assertEquals(2, platinum.getAdapter().getItemCount());
        // The cached files are named by the first argument, and both must match the served bytes
        // before the taps.
        File logo = cached("1_2026-11-01", "sp1.png");
        cached("3_2026-11-05", "sp3.png");
        long saved = logo.lastModified();
        row(platinum, 1).findViewById(R.id.ivAd).performClick();
        assertEquals("https://greystone.example.org", next(sponsors, Intent.ACTION_VIEW));
        // The second category's first logo has no website, so its tap must start nothing.
        row((RecyclerView) row(categories, 1).findViewById(R.id.recycler_two), 0).findViewById(R.id.ivAd).performClick();
        assertNull(shadowOf(sponsors).getNextStartedActivity());            // no website

        // The logo is backdated by a minute before the screen is reopened.
        logo.setLastModified(saved - 60000);
        SponserActivity again = fromGrid("Sponsors", SponserActivity.class);
        RecyclerView categories2 = again.findViewById(R.id.recycler_one);
        StubServer.waitUntil(() -> categories2.getAdapter().getItemCount() == 2);
        View first = row((RecyclerView) row(categories2, 0).findViewById(R.id.recycler_two), 0);
        // The reopened screen must decode the logo from the cached file's path. Its unchanged
        // timestamp shows it was not written again.
        assertEquals(logo.getPath(), shadowOf(((android.graphics.drawable.BitmapDrawable) ((ImageView) first.findViewById(R.id.ivAd))
                .getDrawable()).getBitmap()).getCreatedFromPath());
        assertEquals(saved - 60000, logo.lastModified());
    }

    @Test
    public void awardsByCategoryOpenDetails() throws Exception {
        AwardActivity awards = fromGrid("Awards", AwardActivity.class);
        RecyclerView categories = awards.findViewById(R.id.recycler_one);
        StubServer.waitUntil(() -> categories.getAdapter().getItemCount() == 2);
        assertEquals("Export Excellence", text(row(categories, 0), R.id.tv_cat_name));
        RecyclerView export = row(categories, 0).findViewById(R.id.recycler_two);
        View first = row(export, 0);
        assertEquals("Copperleaf Teas", text(first, R.id.tv_name));
        // The long description is cut short and ends with an ellipsis.
        assertEquals("For growing tea exports to six new markets while keeping every batch tracea...", text(first, R.id.tv_description));
        cached("11_2027-12-16", "aw1.png");

        first.performClick();
        AwardDetailsActivity details = started(awards, AwardDetailsActivity.class);
        assertEquals("Copperleaf Teas", ((TextView) details.findViewById(R.id.tvComapnyname)).getText().toString());
        details.findViewById(R.id.layout1).performClick();
        assertEquals("https://copperleaf.example.com", next(details, Intent.ACTION_VIEW));
        Intent bare = new Intent(details.getIntent()).putExtra("website", "copperleaf.example.com");
        AwardDetailsActivity noScheme = Robolectric.buildActivity(AwardDetailsActivity.class, bare).setup().get();
        noScheme.findViewById(R.id.layout1).performClick();
        assertEquals("http://copperleaf.example.com", next(noScheme, Intent.ACTION_VIEW));

        row(export, 1).performClick();
        AwardDetailsActivity noSite = started(awards, AwardDetailsActivity.class);
        noSite.findViewById(R.id.layout1).performClick();
        // Without a website, the details link only shows a toast and starts nothing.
        assertEquals("No Attachment Available", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(noSite).getNextStartedActivity());
    }

    @Test
    public void aLogoThatFailsToDownloadIsNotFetchedAgainOnEachRebind() throws Exception {
        String[][] lists = {{"Awards", "11_2027-12-16", "aw1.png", "12_2027-12-16"}, {"Sponsors", "1_2026-11-01", "sp1.png", "2_2026-11-01"}};
        for (String[] list : lists) {
            // A directory at the .part path makes the second entry's download unable to write its
            // copy, so that download fails.
            assertTrue(new File(GlobalStuffs.imagepath, list[3] + ".part").mkdirs());   // its copy can't be written
            Class<? extends Activity> type = list[0].equals("Awards") ? AwardActivity.class : SponserActivity.class;
            Activity screen = fromGrid(list[0], type);
            RecyclerView categories = screen.findViewById(R.id.recycler_one);
            StubServer.waitUntil(() -> categories.getAdapter().getItemCount() == 2);
            RecyclerView first = row(categories, 0).findViewById(R.id.recycler_two);
            cached(list[1], list[2]);
            // The first rebinds let finished downloads settle before the observer starts counting.
            rebind(first);
            int[] downloads = {0};
            first.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    // Each finished download triggers onChanged, so any count above zero means a
                    // download ran again.
                    downloads[0]++;                                             // each finished download rebinds
                }
            });
            rebind(first);
            // Zero means the failed logo was not requested again when rows were bound anew.
            assertEquals(0, downloads[0]);
        }
    }

    /** Lets finished downloads rebind the list, a few times over. */
    private static void rebind(RecyclerView list) throws InterruptedException {
        // Each round runs posted main-thread work, binds row 0 again and sleeps 30 ms so
        // background downloads can finish, for about 300 ms in all.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            row(list, 0);
            Thread.sleep(30);
        }
    }

    @Test
    public void appDeveloperLinksCallMailAndOpenSites() throws Exception {
        AppDeveloperActivity dev = fromDrawer("App Developer", AppDeveloperActivity.class);
        // Read through the decor view, so the phone text is found anywhere in the window.
        assertEquals("+1 555 0100", text(dev.getWindow().getDecorView(), R.id.tv_phone));
        dev.findViewById(R.id.img_call).performClick();
        assertEquals("tel:+1 555 0100", next(dev, Intent.ACTION_DIAL));
        dev.findViewById(R.id.tv_email).performClick();
        assertEquals("mailto:developer@example.com", next(dev, Intent.ACTION_SENDTO));
        dev.findViewById(R.id.img_web).performClick();
        assertEquals("https://example.com", next(dev, Intent.ACTION_VIEW));
        dev.findViewById(R.id.img_fb).performClick();
        assertEquals("https://www.facebook.com/exampledev.page", next(dev, Intent.ACTION_VIEW));
        dev.findViewById(R.id.bt_app_review).performClick();
        // The review button opens the Play Store page for this app's package id.
        assertEquals("https://play.google.com/store/apps/details?id=apps.corbelbiz.owc", next(dev, Intent.ACTION_VIEW));
    }

    @Test
    public void drawerWebPagesLoadServedPages() throws Exception {
        String[][] pages = {{"Event Gallery", GlobalStuffs.galleryurl}, {"App FAQs", GlobalStuffs.faqurl},
                {"Place of Interest", GlobalStuffs.placeinteresturl}, {"Venue Layout", GlobalStuffs.venueurl},
                {"Booth Layout", GlobalStuffs.boothurl}};
        for (String[] page : pages) {
            ActivityWeb web = fromDrawer(page[0], ActivityWeb.class);
            assertEquals(page[0], text(web.getWindow().getDecorView(), R.id.tvToolbarTitle));
            assertEquals(page[1], shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
            // Each page body must carry its title as an h1 heading.
            String body = get(page[1]);
            assertTrue(body, body.contains("<h1>" + page[0] + "</h1>"));
            Matcher image = Pattern.compile("src=\"([^\"]+)\"").matcher(body);
            while (image.find()) {
                get(image.group(1));
            }
        }
        assertTrue(get(GlobalStuffs.boothurl).contains("<td>A-12</td><td>Copperleaf Teas</td>"));
    }

    @Test
    public void bannersShowTheirSlotAndOpenTheirLink() throws Exception {
        // The sponsor-list banner must be available from AppController before the screen is
        // opened.
        StubServer.waitUntil(() -> AppController.getInstance().getAds("sponsor_list", home) != null);
        SponserActivity sponsors = fromGrid("Sponsors", SponserActivity.class);
        ViewGroup screen = (ViewGroup) sponsors.findViewById(R.id.recycler_one).getParent();
        // The banner is the last child of the list's parent, and tapping it opens its link.
        View ad = screen.getChildAt(screen.getChildCount() - 1);
        assertEquals(View.VISIBLE, ad.getVisibility());
        ad.performClick();
        assertEquals("https://orchardlane.example.com", next(sponsors, Intent.ACTION_VIEW));

        NotificationListActivity notices = fromDrawer("Notifications", NotificationListActivity.class);
        // The notifications screen is expected to hide its banner view.
        assertEquals(View.GONE, notices.findViewById(R.id.ivAd).getVisibility());
    }

    private <T extends Activity> T fromGrid(String module, Class<T> screen) {
        ((GridView) home.findViewById(R.id.grid)).performItemClick(null, Arrays.asList(HomeScreenActivity.modules).indexOf(module), 0);
        return started(home, screen);
    }

    private <T extends Activity> T fromDrawer(String title, Class<T> screen) {
        ListView drawer = home.findViewById(R.id.drawerList);
        drawer.getAdapter().getView(Arrays.asList(HomeScreenActivity.drawerTitles).indexOf(title), null, drawer).performClick();
        return started(home, screen);
    }

    private static <T extends Activity> T started(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The activity is built with the started intent, so it receives that intent's extras.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The data of the next started activity, which must have the given action. */
    private static String next(Activity from, String action) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The action is asserted first, so a start with the wrong intent fails here rather than on
        // its data.
        assertEquals(action, intent.getAction());
        return intent.getData().toString();
    }

    /** Lays the list out in full and gives its row at the position. */
    private static View row(RecyclerView list, int position) {
        // Fixing the width at 1080 pixels with unspecified height lets the list take the height of
        // all its rows. findViewByPosition then finds every row, not only those in a screen-sized
        // window.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Waits for the picture to be saved under GlobalStuffs.imagepath, as the server's file. */
    private static File cached(String name, String served) throws Exception {
        File file = new File(GlobalStuffs.imagepath, name);
        // Waits for the file to appear, then compares its bytes with the served original.
        StubServer.waitUntil(file::exists);
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/images", served)), Files.readAllBytes(file.toPath()));
        return file;
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The URL is the failure message, so a non-200 page names itself.
        assertEquals(url, 200, connection.getResponseCode());
        // The \A delimiter makes the whole stream one token. An empty body gives an empty string.
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.hasNext() ? in.next() : "";
        }
    }
}
