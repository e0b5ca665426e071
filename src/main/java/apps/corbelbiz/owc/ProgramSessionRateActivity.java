/*
 * Sends a star rating and a note for one sub-session. onCreate fills the sub-session spinner from
 * GlobalStuffs.getSubSessionList() and keeps each offered id and name in sessionList. The OK
 * button requires a non-zero rating, maps the selected name back to its id and calls JSONPost,
 * which posts id, note, rate and token. A true status leads to exit and a return to
 * ProgramScheduleActivity. A false one shows the server's msg and, for "Invalid Token", passes the
 * screen to globalStuffs.InvalidToken.
 */
package apps.corbelbiz.owc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import apps.corbelbiz.owc.barscan.CaptureActivity;
import apps.corbelbiz.owc.model.ProgramSession;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for rating a sub-session with an optional note. It offers the sub-sessions whose feedback
 * flag is "10", the list the schedule screen checked before opening it.
 */
public class ProgramSessionRateActivity extends AppCompatActivity {

    Spinner spSubSesssion,spSpeaker;
    GlobalStuffs globalStuffs;
    /**
     * Id and name of each offered sub-session, in the same order as the spinner names.
     */
    ArrayList<ProgramSession> sessionList=new ArrayList<>();
    ProgressDialog pDialog;
    SharedPreferences pref;
    EditText note;
    Button ok;
    RatingBar ratingBar;
    String sessionID="";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_rate);
        pDialog=new ProgressDialog(ProgramSessionRateActivity.this);
        globalStuffs = new GlobalStuffs();

        pref = getApplicationContext().getSharedPreferences(
                GlobalStuffs.PrefName, MODE_PRIVATE);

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
                Intent i = new Intent(ProgramSessionRateActivity.this, UserBadge.class);
                startActivity(i);
            }
        });

        // Opens the scanner screen with startActivity, so no result comes back to this screen.
        Button btScan = (Button) findViewById(R.id.btScan);
        btScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ProgramSessionRateActivity.this,CaptureActivity.class);
                startActivity(i);
            }
        });


        AppCompatTextView tvToolbarTitle = (AppCompatTextView) findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText("Session Feedback");



        note=findViewById(R.id.etNote);
        spSpeaker=(Spinner)findViewById(R.id.spinnerSpeaker);
        spSubSesssion = (Spinner) findViewById(R.id.spinnerSubSession);
        ratingBar=findViewById(R.id.ratingBarSession);

        ArrayList<String> subSessionName = new ArrayList<String>();

        ArrayList<ProgramSession> dumyArray = globalStuffs.getSubSessionList();
        Log.d("size", "size" + dumyArray.size());
        for (int i = 0; i < dumyArray.size(); i++) {

            // Matching is exact: the feedback flag must be the string "10".
            if(dumyArray.get(i).getFeedback().contentEquals("10")){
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



        ok=findViewById(R.id.btOk);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A rating of 0 counts as not rated, and nothing is sent.
                float star=ratingBar.getRating();
                if(star==0){
                    Toast.makeText(ProgramSessionRateActivity.this,"Pls rate the session",Toast.LENGTH_SHORT).show();
                }else {
                    // When names repeat, the last entry with the selected name supplies the id.
                    String selectedName=spSubSesssion.getSelectedItem().toString();
                    String sub_id="";
                    for(int i=0;i<sessionList.size();i++){
                        if(selectedName.contentEquals(sessionList.get(i).getName())){
                            sub_id=sessionList.get(i).getId();
                        }
                    }

                    // String.valueOf on the float sends, for example, 4 stars as "4.0" and three
                    // and a half as "3.5".
                    String rate=String.valueOf(ratingBar.getRating());

                    // The note is sent as typed, even when empty.
                    JSONPost(note.getText().toString(),sub_id,rate);
                }
            }
        });






    }


    /**
     * Posts the rating as form fields id, note, rate and token to session_ratingURL, sending it
     * once with a 5000 ms timeout. A true status calls exit. Otherwise the server's msg or the
     * Volley error text is shown.
     */
    public void JSONPost(final String note, final String SubSessionId, final String rate) {

        pDialog.setMessage("Loading...");
        String url = globalStuffs.session_ratingURL;
        pDialog.show();

        StringRequest putRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is hidden before parsing, so a malformed body, which is only
                        // logged, leaves no dialog showing.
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
                                // The server's msg is shown as it is, and the exact text "Invalid
                                // Token" also calls InvalidToken. A missing msg key throws a
                                // JSONException, which is caught below and only logged.
                                Toast.makeText(ProgramSessionRateActivity.this, JO.getString("msg"), Toast.LENGTH_SHORT).show();
                                if(JO.getString("msg").contentEquals("Invalid Token")){
                                    globalStuffs.InvalidToken(ProgramSessionRateActivity.this);
                                }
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
                        // Shows the VolleyError's toString text; a timeout of the single attempt
                        // also arrives here.
                        Toast.makeText(ProgramSessionRateActivity.this, error.toString(), Toast.LENGTH_SHORT).show();

                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();

                params.put("id",SubSessionId);
                params.put("note",note);
                params.put("rate",rate);


                Log.d("send patch", "SubSessionId>" + SubSessionId+ "<note>" + note + "<rate>" + rate
                );
                // Added after the log line, so the logged text leaves the token out.
                params.put("token", pref.getString(GlobalStuffs.PrefToken, ""));

                return params;
            }
        };
        // Zero retries: the rating is posted once, and a timeout goes straight to the error
        // listener.
        putRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(putRequest,"api");
    }

    public void exit() {

        Toast.makeText(ProgramSessionRateActivity.this, "Feedback posted successfully", Toast.LENGTH_LONG).show();

        // JSONPost already hid the dialog; dismissing it here releases it before leaving the
        // screen.
        pDialog.dismiss();
        // With CLEAR_TOP and NEW_TASK, an existing ProgramScheduleActivity in the task is brought
        // forward and the activities above it, this one included, are finished.
        Intent i = new Intent(ProgramSessionRateActivity.this, ProgramScheduleActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);

    }
}
