/*
 * Lets the user view and edit the note kept for one delegate. onCreate fetches the saved note with
 * a GET and puts it in the text box, and the OK button posts the edited text as form fields
 * together with the saved token and the delegate id from GlobalStuffs. When the server answers
 * with a true status, the screen opens DelegateDetailsActivity and finishes itself. When the
 * status is false, only the server's message is shown. setJSONNote is a second save path that
 * sends the note in a GET query string. Both onCreate and onResume send the user to Error_activity
 * when there is no network connection.
 */
package apps.corbelbiz.owc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import apps.corbelbiz.owc.adapter.DelegateAdaptor;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DelegateNotesActivity extends AppCompatActivity {
    private DelegateAdaptor adapter;
    private ListView listView;
    Button ok;
    EditText notes;
    /**
     * Created in onCreate and used again by onResume, which the lifecycle always runs after
     * onCreate.
     */
    GlobalStuffs globalStuffs;
    ProgressDialog progressDialog;
    /**
     * Read by getJSONNOTE, so it must be assigned before onCreate calls that method.
     */
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delegate_notes);
        globalStuffs=new GlobalStuffs();
        // When offline, Error_activity is started but onCreate does not return, so the views and
        // the note fetch below are still set up.
        if (globalStuffs.isNetworkConnected(this)) {
            globalStuffs.isInternetAvailable();
        } else {
            startActivity(new Intent(DelegateNotesActivity.this, Error_activity.class));
        }
        pref = getApplicationContext().getSharedPreferences(GlobalStuffs.PrefName, 0);
        AppCompatImageView leftIcon=(AppCompatImageView) findViewById(R.id.ivleftIcon);
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        AppCompatTextView headtitle=(AppCompatTextView)findViewById(R.id.tvToolbarTitle);
        headtitle.setText("Notes");
        notes=(EditText)findViewById(R.id.etNotes);
        // The reply arrives later on the main thread and only writes into notes, which is already
        // bound by this point. The fetch can therefore start before the button and dialog exist.
        getJSONNOTE();



        ok = (Button) findViewById(R.id.btOk);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(false);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a truly empty box is rejected; text made only of spaces, such as "  ", is
                // not equal to "" and is sent.
                if(notes.getText().toString().contentEquals("")){
                    Toast.makeText(DelegateNotesActivity.this, "Pls enter notes to be saved", Toast.LENGTH_SHORT).show();

                }
                else{
                    // JSONPost calls exit() once the server has saved the note.
                    JSONPost(notes.getText().toString());
                }

            }
        });
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing DelegateDetailsActivity in the task to the front
     * and removes the activities above it. This method does not finish the current screen; its
     * caller does that.
     */
    public void exit() {

        Toast.makeText(DelegateNotesActivity.this,"Updated successfully",Toast.LENGTH_SHORT).show();
        Intent edit=new Intent(DelegateNotesActivity.this,DelegateDetailsActivity.class);
        edit.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(edit);
    }

    /**
     * Sends a form-encoded POST. Volley calls getParams when it builds the body, so the token and
     * delegate id are read at send time, not when this method runs. For example, a note of "Hi" is
     * sent as the fields token, note=Hi and delegate_id.
     */
    public void JSONPost(final String note) {
        GlobalStuffs globalStuffs = new GlobalStuffs();
        // Declared final so the anonymous request can read it inside getParams.
        final SharedPreferences pref = getApplicationContext().getSharedPreferences(GlobalStuffs.PrefName, 0);
        String url= GlobalStuffs.delegate_noteURL;
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("SendPatch", "respone" + response);
                        try {
                            Log.d("SendPatch", "response" + response);
                            // The reply must be a JSON object with a boolean "status" and a string
                            // "msg". A missing key or a non-JSON body throws JSONException, which
                            // is only logged, so the user sees no message.
                            JSONObject j = new JSONObject(response);
                            Log.d("checkPatched", "status obj" + j.getBoolean("status"));

                            if (j.getBoolean("status")) {
                                exit();
                                Toast.makeText(DelegateNotesActivity.this, j.getString("msg"), Toast.LENGTH_SHORT).show();
                                // exit() and finish() run only on a true status; on false the
                                // message is shown and the activity stays.
                                finish();
                            } else {
                                Toast.makeText(DelegateNotesActivity.this, j.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                            Log.d("SendPatch", "error>>" + e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.d("SendPatch", "error");
                        // Timeouts and HTTP errors are shown as the error's toString text.
                        Toast.makeText(DelegateNotesActivity.this, "" + error.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // If no token has been saved, an empty string is sent.
                params.put("token", pref.getString(GlobalStuffs.PrefToken, ""));
                params.put("note", note);
                params.put("delegate_id", GlobalStuffs.getDelegateID());
                return params;
            }
        };
        // 5000 ms timeout with 0 retries. A timed-out post goes to the error listener once instead
        // of being sent again.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(postRequest,"api");

    }

    /**
     * Builds its URL by appending "&" pairs, so delegate_noteURL must already contain a query.
     * Only the note is passed through Uri.encode; for example, "a b" becomes note=a%20b, while the
     * token and id are inserted as they are.
     */
    public void setJSONNote(String note) {
        String urlNote = GlobalStuffs.delegate_noteURL;
        String urlToken = pref.getString(GlobalStuffs.PrefToken, "");
        String url = urlNote + "&token=" + urlToken+"&note="+Uri.encode(note)+ "&delegate_id="+GlobalStuffs.getDelegateID();
        Log.d("cat", "urlLogin" + url);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        Log.d("cat", "urlLogin" + url + "  urlLogin response>>>>>>>>>>>>" + object.toString());
                        try {
                            // A false status is ignored without any message.
                            if (object.getBoolean("status")) {
                                Toast.makeText(DelegateNotesActivity.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("pat", "erorr" + e);
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("cat", "Error: " + error.getMessage());

            }
        });
        // Volley adds timeout times the multiplier to the timeout on each retry. With the default
        // multiplier of 1, the timeout doubles: 1 s, 2 s, 4 s, and so on, for up to 10 retries
        // after the first attempt.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(1000,
                10,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

// Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }

    /**
     * Loads the saved note for the current delegate. The box is filled only when status is true
     * and the note is non-empty, so an empty stored note leaves the box as it is.
     */
    public void getJSONNOTE() {
        String urlNote = GlobalStuffs.delegate_note_detURL;
        String urlToken = pref.getString(GlobalStuffs.PrefToken, "");
        String url = urlNote + "&token=" + urlToken+"&delegate_id="+GlobalStuffs.getDelegateID();
        Log.d("cat", "urlLogin" + url);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        Log.d("cat", "urlLogin" + url + "  urlLogin response>>>>>>>>>>>>" + object.toString());
                        try {
                            if (object.getBoolean("status")) {
                if(!object.getString("note").contentEquals("")) {
                    notes.setText(object.getString("note"));
                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("pat", "erorr" + e);
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("cat", "Error: " + error.getMessage());

            }
        });
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(1000,
                10,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

// Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }

    /**
     * Repeats the connection check every time the screen returns to the foreground. Here the check
     * runs before super.onResume.
     */
    @Override
    protected void onResume() {
        if (globalStuffs.isNetworkConnected(this)) {
            globalStuffs.isInternetAvailable();
        } else {
            startActivity(new Intent(DelegateNotesActivity.this, Error_activity.class));
        }
        super.onResume();

    }
}
