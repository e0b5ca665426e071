/*
 * Lists the program sessions of one day, with the date passed in through setDate before the
 * fragment is shown. The date is kept in the fragment arguments so that onCreate can restore it.
 * onCreate then builds the adapter over the shared List and calls getJSON, which requests that
 * day's schedule with the saved token. The response appends one ProgramSession per entry of "info"
 * and refreshes the adapter, while onViewCreated attaches the adapter to the ListView. A failed
 * status shows the server message as a toast and, for "Invalid Token", also opens LoginActivity.
 */
package apps.corbelbiz.owc.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import apps.corbelbiz.owc.AppController;
import apps.corbelbiz.owc.GlobalStuffs;
import apps.corbelbiz.owc.LoginActivity;
import apps.corbelbiz.owc.R;
import apps.corbelbiz.owc.adapter.ProgramSessionAdaptor;
import apps.corbelbiz.owc.model.Category;
import apps.corbelbiz.owc.model.ProgramSession;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgramDetailsListFragment1 extends Fragment {
    private ProgramSessionAdaptor adapter;
    GlobalStuffs globalStuffs;
    SharedPreferences pref;
    private ArrayList<ProgramSession> List = new ArrayList<>();

    private ProgressDialog pDialog;
    private ListView listView;

    ArrayList<Category> catList = new ArrayList<>();
    ArrayList<String> ar = new ArrayList<>();
    String day;


    /**
     * The fragment is created empty; the day comes from setDate, kept in the arguments so a
     * recreated fragment has it too.
     */
    public ProgramDetailsListFragment1() {

    }

    /**
     * Call this before the fragment is added, since Fragment.setArguments throws once the fragment
     * is added and its state saved. Keeping the date in the arguments lets a fragment recreated by
     * the system read it again in onCreate.
     */
    public void setDate(String date) {
        day = date;
        Bundle args = new Bundle();
        args.putString("date", date);
        setArguments(args);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments take priority over the field, so the date survives recreation. Without
        // arguments, day keeps whatever setDate gave it, or null.
        if (getArguments() != null)
            day = getArguments().getString("date");
        pDialog = new ProgressDialog(getContext());
        pref = getActivity().getApplicationContext().getSharedPreferences(globalStuffs.PrefName, getActivity().MODE_PRIVATE);
        adapter = new ProgramSessionAdaptor(getActivity(), List);
        getJSON();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_program_details_list, container, false);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) view.findViewById(R.id.lvList);
        listView.setFastScrollEnabled(false);
        listView.setAdapter(adapter);


    }

    public void getJSON() {

        // If no date was set, day is null and string concatenation sends the literal text
        // "&date=null". With no stored token, "&token=" is sent with nothing after it.
        String url = globalStuffs.programScheduleURL + "&token=" + pref.getString(globalStuffs.PrefToken, "") + "&date=" + day;


        JsonObjectRequest strReq = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>()

                {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Stops here if the fragment has been detached, so that startActivity and
                        // Toast are never reached without an activity.
                        if (!isAdded()) return;
                        Log.d("catssss", "urlprDet" + globalStuffs.programScheduleURL + "&date=" + day + "  urlprDe response>>>>>>>>>>>>" + response.toString());
                        try {
                            boolean status = response.getBoolean("status");
                            if (status) {
                                JSONArray array = response.getJSONArray("info");
                                // Marks the ListView's current data invalid before new rows are
                                // appended to the same list. The notifyDataSetChanged after the
                                // loop then redraws the list.
                                adapter.notifyDataSetInvalidated();
                                // Every field is read with getString, so an entry missing any of
                                // these nine keys throws JSONException and ends the loop. Sessions
                                // added before that point stay in the list.
                                for (int i = 0; i < array.length(); i++) {

                                    ProgramSession schedule = new ProgramSession();
                                    JSONObject c = array.getJSONObject(i);
                                    schedule.setId(c.getString("id"));
                                    schedule.setName(c.getString("name"));
                                    schedule.setStart_time(c.getString("start_time"));
                                    schedule.setEnd_time(c.getString("end_time"));
                                    schedule.setDescription(c.getString("description"));
                                    schedule.setVenue(c.getString("venue"));
                                    schedule.setType(c.getString("type"));
                                    schedule.setDate(c.getString("date"));
                                    schedule.setFavorite(c.getString("favorite"));
                                    // Appends to the list the adapter holds. Nothing here clears
                                    // it, so calling getJSON twice would list each session twice.
                                    List.add(schedule);
                                }

                                adapter.notifyDataSetChanged();
                            } else {
                                String msg = response.getString("msg");
                                if (msg.contentEquals("Invalid Token")) {
                                    Intent intent = new Intent(getContext(), LoginActivity.class);
                                    startActivity(intent);
                                }

                                // Shown on every failed status, including "Invalid Token", so the
                                // message appears alongside the login screen. A missing msg key
                                // throws at the read above, before either happens.
                                Toast.makeText(getActivity(), " " + response.getString("msg"), Toast.LENGTH_SHORT).show();

                            }

                            pDialog.hide();
                            pDialog.dismiss();

                        } catch (JSONException e) {
                            // A malformed reply is only logged. The dialog is closed and no toast
                            // is shown.
                            e.printStackTrace();
                            Log.d("pat", "erorr" + e);
                            pDialog.hide();
                            pDialog.dismiss();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("cat", "urlEveDet Error: " + error.getMessage());
                        pDialog.hide();
                    }
                }

        );

        // Same policy as the scanned contacts list: a 2000 ms first timeout, up to 10 retries, and
        // a 1.0 multiplier that doubles the timeout on each retry.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                2000,
                10,
                1.0f));
        AppController.getInstance().addToRequestQueue(strReq);

    }
}
