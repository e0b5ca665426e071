/*
 * Lets a delegate post a question to a speaker of one sub-session. onCreate fills the sub-session
 * spinner from the entries of GlobalStuffs.getSubSessionList() whose question flag is "10".
 * Picking one calls getSpeaker, which fetches the main session's schedule and fills the speaker
 * spinner with the speakers whose seminar_id matches. The OK button maps both selected names back
 * to ids through the lists sessionList and subSpeakerList, then JSONPost sends the query with the
 * saved token. A true status from the server leads to exit and a return to
 * ProgramScheduleActivity.
 */
package apps.corbelbiz.owc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import apps.corbelbiz.owc.model.Delegate;
import apps.corbelbiz.owc.model.ProgramSession;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgramSessionAskActivity extends AppCompatActivity {

    Spinner spSubSesssion,spSpeaker;
    GlobalStuffs globalStuffs;
    /**
     * Id and name of each offered sub-session, in the same order as the spinner names; ids are
     * found again by matching the selected name.
     */
    ArrayList<ProgramSession> sessionList=new ArrayList<>();
    /**
     * Backing list of spekaerAdapter; getSpeaker changes it in place and then notifies the
     * adapter, so this list object must stay the one the adapter holds.
     */
    ArrayList<String> speakerAr;
    ArrayAdapter<String> spekaerAdapter;
    /**
     * One dialog shared by both network calls; each response and error path hides it.
     */
    ProgressDialog pDialog;
    /**
     * Holds the id for each speaker name, including the "All" entry with an empty id; the OK
     * handler looks ids up here by name.
     */
    ArrayList<Delegate> subSpeakerList;
    SharedPreferences pref;
    EditText query;
    Button ok;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_session_ask);
        pDialog=new ProgressDialog(ProgramSessionAskActivity.this);
        globalStuffs = new GlobalStuffs();
        if (globalStuffs.isNetworkConnected(ProgramSessionAskActivity.this)) {
            globalStuffs.isInternetAvailable();
        }

        AppCompatTextView tvToolbarTitle = (AppCompatTextView) findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setMaxLines(1);
        tvToolbarTitle.setText(globalStuffs.getSessionName());

        AppCompatImageView ibLeftmenu = (AppCompatImageView) findViewById(R.id.ivleftIcon);
        ibLeftmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        AppCompatImageView logo = findViewById(R.id.imageView7);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ProgramSessionAskActivity.this, UserBadge.class);
                startActivity(i);
            }
        });


        pref = getApplicationContext().getSharedPreferences(
                GlobalStuffs.PrefName, MODE_PRIVATE);

        query=findViewById(R.id.etQuery);
        spSpeaker=(Spinner)findViewById(R.id.spinnerSpeaker);
        spSubSesssion = (Spinner) findViewById(R.id.spinnerSubSession);
        ArrayList<String> subSessionName = new ArrayList<String>();

        // Only sub-sessions whose question flag is exactly the string "10" are offered, each
        // copied with just its id and name.
        ArrayList<ProgramSession> dumyArray = globalStuffs.getSubSessionList();
        Log.d("size", "size" + dumyArray.size());
        for (int i = 0; i < dumyArray.size(); i++) {

            if(dumyArray.get(i).getQuestion().contentEquals("10")){
                subSessionName.add(dumyArray.get(i).getName());
                ProgramSession sum=new ProgramSession();
                sum.setId(dumyArray.get(i).getId());
                sum.setName(dumyArray.get(i).getName());
                sessionList.add(sum);
            }

        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, subSessionName);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSubSesssion.setAdapter(dataAdapter);


        speakerAr=new ArrayList<>();
        subSpeakerList=new ArrayList<Delegate>();
        // The speaker adapter starts empty and is filled later by getSpeaker.
        spekaerAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, speakerAr);
        spekaerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSpeaker.setAdapter(spekaerAdapter);



        // A Spinner also reports its initial selection once laid out, so the first sub-session's
        // speakers load without a tap.
        spSubSesssion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String select=spSubSesssion.getSelectedItem().toString();
                for(int j=0;j<sessionList.size();j++){
                    if(select.contentEquals(sessionList.get(j).getName())) {

                        String subSesison_id = sessionList.get(j).getId();

                        // Clearing before the fetch keeps the previous sub-session's speakers out
                        // of the spinner while the new list loads.
                        speakerAr.clear();
                        spekaerAdapter.notifyDataSetInvalidated();

                        getSpeaker(subSesison_id);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        ok=findViewById(R.id.btOk);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // "All" is the placeholder put in at index 0 by getSpeaker, so it can't be posted
                // as a speaker. An empty speaker list (no selection) is refused the same way.
                if(spSpeaker.getSelectedItem()==null || spSpeaker.getSelectedItem().toString().trim().equals("All")){
                    Toast.makeText(ProgramSessionAskActivity.this,"Please Choose a Speaker",Toast.LENGTH_SHORT).show();
                    return;
                }

                String selectedSpeaker=spSpeaker.getSelectedItem().toString();
                String selected_Sub_ID="";
                // The last entry with a matching name supplies the id; if none matches, the id
                // stays empty.
                for(int i=0;i<subSpeakerList.size();i++){
                    if(selectedSpeaker.contentEquals(subSpeakerList.get(i).getName())){
                        selected_Sub_ID=subSpeakerList.get(i).getId();
                    }
                }

                // Only an exactly empty query is refused; text made only of spaces passes.
                if(query.getText().toString().contentEquals("")){
                    Toast.makeText(ProgramSessionAskActivity.this,"Please enter a query",Toast.LENGTH_SHORT).show();
                }else {
                    // The sub-session id is looked up by name the same way as the speaker id, the
                    // last match winning.
                    String selectedName=spSubSesssion.getSelectedItem().toString();
                    String sub_id="";
                    for(int i=0;i<sessionList.size();i++){
                        if(selectedName.contentEquals(sessionList.get(i).getName())){
                            sub_id=sessionList.get(i).getId();
                        }
                    }

                    // The fourth argument "10" is sent to the server as show_member.
                    JSONPost(query.getText().toString(),sub_id, selected_Sub_ID,"10");
                }

            }
        });





    }

    /**
     * Loads the speakers of sub-session sesId. The request asks for the whole main session, and
     * the filtering by sesId happens here by comparing each speaker's seminar_id. Matches are
     * appended to speakerAr and subSpeakerList in the same order, and the adapter is notified once
     * parsing finishes.
     */
    public void getSpeaker(final String sesId){
        pDialog.setMessage("Loading...");
        String feed = globalStuffs.session_scheduleURL;
        final String token = pref.getString(GlobalStuffs.PrefToken, "");
        // The token and the main session id travel as query parameters on the URL; sesId itself is
        // not sent.
        String url = feed + "&token=" + token + "&id=" + globalStuffs.getMainSessionID();
        pDialog.show();


        // Built with only a URL and two listeners, this JsonObjectRequest is sent as a GET.
        JsonObjectRequest movieReq = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // the token stays out of the log
                        Log.d("cat",
                                "urlprDet" + feed + "  urlprDe response>>>>>>>>>>>>"
                                        + response.toString());
                        try {
                            // A false status only hides the dialog, leaving the speaker spinner as
                            // it was cleared.
                            boolean check = response.getBoolean("status");
                            if (check) {
                                JSONArray jsonArray = response.getJSONArray("info");

                                // The "All" placeholder is added only when the info array has at
                                // least one element. With an empty array, the spinner stays empty
                                // and the OK button asks for a speaker.
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    // With i equal to 0, add(i, ...) puts "All" at the front,
                                    // ahead of every speaker from this response.
                                    if(i==0){
                                        speakerAr.add(i,"All");
                                        Delegate temp=new Delegate();
                                        temp.setId("");
                                        temp.setName("All");
                                        subSpeakerList.add(temp);
                                    }


                                    // Each info element carries its own speakers array, and the
                                    // speakers of every element are scanned.
                                    JSONArray jsonArraySpeaker = jsonArray.getJSONObject(i).getJSONArray("speakers");

                                    for (int j = 0; j < jsonArraySpeaker.length(); j++) {

                                        JSONObject catObj = jsonArraySpeaker
                                                .getJSONObject(j);
                                        // Example: with sesId "7", a speaker whose seminar_id is
                                        // "7" is added and one with "8" is skipped.
                                        if(sesId.contentEquals(catObj.getString("seminar_id"))){
                                            Delegate delegate=new Delegate();
                                            speakerAr.add(catObj.getString("badge"));
                                            delegate.setId(catObj.getString("delgate_id"));
                                            delegate.setSessionId(catObj.getString("seminar_id"));
                                            delegate.setName(catObj.getString("badge"));
                                            delegate.setDesignation(catObj.getString("designation"));
                                            delegate.setCompany(catObj.getString("company"));
                                            delegate.setImage(catObj.getString("img_link"));
                                            Log.d("img_link","img_link"+ catObj.getString("img_link"));
                                            subSpeakerList.add(delegate);
                                        }
                                    }
                                }


                                // Runs only after the whole array is parsed; a JSONException part
                                // way skips it, while entries already appended stay in the lists.
                                spekaerAdapter.notifyDataSetChanged();
                                pDialog.hide();


                            } else {
                                pDialog.hide();
                            }
                        } catch (JSONException e) {

                            e.printStackTrace();
                            Log.d("pat", "erorr" + e);
                            pDialog.hide();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("cat", "urlEveDet Error: " + error.getMessage());
                pDialog.hide();


            }
        });
        // Uses a 2000 ms initial timeout, up to 10 retries and a backoff multiplier of 0. The
        // timeout stays at 2000 ms on every retry, so about 11 attempts in all.
        movieReq.setRetryPolicy(new DefaultRetryPolicy(2000, 10, 0f));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(movieReq);

    }

    /**
     * Posts the question as form fields id, speaker, query, show_member and token to
     * session_queryURL. A true status calls exit; a false status or a network error shows "Try
     * again..."; a body that is not JSON with a boolean status is only logged.
     */
    public void JSONPost(final String query, final String SubSessionId, final String SpeakerID, final String showMember) {

        pDialog.setMessage("Loading...");
        String url = globalStuffs.session_queryURL;
        pDialog.show();

        StringRequest putRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is hidden before parsing, so a parse failure leaves no dialog
                        // showing.
                        pDialog.hide();
                        Log.d("SendPatch", "respone" + response);

                        try {
                            Log.d("SendPatch", "response" + response);

                            JSONObject JO = new JSONObject(response);


                            boolean status = JO.getBoolean("status");
                            Log.d("checkPatched", "status obj" + status);
                            if (status) {
                                exit();
                            }else {
                                Toast.makeText(ProgramSessionAskActivity.this, "Try again...", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("SendPatch", "error>>" + e);
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // error
                        Log.d("SendPatch", "error");
                        pDialog.hide();
                        Toast.makeText(ProgramSessionAskActivity.this, "Try again...", Toast.LENGTH_SHORT).show();

                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();

                params.put("id",SubSessionId);
                params.put("speaker",SpeakerID);
                params.put("query",query);
                params.put("show_member",showMember);

                Log.d("send patch", "SubSessionId>" + SubSessionId+ "<SpeakerID>" + SpeakerID + "<query>" + query+ "<show_member>" + showMember
                );
                // Added after the log line, so the logged text leaves the token out.
                params.put("token", pref.getString(GlobalStuffs.PrefToken, ""));

                return params;
            }
        };
        // A 5000 ms timeout with zero retries sends the post once; a timeout ends in the error
        // listener instead of a second post.
        putRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(putRequest,"api");
    }

    /**
     * Confirms the post and opens ProgramScheduleActivity with CLEAR_TOP and NEW_TASK; when that
     * activity is already in the task, the activities above it, this one included, are finished.
     */
    public void exit() {

        Toast.makeText(ProgramSessionAskActivity.this, "Query posted  successfully", Toast.LENGTH_LONG).show();
        Intent i = new Intent(ProgramSessionAskActivity.this, ProgramScheduleActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    /**
     * Checked on every resume, not only at creation: without a network connection Error_activity
     * is started on top, otherwise isInternetAvailable is called.
     */
    protected void onResume() {
        if (globalStuffs.isNetworkConnected(ProgramSessionAskActivity.this)) {
            globalStuffs.isInternetAvailable();
        } else {
            Intent i = new Intent(this, Error_activity.class);
            startActivity(i);
        }

        super.onResume();

    }
}
