/*
 * Drives the event screens against a stub server: the event page, the programme for each day,
 * session schedules with starring, rating, asking and slides, the speakers list and profile, and
 * the abstracts list. `@Before` starts the server and adds a listener that keeps `pending` equal
 * to the number of queued requests not yet finished. Because of that count, the tests can wait on
 * `pending == 0` together with a visible condition instead of sleeping for fixed times. Helpers
 * build screens from intents or from the home grid's tiles, and read rows from ListViews and
 * RecyclerViews by inflating or binding them directly, outside layout.
 */
package apps.corbelbiz.owc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apps.corbelbiz.owc.model.ProgramSession;

/** The event, its programme by day, sessions (favourite, rate, ask, slides), speakers and abstracts. */
@RunWith(RobolectricTestRunner.class)
public class ProgrammeTest {

    /** Requests the app has sent and not yet seen answered. */
    private final AtomicInteger pending = new AtomicInteger();

    @Before
    public void server() throws Exception {
        StubServer.start();
        // Adds 1 when a request is queued and subtracts 1 when it finishes, ignoring other events.
        // A value of zero therefore means that every request seen so far has completed.
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) ->
                pending.addAndGet(event == RequestQueue.RequestEvent.REQUEST_QUEUED ? 1
                        : event == RequestQueue.RequestEvent.REQUEST_FINISHED ? -1 : 0));
    }

    @Test
    public void eventShowsTextVenueZoomingPictureAndDays() throws Exception {
        SignIn.delegate("1001");
        // Grid tile 0 is the event screen.
        EventDetailsActivity event = open(fromHome(0));
        assertEquals(GlobalStuffs.event_name_head, text(event, R.id.tvAboutHead));
        assertTrue(text(event, R.id.tvAbout).startsWith("Three days of talks"));
        // Lets all outstanding loads finish before tapping the map, so the asserted geo address is
        // read from a fully loaded screen.
        StubServer.waitUntil(() -> pending.get() == 0);
        event.findViewById(R.id.ivMap).performClick();
        Intent map = shadowOf(event).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:7.2906,80.6337?q=7.2906,80.6337(Lakeside Convention Centre, Kandy)", map.getDataString());

        View picture = event.findViewById(R.id.zoomimageview);
        // The first double tap zooms the picture to 3×, and a second double tap returns it to 1×.
        doubleTap(picture);
        assertEquals(3f, picture.getScaleX(), 0f);
        doubleTap(picture);
        assertEquals(1f, picture.getScaleX(), 0f);

        int[] tiles = {R.id.llday1, R.id.llday2, R.id.llday3};
        // Each day tile starts the programme list with a "position" extra equal to its index, 0 to
        // 2.
        for (int d = 0; d < tiles.length; d++) {
            event.findViewById(tiles[d]).performClick();
            Intent day = shadowOf(event).getNextStartedActivity();
            assertEquals(ProgramDetailsListActivity.class.getName(), day.getComponent().getClassName());
            assertEquals(d, day.getIntExtra("position", -1));
        }

        // The first back press only hides the picture, and the second one finishes the screen.
        event.onBackPressed();
        assertEquals(View.GONE, picture.getVisibility());
        event.onBackPressed();
        assertTrue(event.isFinishing());
    }

    @Test
    public void programmeListsEachDaysSessionsAndOpensOne() throws Exception {
        SignIn.delegate("1001");
        // Opened at position 1, the pager must start on its second page, titled "Day 2".
        ProgramDetailsListActivity programme = open(new Intent().putExtra("position", 1), ProgramDetailsListActivity.class);
        ViewPager pager = programme.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Day 2", pager.getAdapter().getPageTitle(1));
        ListView day2 = dayList(pager, 1);
        View workshop = row(day2, 0), lunch = row(day2, 1);
        assertEquals("Workshop: Selling Online", text(workshop, R.id.tvSessionName));
        assertEquals("09:30 AM to 11:00 AM", text(workshop, R.id.tvTime));
        assertEquals("Venue: Room 2", text(workshop, R.id.tvVenue));
        assertEquals("Networking Lunch", text(lunch, R.id.tvSessionName));
        assertEquals(View.GONE, lunch.findViewById(R.id.tvDescription).getVisibility());
        // The lunch row has its description hidden.
        lunch.performClick();                                  // an event, not a session: nothing opens
        assertNull(shadowOf(programme).getNextStartedActivity());
        workshop.performClick();
        assertEquals(ProgramScheduleActivity.class.getName(), shadowOf(programme).getNextStartedActivity().getComponent().getClassName());
        // Opening a session also records its id globally.
        assertEquals("201", GlobalStuffs.getMainSessionID());
        ListView day3 = dayList(pager, 2);
        View closing = row(day3, 0);
        assertEquals("Closing Session", text(closing, R.id.tvSessionName));
        View tea = day3.getAdapter().getView(1, closing, day3);   // the row scrolled off, reused for a session with no venue
        assertEquals("Farewell Tea", text(tea, R.id.tvSessionName));
        // A reused row must come back with an empty venue, not the venue left over from the row it
        // replaces.
        assertEquals("", text(tea, R.id.tvVenue));

        // Rebuilds the screen after recreation and then finds the page by the tag that
        // FragmentPagerAdapter gives its fragments: "android:switcher:", the pager id, ":" and the
        // page index. This checks that the restored page still lists its sessions.
        FragmentActivity turned = Robolectric.buildActivity(ProgramDetailsListActivity.class, new Intent().putExtra("position", 1)).setup().recreate().get();
        Fragment page = turned.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
        StubServer.waitUntil(() -> pending.get() == 0 && page.getView() != null);
        assertEquals("Workshop: Selling Online", text(row(page.getView().findViewById(R.id.lvList), 0), R.id.tvSessionName));

        // An invalid token is stored, and the queue is held while the screen is built and
        // destroyed, so its requests are only dispatched after the screen is gone. The final wait
        // lets them all finish, and the test fails if handling those late replies throws.
        SignIn.prefs().edit().putString(GlobalStuffs.PrefToken, "expired").commit();
        AppController.getInstance().getRequestQueue().stop();                 // left before the slow replies
        Robolectric.buildActivity(ProgramDetailsListActivity.class).setup().pause().stop().destroy();
        AppController.getInstance().getRequestQueue().start();
        StubServer.waitUntil(() -> pending.get() == 0);
    }

    @Test
    public void scheduleShowsSubSessionsSpeakersAndCountsSlides() throws Exception {
        SignIn.google("Jonas Pell", "jonas.pell@example.com");
        ProgramScheduleActivity schedule = schedule("101", "Opening Plenary");
        assertEquals("14 Dec 2027", text(schedule, R.id.tvDate));
        ListView subs = schedule.findViewById(R.id.lvSubSession);
        View welcome = row(subs, 0), keynote = row(subs, 1);
        assertEquals("Welcome Address", text(welcome, R.id.tvName));
        assertEquals(View.INVISIBLE, welcome.findViewById(R.id.tvPpt).getVisibility());
        // The first sub-session has its slides link hidden but still lists its speaker.
        assertEquals("Jonas Pell", text(row(welcome.findViewById(R.id.lvList), 0), R.id.tvName));
        View sana = row(keynote.findViewById(R.id.lvList), 0);
        assertEquals("Sana Okoro", text(sana, R.id.tvName));
        sana.performClick();
        assertEquals(DelegateDetailsActivity.class.getName(), shadowOf(schedule).getNextStartedActivity().getComponent().getClassName());
        // Tapping a speaker opens their profile and stores their delegate id globally.
        assertEquals("1005", GlobalStuffs.getDelegateID());

        // The count is read straight from the server before and after the slides tap, so other
        // views of the same sub-session do not affect the check.
        int before = slideCount("1012");
        keynote.findViewById(R.id.tvPpt).performClick();
        Intent slides = shadowOf(schedule).getNextStartedActivity();
        // The slides link is expected to be the domain URL with its API suffix replaced by the
        // document path.
        assertEquals(GlobalStuffs.domain.replace("api.php?type=", "images/doc.pdf"), slides.getDataString());
        StubServer.waitUntil(() -> pending.get() == 0);
        assertEquals(before + 2, slideCount("1012"));             // the app's view, then this look
    }

    @Test
    public void starredSessionsShowInMyAppointmentsOfTheirDay() throws Exception {
        SignIn.google("Jonas Pell", "jonas.pell@example.com");
        ProgramDetailsListActivity programme = open(new Intent().putExtra("position", 0), ProgramDetailsListActivity.class);
        ListView day1 = dayList(programme.findViewById(R.id.viewpager), 0);
        List<Request<?>> toggles = new ArrayList<>();
        // Records only the favourite-toggle requests, so the count and retry checks below ignore
        // the other loads.
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().startsWith(GlobalStuffs.seminarFavourite)) {
                toggles.add(request);
            }
        });
        for (int i : new int[]{0, 2, 2}) {                     // star the plenary and the panel, then unstar the panel
            String was = ((ProgramSession) day1.getAdapter().getItem(i)).getFavorite();
            row(day1, i).findViewById(R.id.ivFavorite).performClick();
            // The wait ends when the row's favourite value differs from its value before the tap.
            // Tapping row 2 twice therefore waits for two separate flips.
            StubServer.waitUntil(() -> !was.equals(((ProgramSession) day1.getAdapter().getItem(i)).getFavorite()));
        }
        // The drawable is checked by the resource it was created from: row 0 is starred, and row 2
        // is unstarred again after two taps.
        assertEquals(R.drawable.star_selected, shadowOf(((ImageView) row(day1, 0).findViewById(R.id.ivFavorite)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_star_unselected, shadowOf(((ImageView) row(day1, 2).findViewById(R.id.ivFavorite)).getDrawable()).getCreatedFromResId());
        assertEquals(3, toggles.size());
        for (Request<?> toggle : toggles) {                    // a toggle that times out is not sent again
            assertThrows(TimeoutError.class, () -> toggle.getRetryPolicy().retry(new TimeoutError()));
        }

        AppointmentActivity agenda = Robolectric.buildActivity(AppointmentActivity.class).setup().get();
        ((ViewPager) agenda.findViewById(R.id.viewpager)).setCurrentItem(0);
        // Slot rows read as title and description joined by ": ". The starred plenary must appear
        // in its slot, and the panel that was starred and then unstarred must not appear in its
        // slot.
        StubServer.waitUntil(() -> pending.get() == 0 && slot(agenda, R.id.list900).contains("Business session: Opening Plenary"));
        assertFalse(slot(agenda, R.id.list1100).contains("Business session: Panel: Moving Goods"));
    }

    @Test
    public void ratingNeedsStarsAndIsTakenOncePerSubSession() throws Exception {
        SignIn.google("Jonas Pell", "jonas.pell@example.com");
        ProgramScheduleActivity panel = schedule("103", "Panel: Moving Goods");
        panel.findViewById(R.id.llRate).performClick();
        // The panel session does not allow rating, so only a toast appears.
        StubServer.waitUntil(() -> "Rating is not allowed for this session".equals(ShadowToast.getTextOfLatestToast()));

        ProgramScheduleActivity plenary = schedule("101", "Opening Plenary");
        plenary.findViewById(R.id.llRate).performClick();
        ProgramSessionRateActivity rate = open(SignIn.nextStarted(plenary));
        Spinner subs = rate.findViewById(R.id.spinnerSubSession);
        // The plenary has two sub-sessions to choose from.
        assertEquals(2, subs.getCount());
        // With no stars set, OK only shows a toast.
        rate.findViewById(R.id.btOk).performClick();
        assertEquals("Pls rate the session", ShadowToast.getTextOfLatestToast());
        ((RatingBar) rate.findViewById(R.id.ratingBarSession)).setRating(4);
        ((EditText) rate.findViewById(R.id.etNote)).setText("Clear and useful");
        String posted = "Feedback posted successfully", again = "You have already rated this session";
        // Rates sub-session 1, then 0, then 1 again, and only the repeat is refused. The toasts
        // are reset after each round because the first two expect the same text, and without the
        // reset the second wait would pass on the first toast.
        for (String[] t : new String[][]{{"1", posted}, {"0", posted}, {"1", again}}) {
            subs.setSelection(Integer.parseInt(t[0]));
            rate.findViewById(R.id.btOk).performClick();
            StubServer.waitUntil(() -> t[1].equals(ShadowToast.getTextOfLatestToast()));
            ShadowToast.reset();
        }
        Intent back = SignIn.nextStarted(rate);
        assertEquals(ProgramScheduleActivity.class.getName(), back.getComponent().getClassName());
        // Both sub-sessions are now rated, so the schedule refuses a new rating before opening the
        // form.
        plenary.findViewById(R.id.llRate).performClick();
        StubServer.waitUntil(() -> "You have already rated this session".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void questionGoesToAChosenSpeakerOnlyWhenAllowed() throws Exception {
        SignIn.google("Jonas Pell", "jonas.pell@example.com");
        ProgramScheduleActivity panel = schedule("103", "Panel: Moving Goods");
        panel.findViewById(R.id.llAsk).performClick();
        StubServer.waitUntil(() -> "Questions are not allowed for this session".equals(ShadowToast.getTextOfLatestToast()));

        ProgramScheduleActivity plenary = schedule("101", "Opening Plenary");
        plenary.findViewById(R.id.llAsk).performClick();
        ProgramSessionAskActivity ask = open(SignIn.nextStarted(plenary));
        Spinner subs = ask.findViewById(R.id.spinnerSubSession), speakers = ask.findViewById(R.id.spinnerSpeaker);
        EditText query = ask.findViewById(R.id.etQuery);
        String[][] cases = {{"0", "Jonas Pell", "Who opens day two?"}, {"1", "Sana Okoro", "Which markets grow fastest?"}};
        for (String[] c : cases) {
            subs.setSelection(Integer.parseInt(c[0]));
            // a choice may be reported twice, and each report loads the speakers again (listed twice then)
            StubServer.waitUntil(() -> pending.get() == 0 && indexOf(speakers, c[1]) > 0);
            // Position 0 of the speaker spinner is the unchosen entry, as the toast that follows
            // shows. This is why the wait above needs an index greater than 0.
            speakers.setSelection(0);
            ask.findViewById(R.id.btOk).performClick();
            assertEquals("Please Choose a Speaker", ShadowToast.getTextOfLatestToast());
            speakers.setSelection(indexOf(speakers, c[1]));
            // The speaker is checked before the query: with a speaker chosen and the text empty,
            // the query toast is shown.
            query.setText("");
            ask.findViewById(R.id.btOk).performClick();
            assertEquals("Please enter a query", ShadowToast.getTextOfLatestToast());
            query.setText(c[2]);
            ask.findViewById(R.id.btOk).performClick();
            // A valid question returns to the schedule and confirms with a toast.
            assertEquals(ProgramScheduleActivity.class.getName(), SignIn.nextStarted(ask).getComponent().getClassName());
            assertEquals("Query posted  successfully", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void askWhoseSpeakersFailToLoadClosesLoadingAndAsksForASpeaker() throws Exception {
        SignIn.delegate("1001");
        ProgramSession sub = new ProgramSession();
        sub.setId("1011");
        sub.setName("Welcome Address");
        sub.setQuestion("10");
        // One sub-session that allows questions is set up directly in global state, skipping the
        // schedule screen.
        GlobalStuffs.setSubSessionList(new ArrayList<>(List.of(sub)));
        GlobalStuffs.setMainSessionID("999");                  // no such session: the schedule call answers status false
        ProgramSessionAskActivity ask = open(new Intent(), ProgramSessionAskActivity.class);
        StubServer.waitUntil(() -> pending.get() == 0);
        // After the failed load, the loading dialog must be closed rather than left on screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With no speakers loaded, OK still asks for a speaker.
        ask.findViewById(R.id.btOk).performClick();
        assertEquals("Please Choose a Speaker", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void speakersOpenTheirProfileWithSessionsAndGuestsGetAlert() throws Exception {
        SignIn.delegate("1001");
        SpeakersListActivity list = open(fromHome(2));
        RecyclerView speakers = list.findViewById(R.id.lvList);
        // The speakers load asynchronously, so the test waits for all three before reading rows.
        StubServer.waitUntil(() -> speakers.getAdapter().getItemCount() == 3);
        View sana = item(speakers, 0);
        assertEquals("Sana Okoro", text(sana, R.id.tvName));
        // The designation is expected with a trailing comma.
        assertEquals("Senior Researcher,", text(sana, R.id.tvDesignation));
        assertEquals("Hugo Brandt", text(item(speakers, 2), R.id.tvName));
        sana.performClick();
        DelegateDetailsActivity profile = open(shadowOf(list).getNextStartedActivity());
        ListView sessions = profile.findViewById(R.id.lvList);
        StubServer.waitUntil(() -> "Sana Okoro".equals(text(profile, R.id.tvName)));
        // Tapping the session header lists the speaker's sessions.
        profile.findViewById(R.id.session_click).performClick();
        assertEquals(2, sessions.getAdapter().getCount());
        assertEquals("Keynote: Trade Ahead", text(row(sessions, 0), R.id.tvSubSession));
        row(sessions, 1).performClick();
        assertEquals(ProgramScheduleActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertEquals("201", GlobalStuffs.getMainSessionID());
        // The profile stores the session time with a "-" between the two times, unlike the
        // programme row, which uses " to ".
        assertEquals("09:30 AM-11:00 AM", GlobalStuffs.getSessionTime());

        LoginSocialMediaActivity social = Robolectric.buildActivity(LoginSocialMediaActivity.class).setup().get();
        // Continuing as a guest replaces the signed-in delegate. The speakers list opened next
        // therefore runs in guest mode, where tapping a speaker shows an alert and opens nothing.
        social.findViewById(R.id.tvguest).performClick();
        SignIn.nextStarted(social);
        SpeakersListActivity guestList = open(new Intent(), SpeakersListActivity.class);
        RecyclerView guestSpeakers = guestList.findViewById(R.id.lvList);
        StubServer.waitUntil(() -> guestSpeakers.getAdapter().getItemCount() == 3);
        item(guestSpeakers, 1).performClick();
        assertEquals("Please login to use this feature", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(guestList).getNextStartedActivity());
    }

    @Test
    public void abstractsFilterByThemeAndSearchAndOpenOne() throws Exception {
        SignIn.delegate("1001");
        AbstractActivity abstracts = open(fromHome(9));
        Spinner themes = abstracts.findViewById(R.id.spinner);
        EditText search = abstracts.findViewById(R.id.edt_search);
        RecyclerView list = abstracts.findViewById(R.id.recycler);
        // Four theme entries. Position 0 lists every theme, as the return to it below shows: both
        // abstracts reappear.
        StubServer.waitUntil(() -> themes.getCount() == 4 && pending.get() == 0);
        assertEquals("Digital Trade", themes.getItemAtPosition(1));
        String tea = "Tracing Smallholder Tea", shops = "Online Shops for Craft Makers";
        themes.setSelection(1);
        // Theme 1, "Digital Trade", leaves only the online shops abstract.
        StubServer.waitUntil(() -> pending.get() == 0 && texts(list, R.id.tvHeading).equals(Set.of(shops)));
        themes.setSelection(0);
        StubServer.waitUntil(() -> pending.get() == 0 && texts(list, R.id.tvHeading).equals(Set.of(shops, tea)));
        search.setText("smallholder");
        abstracts.findViewById(R.id.btn_search).performClick();
        abstracts.findViewById(R.id.btn_search).performClick();                       // tapped twice quickly
        StubServer.waitUntil(() -> pending.get() == 0 && texts(list, R.id.tvHeading).equals(Set.of(tea)));
        // The set comparison alone would hide a duplicate row, so the item count of 1 checks that
        // the second tap did not add a second copy of the result.
        assertEquals(1, list.getAdapter().getItemCount());
        item(list, 0).performClick();
        AbstractViewActivity view = open(shadowOf(abstracts).getNextStartedActivity());
        StubServer.waitUntil(() -> "Tracing Smallholder Tea".equals(text(view, R.id.tvHeading)));
        assertEquals("Sustainable Sourcing", text(view, R.id.tv_theme));
        assertEquals("Field survey of 40 growers.", text(view, R.id.tv_methodology));
        View zoom = view.findViewById(R.id.zoomimageview);
        // Tapping the picture shows it zoomed, and back hides it again while staying on the
        // screen.
        view.findViewById(R.id.ivAd).performClick();
        assertEquals(View.VISIBLE, zoom.getVisibility());
        view.onBackPressed();
        assertEquals(View.GONE, zoom.getVisibility());
    }

    // ---- helpers ----

    /** The intent that the home grid's tile at this position starts. */
    private static Intent fromHome(int tile) {
        // Builds a new home screen on each call. Tile positions follow the home grid: 0 is the
        // event, 2 the speakers and 9 the abstracts.
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        ((GridView) home.findViewById(R.id.grid)).performItemClick(null, tile, 0);
        return shadowOf(home).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        // Unchecked cast: a caller that expects a different type gets a ClassCastException at the
        // assignment.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static <T extends Activity> T open(Intent intent, Class<T> type) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static ProgramScheduleActivity schedule(String id, String name) throws Exception {
        // These global values are set before the screen is built. The date only matters for the
        // date label.
        GlobalStuffs.setMainSessionID(id);
        GlobalStuffs.setSessionName(name);
        GlobalStuffs.setSessionDate("2027-12-14");
        ProgramScheduleActivity schedule = Robolectric.buildActivity(ProgramScheduleActivity.class).setup().get();
        ListView subs = schedule.findViewById(R.id.lvSubSession);
        // Returns only once the sub-sessions have loaded, so callers can read rows straight away.
        StubServer.waitUntil(() -> subs.getAdapter().getCount() > 0);
        return schedule;
    }

    private static ListView dayList(ViewPager pager, int day) throws InterruptedException {
        // The page fragment is taken from the adapter, and the wait ends once its view exists and
        // its list has at least one row.
        Fragment page = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(day);
        StubServer.waitUntil(() -> page.getView() != null && ((ListView) page.getView().findViewById(R.id.lvList)).getCount() > 0);
        return page.getView().findViewById(R.id.lvList);
    }

    /** The rows of a half-hour slot on the agenda page on screen (the pager's primary fragment). */
    private static Set<String> slot(FragmentActivity agenda, int slot) {
        // Picks the first fragment that has the user-visible hint set and a view. If none matches,
        // the result is an empty set, so a "contains" check stays false until the page is ready.
        for (Fragment page : agenda.getSupportFragmentManager().getFragments()) {
            if (page.getUserVisibleHint() && page.getView() != null) {
                return texts(page.getView().findViewById(slot), R.id.tvtitle, R.id.tvdesc);
            }
        }
        return Set.of();
    }

    private static int indexOf(AdapterView<?> list, String item) {
        for (int i = 0; i < list.getCount(); i++) {
            // Returns -1 when the item is absent. The ask test waits for an index greater than 0
            // to skip the unchosen entry.
            if (item.equals(list.getItemAtPosition(i))) {
                return i;
            }
        }
        return -1;
    }

    private static View row(View list, int position) {
        AdapterView<?> view = (AdapterView<?>) list;
        // A null convert view makes the adapter build a new row, separate from any rows the list
        // has laid out.
        return ((Adapter) view.getAdapter()).getView(position, null, view);
    }

    @SuppressWarnings("unchecked")
    private static View item(View list, int position) {
        RecyclerView view = (RecyclerView) list;
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = view.getAdapter();
        // Creates and binds a new holder outside layout, so rows can be read before the
        // RecyclerView has laid out any children.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(view, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Each row of a RecyclerView as the texts of the given views, joined by ": ". */
    private static Set<String> texts(RecyclerView list, int... ids) {
        Set<String> rows = new HashSet<>();
        // A missing adapter gives an empty set. Because the result is a set, duplicate rows
        // collapse into one and row order is lost.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            View row = item(list, i);
            rows.add(Arrays.stream(ids).mapToObj(id -> text(row, id)).collect(Collectors.joining(": ")));
        }
        return rows;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void doubleTap(View view) {
        // Both gestures share the first down time: the taps run down at t, up at t+50, then down
        // at t+100, up at t+150, all at point (10, 10), which the view is expected to take as a
        // double tap.
        long t = SystemClock.uptimeMillis();
        for (long at : new long[]{t, t + 100}) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, at, MotionEvent.ACTION_DOWN, 10, 10, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, at + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        }
    }

    /** How often this delegate opened the sub-session's slides (asking counts one more view). */
    private static int slideCount(String subSession) throws Exception {
        // Calls the server's slide-count endpoint with the stored token and the sub-session id,
        // outside the app's request queue.
        String token = SignIn.prefs().getString(GlobalStuffs.PrefToken, "");
        try (InputStream in = new URL(GlobalStuffs.countPPT + "&token=" + token + "&id=" + subSession).openStream()) {
            // The "\\A" delimiter makes the scanner return the whole body as one token, which is
            // then parsed as JSON.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getInt("count");
        }
    }
}
