/*
 * Lets the user toggle three server-side settings, sent to the appointment, chat and contact-hide
 * endpoints, through three switches. onCreate checks connectivity, disables the switches and calls
 * getstatus. getstatus loads the current values and only then enables the switches and attaches
 * this activity as their listener through setSwitch. Each later toggle reaches onCheckedChanged,
 * which dispatches by view id to a method that sends the new value as "10" or "20". If the server
 * answers with status false, that method puts the switch back without firing the listener again.
 * All requests share one non-cancelable progress dialog and the token from the shared preferences.
 */
package apps.corbelbiz.owc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class Settings extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {
/**
 * The switch state follows the server codes: for appointment and chat "20" is on and "10" is off,
 * while for contact hiding the mapping is reversed.
 */
Switch switch1appo,switch2chat,switch3contact;
    SharedPreferences pref;
    ProgressDialog progressDialog;
    GlobalStuffs globalStuffs;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        AppCompatTextView textview = findViewById(R.id.tvToolbarTitle);
        textview.setText("Settings");
        AppCompatImageView ivleftIcon=findViewById(R.id.ivleftIcon);
        ivleftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        AppCompatImageView imageview2 = findViewById(R.id.imageView7);
        imageview2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(Settings.this,UserBadge.class);
                startActivity(i);
            }
        });

        globalStuffs=new GlobalStuffs();
        // With no network the error screen is started, but this activity keeps running and still
        // calls getstatus below.
        if (globalStuffs.isNetworkConnected(this))

        {
            globalStuffs.isInternetAvailable();
        }
        else
        {
            Intent intent = new Intent(Settings.this, Error_activity.class);
            startActivity(intent);
        }

         progressDialog = new ProgressDialog(Settings.this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(false);

         switch1appo=(Switch)findViewById(R.id.switch1appo);
        switch2chat=(Switch)findViewById(R.id.switch2chat);
        switch3contact=(Switch)findViewById(R.id.switch3contact);
         // The switches stay disabled until getstatus has applied the server values, so nothing
         // can be toggled before the real state is known.
         switch1appo.setEnabled(false);
        switch2chat.setEnabled(false);
        switch3contact.setEnabled(false);


        pref = getApplicationContext().getSharedPreferences(GlobalStuffs.PrefName, 0);

        // This must come after pref and progressDialog are set, because getstatus reads the token
        // and shows the dialog at once.
        getstatus();



    }

    /**
     * Called only after getstatus has set the checked states; attaching the listener earlier would
     * make those setChecked calls send change requests back to the server.
     */
    public void setSwitch() {

        switch1appo.setEnabled(true);
        switch2chat.setEnabled(true);
        switch3contact.setEnabled(true);
        switch1appo.setOnCheckedChangeListener(this);
        switch2chat.setOnCheckedChangeListener(this);
        switch3contact.setOnCheckedChangeListener(this);
    }

    public void getstatus() {
        // The token is appended with "&", so settingsurl must already contain a query string.
        String url= GlobalStuffs.settingsurl + "&token=" + pref.getString(GlobalStuffs.PrefToken,"");
        Log.d("str","url"+GlobalStuffs.settingsurl);

        progressDialog.show();


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("cat","urlprDet"+GlobalStuffs.settingsurl + "  urlprDe response>>>>>>>>>>>>" + response.toString());

                        try {



                            // No status flag is read here. If any of these three keys is missing,
                            // JSONException is thrown, the dialog is hidden and the switches stay
                            // disabled with no listener.
                            String appointment=response.getString("appointment");
                            String chat=response.getString("chat");
                            String contact_hide=response.getString("contact_hide");

                            // Values other than "10" and "20" leave the switch at its layout
                            // default.
                            if(appointment.contentEquals("10"))
                            {
                                switch1appo.setChecked(false);
                            }
                            else if(appointment.contentEquals("20"))
                            {
                                switch1appo.setChecked(true);
                            }

                            if(chat.contentEquals("10"))
                            {
                                switch2chat.setChecked(false);
                            }
                            else if(chat.contentEquals("20"))
                            {
                                switch2chat.setChecked(true);
                            }

                            // Reversed mapping: contact_hide "10" turns the switch on, so a reply
                            // with contact_hide "20" leaves it unchecked.
                            if(contact_hide.contentEquals("10"))
                            {
                                switch3contact.setChecked(true);
                            }
                            else if(contact_hide.contentEquals("20"))
                            {
                                switch3contact.setChecked(false);
                            }





                            // Enabling happens only on a successful parse; the error listener and
                            // the catch leave the switches disabled.
                            setSwitch();

                                progressDialog.hide();




                        }catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.hide();
                            Log.d("pat","erorr"+e);

                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("cat","urlEveDet Error: " + error.getMessage());
                        progressDialog.hide();
                    }
                });


        // Multiplier 0 keeps every attempt at 2000 ms, and with up to 10 retries an unreachable
        // server reaches the error listener after about 11 attempts of 2 s each.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(2000, 10, 0f));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);



    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The listener is attached only in setSwitch and is detached during reverts, so this runs
        // for user toggles; the boolean argument is not read, and each handler checks isChecked
        // itself.
        switch (compoundButton.getId())
        {
            case R.id.switch1appo:setchangeAppoint();
                break;


            case R.id.switch2chat:setchangeChat();
                break;


            case R.id.switch3contact:setchangeContact();
                break;





        }

    }

    private void setchangeContact() {

        String status;

        // Checked means contacts hidden, sent as "10", which matches the reversed mapping in
        // getstatus.
        if(switch3contact.isChecked())
        {
            status="10";
        }
        else
        {
            status="20";
        }

        // This endpoint takes the value as contact_hide, while the appointment and chat calls send
        // it as status.
        String url= GlobalStuffs.contact_hideurl + "&token=" + pref.getString(GlobalStuffs.PrefToken,"")+
                "&contact_hide="+status+"";
        Log.d("str","url"+GlobalStuffs.contact_hideurl);

        progressDialog.show();


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("cat","urlprDet"+GlobalStuffs.contact_hideurl + "  urlprDe response>>>>>>>>>>>>" + response.toString());

                        try {



                            // This boolean shadows the outer String status and holds the server's
                            // accept flag.
                            boolean status = response.getBoolean("status");
                            if (status == true) {

                                Toast.makeText(Settings.this, response.getString("msg"), Toast.LENGTH_SHORT).show();

                            }
                            else
                            {
                                // Rejected by the server: the switch is flipped back, with its
                                // listener detached so the revert sends no request.
                                switch3contact.setOnCheckedChangeListener(null);
                                // isChecked still holds the value just sent, so flipping it
                                // restores the state from before the tap.
                                if(switch3contact.isChecked())
                                {
                                    switch3contact.setChecked(false);
                                }
                                else
                                    switch3contact.setChecked(true);
                                switch3contact.setOnCheckedChangeListener(Settings.this);

                            }

                            // Runs for both outcomes; on failure this is the only message shown.
                            progressDialog.hide();
                            Toast.makeText(Settings.this, response.getString("msg"), Toast.LENGTH_SHORT).show();

                        }catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.hide();
                            Log.d("pat","erorr"+e);

                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("cat","urlEveDet Error: " + error.getMessage());
                        progressDialog.hide();
                    }
                });


        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(2000, 10, 0f));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);





    }


    /**
     * Checked means on, sent as "20" in the status query parameter; the reply handling mirrors the
     * contact toggle.
     */
    public void setchangeAppoint() {
        String status;

        if(switch1appo.isChecked())
        {
            status="20";
        }
        else
        {
            status="10";
        }

        String url= GlobalStuffs.block_appointmenturl + "&token=" + pref.getString(GlobalStuffs.PrefToken,"")+
                "&status="+status+"";
        Log.d("str","url"+GlobalStuffs.block_appointmenturl);

        progressDialog.show();


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("cat","urlprDet"+GlobalStuffs.block_appointmenturl + "  urlprDe response>>>>>>>>>>>>" + response.toString());

                        try {



                            boolean status = response.getBoolean("status");
                            if (status == true) {

                                Toast.makeText(Settings.this, response.getString("msg"), Toast.LENGTH_SHORT).show();

                            }
                            else
                            {
                                // Rejected by the server, so the switch is flipped back, with its
                                // listener detached so the revert sends no second request.
                                switch1appo.setOnCheckedChangeListener(null);
                                if(switch1appo.isChecked())
                                {
                                    switch1appo.setChecked(false);
                                }
                                else
                                    switch1appo.setChecked(true);
                                switch1appo.setOnCheckedChangeListener(Settings.this);

                            }

                            progressDialog.hide();
                            Toast.makeText(Settings.this, response.getString("msg"), Toast.LENGTH_SHORT).show();

                        }catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.hide();
                            Log.d("pat","erorr"+e);

                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("cat","urlEveDet Error: " + error.getMessage());
                        progressDialog.hide();
                    }
                });


        // Same fixed 2000 ms timeout and up to 10 retries as getstatus.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(2000, 10, 0f));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }


    /**
     * Checked sends "20" and unchecked sends "10", matching how getstatus maps the chat value.
     */
    public void setchangeChat() {
        String status;

        if(switch2chat.isChecked())
        {
            status="20";
        }
        else
        {
            status="10";
        }

        String url= GlobalStuffs.block_chaturl + "&token=" + pref.getString(GlobalStuffs.PrefToken,"")+
                "&status="+status+"";
        Log.d("str","url"+GlobalStuffs.block_chaturl);

        progressDialog.show();


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("cat","urlprDet"+GlobalStuffs.block_chaturl + "  urlprDe response>>>>>>>>>>>>" + response.toString());

                        try {



                            boolean status = response.getBoolean("status");
                            if (status == true) {

                                Toast.makeText(Settings.this, response.getString("msg"), Toast.LENGTH_SHORT).show();

                            }
                            else
                            {
                                // The switch is flipped back on failure with its listener
                                // detached, so onCheckedChanged sends no other request.
                                switch2chat.setOnCheckedChangeListener(null);
                                if(switch2chat.isChecked())
                                {
                                    switch2chat.setChecked(false);
                                }
                                else
                                    switch2chat.setChecked(true);
                                switch2chat.setOnCheckedChangeListener(Settings.this);

                            }

                            progressDialog.hide();
                            Toast.makeText(Settings.this, response.getString("msg"), Toast.LENGTH_SHORT).show();

                        }catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.hide();
                            Log.d("pat","erorr"+e);

                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("cat","urlEveDet Error: " + error.getMessage());
                        progressDialog.hide();
                    }
                });


        // Same fixed-timeout retry policy as the other setting requests.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(2000, 10, 0f));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }


}
