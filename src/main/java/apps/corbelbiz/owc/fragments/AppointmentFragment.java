/*
 * Shows one day's schedule as 34 time-slot rows, each a header TextView above a RecyclerView of
 * appointments; ids, tvs, data and the time array are indexed in parallel by slot. onCreateView
 * resets the per-slot lists and starts a Volley POST for the date set through setDate, and the
 * response's items are spread over slot lists by isTimeWithinInterval before refreshview rebinds
 * and resizes every list. Tapping a header opens a dialog to add a meeting or a note at that
 * slot's start time, and tapping an item opens a screen chosen by its type code. setDate must be
 * called before the view is created, since the request and the add screens read day.
 */
package apps.corbelbiz.owc.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.corbelbiz.owc.AppController;
import apps.corbelbiz.owc.GlobalStuffs;
import apps.corbelbiz.owc.NewAppointNoteViewActivity;
import apps.corbelbiz.owc.NewAppointmentActivity;
import apps.corbelbiz.owc.ProgramScheduleActivity;
import apps.corbelbiz.owc.R;
import apps.corbelbiz.owc.adapter.AppointmentAdapter;
import apps.corbelbiz.owc.model.AppointModel;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentFragment extends Fragment {
    SharedPreferences pref;
    private RecyclerView.LayoutManager layoutManager;

    private ProgressDialog pDialog;
    GlobalStuffs globalStuffs;

    /**
     * lv, tv and data each hold one entry per slot, in the same order as ids and tvs.
     */
    private ArrayList<RecyclerView> lv;
    private ArrayList<TextView> tv;
    private ArrayList<ArrayList<AppointModel>> data = new ArrayList<>();

    /**
     * Each entry pairs with the tvs entry at the same index; both arrays must stay the same
     * length.
     */
    int[] ids = {R.id.list700, R.id.list730, R.id.list800, R.id.list830, R.id.list900, R.id.list930,
            R.id.list1000, R.id.list1030, R.id.list1100, R.id.list1130, R.id.list1200, R.id.list1230,
            R.id.list1300, R.id.list1330, R.id.list1400, R.id.list1430, R.id.list1500, R.id.list1530,
            R.id.list1600, R.id.list1630, R.id.list1700, R.id.list1730, R.id.list1800, R.id.list1830,
            R.id.list1900, R.id.list1930, R.id.list2000, R.id.list2030, R.id.list2100, R.id.list2130,
            R.id.list2200, R.id.list2230, R.id.list2300, R.id.list2330};

    int[] tvs = {R.id.tv700, R.id.tv730, R.id.tv800, R.id.tv830, R.id.tv900, R.id.tv930,
            R.id.tv1000, R.id.tv1030, R.id.tv1100, R.id.tv1130, R.id.tv1200, R.id.tv1230,
            R.id.tv1300, R.id.tv1330, R.id.tv1400, R.id.tv1430, R.id.tv1500, R.id.tv1530,
            R.id.tv1600, R.id.tv1630, R.id.tv1700, R.id.tv1730, R.id.tv1800, R.id.tv1830,
            R.id.tv1900, R.id.tv1930, R.id.tv2000, R.id.tv2030, R.id.tv2100, R.id.tv2130,
            R.id.tv2200, R.id.tv2230, R.id.tv2300, R.id.tv2330};

    String day;
    /**
     * time[i] is the "HH:mm" start of slot i; it must have no more entries than tvs, because slot
     * indexes from it are used directly on data.
     */
    String time[] = GlobalStuffs.appointment_time;


    public AppointmentFragment() {
        // Required empty public constructor
    }

    /**
     * The date is sent as the "date" request parameter, passed to both add screens, and stamped
     * onto type "10" items before they are opened.
     */
    public void setDate(String day) {
        this.day = day;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("onCreate", "onCreate");
        pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Loading.....");
        globalStuffs = new GlobalStuffs();


        // Mode 0 is MODE_PRIVATE; this is the same preferences file that holds the token and user
        // type read below.
        pref = getActivity().getApplicationContext().getSharedPreferences(GlobalStuffs.PrefName, 0);

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Log.e("onCreateView", "onCreateView");

        lv = new ArrayList<>();
        tv = new ArrayList<>();


        // Rebuilt on every view creation, so a fragment returning from the back stack starts with
        // empty slots before the new fetch fills them.
        data = new ArrayList<>();
        for (int i = 0; i < tvs.length; i++) {
            data.add(new ArrayList<AppointModel>());
        }


        // The request starts before inflation; Volley delivers the response later on the main
        // thread, by which time onViewCreated has filled lv for refreshview.
        getJSON();
        return inflater.inflate(R.layout.fragment_new_appoint_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("onViewCreated", "onViewCreated");
        for (int i = 0; i < tvs.length; i++) {
            lv.add((RecyclerView) view.findViewById(ids[i]));
            tv.add((TextView) view.findViewById(tvs[i]));
            final int index = i;
            // index is captured per iteration so each header opens the dialog for its own slot.
            tv.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvclick(index);
                }
            });
            lv.get(i).setHasFixedSize(true);
            // A fresh LayoutManager is needed for each list, since one instance cannot be attached
            // to two RecyclerViews.
            layoutManager = new LinearLayoutManager(getActivity());
            lv.get(i).setLayoutManager(layoutManager);

            // The adapter wraps the same list object that isTimeWithinInterval fills, and
            // refreshview later replaces it.
            lv.get(i).setAdapter(new AppointmentAdapter(getActivity(), data.get(i), new AppointmentAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(AppointModel item) {
                    LvItemClick(item);
                }
            }));
        }
    }

    /**
     * Chooses the screen by type: "10" opens the appointment screen, "20" the note screen, "30"
     * the program schedule; any other type does nothing. The chosen item is handed over through
     * GlobalStuffs static state, not intent extras.
     */
    public void LvItemClick(AppointModel coupleModel) {
        if (coupleModel.type.contentEquals("10")) {
            Intent intent = new Intent(getActivity(), NewAppointmentActivity.class);
            intent.putExtra("type", "view");
            // Only type "10" items get the fragment's day stamped on before handoff.
            coupleModel.setDate(day);
            GlobalStuffs.setAppointModel(coupleModel);
            startActivity(intent);
        } else if (coupleModel.type.contentEquals("20")) {
            Intent intent = new Intent(getActivity(), NewAppointNoteViewActivity.class);
            intent.putExtra("type", "view");
            GlobalStuffs.setAppointModel(coupleModel);
            startActivity(intent);
        } else if (coupleModel.type.contentEquals("30")) {
            Log.e("erro", coupleModel.getFrom() + "\n" + coupleModel.getTo());
            // Builds a range such as the 12-hour forms of from and to joined by "-", which becomes
            // the session time shown by the schedule screen.
            String time = globalStuffs.time24to12hr(coupleModel.getFrom()) + "-" + globalStuffs.time24to12hr(coupleModel.getTo());
            GlobalStuffs.setSessionName(coupleModel.getSeminar_name());
            GlobalStuffs.setSessionTime(time);
            GlobalStuffs.setSessionDate(coupleModel.getDate());
            GlobalStuffs.setMainSessionID(coupleModel.getId());
            startActivity(new Intent(getActivity(), ProgramScheduleActivity.class));
        }
    }

    public void tvclick(int position) {
        alert(position);
    }

    // Adds the appointment to every half-hour slot it covers: the slot its start falls in,
    // then each following slot that begins before its end.
    public boolean isTimeWithinInterval(AppointModel appointModel) {
        // Parsing with only "HH:mm" puts every value on the same epoch day, so the Calendar
        // comparisons below compare clock times only.
        try {
            Date date_a = new SimpleDateFormat("HH:mm").parse(appointModel.getFrom());
            Calendar calendar_a = Calendar.getInstance();
            calendar_a.setTime(date_a);

            Date date_b = new SimpleDateFormat("HH:mm").parse(appointModel.getTo());
            Calendar calendar_b = Calendar.getInstance();
            calendar_b.setTime(date_b);

            // Example with slots 09:00, 09:30, 10:00, 10:30 and an appointment 09:15 to 10:10:
            // slot 0 takes it because 09:15 is before 09:30, slot 1 because 09:30 is before 10:10,
            // slot 2 through the inner loop, and the loop stops at 10:30.
            for (int j = 0; j < time.length; j++) {

                Date date_c = new SimpleDateFormat("HH:mm").parse(time[j]);
                Calendar calendar_c = Calendar.getInstance();
                calendar_c.setTime(date_c);

                Log.e("TRACE", " " + j + " " + time[j]);


                // Handles slots that start strictly before the appointment; only the one whose
                // half-open range holds the start takes it.
                if (!calendar_c.after(calendar_a) && !calendar_c.equals(calendar_a)) {

                    // An appointment that starts after the last slot goes in the last slot.
                    if (j + 1 == time.length) {
                        data.get(j).add(appointModel);
                        continue;
                    }
                    Date date_d = new SimpleDateFormat("HH:mm").parse(time[j + 1]);
                    Calendar calendar_d = Calendar.getInstance();
                    calendar_d.setTime(date_d);

                    // A start exactly on the next slot's time is not added here; for 09:30 to
                    // 10:00, slot 0 is skipped and slot 1 takes it below.
                    if (calendar_a.before(calendar_d)) {
                        data.get(j).add(appointModel);
                    }
                    continue;
                }

                // First slot starting at or after the appointment start; it is added if it starts
                // at that time or before the end.
                if (calendar_c.equals(calendar_a) || calendar_c.before(calendar_b)) {
                    data.get(j).add(appointModel);
                }

                // Adds each later slot that begins before the end; a slot starting exactly at the
                // end is left out, so 09:30 to 10:00 lands only in the 09:30 slot.
                for (int k = j + 1; k < time.length; k++) {
                    Date date_e = new SimpleDateFormat("HH:mm").parse(time[k]);
                    Calendar calendar_e = Calendar.getInstance();
                    calendar_e.setTime(date_e);
                    Log.e("TRACE 1", calendar_e.getTime().toString());
                    if (!calendar_e.before(calendar_b)) {
                        // Every path returns false and the caller ignores the result; the work is
                        // the side effect on data.
                        return false;
                    }
                    Log.e("TRACE j=" + k + " before c ", " " + calendar_c.getTime() + " " + calendar_b.getTime());
                    data.get(k).add(appointModel);
                }
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return false;
    }


    /**
     * Posts the token and day to GlobalStuffs.b2blist with a 5 second timeout and no retries.
     * Items are parsed with getString, so a missing key throws JSONException, ending the loop;
     * earlier items stay in their slots but refreshview is skipped and the error is toasted.
     */
    public void getJSON() {
        String url = GlobalStuffs.b2blist;
        Log.d("url", " " + url);
        // The progress dialog is dismissed on each response and error path below.
        pDialog.show();
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST,
                url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("SendPatch", "response" + response);
                        try {
                            JSONObject jsonobj = new JSONObject(response);
                            Log.d("checkPatched", "status obj" + jsonobj.getBoolean("status"));

                            if (jsonobj.getBoolean("status")) {
                                JSONArray jsonarray = jsonobj.getJSONArray("info");
                                for (int i = 0; i < jsonarray.length(); i++) {

                                    JSONObject userObject = jsonarray.getJSONObject(i);

                                    AppointModel appointModel = new AppointModel();
                                    appointModel.setId(userObject.getString("id"));
                                    appointModel.setDate(userObject.getString("date"));
                                    appointModel.setFrom(userObject.getString("from"));
                                    appointModel.setTo(userObject.getString("to"));
                                    appointModel.setType(userObject.getString("type"));
                                    appointModel.setRemarks(userObject.getString("remarks"));
                                    appointModel.setLocation(userObject.getString("location"));
                                    appointModel.setDelegate_id(userObject.getString("delegate_id"));
                                    appointModel.setName(userObject.getString("name"));
                                    appointModel.setBadge(userObject.getString("badge"));
                                    appointModel.setCompany(userObject.getString("company"));
                                    appointModel.setB2b_status(userObject.getString("b2b_status"));

                                    appointModel.setNote(userObject.getString("note"));
                                    appointModel.setSeminar_name(userObject.getString("seminar_name"));
                                    appointModel.setSeminar_venue(userObject.getString("seminar_venue"));
                                    appointModel.setImg_link(userObject.getString("img_link"));

                                    // Places the item into every slot list it covers.
                                    isTimeWithinInterval(appointModel);

                                }
                                refreshview();
                                pDialog.hide();
                                pDialog.dismiss();
                            } else {
                                pDialog.hide();
                                pDialog.dismiss();
                                // The exact message "Invalid Token" is handed to
                                // GlobalStuffs.InvalidToken; any other failure message is shown as
                                // a toast.
                                if (jsonobj.getString("msg").contentEquals("Invalid Token")) {
                                    globalStuffs.InvalidToken(getActivity());
                                } else {
                                    Toast.makeText(getActivity(), "" + jsonobj.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("pat", "erorr" + e);
                            pDialog.hide();
                            pDialog.dismiss();
                            Toast.makeText(getActivity(), "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("SendPatch", "error");
                        pDialog.hide();
                        pDialog.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // An empty string is sent when no token is stored.
                params.put("token", pref.getString(GlobalStuffs.PrefToken, ""));
                params.put("date", day);

                Log.d("params", " date=" + day);
                return params;
            }
        };

        // 0 retries means the 5000 ms timeout applies once and the backoff multiplier never takes
        // effect.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest, "api");

    }

    /**
     * Offers two choices for the tapped slot; both pass "add", the day and that slot's start time
     * to the next screen.
     */
    public void alert(final int position) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        View dialogView = getLayoutInflater().inflate(R.layout.custom, null);
        mBuilder.setView(dialogView);


        mBuilder.setTitle("What you gonna add?");

        final AlertDialog dialog = mBuilder.create();
        dialog.show();
        LinearLayout lla = (LinearLayout) dialogView.findViewById(R.id.lla);
        LinearLayout llb = (LinearLayout) dialogView.findViewById(R.id.llb);

        llb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is cancelled before the new screen starts so it is not left showing
                // underneath.
                dialog.cancel();
                Intent intent = new Intent(getActivity(), NewAppointNoteViewActivity.class);
                intent.putExtra("type", "add");
                intent.putExtra("date", day);
                intent.putExtra("time", time[position]);
                startActivity(intent);
            }
        });
        lla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                Intent intent = new Intent(getActivity(), NewAppointmentActivity.class);
                intent.putExtra("type", "add");
                intent.putExtra("date", day);
                intent.putExtra("time", time[position]);
                startActivity(intent);
            }
        });

        // Users whose stored type is "10" lose the appointment option and can only add notes.
        if (pref.getString(GlobalStuffs.PrefUserType, "").contentEquals("10"))
            lla.setVisibility(View.GONE);


    }

    /**
     * A new adapter per slot makes each list show its filled data; GlobalStuffs is then given the
     * slot index and list to size it from its children.
     */
    public void refreshview() {
        for (int i = 0; i < tvs.length; i++) {

            lv.get(i).setAdapter(new AppointmentAdapter(getActivity(), data.get(i), new AppointmentAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(AppointModel item) {
                    LvItemClick(item);
                }
            }));

            globalStuffs.setRecyclerViewHeightBasedOnChildren(i,lv.get(i));
        }
    }
}
