/*
 * Shows event survey questions fetched from the server, lets the user pick one choice and type a
 * remark, then posts the answer back. onCreate wires the views and calls getJSON, which fills the
 * question views, the id field and the radio group from the response. The OK button calls
 * JSONPost, which sends the token, that id, the checked radio button id and the remark. A
 * successful post starts a new instance of this activity, which fetches questions again. Both
 * requests share one progress dialog, shown before sending and hidden in every listener.
 */
package apps.corbelbiz.owc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import apps.corbelbiz.owc.model.SurveyChoices;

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

public class EventFeedbackActivity extends AppCompatActivity {
    ProgressDialog progressDialog;
    GlobalStuffs globalStuffs;
    SharedPreferences pref;
    /**
     * Question id sent as question_id; empty until getJSON parses a response, and then the id of
     * the last question in "info".
     */
    String id="";
    TextView qNo,question;
    EditText remarks;
    RadioGroup rgp;
    Button ok;
    /**
     * Zero means the shown question has no choices, so no selection is required and choice_value
     * is sent as "0".
     */
    int arraaySize=0;
    /**
     * Collects the choices of every question in the response, not only the last one, before they
     * are all turned into radio buttons.
     */
    ArrayList<SurveyChoices> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_feedback);

        progressDialog=new ProgressDialog( EventFeedbackActivity.this);
        globalStuffs = new GlobalStuffs();
        // Without a network the error screen is started, but onCreate carries on, so getJSON is
        // still called.
        if (globalStuffs.isNetworkConnected(EventFeedbackActivity.this)) {
            globalStuffs.isInternetAvailable();

        } else {
            Intent intent = new Intent(EventFeedbackActivity.this, Error_activity.class);
            startActivity(intent);
        }
        // Mode 0 is MODE_PRIVATE; the saved token is read from these preferences by both requests.
        pref = getApplicationContext().getSharedPreferences(GlobalStuffs.PrefName, 0);
        AppCompatTextView tv = (AppCompatTextView) findViewById(R.id.tvToolbarTitle);
        tv.setText("Event survey");

        AppCompatImageView iv=(AppCompatImageView)findViewById(R.id.ivleftIcon);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        AppCompatImageView iv1=(AppCompatImageView)findViewById(R.id.imageView7);
        iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(EventFeedbackActivity.this,UserBadge.class);
                startActivity(i);
            }
        });

        qNo=(TextView)findViewById(R.id.tvQuestionNo);
        question =(TextView)findViewById(R.id.tvQuestion);
        remarks =(EditText)findViewById(R.id.etRemarks);
        rgp =(RadioGroup)findViewById(R.id.rgOptions);
        ok =(Button)findViewById(R.id.btOk);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("id", "id" + rgp.getCheckedRadioButtonId());
                // getCheckedRadioButtonId returns -1 when nothing is checked. Because choice
                // values become view ids, a choice whose value is 0 or negative also counts as
                // unselected here.
                if (arraaySize>0 && rgp.getCheckedRadioButtonId()<1) {
                    Toast.makeText(EventFeedbackActivity.this, "Please select an option", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The answer's fields are read in getParams when Volley builds the request body,
                // not at this point.
                JSONPost();




            }
        });

        list=new ArrayList<>();
        getJSON();
    String testArray[] = {"1", "3", "4"};

    }



    /**
     * Shows a non-cancelable dialog and issues a GET for the questions, with the token as a query
     * parameter. The dialog is hidden only by one of the two listeners.
     */
    public void getJSON() {


        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // A missing token is sent as an empty value rather than skipping the request.
        String  urlLogin=globalStuffs.survey_questionURL+"&token="+pref.getString(GlobalStuffs.PrefToken,"");
        Log.d("cat","urlLogin"+globalStuffs.survey_questionURL);



        JsonObjectRequest jsObjRequest = new JsonObjectRequest(urlLogin,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        progressDialog.hide();

                        Log.d("cat","urlLogin"+globalStuffs.survey_questionURL+"  urlLogin response>>>>>>>>>>>>"+response.toString());

                        try {
                            // A missing "status" or "info" key throws JSONException, which is only
                            // logged, leaving the screen empty.
                            if (response.getBoolean("status"))
                            {
                             String total_question=response.getString("total_question");
                             JSONArray info = response.getJSONArray("info");
                                // Each question overwrites id and both text views, so the last one
                                // wins. For example, with questions numbered 1 and 2 and
                                // total_question 5, qNo shows "2/5".
                                for (int m=0;m<info.length();m++)
                                {
                                    JSONObject objDetail = info.getJSONObject(m);
                                    id=objDetail.getString("id");
                                    qNo.setText(objDetail.getString("question_no")+"/"+total_question);
                                    question.setText(objDetail.getString("question"));

                                    JSONArray choice = objDetail.getJSONArray("choices");
                                    // Only the last question's choice count is kept. The OK
                                    // check and JSONPost rely on it to decide whether a choice
                                    // must be picked and sent at all.
                                    arraaySize=choice.length();
                                    for (int n=0;n<choice.length();n++) {
                                        JSONObject objChoice = choice.getJSONObject(n);
                                        SurveyChoices choices = new SurveyChoices();

                                        // choice_value is kept as a string and later parsed into
                                        // the radio button's view id.
                                        choices.setId(objChoice.getString("choice_value"));
                                        choices.setChoice(objChoice.getString("description"));
                                        list.add(choices);
                                    }

                                }


                                // one radio button per choice, its id being the choice value
                                for (int i = 0; i < list.size(); i++) {
                                    RadioButton b = new RadioButton(EventFeedbackActivity.this);
                                    b.setText(String.valueOf(list.get(i).getChoice()));
                                    // choice_value must be an integer string, since parseInt
                                    // throws NumberFormatException, which the JSONException
                                    // handler does not catch. The checked id therefore equals the
                                    // choice value that JSONPost sends.
                                    b.setId(Integer.parseInt(list.get(i).getId()));
                                    rgp.addView(b);

                                }



                            } else {
                                Toast.makeText(EventFeedbackActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                                // When status is false, the server message is shown and the home
                                // screen is started.
                                Intent intent=new Intent(EventFeedbackActivity.this,HomeScreenActivity.class);
                                startActivity(intent);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("pat", "erorr" + e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the dialog is hidden; no message is shown and the radio group
                // stays empty.
                progressDialog.hide();
                VolleyLog.d("cat", "Error: " + error.getMessage());
            }
        }
        );


        // This uses a 1000 ms timeout, up to 10 retries and a backoff multiplier of 0, so the
        // timeout stays at 1000 ms. In the worst case that is 11 attempts, about 11 seconds,
        // before the error listener runs.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                1000,
                10,
                0f));


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }




    /**
     * Posts the answer as form parameters and, on success, moves on by starting a new instance of
     * this activity.
     */
    public void JSONPost() {
        progressDialog.setMessage("Loading...");

        // survey_answerURL is read as a static field, while the question URL is read through the
        // globalStuffs instance.
        String urlPatch = GlobalStuffs.survey_answerURL;
        progressDialog.show();
        StringRequest MyStringRequest = new StringRequest(Request.Method.POST, urlPatch, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.hide();

                Log.d("SendPatch", "respone" + response);

                try {


                    Log.d("SendPatch", "response" + response);
                    JSONObject obj = new JSONObject(response);


                    Log.d("checkPatched", "status obj" + obj.getBoolean("status"));

                    if (obj.getBoolean("status") == true) {

                        // This instance is not finished, so it stays on the back stack beneath the
                        // new one.
                        Intent intent = new Intent(EventFeedbackActivity.this, EventFeedbackActivity.class);
                        startActivity(intent);


                    } else {
                        Toast.makeText(EventFeedbackActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
                        // Only the exact message "Invalid Token" triggers the token handler; any
                        // other failure just shows the message.
                        if (obj.getString("msg").contentEquals("Invalid Token")){
                            globalStuffs.InvalidToken(EventFeedbackActivity.this);
                        }
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                    Log.d("SendPatch", "error>>" + e);


                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A network or server error hides the dialog without telling the user, who can
                // press OK again.
                progressDialog.hide();
                // error
                Log.d("SendPatch", "error");

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("token", pref.getString(GlobalStuffs.PrefToken, ""));
                // Example: choices with values "1" and "3" give radio ids 1 and 3; picking the
                // second sends choice_value "3", and a question with no choices sends "0".
                params.put("question_id", id);

                 if (arraaySize==0)
                params.put("choice_value", "0");
                else
                params.put("choice_value", String.valueOf(rgp.getCheckedRadioButtonId()));
                params.put("remark", remarks.getText().toString());
                return params;
            }
        };

        // A 5000 ms timeout with zero retries means Volley sends the answer at most once, so the
        // backoff multiplier never applies.
        MyStringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                0,
                1));
        // Unlike the question request, this one is queued with the tag "api".
        AppController.getInstance().addToRequestQueue(MyStringRequest, "api");


    }

    @Override
    protected void onResume() {
        // Runs on every resume, including right after onCreate, so with no network both checks
        // start the error screen on first launch.
        if (globalStuffs.isNetworkConnected(EventFeedbackActivity.this)) {
            globalStuffs.isInternetAvailable();

        } else {
            Intent intent = new Intent(EventFeedbackActivity.this, Error_activity.class);
            startActivity(intent);
        }
        super.onResume();
    }
}
