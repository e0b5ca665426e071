/*
 * Composes, shows and answers appointment requests with a delegate. onCreate picks one of three
 * modes from the launching intent: a delegate already chosen (a "delegid" extra), type "add" with
 * a preset date and start time, or any other type, which loads the AppointModel held by
 * GlobalStuffs and makes the form read-only. The pickers, the delegate list result and the mode
 * setup all write the shared fields deleid, Sdate, Sfrom and Sto, and JSONPost sends those fields.
 * Accept and cancel calls read the appointment id from model, which only the view mode assigns.
 * All requests go through AppController's Volley queue.
 */
package apps.corbelbiz.owc;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import apps.corbelbiz.owc.model.AppointModel;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the clicks of all six form buttons in its own onClick, where the view id picks the
 * action.
 */
public class NewAppointmentActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Shared by the post, accept and cancel requests: each request shows it, and its callbacks
     * hide or dismiss it.
     */
    ProgressDialog progressDialog;
    SharedPreferences pref;
    ScrollView scroll;
    /**
     * The selected delegate's id, badge text, company, image URL and designation. They come from
     * intent extras, from the DelegateListActivity result or from model. A null deleid means no
     * delegate is chosen, and the request check rejects that.
     */
    String deleid, badgedele, comp, img, design;
    /**
     * Sdate, Sfrom and Sto are the date, from and to values that JSONPost sends. In view mode the
     * buttons show the model's values instead.
     */
    String Sdate, Sfrom, Sto, Sloc;
    AppCompatImageView badge;
    Button btdelegate, btdate, btfrom, btto, btreq, btcancel;
    EditText etremarks, etlocation;


    /**
     * The "type" extra: "add" presets the date and time, and any other value opens the read-only
     * view of the stored appointment.
     */
    String type = "";
    String date = "";
    String time = "";
    /**
     * Source of the default date and time, and the starting day of the date picker.
     */
    Calendar myCalendar;
    GlobalStuffs globalStuffs;
    /**
     * Non-null only in view mode. onClick uses this to choose between picking a delegate and
     * opening the delegate's details.
     */
    AppointModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_appointment);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading.....");
        globalStuffs = new GlobalStuffs();
        // Every request in this screen sends the token stored under PrefToken in these
        // preferences.
        pref = getApplicationContext().getSharedPreferences(GlobalStuffs.PrefName, 0);
        scroll = findViewById(R.id.scroll);
        AppCompatTextView tvPageTitle = findViewById(R.id.tvToolbarTitle);
        tvPageTitle.setText("New Appointments");
        btdelegate = findViewById(R.id.btdelegate);
        btdate = findViewById(R.id.btdate);
        btfrom = findViewById(R.id.btfrom);
        btto = findViewById(R.id.btto);
        btreq = findViewById(R.id.btreq);
        btcancel = findViewById(R.id.btcancel);
        etremarks = findViewById(R.id.etremarks);
        etlocation = findViewById(R.id.etloc);
        badge = findViewById(R.id.imageView7);

        badge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(NewAppointmentActivity.this, UserBadge.class);
                startActivity(in);
            }
        });

        AppCompatImageView ivBack = findViewById(R.id.ivleftIcon);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Defaults start inside the allowed window. If now is after the minimum date, now is used,
        // and being past the maximum as well shows a toast and finishes. Otherwise the minimum
        // date itself is the default.
        if (Calendar.getInstance().after(globalStuffs.getMinDate())) {
            myCalendar = Calendar.getInstance();
            if (Calendar.getInstance().after(globalStuffs.getMaxDate())) {
                Toast.makeText(this, "Can't create new appointments now ", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            myCalendar = globalStuffs.getMinDate();
        }
        // Calendar.MONTH counts from zero, so month index 2 becomes "3". Nothing is zero-padded,
        // so day 5 is written as "5". The date picker later writes "-" separators instead of "/".
        Sdate = myCalendar.get(Calendar.YEAR) + "/" + (myCalendar.get(Calendar.MONTH)+ 1) + "/" + myCalendar.get(Calendar.DAY_OF_MONTH);

        int hourOfDay = myCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = myCalendar.get(Calendar.MINUTE);
        // The default start is rounded down to a quarter hour and the end is set 15 minutes later.
        // For example, 10:37 becomes a start of 10:30 and an end of 10:45, and 10:50 gives 10:45
        // and 11:00. An end past midnight is clamped to 23:59, as the start picker does.
        if ((minute % 15) != 0) {
            minute = minute - (minute % 15);
        }
        int endHrs = hourOfDay, endMin = minute + 15;
        if (endMin>59){
            endHrs=endHrs+1;
            endMin=endMin-60;
        }
        if (endHrs == 24) {
            endMin = 59;
            endHrs = 23;
        }
        // Zero-padded "HH:mm", so 9:05 becomes "09:05". The padding keeps the decimal time
        // comparison in onClick in clock order.
        Sfrom = String.format("%02d:%02d", hourOfDay, (minute));
        Sto =  String.format("%02d:%02d", endHrs, endMin);
        btfrom.setText(Sfrom);
        btto.setText(Sto);
        btdate.setText(Sdate);
        btdelegate.setOnClickListener(this);
        btdate.setOnClickListener(this);
        btfrom.setOnClickListener(this);
        btto.setOnClickListener(this);
        btreq.setOnClickListener(this);
        btcancel.setOnClickListener(this);
        Intent in = getIntent();
        Bundle extras = getIntent().getExtras();
        // A "delegid" extra means the caller already chose the delegate. The extras are then read
        // directly, and setData fills the delegate button and starts the image download.
        if (in.hasExtra("delegid")) {
            deleid = extras.getString("delegid");
            badgedele = extras.getString("badge");
            comp = extras.getString("comp");
            img = extras.getString("img");
            design = extras.getString("design");
            setData();
        } else {

            // Without a delegate extra, the mode depends on "type", so "type" must be present
            // whenever any extras are passed.
            if (extras != null) {
                type = (String) extras.get("type");
                if (type.contentEquals("add")) {
                    // The passed date and "HH:mm" time replace the defaults computed above.
                    date = (String) extras.get("date");
                    time = (String) extras.get("time");

                    Sdate = date;
                    btdate.setText(Sdate);

                    Sfrom = time;
                    btfrom.setText(Sfrom);

                    // Only the hour and minute of the parsed time are read afterwards to build the
                    // end time.
                    myCalendar = Calendar.getInstance();
                    try {
                        Log.e("date", "" + time);
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        Date d = sdf.parse(time);
                        myCalendar.setTime(d);
                        // The end is the start plus 15 minutes, carrying into the hour. For
                        // example, "10:50" gives toMin 65, which becomes 5 with toHrs 11, and the
                        // button shows "11:05".
                        int toMin = myCalendar.get(Calendar.MINUTE) + 15;
                        int toHrs = myCalendar.get(Calendar.HOUR_OF_DAY);

                        if (toMin > 59) {
                            toMin = (myCalendar.get(Calendar.MINUTE) + 15) - 60;
                            toHrs = toHrs + 1;
                        }
                        Sto = toHrs + ":" + toMin;
                        btto.setText( String.format("%02d", toHrs) + ":" + String.format("%02d", toMin));

                    } catch (Exception e) {
                        Toast.makeText(NewAppointmentActivity.this, "" + e.toString(), Toast.LENGTH_SHORT).show();
                    }


                } else {
                    // View mode: the model must already be stored in GlobalStuffs. TYPE_NULL keeps
                    // the keyboard off the remarks field, a null key listener freezes the location
                    // field, and the date and time buttons are disabled.
                    model = globalStuffs.getAppointModel();
                    tvPageTitle.setText("View Appointment");
                    etremarks.setInputType(InputType.TYPE_NULL);
                    deleid = model.getDelegate_id();
                    badgedele = model.getBadge();
                    comp = model.getCompany();
                    img = model.getImg_link();
                    design = "";
                    setData();
                    btdate.setText(model.getDate());
                    btfrom.setText(model.getFrom());
                    btto.setText(model.getTo());
                    etremarks.setText(model.getRemarks());
                    etlocation.setText(model.getLocation());
                    btdate.setEnabled(false);
                    btfrom.setEnabled(false);
                    btto.setEnabled(false);
                    etlocation.setKeyListener(null);
                    // Status "20" offers both Confirm and Reject. Any other status offers only
                    // Cancel.
                    if (model.getB2b_status().contentEquals("20")) {
                        btreq.setVisibility(View.VISIBLE);
                        btcancel.setVisibility(View.VISIBLE);
                        btreq.setText("Confirm Appointment");
                        btcancel.setText("Reject Appointment");

                    } else {
                        btreq.setVisibility(View.GONE);
                        btcancel.setVisibility(View.VISIBLE);
                        btcancel.setText("Cancel Appointment");
                    }

                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each case matches a button id wired in onCreate. Other views fall through to the default
        // case and do nothing.
        switch (v.getId()) {
            case R.id.btdelegate:
                // In a new appointment, this opens the delegate list for a result with request
                // code 100, which onActivityResult handles. In view mode, it stores the delegate
                // id in GlobalStuffs and opens the details screen.
                if (model == null) {
                    Intent i = new Intent(this, DelegateListActivity.class);
                    i.putExtra("Appoint", true);
                    startActivityForResult(i, 100);
                } else {
                    globalStuffs.setDelegateID(model.getDelegate_id());
                    startActivity(new Intent(this, DelegateDetailsActivity.class));
                }

                break;
            case R.id.btdate:
                datepick();
                break;
            case R.id.btfrom:
                timepicker("from");
                break;
            case R.id.btto:
                timepicker("to");
                break;
            case R.id.btreq:
                // The action depends on the button's current label, so labels set in onCreate and
                // acceptAppointment must match these strings exactly.
                if (btreq.getText().toString().contentEquals("Request Appointment")) {
                    if (deleid == null) {
                        Toast.makeText(this, "Select a Delegate", Toast.LENGTH_SHORT).show();
                    } else if (etlocation.getText().toString().contentEquals("")) {
                        Toast.makeText(this, "Please mention a location", Toast.LENGTH_SHORT).show();
                    } else if (Double.valueOf(Sfrom.replace(":", ".")) < Double.valueOf(Sto.replace(":", "."))) {
                        JSONPost();
                    } else {
                        Toast.makeText(this, "Error: Check the time of meeting", Toast.LENGTH_SHORT).show();
                    }
                } else if (btreq.getText().toString().contentEquals("Cancel Appointment")) {
                    cancelAppointment();
                } else if (btreq.getText().toString().contentEquals("Reject Appointment")) {
                    cancelAppointment();
                } else if (btreq.getText().toString().contentEquals("Confirm Appointment")) {
                    acceptAppointment();
                }
                break;
            case R.id.btcancel:
                // Cancel and Reject both call cancelAppointment. Only the label differs.
                if (btcancel.getText().toString().contentEquals("Cancel Appointment")) {
                    cancelAppointment();
                } else if (btcancel.getText().toString().contentEquals("Reject Appointment")) {
                    cancelAppointment();
                } else if (btcancel.getText().toString().contentEquals("Confirm Appointment")) {
                    acceptAppointment();
                }
                break;


            default:
                break;
        }
    }

    /**
     * Posts the form as URL-encoded parameters. A true "status" shows the server's "msg" and
     * closes the screen. A false status hides the dialog and shows "msg" so the user can edit and
     * retry.
     */
    public void JSONPost() {

        progressDialog.setMessage("Loading...");
        String Url = GlobalStuffs.NewAppointAddURL;
        progressDialog.show();
        // Post params to be sent to the server
        StringRequest req = new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("SendPatch", "respone" + response);

                try {
                    Log.d("SendPatch", "response" + response);
                    JSONObject jsonRes = new JSONObject(response);
                    Log.d("checkPatched", "status obj" + jsonRes.getBoolean("status"));
                    // dismiss is used on success because finish follows. On failure hide keeps the
                    // dialog object for the next request.
                    if (jsonRes.getBoolean("status")) {
                        progressDialog.dismiss();
                        Toast.makeText(NewAppointmentActivity.this, jsonRes.getString("msg"), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        progressDialog.hide();
                        Toast.makeText(NewAppointmentActivity.this, jsonRes.getString("msg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // A body that is not JSON or lacks "status" is only logged.
                    e.printStackTrace();
                    Log.d("SendPatch", "error>>" + e);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error hides the dialog and logs it without telling the user.
                progressDialog.hide();
                Log.d("SendPatch", "error");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parms = new HashMap<String, String>();

                parms.put("token", pref.getString(GlobalStuffs.PrefToken, ""));
                parms.put("delegate_id", deleid);
                parms.put("date", Sdate);
                parms.put("from", Sfrom);
                parms.put("to", Sto);
                parms.put("location", etlocation.getText().toString());
                parms.put("remarks", etremarks.getText().toString());
                // the token is kept out of the log
                Map<String, String> loggedParms = new HashMap<String, String>(parms);
                loggedParms.remove("token");
                Log.d("params", " " + loggedParms.toString());

                return parms;
            }
        };
        // A 5-second timeout with zero retries means one attempt. A timeout goes to the error
        // listener.
        req.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // add the request object to the queue to be executed
        AppController.getInstance().addToRequestQueue(req, "api");


    }

    /**
     * Sends the same appointment fields as query parameters through a JsonObjectRequest built from
     * a URL only, which Volley issues as a GET. The local globalStuffs and pref shadow the fields
     * of the same name. Only a true "status" is acted on, by toasting and finishing.
     */
    private void callApi() {
        GlobalStuffs globalStuffs = new GlobalStuffs();
        SharedPreferences pref = getApplicationContext().getSharedPreferences(GlobalStuffs.PrefName, 0);
        String urlEveDet = GlobalStuffs.NewAppointAddURL + "&token=" + pref.getString(GlobalStuffs.PrefToken, "")
                + "&delegate_id=" + deleid
                + "&date=" + Sdate
                + "&from=" + Sfrom
                + "&to=" + Sto;

        Log.d("cat", "urlLogin" + GlobalStuffs.NewAppointAddURL);
        JsonObjectRequest jsArrReq = new JsonObjectRequest(urlEveDet,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("cat", "urlLogin" + GlobalStuffs.NewAppointAddURL + "  urlLogin response>>>>>>>>>>>>" + response.toString());

                        try {
                            if (response.getBoolean("status")) {
                                Toast.makeText(NewAppointmentActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                                finish();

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
        // 1-second timeout, retried up to 10 times with Volley's default backoff multiplier.
        jsArrReq.setRetryPolicy(new DefaultRetryPolicy(1000,
                10,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsArrReq);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            Log.d("code 100", "appointment");
            if (data != null) {
                deleid = data.getStringExtra("delegid");
                badgedele = data.getStringExtra("badge");
                design = data.getStringExtra("design");
                comp = data.getStringExtra("comp");
                img = data.getStringExtra("img");
                Log.e(deleid + " " + badgedele, " " + comp + "\n" + img);
                setData();
            }
        }
    }

    /**
     * The delegate button shows badge, designation and company on three lines. img must be
     * non-null here, and an empty img skips the download.
     */
    public void setData() {
        btdelegate.setText(badgedele + "\n" + design + "\n" + comp);
        if (!img.contentEquals("")) {
            new MyDownloader().execute("");
        }
    }

    /**
     * The picker opens on myCalendar's day and is limited to GlobalStuffs' minimum and maximum
     * dates. The chosen day is written as year-month-day with a 1-based month, for example month
     * index 0 becomes "1".
     */
    public void datepick() {


        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                btdate.setText(year + "-" + (monthOfYear + 1) + "-" + (dayOfMonth));
                Sdate = year + "-" + (monthOfYear + 1) + "-" + (dayOfMonth);
                Log.d("Sdate", " " + Sdate);

            }
        };
        DatePickerDialog dialog = new DatePickerDialog(this, R.style.calender, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(globalStuffs.getMinDate().getTimeInMillis());
        dialog.getDatePicker().setMaxDate(globalStuffs.getMaxDate().getTimeInMillis());
        dialog.show();

    }

    /**
     * Both the start and end pickers open on the current Sfrom. If Sfrom cannot be split into hour
     * and minute, the current time is used. The last argument false selects a 12-hour clock
     * display.
     */
    public void timepicker(final String id) {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        try {
            hour = Integer.valueOf(Sfrom.split(":")[0]);
            minute = Integer.valueOf(Sfrom.split(":")[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("DEV Sfrom", Sfrom);
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, R.style.calender, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay,
                                  int minuteOfHour) {
                // Hours before 7 are refused with a toast and change nothing.
                if (hourOfDay < 7) {
                    Toast.makeText(NewAppointmentActivity.this, "Time Should be After 7 AM", Toast.LENGTH_SHORT).show();
                } else if (hourOfDay > 23) {
                    Toast.makeText(NewAppointmentActivity.this, "Time Should be Before 12 AM", Toast.LENGTH_SHORT).show();
                } else {
                    // rounded down to 5 minutes
                    int roundedMinute = minuteOfHour - (minuteOfHour % 5);
                    if (roundedMinute < 1) {
                        roundedMinute = 0;
                    }
                    // Picking a start also resets the end to 15 minutes later, clamped like the
                    // onCreate default. For example, 23:50 gives toMin 65, which becomes 5 with
                    // toHrs 24, and that is clamped to 23:59.
                    if (id.equals("from")) {
                        btfrom.setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", roundedMinute));
                        Sfrom = String.format("%02d", hourOfDay) + ":" + String.format("%02d", roundedMinute);
                        int toMin = roundedMinute + 15;
                        int toHrs = hourOfDay;
                        if (toMin > 59) {
                            toMin = toMin - 60;
                            toHrs = hourOfDay + 1;
                        }

                        if (toHrs == 24) {
                            toMin = 59;
                            toHrs = 23;
                        }
                        btto.setText(String.format("%02d", toHrs) + ":" + String.format("%02d", toMin));
                        Sto = String.format("%02d", toHrs) + ":" + String.format("%02d", toMin);

                        Log.e("DEV FROM", String.format("%02d", hourOfDay) + ":" + String.format("%02d", roundedMinute));
                        Log.e("DEV TO", String.format("%02d", toHrs) + ":" + String.format("%02d", toMin));
                    } else {
                        // An end shows and sends the picked hour and the rounded minute. For
                        // example, 14:07 gives "14:05".
                        btto.setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", roundedMinute));
                        Sto = String.format("%02d", hourOfDay) + ":" + String.format("%02d", roundedMinute);

                    }
                }


            }
        }, hour, minute, false);
        timePickerDialog.setTitle("Select Time");
        timePickerDialog.show();

    }

    /**
     * Accepts the viewed appointment by a GET to the accept URL with the token and model's id, so
     * model must be set. On a true status the screen switches to Cancel only. On a false status it
     * only shows "msg".
     */
    private void acceptAppointment() {
        progressDialog.show();
        String urlEveDet = GlobalStuffs.AppointacceptURL + "&token=" + pref.getString(GlobalStuffs.PrefToken, "")
                + "&id=" + model.getId();

        JsonObjectRequest jsArrReq = new JsonObjectRequest(urlEveDet,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("cat", "urlprDet" + GlobalStuffs.AppointacceptURL + "  urlprDe response>>>>>>>>>>>>" + response.toString());

                        try {
                            progressDialog.hide();
                            if (response.getBoolean("status")) {

                                Toast.makeText(NewAppointmentActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                                btreq.setVisibility(View.GONE);
                                btcancel.setVisibility(View.VISIBLE);
                                btcancel.setText("Cancel Appointment");


                            } else {
                                Toast.makeText(NewAppointmentActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.hide();
                            Toast.makeText(NewAppointmentActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                            Log.d("pat", "erorr" + e);
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("cat", "urlEveDet Error: " + error.getMessage());
                progressDialog.hide();
                Toast.makeText(NewAppointmentActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        // 2-second timeout with up to 10 retries and the default backoff multiplier.
        // cancelAppointment uses the same policy.
        jsArrReq.setRetryPolicy(new DefaultRetryPolicy(2000,
                10,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsArrReq);

    }

    /**
     * Cancels or rejects the viewed appointment by a GET with the token and model's id. On a true
     * status it leaves the screen with onBackPressed, and the toast still shows because it is
     * created from this activity's context.
     */
    private void cancelAppointment() {
        progressDialog.show();
        String urlEveDet = GlobalStuffs.AppointcancelURL + "&token=" + pref.getString(GlobalStuffs.PrefToken, "")
                + "&id=" + model.getId();

        JsonObjectRequest jsArrReq = new JsonObjectRequest(urlEveDet,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The dialog is dismissed before the body is parsed, so every response
                        // path closes it.
                        progressDialog.dismiss();
                        Log.d("cat", "urlprDet" + GlobalStuffs.AppointcancelURL + "  urlprDe response>>>>>>>>>>>>" + response.toString());

                        try {
                            if (response.getBoolean("status")) {
                                onBackPressed();
                                Toast.makeText(NewAppointmentActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();

                            } else {
                                Toast.makeText(NewAppointmentActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.hide();
                            Toast.makeText(NewAppointmentActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                            Log.d("pat", "erorr" + e);
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("cat", "urlEveDet Error: " + error.getMessage());
                progressDialog.hide();
                Toast.makeText(NewAppointmentActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        jsArrReq.setRetryPolicy(new DefaultRetryPolicy(2000,
                10,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsArrReq);

    }

    /**
     * Loads the delegate image off the main thread and puts it at the start side of the delegate
     * button. A failed load returns null, onPostExecute then throws on bitmap.toString inside its
     * try, and the button is left unchanged.
     */
    public class MyDownloader extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            try {
                Log.d("bitmap222222", bitmap.toString());
                BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
// Use compound drawable
                btdelegate.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
            } catch (Exception e) {

                Log.e("post execute", "" + e.toString());
            }
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            java.net.URL url;
            HttpURLConnection urlConnection;
            Bitmap bitmap = null;
            try {
                // img is read when the task runs, so a later setData changes which image a pending
                // task fetches only if the task has not started yet.
                url = new URL(img);
                urlConnection = (HttpURLConnection) url
                        .openConnection();
                urlConnection.connect();
                // decodeStream returns null for data it cannot decode. createScaledBitmap then
                // throws, the catch logs it, and null is returned. The 60x60 scale uses no
                // filtering.
                bitmap = BitmapFactory.decodeStream(urlConnection.getInputStream());
                bitmap = Bitmap.createScaledBitmap(bitmap, 60, 60, false);
            } catch (Exception e) {
                Log.e("img excep", e.toString());
            }
            return bitmap;
        }
    }
}
