/*
 * Static holder for the whole app: server endpoints built from one base string, preference file
 * and key names, fixed event text and days, appointment time slots, and the values one screen
 * passes to the next. A screen writes those values through setters, some static and some instance
 * methods, and the next screen reads them back through static getters. Every setter writes a
 * static field, so a throwaway instance is enough and all instances share the same state. The
 * instance helpers cover network checks, login prompts, sign-out, opening browser, dialer and mail
 * apps, date and time formatting, and sizing lists to their rows.
 */
package apps.corbelbiz.owc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import java.net.InetAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import apps.corbelbiz.owc.model.AppointModel;
import apps.corbelbiz.owc.model.Delegate;
import apps.corbelbiz.owc.model.ProgramSession;

/**
 * The app's shared settings and state: the server's URLs, the preference keys, the event's days and
 * the values one screen hands to the next, with the small helpers that most screens call.
 */
public class GlobalStuffs {

    // The server: every URL is built on this one setting, which points at this machine
    // (the port may be set with the system property owc.port).
    public static String domain = "http://127.0.0.1:" + System.getProperty("owc.port", "8765") + "/api.php?type=";

    /**
     * Each endpoint is fixed when the class is first loaded, so changing domain afterwards does
     * not change these strings.
     */
    public static final String socialMedialURL = domain + "socialMedial";
    public static final String chatRegistrationURL = domain + "chatRegistration";
    public static final String guestLoginURL = domain + "guestLogin";
    public static final String otpURL = domain + "otp";
    public static final String loginURL = domain + "login";
    public static final String LogoutURL = domain + "Logout";
    public static final String survey_statusURL = domain + "survey_status";
    public static final String settingsurl = domain + "settings";
    public static final String contact_hideurl = domain + "contact_hide";
    public static final String block_appointmenturl = domain + "block_appointment";
    public static final String block_chaturl = domain + "block_chat";
    public static final String profileURL = domain + "profile";
    public static final String profileEditURL = domain + "profileEdit";
    public static final String NotificationListURL = domain + "NotificationList";
    public static final String NotificationMarkreadURL = domain + "NotificationMarkread";
    public static final String survey_questionURL = domain + "survey_question";
    public static final String survey_answerURL = domain + "survey_answer";
    public static final String logisticsURL = domain + "logistics";
    public static final String delPickupURL = domain + "delPickup";
    public static final String videoBytesURL = domain + "videoBytes";
    public static final String venueNavigationURL = domain + "venueNavigation";
    public static final String categoryListURL = domain + "categoryList";
    public static final String productListURL = domain + "productList";
    public static final String delegateListURL = domain + "delegateList";
    public static final String delegateProfileURL = domain + "delegateProfile";
    public static final String add_favouriteURL = domain + "add_favourite";
    public static final String delegate_note_detURL = domain + "delegate_note_det";
    public static final String delegate_noteURL = domain + "delegate_note";
    public static final String delegate_note_listURL = domain + "delegate_note_list";
    public static final String contact_list_favouriteURL = domain + "contact_list_favourite";
    public static final String contact_list_scannedURL = domain + "contact_list_scanned";
    public static final String exhibitor_listURL = domain + "exhibitor_list";
    public static final String getExhibitorcategoryListURL = domain + "getExhibitorcategoryList";
    public static final String exhibitor_detURL = domain + "exhibitor_det";
    public static final String b2blist = domain + "b2blist";
    public static final String NewAppointAddURL = domain + "NewAppointAdd";
    public static final String AppointacceptURL = domain + "Appointaccept";
    public static final String AppointcancelURL = domain + "Appointcancel";
    public static final String saveTodo = domain + "saveTodo";
    public static final String editTodo = domain + "editTodo";
    public static final String deleteTodo = domain + "deleteTodo";
    public static final String eventDetailsURL = domain + "eventDetails";
    public static final String programScheduleURL = domain + "programSchedule";
    public static final String session_scheduleURL = domain + "session_schedule";
    public static final String seminar_query_statusURL = domain + "seminar_query_status";
    public static final String seminar_rate_statusURL = domain + "seminar_rate_status";
    public static final String session_ratingURL = domain + "session_rating";
    public static final String session_queryURL = domain + "session_query";
    public static final String speaker_listURL = domain + "speaker_list";
    public static final String seminarFavourite = domain + "seminarFavourite";
    public static final String countPPT = domain + "countPPT";
    public static final String abstractListURL = domain + "abstractList";
    public static final String abstractDetailsURL = domain + "abstractDetails";
    public static final String scanURL = domain + "scan";
    public static final String scannedExhibitorsURL = domain + "scanned_exhibitors";
    public static final String bannerListURL = domain + "banner_list";

    // Web pages shown in ActivityWeb.
    public static final String galleryurl = domain + "page&name=gallery";
    public static final String faqurl = domain + "page&name=faq";
    public static final String placeinteresturl = domain + "page&name=place_interest";
    public static final String venueurl = domain + "page&name=venue";
    public static final String boothurl = domain + "page&name=booth";
    /**
     * This URL ends with an empty token value, and the caller appends the user's token.
     */
    public static final String feedbackurl = domain + "page&name=feedback&token=";

    // Preference file and keys.
    public static final String PrefName = "owc_pref";
    public static final String PrefToken = "token";
    public static final String PrefBadge = "badge";
    public static final String PrefDelegateID = "delegate_id";
    public static final String PrefDPImage = "dp_image";
    public static final String PrefDPImagelink = "dp_image_link";
    public static final String PrefUserType = "user_type";
    public static final String Prefguest = "guest";
    public static final String PrefQRCodetoken = "qr_code_token";

    // The event.
    public static final String event_name_head = "OWC Annual Convention 2027";
    public static final String event_description = "<p>Three days of talks, meetings and exhibitions for the members of the convention.</p>";
    public static final String event_coretheme = "Working together";
    public static final String day1 = "2027-12-14", day2 = "2027-12-15", day3 = "2027-12-16";
    public static final String day_name1 = "Day 1", day_name2 = "Day 2", day_name3 = "Day 3";
    public static int checkyear = 2027;
    public static final String[] appointment_time = new String[34];
    static {
        // Thirty-four half-hour slots starting at 07:00. Index i gives hour 7 + i / 2 and minute 0
        // or 30, so index 0 is 07:00, index 3 is 08:30 and index 33 is 23:30.
        for (int i = 0; i < appointment_time.length; i++) {
            appointment_time[i] = String.format(Locale.US, "%02d:%02d", 7 + i / 2, (i % 2) * 30);
        }
    }

    public static boolean bannerads = true;
    public static String Delegates = "10";
    public static String sortorder = "10", sorttype = "10";
    public static String imagepath;

    // What one screen hands to the next.
    private static String delegateID = "", exhibitorID = "", exhibitorLogo = "", exhibitorPic = "";
    private static String sessionName = "", sessionTime = "", sessionDate = "", mainSessionID = "", abstractID = "";
    /**
     * contactType starts as "fav", so MyContactsActivity shows favourites until a screen sets
     * another type.
     */
    private static String title = "", urlweb = "", contactType = "fav";
    private static AppointModel appointModel;
    /**
     * The list is stored and returned by reference, so a screen that changes it after handing it
     * over changes what the next screen sees.
     */
    private static ArrayList<ProgramSession> subSessionList = new ArrayList<>();
    private static ArrayList<Delegate> speakerList = new ArrayList<>();

    /**
     * This reports the bannerads flag, which HomeScreenActivity checks before downloading banners.
     */
    public static boolean getAdsavailable() { return bannerads; }

    public static String getDelegateID() { return delegateID; }
    /**
     * Instance setters such as this one still write the shared static field, so a value set
     * through any instance is what the static getter returns.
     */
    public void setDelegateID(String id) { delegateID = id; }
    public static String getExhibitorID() { return exhibitorID; }
    public void setExhibitorID(String id) { exhibitorID = id; }
    public void setExhibitorLogo(String logo) { exhibitorLogo = logo; }
    public void setExhibitorPic(String pic) { exhibitorPic = pic; }
    public static String getSessionName() { return sessionName; }
    public static void setSessionName(String s) { sessionName = s; }
    public static String getSessionTime() { return sessionTime; }
    public static void setSessionTime(String s) { sessionTime = s; }
    public static String getSessionDate() { return sessionDate; }
    public static void setSessionDate(String s) { sessionDate = s; }
    public static String getMainSessionID() { return mainSessionID; }
    public static void setMainSessionID(String s) { mainSessionID = s; }
    public static String getabstractID() { return abstractID; }
    public void setabstractID(String s) { abstractID = s; }
    public static ArrayList<ProgramSession> getSubSessionList() { return subSessionList; }
    public static void setSubSessionList(ArrayList<ProgramSession> list) { subSessionList = list; }
    public void setSpeakerList(ArrayList<Delegate> list) { speakerList = list; }
    public static AppointModel getAppointModel() { return appointModel; }
    public static void setAppointModel(AppointModel model) { appointModel = model; }
    public static String getTitle() { return title; }
    public void setTitle(String s) { title = s; }
    public static String getUrlweb() { return urlweb; }
    public void setUrlweb(String s) { urlweb = s; }
    public static String getContactType() { return contactType; }
    public void setContactType(String s) { contactType = s; }

    /**
     * This reports only whether Android sees an active, connected network; a null active network
     * counts as no connection.
     */
    public boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The server's host name is resolved here. InetAddress.toString gives "name/address" and is
     * never empty, so the result is true whenever the lookup succeeds and false on any exception.
     */
    public boolean isInternetAvailable() {
        try {
            return !InetAddress.getByName(Uri.parse(domain).getHost()).toString().isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Offers the login screen to a guest. Login starts LoginTypeActivity in a fresh task so Back
     * cannot return to the guest's screens, and Cancel just closes the dialog.
     */
    public void GuestAlert(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Login required")
                .setMessage("Please login to use this feature")
                .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(activity, LoginTypeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    public void AlertViewVisitors(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("This feature is not available for visitors")
                .setPositiveButton("OK", null)
                .show();
    }

    public void InvalidToken(Activity activity) {
        // Every account key is dropped in one synchronous commit before the login screen starts,
        // so that screen finds no leftover session. Other keys in the file, such as the stored
        // banners, stay.
        SharedPreferences.Editor editor = activity.getApplicationContext().getSharedPreferences(PrefName, 0).edit();
        editor.remove(PrefToken).remove(PrefBadge).remove(PrefDelegateID).remove(PrefDPImage)
                .remove(PrefDPImagelink).remove(PrefUserType).remove(PrefQRCodetoken).remove(Prefguest).commit();
        Intent intent = new Intent(activity, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK ends every screen of the current task, so Back from the login
        // screen cannot return to screens of the signed-out session.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    public void OpenBrowser(Activity activity, String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void OpenUrl(Activity activity, String url) {
        // Null and empty values are ignored, so callers can pass a missing link without checking
        // it first.
        if (url != null && !url.contentEquals("")) {
            OpenBrowser(activity, url);
        }
    }

    public void CallPhone(Activity activity, String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call, so no call permission is needed.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public void sendEmail(Activity activity, String email) {
        // SENDTO with a mailto URI limits the choice to apps that handle email.
        activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
    }

    // "14:30" or "14:30:00" -> "02:30 PM"; anything else is returned as it came.
    public String time24to12hr(String time) {
        try {
            // Parsing with HH:mm reads only the leading hours and minutes, which is why a seconds
            // part is accepted. Any failure, null input included, returns the input unchanged.
            return new SimpleDateFormat("hh:mm a", Locale.US).format(new SimpleDateFormat("HH:mm", Locale.US).parse(time));
        } catch (Exception e) {
            return time;
        }
    }

    // "2027-12-14" -> "14 Dec 2027"
    public String dateFormat(String date) {
        try {
            // Input that does not parse as year-month-day comes back unchanged.
            return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * Each call builds a new Calendar, so callers may change the one they get without affecting
     * later calls.
     */
    public Calendar getMinDate() { return calendarOf(day1); }

    public Calendar getMaxDate() { return calendarOf(day3); }

    private static Calendar calendarOf(String day) {
        Calendar calendar = Calendar.getInstance();
        try {
            // If the day string fails to parse, the calendar keeps the current date and time.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * Sets a ListView's height to the sum of its rows so it shows them all without scrolling
     * inside its page; without an adapter it does nothing.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh, with no view to reuse, and measured with unlimited height
            // to get its natural size.
            View item = adapter.getView(i, null, listView);
            item.measure(width, View.MeasureSpec.UNSPECIFIED);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: three rows of 50 px with a 2 px divider give 150 + 2 × 2
        // = 154, and an empty list gets height 0.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    // Sizes the list to its rows so that it does not scroll inside the page that holds it.
    public static void setRecyclerViewHeightBasedOnChildren(int index, RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null) {
            return;
        }
        int width = View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder is created and bound for every position, so rows of different view
            // types are measured with their own layouts. Unlike the ListView version, no divider
            // or decoration height is added.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            holder.itemView.measure(width, View.MeasureSpec.UNSPECIFIED);
            height += holder.itemView.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        // Only the height changes; the existing layout params keep their width and other settings.
        params.height = height;
        recyclerView.setLayoutParams(params);
    }
}
