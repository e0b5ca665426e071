/*
 * Shows one to-do note, either a new one for a date and time passed in the launch extras or an
 * existing one taken from the AppointModel held by GlobalStuffs, and sends it to the server. The
 * "type" extra picks the mode: "add" opens an editable field with a Save button, while any other
 * value opens read-only with a delete button that a tap on the edit view can turn into Save. The
 * single button's label is the mode state, and it routes clicks to saveNote, editNote or
 * deleteNote. Each of these posts form fields with the stored token through the AppController
 * queue and shares one non-cancelable progress dialog.
 */
package apps.corbelbiz.owc;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.KeyListener;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import apps.corbelbiz.owc.model.AppointModel;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewAppointNoteViewActivity extends AppCompatActivity {
    TextView tvdate, tvtime;
    EditText editText;
    GlobalStuffs globalStuffs;
    SharedPreferences pref;
    /**
     * Set to "add" for a new note; any other value, including the empty default, counts as an
     * existing note, so Save then goes to editNote.
     */
    String type = "";
    String date = "";
    String time = "";
    /**
     * Set only when an existing note is opened; it stays empty in add mode, which never reaches a
     * call that sends it.
     */
    String id = "";
    Button bt1;
    ProgressDialog progressDialog;
    /**
     * The EditText's own KeyListener, kept so that read-only mode, made by setting a null
     * listener, can be undone when the user taps to edit.
     */
    KeyListener listener;
    TextView tvedit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_note_view);
        globalStuffs = new GlobalStuffs();
        pref = getApplicationContext().getSharedPreferences(GlobalStuffs.PrefName, 0);
        ((AppCompatImageView) findViewById(R.id.ivleftIcon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The edit tap turns a read-only existing note into an editable one: it hides itself,
        // restores typing, and relabels the button "Save", so the next click calls editNote
        // instead of deleteNote.
        tvedit = findViewById(R.id.imageView7);
        tvedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvedit.setVisibility(View.GONE);
                // editText and listener are assigned further down in onCreate; this works because
                // a click can only arrive after onCreate has returned.
                editText.setKeyListener(listener);
                bt1.setText("Save");
            }
        });
        ((AppCompatTextView) findViewById(R.id.tvToolbarTitle)).setText("To Do");

        tvdate = findViewById(R.id.tvDate);
        tvtime = findViewById(R.id.tvtime);
        editText = findViewById(R.id.editText);
        // Must be read before setKeyListener(null) in the existing-note branch, otherwise the
        // saved listener would be null and the edit tap could not make the field typeable again.
        listener = editText.getKeyListener();
        bt1 = findViewById(R.id.bt1);
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is compared exactly. For example, an existing note starts as "Delete
                // this event", so a click deletes it; after the edit tap it reads "Save", and
                // because type is not "add" the click goes to editNote.
                if (bt1.getText().toString().contentEquals("Save")) {
                    if (type.contentEquals("add")) {
                        saveNote();
                    } else {
                        editNote();
                    }
                } else {
                    deleteNote();
                }
                Log.e("bt1 click", bt1.getText().toString());
            }
        });


        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(false);

        // Without extras every field stays empty and the views keep their layout defaults.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Callers must put a "type" string whenever they pass extras, because its value is
            // compared at once on the next line.
            type = (String) extras.get("type");
            if (type.contentEquals("add")) {
                date = (String) extras.get("date");
                time = (String) extras.get("time");
                tvedit.setVisibility(View.GONE);
                tvdate.setText(date);
                tvtime.setText(time);
                bt1.setText("Save");
            } else {
                // The time shown and sent is the model's from value; neither date nor time can be
                // changed on this screen, so editNote sends them back as they were.
                AppointModel appointModel = GlobalStuffs.getAppointModel();
                date = appointModel.getDate();
                time = appointModel.getFrom();
                // A null key listener blocks typing but still lets the note text be shown.
                editText.setKeyListener(null);
                tvdate.setText(date);
                tvtime.setText(time);
                bt1.setText("Delete this event");
                editText.setText(appointModel.getNote());
                id = appointModel.getId();


            }
        }

    }

    /**
     * Posts a new note with its date and time. On a true status it dismisses the dialog, shows the
     * server's msg and leaves the screen. On a false status it either hands an "Invalid Token"
     * reply to GlobalStuffs or shows msg and stays for another try.
     */
    public void saveNote() {
        progressDialog.show();
        String url = GlobalStuffs.saveTodo;
        Log.d("url", " " + url);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("SendPatch", "response" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d("checkPatched", "status obj" + jsonObject.getBoolean("status"));

                    // Every path except the invalid-token one hides the dialog, and it was made
                    // non-cancelable, so each new branch must hide it too or the screen stays
                    // blocked. The success path, which leaves the screen, dismisses it.
                    if (jsonObject.getBoolean("status")) {
                        progressDialog.dismiss();
                        Toast.makeText(NewAppointNoteViewActivity.this, "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    } else {
                        // Matched exactly against the server's msg; this branch leaves the dialog
                        // showing and passes control to GlobalStuffs.InvalidToken.
                        if (jsonObject.getString("msg").contentEquals("Invalid Token")) {
                            globalStuffs.InvalidToken(NewAppointNoteViewActivity.this);
                        } else {
                            Toast.makeText(NewAppointNoteViewActivity.this, "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            // Hiding keeps the same dialog object, so the next click can show it
                            // again.
                            progressDialog.hide();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.hide();
                    // A reply that is not JSON, or that lacks "status" or "msg", lands here, and
                    // the exception text is shown to the user.
                    Toast.makeText(NewAppointNoteViewActivity.this, "" + e + "", Toast.LENGTH_SHORT).show();
                    Log.d("pat", "erorr" + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("SendPatch", "error");
                progressDialog.hide();
                Toast.makeText(NewAppointNoteViewActivity.this, "" + error + "", Toast.LENGTH_SHORT).show();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> MyData = new HashMap<String, String>();
                // An empty token is sent when none has been stored.
                MyData.put("token", pref.getString(GlobalStuffs.PrefToken, ""));
                MyData.put("note", editText.getText().toString());
                MyData.put("date", date);
                MyData.put("time", time);
                Log.d("params", " " + MyData.toString());
                return MyData;
            }
        };
        int socketTimeout = 5000;//5 seconds
        // A 5000 ms timeout with zero retries gives one attempt only, so the backoff multiplier
        // has no effect. A server that is slow or unreachable ends in onErrorResponse after about
        // five seconds, which hides the dialog.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        // The request is tagged "api" when it is added to the app-wide queue.
        AppController.getInstance().addToRequestQueue(stringRequest, "api");
    }

    /**
     * Deletes the opened note by id. It can only be reached in existing-note mode while the button
     * still shows its delete label, and it handles responses the same way as saveNote.
     */
    public void deleteNote() {
        progressDialog.show();
        String url = GlobalStuffs.deleteTodo;
        Log.d("url", " " + url);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("SendPatch", "response" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d("checkPatched", "status obj" + jsonObject.getBoolean("status"));

                    if (jsonObject.getBoolean("status")) {
                        progressDialog.dismiss();
                        Toast.makeText(NewAppointNoteViewActivity.this, "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    } else {
                        if (jsonObject.getString("msg").contentEquals("Invalid Token")) {
                            globalStuffs.InvalidToken(NewAppointNoteViewActivity.this);
                        } else {
                            Toast.makeText(NewAppointNoteViewActivity.this, "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            progressDialog.hide();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.hide();
                    Toast.makeText(NewAppointNoteViewActivity.this, "" + e + "", Toast.LENGTH_SHORT).show();
                    Log.d("pat", "erorr" + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("SendPatch", "error");
                progressDialog.hide();
                Toast.makeText(NewAppointNoteViewActivity.this, "" + error + "", Toast.LENGTH_SHORT).show();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> MyData = new HashMap<String, String>();
                MyData.put("token", pref.getString(GlobalStuffs.PrefToken, ""));
                // This id comes from the AppointModel read in onCreate.
                MyData.put("id", id);
                Log.d("params", " " + MyData.toString());
                return MyData;
            }
        };
        int socketTimeout = 5000;//5 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(stringRequest, "api");
    }


    /**
     * Updates an existing note. It is reached after the edit tap, or on Save whenever type is not
     * "add", and it sends the edited text with the original date, time and id.
     */
    public void editNote() {
        progressDialog.show();
        String url = GlobalStuffs.editTodo;
        Log.d("url", " " + url);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("SendPatch", "response" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d("checkPatched", "status obj" + jsonObject.getBoolean("status"));

                    if (jsonObject.getBoolean("status")) {
                        progressDialog.dismiss();
                        Toast.makeText(NewAppointNoteViewActivity.this, "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    } else {
                        if (jsonObject.getString("msg").contentEquals("Invalid Token")) {
                            globalStuffs.InvalidToken(NewAppointNoteViewActivity.this);
                        } else {
                            Toast.makeText(NewAppointNoteViewActivity.this, "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            progressDialog.hide();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.hide();
                    Toast.makeText(NewAppointNoteViewActivity.this, "" + e + "", Toast.LENGTH_SHORT).show();
                    Log.d("pat", "erorr" + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("SendPatch", "error");
                progressDialog.hide();
                Toast.makeText(NewAppointNoteViewActivity.this, "" + error + "", Toast.LENGTH_SHORT).show();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> MyData = new HashMap<String, String>();
                MyData.put("token", pref.getString(GlobalStuffs.PrefToken, ""));
                MyData.put("note", editText.getText().toString());
                MyData.put("date", date);
                MyData.put("time", time);
                // The id is what lets the server update the existing note; saveNote sends no id.
                MyData.put("id", id);
                Log.d("params", " " + MyData.toString());
                return MyData;
            }
        };
        int socketTimeout = 5000;//5 seconds
        // The same single five-second attempt as saveNote, so a failure shows the Volley error and
        // keeps the edited text on screen for a retry.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(stringRequest, "api");
    }

}
