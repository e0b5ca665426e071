/*
 * Robolectric tests drive the exhibitor list and detail screens, appointment requests with their
 * confirm and reject steps, and the to-do notes, against a stub server reached over HTTP. Each
 * test seeds data through call(), which posts a form body carrying the signed-in delegate's stored
 * token, then builds activities and polls with StubServer.waitUntil until the asynchronous replies
 * have rendered. agenda() stores the AppointmentActivity it opens in the static current, which
 * open, openTodo, addTodo and color then read, so agenda must run before any of them. Agenda rows
 * are read through a RecyclerView for each time slot, found by a resource name built from the
 * time, with holders bound directly from its adapter.
 */
package apps.corbelbiz.owc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

import apps.corbelbiz.owc.adapter.AppointmentAdapter;
import apps.corbelbiz.owc.chat.ChatActivity;
import apps.corbelbiz.owc.barscan.CaptureActivity;

/** Exhibitors, appointments between 1005 and 1006, and 1003's to-dos. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentTest {

    /**
     * Three exhibitors load, then three narrowing steps follow: the keyword "spice" leaves one,
     * spinner position 1 leaves two, and the second sort radio reverses those two.
     */
    @Test
    public void exhibitorsAreFoundByTextCategoryAndSortAndOpen() throws Exception {
        SignIn.delegate("1003");
        ExhibitorListActivity list = Robolectric.buildActivity(ExhibitorListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.lvList);
        // Also waiting for three spinner entries and firstload cleared lets the keyword and
        // spinner steps start only after the first load has finished.
        StubServer.waitUntil(() -> names(rows).equals("Copperleaf Teas,Saffron Row Exports,Loomcraft Studio")
                && list.spinner.getCount() == 3 && !list.firstload);
        ((EditText) list.findViewById(R.id.etKeyword)).setText("spice");
        list.findViewById(R.id.btOk).performClick();
        StubServer.waitUntil(() -> names(rows).equals("Saffron Row Exports"));

        ((EditText) list.findViewById(R.id.etKeyword)).setText("");
        // Food & Beverage; under Robolectric the one-argument setSelection calls the listener a second time
        list.spinner.setSelection(1, false);
        StubServer.waitUntil(() -> names(rows).equals("Copperleaf Teas,Saffron Row Exports"));
        list.findViewById(R.id.tvSort).performClick();
        ((RadioButton) list.popUp_sort.getContentView().findViewById(R.id.name_rb2)).performClick();
        StubServer.waitUntil(() -> names(rows).equals("Saffron Row Exports,Copperleaf Teas"));
        // Both sort fields are static and outlive the activity, so they are set to "10" here; the
        // sort picked above would otherwise carry into later tests.
        GlobalStuffs.sortorder = GlobalStuffs.sorttype = "10";

        // After the reversed sort, row 0 is Saffron Row Exports, the company other tests open with
        // exhibitor id "2", which the last assertion expects.
        rows.getAdapter().getView(0, null, rows).performClick();
        assertEquals(ExhibitorsDetailsActivity.class.getName(), SignIn.nextStarted(list).getComponent().getClassName());
        assertEquals("2", GlobalStuffs.getExhibitorID());
    }

    /**
     * Two searches go out before the first reply arrives, and the list must hold one copy of the
     * result rather than one per reply.
     */
    @Test
    public void exhibitorSearchSentTwiceShowsItsResultsOnce() throws Exception {
        SignIn.delegate("1003");
        ExhibitorListActivity list = Robolectric.buildActivity(ExhibitorListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.lvList);
        StubServer.waitUntil(() -> rows.getAdapter().getCount() == 3 && list.spinner.getCount() == 3 && !list.firstload);
        // The listener is registered only after the initial load is finished, so the count covers
        // just the two searches below; AtomicInteger gives the lambda a counter it can change.
        AtomicInteger lists = new AtomicInteger();
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED && request.getUrl().equals(GlobalStuffs.exhibitor_listURL)) {
                lists.incrementAndGet();
            }
        });
        ((EditText) list.findViewById(R.id.etKeyword)).setText("spice");
        list.findViewById(R.id.btOk).performClick();
        list.findViewById(R.id.btOk).performClick();           // again before the first search's reply
        // Waiting for two finished requests means both replies have been delivered before the rows
        // are read.
        StubServer.waitUntil(() -> lists.get() == 2);
        assertEquals("Saffron Row Exports", names(rows));
    }

    @Test
    public void exhibitorPageShowsDetailsAndOpensMeetingChatAndScan() throws Exception {
        SignIn.delegate("1006");                             // signs in to chat: the contact gets a chat id
        SignIn.delegate("1005");
        // setExhibitorID is called on a fresh instance while getExhibitorID is static, so the id
        // is shared state; the name check below confirms the page loaded exhibitor 2.
        new GlobalStuffs().setExhibitorID("2");
        ExhibitorsDetailsActivity page = Robolectric.buildActivity(ExhibitorsDetailsActivity.class).setup().get();
        StubServer.waitUntil(() -> text(page, R.id.tvExhibitorName).equals("Saffron Row Exports"));
        assertEquals("22 Market Row, Galle", text(page, R.id.tvExhibitorAddress));
        assertEquals("Whole and ground spices for importers.", text(page, R.id.tvExhibitorAboutTheCompany));
        assertEquals("Hugo Brandt", text(page, R.id.tvExhibitorContactName));
        assertEquals("+94 91 000 0002", text(page, R.id.tvExhibitorContactNo));
        assertEquals("Stall No:B-03", text(page, R.id.tvBoothno));

        page.findViewById(R.id.btb2b).performClick();
        // Each getNextStartedActivity call takes the next intent in turn, so the three checks see
        // the meeting, chat and scan intents in click order.
        Intent meeting = shadowOf(page).getNextStartedActivity();
        assertEquals(NewAppointmentActivity.class.getName(), meeting.getComponent().getClassName());
        assertEquals("1006", meeting.getStringExtra("delegid"));
        assertEquals("Saffron Row Exports", meeting.getStringExtra("comp"));
        page.findViewById(R.id.btChat).performClick();
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("Hugo Brandt", chat.getStringExtra("tousername"));
        page.findViewById(R.id.btScan).performClick();
        assertEquals(CaptureActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Seeded from 1006's side: 08:00 was sent by 1006 itself, 09:00 was sent by 1005 and left
     * unanswered, and 11:00 was sent by 1005 and accepted, giving the three different colours
     * asserted below.
     */
    @Test
    public void agendaShowsEachDayWhatIsStoredColouredByState() throws Exception {
        SignIn.delegate("1006");
        call("NewAppointAdd", "delegate_id", "1005", "date", GlobalStuffs.day1, "from", "08:00", "to", "08:30",
                "location", "B-03", "remarks", "Spice samples");
        call("saveTodo", "date", GlobalStuffs.day1, "time", "12:00", "note", "Call the shipper");
        call("seminarFavourite", "id", "101");
        SignIn.delegate("1005");
        call("NewAppointAdd", "delegate_id", "1006", "date", GlobalStuffs.day1, "from", "09:00", "to", "09:30",
                "location", "Hall B", "remarks", "Pepper prices");
        call("NewAppointAdd", "delegate_id", "1006", "date", GlobalStuffs.day1, "from", "11:00", "to", "11:30",
                "location", "Hall B", "remarks", "Contract");
        SignIn.delegate("1006");
        // 1006 reads its own day-1 list, takes the id of the row starting at 11:00 and accepts it.
        call("Appointaccept", "id", find(call("b2blist", "date", GlobalStuffs.day1), "11:00").getString("id"));

        // Waiting on the 12:00 to-do, the last item seeded, ensures the day's rows are filled
        // before they are read.
        View day = agenda(0, "12:00");
        TabLayout tabs = current.findViewById(R.id.tabs);
        assertEquals("Day 1,Day 3", tabs.getTabAt(0).getText() + "," + tabs.getTabAt(2).getText());
        assertEquals("[Appointments: with Sana Okoro, Spice samples]", rows(day, "08:00").toString());
        // The 09:00 slot holds two rows, the appointment first and the favourited seminar second;
        // row index 1 is clicked below and opens the schedule with main session "101".
        assertEquals("[Appointments: with Sana Okoro, Pepper prices, Business session: Opening Plenary]",
                rows(day, "09:00").toString());
        assertEquals("[Appointments: with Sana Okoro, Contract]", rows(day, "11:00").toString());
        assertEquals("[To Do: Call the shipper]", rows(day, "12:00").toString());
        assertEquals(color(R.color.appoint_received), row(day, "08:00", 0).tvtitle.getCurrentTextColor());
        assertEquals(color(R.color.appoint_requested), row(day, "09:00", 0).tvtitle.getCurrentTextColor());
        assertEquals(color(R.color.appoint_confirmed), row(day, "11:00", 0).tvtitle.getCurrentTextColor());

        row(day, "12:00", 0).itemView.performClick();
        assertEquals(NewAppointNoteViewActivity.class.getName(), SignIn.nextStarted(current).getComponent().getClassName());
        row(day, "09:00", 1).itemView.performClick();
        assertEquals(ProgramScheduleActivity.class.getName(), SignIn.nextStarted(current).getComponent().getClassName());
        assertEquals("101", GlobalStuffs.getMainSessionID());
    }

    /**
     * GlobalStuffs.Delegates is switched to "10" for this flow and put back at the end. Validation
     * is checked in order: no delegate, then no location, then a bad end time, before the request
     * is sent.
     */
    @Test
    public void appointmentIsRequestedWithPickedDelegateAfterTheChecks() throws Exception {
        String mode = GlobalStuffs.Delegates;
        GlobalStuffs.Delegates = "10";
        SignIn.delegate("1005");
        // A null slot returns as soon as the day-2 tab has a view; the empty 14:00 cell is tapped
        // and the lla option opens the form.
        View day = agenda(1, null);
        day.findViewById(R.id.tv1400).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lla).performClick();
        NewAppointmentActivity form = Robolectric.buildActivity(NewAppointmentActivity.class, SignIn.nextStarted(current)).setup().get();
        form.findViewById(R.id.btreq).performClick();
        assertEquals("Select a Delegate", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.btdelegate).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        DelegateListActivity delegates = Robolectric.buildActivity(DelegateListActivity.class, pick).setup().get();
        ListView list = delegates.findViewById(R.id.lvList);
        StubServer.waitUntil(() -> list.getAdapter().getCount() == 2);
        // Both delegate rows are checked and only the one named Hugo Brandt is clicked, which sets
        // the picker's result intent.
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.tvName)).getText().toString().equals("Hugo Brandt")) {
                row.performClick();
            }
        }
        // Robolectric's receiveResult hands the picker's result back to the form as if the picker
        // had returned; 100 is passed as the result code.
        shadowOf(form).receiveResult(pick, 100, shadowOf(delegates).getResultIntent());
        form.findViewById(R.id.btreq).performClick();
        assertEquals("Please mention a location", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.etloc)).setText("Hall B, table 4");
        ((EditText) form.findViewById(R.id.etremarks)).setText("Tea samples");
        // A 13:00 end time is refused with the time-of-meeting error before any request is sent.
        pickTime(form, R.id.btto, 13, 0);
        form.findViewById(R.id.btreq).performClick();
        assertEquals("Error: Check the time of meeting", ShadowToast.getTextOfLatestToast());
        // Picking 15:07 shows 15:05, and the stored row's to field matches that shown value rather
        // than the picked minute.
        pickTime(form, R.id.btto, 15, 7);
        assertEquals("15:05", text(form, R.id.btto));
        form.findViewById(R.id.btreq).performClick();
        StubServer.waitUntil(form::isFinishing);
        assertEquals("Appointment request sent", ShadowToast.getTextOfLatestToast());
        // The stored row is found by matching its from field to the form's from button text on day
        // 2.
        assertEquals("15:05", find(call("b2blist", "date", GlobalStuffs.day2), text(form, R.id.btfrom)).getString("to"));
        GlobalStuffs.Delegates = mode;

        // The requester's agenda is read under the 14:30 slot and the invitee's under 14:00, each
        // naming the other party.
        assertEquals("[Appointments: with Hugo Brandt, Tea samples]", rows(agenda(1, "14:30"), "14:30").toString());
        SignIn.delegate("1006");
        assertEquals("[Appointments: with Sana Okoro, Tea samples]", rows(agenda(1, "14:00"), "14:00").toString());
    }

    /**
     * 1005 sends two day-2 requests, and 1006 confirms one and rejects the other. Confirming hides
     * btreq and relabels btcancel; rejecting finishes the form. 1005 then sees the confirmed
     * colour and an empty 17:00 slot.
     */
    @Test
    public void requestsAreConfirmedOrRejectedAndTheRequesterSeesIt() throws Exception {
        SignIn.delegate("1005");
        call("NewAppointAdd", "delegate_id", "1006", "date", GlobalStuffs.day2, "from", "16:00", "to", "16:30",
                "location", "Hall B", "remarks", "Cinnamon");
        call("NewAppointAdd", "delegate_id", "1006", "date", GlobalStuffs.day2, "from", "17:00", "to", "17:30",
                "location", "Hall B", "remarks", "Cloves");
        SignIn.delegate("1006");
        NewAppointmentActivity confirm = open(row(agenda(1, "16:00"), "16:00", 0));
        assertEquals("Reject Appointment", ((Button) confirm.findViewById(R.id.btcancel)).getText().toString());
        confirm.findViewById(R.id.btreq).performClick();
        StubServer.waitUntil(() -> "Appointment confirmed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, confirm.findViewById(R.id.btreq).getVisibility());
        assertEquals("Cancel Appointment", ((Button) confirm.findViewById(R.id.btcancel)).getText().toString());
        NewAppointmentActivity reject = open(row(agenda(1, "17:00"), "17:00", 0));
        reject.findViewById(R.id.btcancel).performClick();
        StubServer.waitUntil(() -> "Appointment rejected".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(reject.isFinishing());

        SignIn.delegate("1005");
        View day = agenda(1, "16:00");
        assertEquals(color(R.color.appoint_confirmed), row(day, "16:00", 0).tvtitle.getCurrentTextColor());
        assertEquals("[]", rows(day, "17:00").toString());
    }

    /**
     * 1003 adds two day-1 to-dos, then edits the first and deletes it. The second must survive,
     * and the delete label must appear on btcan't-edit reopening.
     */
    @Test
    public void todosAreSavedEditedAndDeleted() throws Exception {
        SignIn.delegate("1003");
        addTodo("14:00", "Order samples");
        addTodo("15:00", "Visit stall C-07");
        // Waiting on 15:00, the later of the two to-dos, means both have loaded before the 14:00
        // row is opened.
        NewAppointNoteViewActivity todo = openTodo(row(agenda(0, "15:00"), "14:00", 0));
        assertEquals("Order samples", ((EditText) todo.findViewById(R.id.editText)).getText().toString());
        // imageView7 is clicked before the new text is typed, and bt1 then saves it with the
        // "To-do updated" toast.
        todo.findViewById(R.id.imageView7).performClick();
        ((EditText) todo.findViewById(R.id.editText)).setText("Order tea samples");
        todo.findViewById(R.id.bt1).performClick();
        StubServer.waitUntil(() -> "To-do updated".equals(ShadowToast.getTextOfLatestToast()));

        View day = agenda(0, "15:00");
        assertEquals("[To Do: Order tea samples]", rows(day, "14:00").toString());
        todo = openTodo(row(day, "14:00", 0));
        assertEquals("Delete this event", ((Button) todo.findViewById(R.id.bt1)).getText().toString());
        todo.findViewById(R.id.bt1).performClick();
        StubServer.waitUntil(() -> "To-do deleted".equals(ShadowToast.getTextOfLatestToast()));
        day = agenda(0, "15:00");
        assertEquals("[]", rows(day, "14:00").toString());
        assertEquals("[To Do: Visit stall C-07]", rows(day, "15:00").toString());
    }

    /**
     * The form is opened while 1006 still accepts requests, then 1006 blocks them, so the refusal
     * comes when the request is sent; a fresh details page then refuses at the b2b button.
     */
    @Test
    public void delegateWhoStopsAcceptingAppointmentsInSettingsIsRefused() throws Exception {
        SignIn.delegate("1005");
        new GlobalStuffs().setExhibitorID("2");
        ExhibitorsDetailsActivity page = Robolectric.buildActivity(ExhibitorsDetailsActivity.class).setup().get();
        StubServer.waitUntil(() -> text(page, R.id.tvExhibitorName).equals("Saffron Row Exports"));
        page.findViewById(R.id.btb2b).performClick();
        NewAppointmentActivity form = Robolectric.buildActivity(NewAppointmentActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.etloc)).setText("B-03");
        // accepting() signs in as 1006, so 1005 must sign in again before sending; the finally
        // block turns requests back on so later tests can book with 1006.
        accepting("1006", false);
        try {
            SignIn.delegate("1005");
            form.findViewById(R.id.btreq).performClick();
            StubServer.waitUntil(() -> "Hugo Brandt is not accepting appointment requests".equals(ShadowToast.getTextOfLatestToast()));
            ExhibitorsDetailsActivity again = Robolectric.buildActivity(ExhibitorsDetailsActivity.class).setup().get();
            StubServer.waitUntil(() -> text(again, R.id.tvExhibitorName).equals("Saffron Row Exports"));
            again.findViewById(R.id.btb2b).performClick();
            assertEquals("Appointments are Blocked", ShadowToast.getTextOfLatestToast());
        } finally {
            accepting("1006", true);
        }
    }

    // ---- helpers ----

    /** The delegate's "Accept appointment requests" switch in Settings. */
    private static void accepting(String delegate, boolean on) throws Exception {
        // Signing in here changes whose token later calls carry; callers must sign in again
        // afterwards.
        SignIn.delegate(delegate);
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        Switch accept = settings.findViewById(R.id.switch1appo);
        // Toggling waits until the switch is enabled, and the matching toast confirms which way it
        // was set.
        StubServer.waitUntil(accept::isEnabled);
        accept.setChecked(on);
        String msg = on ? "Appointment requests allowed" : "Appointment requests blocked";
        StubServer.waitUntil(() -> msg.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Holds the AppointmentActivity opened last by agenda; open, openTodo and addTodo take the
     * next started intent from it, and color reads its resources.
     */
    private static Activity current;

    /** Opens My Appointments and returns the day's tab once its agenda shows a row at the slot (null: once shown). */
    private static View agenda(int tab, String slot) throws Exception {
        AppointmentActivity screen = Robolectric.buildActivity(AppointmentActivity.class).setup().get();
        current = screen;
        // This is the default FragmentPagerAdapter tag, "android:switcher:<pager id>:<position>",
        // so tab index 1 finds the second day's fragment.
        String tag = "android:switcher:" + R.id.viewpager + ":" + tab;
        // The one-element array lets the polling lambda hand the found view back out.
        View[] view = new View[1];
        StubServer.waitUntil(() -> {
            androidx.fragment.app.Fragment f = screen.getSupportFragmentManager().findFragmentByTag(tag);
            view[0] = f == null ? null : f.getView();
            // When a slot is given, polling continues until that slot's list has at least one row.
            return view[0] != null && (slot == null || !rows(view[0], slot).isEmpty());
        });
        return view[0];
    }

    private static RecyclerView slot(View day, String time) {
        // parseInt drops the colon and any leading zero: "08:00" gives "list800" and "14:30" gives
        // "list1430".
        String name = "list" + Integer.parseInt(time.replace(":", ""));
        return day.findViewById(day.getResources().getIdentifier(name, "id", day.getContext().getPackageName()));
    }

    private static AppointmentAdapter.MyViewHolder row(View day, String time, int i) {
        RecyclerView list = slot(day, time);
        AppointmentAdapter adapter = (AppointmentAdapter) list.getAdapter();
        // A fresh holder is created and bound for position i straight from the adapter, so rows
        // can be read without depending on the RecyclerView's layout.
        AppointmentAdapter.MyViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, i);
        return holder;
    }

    private static List<String> rows(View day, String time) {
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter<?> adapter = slot(day, time).getAdapter();
        // A slot with no adapter yields an empty list, which agenda treats as not filled yet and
        // rows shows as "[]".
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            AppointmentAdapter.MyViewHolder h = row(day, time, i);
            // Each row is rendered as "title: description", e.g. "To Do: Call the shipper".
            out.add(h.tvtitle.getText() + ": " + h.tvdesc.getText());
        }
        return out;
    }

    private static NewAppointmentActivity open(AppointmentAdapter.MyViewHolder row) throws Exception {
        row.itemView.performClick();
        // The row click starts an activity from current; that intent is used to build the
        // appointment form, so agenda must have run first.
        return Robolectric.buildActivity(NewAppointmentActivity.class, SignIn.nextStarted(current)).setup().get();
    }

    private static NewAppointNoteViewActivity openTodo(AppointmentAdapter.MyViewHolder row) throws Exception {
        row.itemView.performClick();
        return Robolectric.buildActivity(NewAppointNoteViewActivity.class, SignIn.nextStarted(current)).setup().get();
    }

    /** Taps the slot's time in the agenda, chooses the to-do and saves it with the note. */
    private static void addTodo(String time, String note) throws Exception {
        View day = agenda(0, null);
        // The cell id uses the same scheme as slot with a "tv" prefix: "14:00" gives "tv1400".
        day.findViewById(day.getResources().getIdentifier("tv" + Integer.parseInt(time.replace(":", "")), "id",
                day.getContext().getPackageName())).performClick();
        // llb picks the to-do option in the dialog, where the appointment test picks lla.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.llb).performClick();
        NewAppointNoteViewActivity todo = Robolectric.buildActivity(NewAppointNoteViewActivity.class,
                SignIn.nextStarted(current)).setup().get();
        ((EditText) todo.findViewById(R.id.editText)).setText(note);
        todo.findViewById(R.id.bt1).performClick();
        // The note screen finishes once the save succeeds, and only then is the toast checked.
        StubServer.waitUntil(todo::isFinishing);
        assertEquals("To-do saved", ShadowToast.getTextOfLatestToast());
    }

    private static void pickTime(Activity form, int button, int hour, int minute) {
        form.findViewById(button).performClick();
        // The time button opens a dialog; setting its time and sending a positive click delivers
        // the value as if OK were tapped.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
    }

    private static int color(int id) {
        // The two-argument getColor with a null theme returns the plain colour int, which matches
        // getCurrentTextColor.
        return current.getResources().getColor(id, null);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Names are joined with a comma and no space, e.g. "Copperleaf Teas,Saffron Row Exports".
     */
    private static String names(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.append(i == 0 ? "" : ",").append(((TextView) row.findViewById(R.id.tvName)).getText());
        }
        return out.toString();
    }

    /** Setup only: a request to the stub server with the signed-in delegate's token. */
    private static JSONObject call(String type, String... params) throws Exception {
        // The body starts with the token stored by sign-in, or an empty token if none is stored.
        StringBuilder body = new StringBuilder("token=" + SignIn.prefs().getString(GlobalStuffs.PrefToken, ""));
        // Params alternate name and value, and only values are URL-encoded; an odd count throws on
        // params[i + 1].
        for (int i = 0; i < params.length; i += 2) {
            body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        // The endpoint is the domain with the request type appended, e.g. domain + "b2blist".
        HttpURLConnection http = (HttpURLConnection) new URL(GlobalStuffs.domain + type).openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        // The "\\A" delimiter makes Scanner return the whole reply body as one token.
        JSONObject reply = new JSONObject(new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next());
        // Any reply whose status is not true fails the test, with the reply as the message.
        assertTrue(reply.toString(), reply.getBoolean("status"));
        return reply;
    }

    /**
     * Returns the first row in info whose from equals the given time exactly, e.g. "11:00", and
     * fails the test if no row matches.
     */
    private static JSONObject find(JSONObject agenda, String from) throws Exception {
        JSONArray rows = agenda.getJSONArray("info");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("from").equals(from)) {
                return rows.getJSONObject(i);
            }
        }
        throw new AssertionError("no row at " + from);
    }
}
