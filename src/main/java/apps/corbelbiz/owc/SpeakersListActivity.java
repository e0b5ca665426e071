/*
 * Shows the speaker list fetched from the server in a RecyclerView and blocks guest users from the
 * badge and scanner screens. onCreate checks connectivity, reads the token and guest flag from the
 * shared preferences, and wires the toolbar and scan buttons. It then attaches the adapter to the
 * List field, shows the optional banner ad and calls getJSON. getJSON appends one Delegate per
 * entry of the response's info array and notifies the adapter, or passes an "Invalid Token" reply
 * to GlobalStuffs.InvalidToken. onResume repeats the connectivity check whenever the screen
 * returns to the foreground.
 */
package apps.corbelbiz.owc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import apps.corbelbiz.owc.adapter.SpeakerListAdapter;
import apps.corbelbiz.owc.barscan.CaptureActivity;
import apps.corbelbiz.owc.model.AdsClass;
import apps.corbelbiz.owc.model.Delegate;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeakersListActivity extends AppCompatActivity {
    private SpeakerListAdapter adapter;
    private RecyclerView recyclerView;

    ArrayList<Delegate> List = new ArrayList<>();
    SharedPreferences pref;
    ProgressDialog progressDialog;
    AppCompatImageView ivAd;
    GlobalStuffs globalStuffs;
/**
 * Read once in onCreate; both click handlers check it to choose between opening a screen and
 * showing GuestAlert.
 */
Boolean guest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speakers_list);
        globalStuffs=new GlobalStuffs();


        // Without a network the error screen is started, but onCreate carries on and still sends
        // the request.
        if (globalStuffs.isNetworkConnected(this)) {
            globalStuffs.isInternetAvailable();
        }
        else
        {
            Intent intent = new Intent(SpeakersListActivity.this, Error_activity.class);
            startActivity(intent);
        }


        pref = getApplicationContext().getSharedPreferences(GlobalStuffs.PrefName, 0);
        // An unset flag reads as false, so the user is treated as a non-guest.
        guest=pref.getBoolean(GlobalStuffs.Prefguest,false);

        Log.d("token","token"+(pref.getString(GlobalStuffs.PrefToken, "").isEmpty() ? " missing" : " present"));

        AppCompatTextView textview = findViewById(R.id.tvToolbarTitle);
        textview.setText("Speakers");

        progressDialog = new ProgressDialog(SpeakersListActivity.this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(false);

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
                if(!guest) {
                    Intent i = new Intent(SpeakersListActivity.this, UserBadge.class);
                    startActivity(i);
                }
                else
                    globalStuffs.GuestAlert(SpeakersListActivity.this);
            }
        });

        Button scn = findViewById(R.id.btScan);
        scn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!guest) {
                    Intent intent = new Intent(SpeakersListActivity.this, CaptureActivity.class);
                    startActivity(intent);
                }
                else
                    globalStuffs.GuestAlert(SpeakersListActivity.this);

            }
        });

        // The adapter keeps the List reference that getJSON appends to, so notifyDataSetChanged is
        // enough to show new rows.
        adapter = new SpeakerListAdapter(SpeakersListActivity.this, List);
        // Find the ListView resource.
        recyclerView = findViewById(R.id.lvList);

        recyclerView.setAdapter(adapter);

        if(GlobalStuffs.bannerads) {
            setAds();
        }

        getJSON();
    }

    public void getJSON() {
        // Resets the text set in onCreate, so every call to getJSON shows the same message.
        progressDialog.setMessage("Loading...");

        //Building a JsonObject request
        String url= GlobalStuffs.speaker_listURL + "&token=" + pref.getString(GlobalStuffs.PrefToken,"");


        progressDialog.show();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("cat","urlprDet"+GlobalStuffs.speaker_listURL + "  urlprDe response>>>>>>>>>>>>" + response.toString());
                        try {

                            // Success entries need delegate_id, badge, designation, company and
                            // img_link; a missing field throws and stops parsing, and earlier
                            // entries stay in List without a notify.
                            boolean status = response.getBoolean("status");
                            if (status == true) {
                                JSONArray jsonArray = response.getJSONArray("info");


                                //Parsing json
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);

                                    Delegate item=new Delegate();
                                    item.setId(obj.getString("delegate_id"));
                                    item.setName(obj.getString("badge"));
                                    item.setDesignation(obj.getString("designation"));
                                    item.setCompany(obj.getString("company"));
                                    item.setImage(obj.getString("img_link"));

                                    List.add(item);
                                }

                                adapter.notifyDataSetChanged();
                            }
                            else
                            {
                                // A failure reply must carry msg, or JSONException is thrown. Only
                                // the exact text "Invalid Token" calls InvalidToken; other
                                // failures just leave the list as it was.
                                String msg=response.getString("msg");
                                if(msg.contentEquals("Invalid Token"))
                                {
                                    globalStuffs.InvalidToken(SpeakersListActivity.this);
                                }
                            }

                        }catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("pat","erorr"+e);

                        }

                        // Reached after success, failure and JSON errors alike, so the dialog
                        // closes on every parsed response.
                        progressDialog.hide();
                        progressDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("cat","urlEveDet Error: " + error.getMessage());
                        progressDialog.hide();
                        progressDialog.dismiss();
                    }
                });



        // Each attempt gets a fixed 2000 ms timeout, with up to 10 retries before the error
        // listener runs.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(2000, 10, 0f));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (globalStuffs.isNetworkConnected(this)) {
            globalStuffs.isInternetAvailable();
        }
        else
        {
            Intent intent = new Intent(SpeakersListActivity.this, Error_activity.class);
            startActivity(intent);
        }

    }

    /**
     * Shows the "speakers_list" ad only when it exists and has a non-empty image link; every other
     * case hides ivAd.
     */
    private void setAds() {
        ivAd=findViewById(R.id.ivAd);
        // Declared final because the click listener below reads it.
        final AdsClass ads =  AppController.getInstance().getAds("speakers_list",SpeakersListActivity.this);
        Log.d("ads", "setAds: "+ads);
        if(ads == null)
        {
            ivAd.setVisibility(View.GONE);
            return;
        }
        if(ads.getImagelink() == null)
        {
            ivAd.setVisibility(View.GONE);
            return;
        }
        if(!ads.getImagelink().contentEquals("") && ads.getImagelink() != null)
        {


            Glide.with(SpeakersListActivity.this)
                    .load(ads.getImagelink())
                    .into(ivAd);//adimage
            ivAd.setVisibility(View.VISIBLE);
            ivAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap opens the ad's web link only when that link is non-empty.
                    if(!ads.getWeblink().contentEquals("")) {

                        new GlobalStuffs().OpenUrl(SpeakersListActivity.this, ads.getWeblink());
                    }
                }
            });
        }
        else
            ivAd.setVisibility(View.GONE);

    }







    }
