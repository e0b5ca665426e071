/*
 * Shows one main session's details and its sub-sessions with their speakers, and leads the user on
 * to asking questions or rating. The header text comes from the session name, time and date held
 * statically in GlobalStuffs. getJSON then fetches the sub-sessions for
 * GlobalStuffs.getMainSessionID() and fills the two lists that SubSessionAdaptor reads. The ask
 * and rate buttons each send a status request; on success they filter those already-loaded lists,
 * hand the matches to GlobalStuffs and open the ask or rate screen, so they depend on getJSON
 * having filled the lists first. Guests get the guest alert instead, and a lost network on create
 * or resume opens the error screen.
 */
package apps.corbelbiz.owc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import apps.corbelbiz.owc.adapter.SubSessionAdaptor;
import apps.corbelbiz.owc.barscan.CaptureActivity;
import apps.corbelbiz.owc.model.Delegate;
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

public class ProgramScheduleActivity extends AppCompatActivity {
    TextView sessionName, ssTime, ssDate;
    AppCompatTextView title;
    private static final String TAG = "ProgramScheduleActivity";

    /**
     * One dialog is shared by all three requests. Each request shows it before sending and closes
     * it on success, server failure, JSON error and network error alike.
     */
    private ProgressDialog pDialog;

    /**
     * Sub-sessions parsed from the schedule response. The adapter holds this same list object, so
     * entries added here appear once notifyDataSetChanged is called.
     */
    private ArrayList<ProgramSession> List;

    /**
     * Speakers of every sub-session, kept in one flat list. Each speaker carries its sub-session's
     * id in sessionId, which the ask and rate filters use to match speakers back to sub-sessions.
     */
    private ArrayList<Delegate> speakerList;

    ListView listSubSession;

    GlobalStuffs globalStuffs;
    private SubSessionAdaptor adapter;

    Boolean guest;
    Button scan;
    LinearLayout ask, rate;

    ScrollView scrollView;

    SharedPreferences pref;

    /**
     * The lists are created here, before onCreate, so the adapter and the request callbacks always
     * receive non-null lists.
     */
    public ProgramScheduleActivity() {
        List = new ArrayList<ProgramSession>();
        speakerList = new ArrayList<Delegate>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_schedule);

        globalStuffs = new GlobalStuffs();

        pref = getApplicationContext().getSharedPreferences(GlobalStuffs.PrefName, 0); // 0 - for private mode
        guest = pref.getBoolean(GlobalStuffs.Prefguest, false);

        if (globalStuffs.isNetworkConnected(ProgramScheduleActivity.this)) {
            globalStuffs.isInternetAvailable();
        } else {
            startActivity(new Intent(ProgramScheduleActivity.this, Error_activity.class));
        }

        scrollView = (ScrollView) findViewById(R.id.scrollView);


        AppCompatImageView ivleftIcon = (AppCompatImageView) findViewById(R.id.ivleftIcon);
        ivleftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });



        AppCompatImageView ivbadge = (AppCompatImageView) findViewById(R.id.imageView7);
        ivbadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!guest) {
                    Intent i = new Intent(ProgramScheduleActivity.this, UserBadge.class);
                    startActivity(i);
                } else {
                    globalStuffs.GuestAlert(ProgramScheduleActivity.this);
                }
            }
        });

        title = (AppCompatTextView) findViewById(R.id.tvToolbarTitle);
        title.setText("Session Details");


        sessionName = (TextView) findViewById(R.id.tvSessionName);

        sessionName.setText(GlobalStuffs.getSessionName());

        ssTime = (TextView) findViewById(R.id.tvTime);

        ssTime.setText(GlobalStuffs.getSessionTime());

        ssDate = (TextView) findViewById(R.id.tvDate);

        Log.d("date", "date" + GlobalStuffs.getSessionDate());
        // The raw date from GlobalStuffs is logged, then reformatted by globalStuffs.dateFormat
        // for display.
        ssDate.setText(globalStuffs.dateFormat(GlobalStuffs.getSessionDate()));


        listSubSession = (ListView) findViewById(R.id.lvSubSession);

        pDialog = new ProgressDialog(this);


        scan = (Button) findViewById(R.id.btScan);

        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!guest) {
                    Intent i = new Intent(ProgramScheduleActivity.this, CaptureActivity.class);
                    startActivity(i);
                } else {
                    globalStuffs.GuestAlert(ProgramScheduleActivity.this);
                }

            }
        });

        // The adapter is built over the still-empty lists, and getJSON later fills them in place.
        adapter = new SubSessionAdaptor(this, List,speakerList);
        listSubSession.setAdapter(adapter);

        ask = (LinearLayout) findViewById(R.id.llAsk);

        rate = (LinearLayout) findViewById(R.id.llRate);

        // Whether asking is allowed is decided by a fresh server status request on each tap, not
        // when the screen loads.
        ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!guest) {
                    getQueryStatus();
                } else {
                    globalStuffs.GuestAlert(ProgramScheduleActivity.this);
                }
            }
        });

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!guest) {
                    getRateStatus();
                } else {
                    globalStuffs.GuestAlert(ProgramScheduleActivity.this);
                }

            }
        });

        // Runs once per activity creation; onResume does not reload the schedule.
        getJSON();
    }


    /**
     * Requests the sub-sessions of the current main session. The stored login token and the main
     * session id are joined to GlobalStuffs.session_scheduleURL as "&token=" and "&id="
     * parameters.
     */
    public void getJSON() {
        pDialog.setMessage("Loading...");
        String url = GlobalStuffs.session_scheduleURL;
        // If no token is stored, an empty token parameter is sent and the request still goes out.
        String ptoken = pref.getString(GlobalStuffs.PrefToken, "");

        url += "&token=" + ptoken + "&id=" + GlobalStuffs.getMainSessionID();

        pDialog.show();
        JsonObjectRequest req = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("cat", "urlprDet" + "  urlprDe response>>>>>>>>>>>>" + response.toString());

                try {
                    // When status is true, each entry of "info" becomes a ProgramSession and each
                    // entry of its "speakers" array becomes a Delegate. Any missing key throws
                    // JSONException, which stops the parse but keeps the entries already added.
                    if (response.getBoolean("status")) {

                        JSONArray jsonArray = response.getJSONArray("info");

                        // The list view is told its data is invalid before the lists change, and
                        // notifyDataSetChanged follows once parsing ends.
                        adapter.notifyDataSetInvalidated();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            ProgramSession programSession = new ProgramSession();

                            JSONObject check = jsonArray.getJSONObject(i);

                            programSession.setId(check.getString("id"));
                            programSession.setName(check.getString("name"));
                            programSession.setNote(check.getString("note"));
                            programSession.setQuestion(check.getString("question"));
                            programSession.setFeedback(check.getString("feedback"));
                            programSession.setPdf(check.getString("pdf"));

                            // The session is stored before its speakers are parsed, so a bad
                            // speaker entry still leaves that session in the list.
                            List.add(programSession);
                            JSONArray speakerArrays =  check.getJSONArray("speakers");
                            for (int s = 0; s < speakerArrays.length(); s++) {
                                JSONObject speakersJSON = speakerArrays.getJSONObject(s);

                                Delegate speaker = new Delegate();

                                speaker.setId(speakersJSON.getString("delgate_id"));
                                speaker.setSessionId(speakersJSON.getString("seminar_id"));
                                speaker.setName(speakersJSON.getString("badge"));
                                speaker.setDesignation(speakersJSON.getString("designation"));
                                speaker.setCompany(speakersJSON.getString("company"));
                                speaker.setImage(speakersJSON.getString("img_link"));
                                Log.d("img_link","img_link"+speakersJSON.getString("img_link"));

                                speakerList.add(speaker);

                            }
                        }

                        adapter.notifyDataSetChanged();

                        // Called after the adapter is notified, so the height is computed from the
                        // new rows.
                        GlobalStuffs.setListViewHeightBasedOnChildren(listSubSession);


                        //hide popup

                        pDialog.hide();
                        pDialog.dismiss();

                    } else {

                        pDialog.hide();
                        pDialog.dismiss();

                        // Only the exact message "Invalid Token" runs GlobalStuffs.InvalidToken.
                        // Any other failure message only closes the dialog, with nothing shown to
                        // the user.
                        if (response.getString("msg").contentEquals("Invalid Token")) {
                            globalStuffs.InvalidToken(ProgramScheduleActivity.this);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("pat", "erorr" + e);
                    // Notifying here shows whatever sessions were parsed before the failing key.
                    adapter.notifyDataSetChanged();
                    pDialog.hide();
                    pDialog.dismiss();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs once the retries are used up. It only closes the dialog, so the list stays
                // empty.
                VolleyLog.d("cat", "urlEveDet Error: " + error.getMessage());
                pDialog.hide();
                pDialog.dismiss();
            }
        });
                // Each try waits 2000 ms (no backoff growth) and up to 10 retries are allowed, so a
                // dead server keeps the loading dialog up for about 22 s.
                req.setRetryPolicy(new DefaultRetryPolicy(2000,
                        10,
                        0f));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);
    }





    /**
     * Asks the server whether questions are open for the main session. Only status true goes on to
     * the local filter; any other status shows the server's "msg" in a toast.
     */
    public void getQueryStatus() {
        pDialog.setMessage("Loading...");
        String url = GlobalStuffs.seminar_query_statusURL;
        String ptoken = pref.getString(GlobalStuffs.PrefToken, "");

        url += "&token=" + ptoken + "&main_seminar_id=" + GlobalStuffs.getMainSessionID();

        pDialog.show();
        JsonObjectRequest req = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("status", "urlprDet" + "  urlprDe response>>>>>>>>>>>>" + response.toString());

                try {
                    if (response.getBoolean("status")) {


                        ArrayList<ProgramSession> subSession =new ArrayList<ProgramSession>();

                        ArrayList<Delegate> speakers =new ArrayList<Delegate>();

                        // Keeps the sub-sessions whose question field is exactly "10" and, for
                        // each one, the speakers whose sessionId equals that sub-session's id.
                        // Example: sub-session A with question "10" and sub-session B with
                        // question "0", where speakers a1 and a2 belong to A and b1 to B, give
                        // subSession [A] and speakers [a1, a2].
                        for (int i=0; i< List.size(); i++)
                        {
                            if(List.get(i).getQuestion().contentEquals("10"))
                            {
                                subSession.add(List.get(i));

                                for (int j=0; j<speakerList.size();j++)
                                {
                                    if(speakerList.get(j).getSessionId().contentEquals(List.get(i).getId()))
                                    {
                                        speakers.add(speakerList.get(j));
                                    }
                                }
                            }

                        }

                        // Both lists must be non-empty. A permitted sub-session with no matching
                        // speaker still gets the "not allowed" toast.
                        if(speakers.size()>0 && subSession.size()>0)
                        {
                            // The results are passed through GlobalStuffs setters rather than
                            // intent extras, and they are set before the next activity starts.
                            globalStuffs.setSpeakerList(speakers);
                            GlobalStuffs.setSubSessionList(subSession);
                            Intent i = new Intent(ProgramScheduleActivity.this, ProgramSessionAskActivity.class);
                            startActivity(i);
                        }
                        else
                        {
                            Toast.makeText(ProgramScheduleActivity.this,"Questions are not allowed for this session",Toast.LENGTH_SHORT).show();
                        }


                    } else {

                        // The toast appears for every failed status; "Invalid Token" additionally
                        // runs InvalidToken.
                        Toast.makeText(ProgramScheduleActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                        if (response.getString("msg").contentEquals("Invalid Token")) {
                            globalStuffs.InvalidToken(ProgramScheduleActivity.this);
                        }
                    }

                    //hide popup
                    pDialog.hide();
                    // Runs after either status branch, once the toast has been shown or the next
                    // screen has been started.
                    pDialog.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("pat", "erorr" + e);
                    pDialog.hide();
                    pDialog.dismiss();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("cat", "urlEveDet Error: " + error.getMessage());
                pDialog.hide();
                pDialog.dismiss();
            }
        });
        // Uses the same policy as getJSON: 2000 ms per try, ten retries and no backoff growth.
        req.setRetryPolicy(new DefaultRetryPolicy(2000,
                10,
                0f));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Follows the same flow as getQueryStatus, but uses the rate status URL, filters on the
     * feedback field and opens ProgramSessionRateActivity. A failed status only shows its message
     * in a toast; "Invalid Token" gets no separate handling here.
     */
    public void getRateStatus() {
        pDialog.setMessage("Loading...");
        String url = GlobalStuffs.seminar_rate_statusURL;
        String ptoken = pref.getString(GlobalStuffs.PrefToken, "");

        url += "&token=" + ptoken + "&main_seminar_id=" + GlobalStuffs.getMainSessionID();

        pDialog.show();
        JsonObjectRequest req = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("status", "urlprDet" + "  urlprDe response>>>>>>>>>>>>" + response.toString());

                try {
                    if (response.getBoolean("status")) {

                        ArrayList<ProgramSession> subSession =new ArrayList<ProgramSession>();

                        ArrayList<Delegate> speakers =new ArrayList<Delegate>();

                        for (int i=0; i< List.size(); i++)
                        {
                            // Only sub-sessions whose feedback field is exactly the string "10"
                            // are kept. The speakers are then matched by sessionId against each
                            // kept sub-session's id.
                            if(List.get(i).getFeedback().contentEquals("10"))
                            {
                                subSession.add(List.get(i));

                                for (int j=0; j<speakerList.size();j++)
                                {
                                    if(speakerList.get(j).getSessionId().contentEquals(List.get(i).getId()))
                                    {
                                        speakers.add(speakerList.get(j));
                                    }
                                }
                            }

                        }

                        // As with asking, rating needs at least one permitted sub-session and at
                        // least one speaker linked to it.
                        if(speakers.size()>0 && subSession.size()>0)
                        {
                            globalStuffs.setSpeakerList(speakers);
                            GlobalStuffs.setSubSessionList(subSession);
                            Intent i = new Intent(ProgramScheduleActivity.this, ProgramSessionRateActivity.class);
                            startActivity(i);
                        }
                        else
                        {
                            Toast.makeText(ProgramScheduleActivity.this,"Rating is not allowed for this session",Toast.LENGTH_SHORT).show();
                        }

                    } else {

                        Toast.makeText(ProgramScheduleActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                    }

                    //hide popup
                    pDialog.hide();
                    pDialog.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("pat", "erorr" + e);
                    pDialog.hide();
                    pDialog.dismiss();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("cat", "urlEveDet Error: " + error.getMessage());
                pDialog.hide();
                pDialog.dismiss();
            }
        });
        req.setRetryPolicy(new DefaultRetryPolicy(2000,
                10,
                0f));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);
    }








    /**
     * Checks connectivity again each time the screen comes back to the foreground, before
     * super.onResume. The schedule data is not fetched again.
     */
    @Override
    protected void onResume() {
        if (globalStuffs.isNetworkConnected(ProgramScheduleActivity.this)) {
            globalStuffs.isInternetAvailable();
        } else {
            startActivity(new Intent(ProgramScheduleActivity.this, Error_activity.class));
        }
        super.onResume();
    }
}
