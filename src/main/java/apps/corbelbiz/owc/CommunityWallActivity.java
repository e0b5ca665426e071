/*
 * Shows a logistics screen with two lists: delegate pickup entries in recycler through
 * CommunityAdaptor, and logistics files in recycler_log through LogisticsAdapter. onCreate checks
 * connectivity, caches the guest flag, attaches both adapters to their empty lists, then fires two
 * independent Volley requests, one per list. Each request appends the saved session token to its
 * URL. Each response fills only its own list and notifies that list's adapter, so the order in
 * which the replies arrive does not matter. onResume repeats the connectivity check.
 */
package apps.corbelbiz.owc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import apps.corbelbiz.owc.adapter.CommunityAdaptor;
import apps.corbelbiz.owc.adapter.LogisticsAdapter;
import apps.corbelbiz.owc.model.LogisticsModel;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityWallActivity extends AppCompatActivity {
    RecyclerView recycler,recycler1;

    CommunityAdaptor adaptor;
    GlobalStuffs globalStuffs;
    SharedPreferences pref;
    /**
     * Read once in onCreate, so the badge tap uses the value at creation, not any later change to
     * the preference.
     */
    Boolean guest;
    LinearLayout main;
    /**
     * Passed to CommunityAdaptor in onCreate. The pickup response appends to it and then notifies
     * that adapter, and nothing here clears it.
     */
    ArrayList<LogisticsModel> array = new ArrayList<>();
    /**
     * Plays the same role for the logistics files and LogisticsAdapter.
     */
    ArrayList<LogisticsModel> array1 = new ArrayList<>();
    ImageView img_img;
    TextView tv_text;
    LogisticsAdapter log_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_wall);
        recycler = findViewById(R.id.recycler);
        recycler1 = findViewById(R.id.recycler_log);

        recycler.setNestedScrollingEnabled(false);
        recycler1.setNestedScrollingEnabled(false);
        img_img = findViewById(R.id.img_img);
        tv_text = findViewById(R.id.tv_text);
        main =findViewById(R.id.main_layout);
        TextView tv = findViewById(R.id.tvToolbarTitle);

        tv.setText("Logistics");
        ImageView toolbarLeftIcon = findViewById(R.id.ivleftIcon);
        toolbarLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ImageView badge = findViewById(R.id.imageView7);

        globalStuffs = new GlobalStuffs();
        // With a network connection, isInternetAvailable is called. Without one, Error_activity is
        // started on top, but this activity stays open and still goes on to issue both requests.
        if (globalStuffs.isNetworkConnected(CommunityWallActivity.this)) {
            globalStuffs.isInternetAvailable();
        } else {
            startActivity(new Intent(CommunityWallActivity.this, Error_activity.class));
        }

        pref = getApplicationContext().getSharedPreferences(GlobalStuffs.PrefName, 0);
        guest = pref.getBoolean(GlobalStuffs.Prefguest,false);

        badge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!guest) {
                    Intent intent = new Intent(CommunityWallActivity.this, UserBadge.class);
                    startActivity(intent);
                }
                else {
                    globalStuffs.GuestAlert(CommunityWallActivity.this);

                }
            }
        });

        adaptor = new CommunityAdaptor(this,array);
        recycler.setAdapter(adaptor);
        log_adapter = new LogisticsAdapter(this,array1);
        recycler1.setAdapter(log_adapter);
        getpickup();
        getlogistics();


    }

    private void getlogistics() {
        // A missing token falls back to an empty string, so the URL then ends in "&token=". The
        // "&" assumes logisticsURL already carries a query string.
        String token = getApplicationContext().getSharedPreferences(GlobalStuffs.PrefName, 0).getString(GlobalStuffs.PrefToken, "");

        String logisticsURL = GlobalStuffs.logisticsURL + "&token="+token;

        Log.d("logisticsURL", "getpickup: " + logisticsURL);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (logisticsURL, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // Each info entry must have logistics_type, logistics_name and
                            // logistics_file. A missing key throws JSONException, which stops the
                            // loop with earlier entries already in array1 and skips
                            // notifyDataSetChanged.
                            if (response.getBoolean("status")) {
                                JSONArray jsonArray1 = response.getJSONArray("info");

                                 for (int i = 0; i < jsonArray1.length(); i++) {
                                    JSONObject jsonObject = jsonArray1.getJSONObject(i);

                                    LogisticsModel logisticsModel = new LogisticsModel();
                                    logisticsModel.setType(jsonObject.getString("logistics_type"));
                                    logisticsModel.setLog_name(jsonObject.getString("logistics_name"));
                                    logisticsModel.setPdf(jsonObject.getString("logistics_file"));

                                    array1.add(logisticsModel);

                                 }
                                 log_adapter.notifyDataSetChanged();

                            } else {

                                // A false status with msg "Invalid Token" goes to
                                // GlobalStuffs.InvalidToken. Any other message is shown as a short
                                // toast.
                                if (response.getString("msg").contentEquals("Invalid Token")) {
                                    globalStuffs.InvalidToken(CommunityWallActivity.this);
                                } else {
                                    Toast.makeText(CommunityWallActivity.this, "" + response.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    }
                }, new Response.ErrorListener() {
                    // Network and server errors are dropped here, so the logistics list just stays
                    // empty.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        // 5000 ms timeout on every try, 10 retries, no backoff growth.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 10, 0f));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }


    private void getpickup() {

        GlobalStuffs globalStuffs =  new GlobalStuffs();

        String token = getApplicationContext().getSharedPreferences(GlobalStuffs.PrefName, 0).getString(GlobalStuffs.PrefToken, "");


        // Builds the URL the same way as getlogistics, with an empty token when none is saved.
        String Url = GlobalStuffs.delPickupURL + "&token="+token;

        Log.d("deletegatePickupURL", "getpickup: " + Url);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Url, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            if (response.getBoolean("status")) {
                                JSONArray jsonArray1 = response.getJSONArray("info");
                                // main_layout is shown only when status is true and info has at
                                // least one entry. A false status or an empty array hides it.
                                if (jsonArray1 != null && jsonArray1.length() > 0) {


                                    for (int i = 0; i < jsonArray1.length(); i++) {
                                        JSONObject jsonObject = jsonArray1.getJSONObject(i);

                                        LogisticsModel commModel = new LogisticsModel();
                                        // All six pickup fields are required. A missing one throws
                                        // before main_layout's visibility is set, leaving it as it
                                        // was.
                                        commModel.setDate(jsonObject.getString("pickup_date"));
                                        commModel.setTime(jsonObject.getString("pickup_time"));
                                        commModel.setPlace(jsonObject.getString("pickup_place"));
                                        commModel.setVehicle_no(jsonObject.getString("pickup_vehicle_no"));
                                        commModel.setDriver_name(jsonObject.getString("pickup_driver_name"));
                                        commModel.setPhone(jsonObject.getString("pickup_driver_phone"));

                                        array.add(commModel);

                                    }
                                    adaptor.notifyDataSetChanged();
                                    main.setVisibility(View.VISIBLE);
                                }
                                else {
                                    main.setVisibility(View.GONE);
                                }

                            } else {
                                main.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Errors are only printed, and main_layout keeps whatever visibility it
                        // already had.
                        error.printStackTrace();
                    }
                });
        // Uses the same retry policy as the logistics request.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 10, 0f));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    @Override
    protected void onResume() {
        // globalStuffs is set in onCreate, which runs before onResume, so it is non-null here. On
        // first start the connectivity check therefore runs twice.
        if (globalStuffs.isNetworkConnected(CommunityWallActivity.this)) {
            globalStuffs.isInternetAvailable();
        } else {
            startActivity(new Intent(CommunityWallActivity.this, Error_activity.class));
        }
        super.onResume();
    }
}
