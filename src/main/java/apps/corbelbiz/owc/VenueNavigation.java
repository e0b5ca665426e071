/*
 * Shows the venue locations list fetched from the server. onCreate reads the guest flag, checks
 * connectivity (opening Error_activity when offline), wires the back and badge icons, builds the
 * progress dialog and attaches an adapter to the shared list field, and only then calls getjson.
 * getjson shows the dialog, sends a Volley request and, on success, appends VenueNavigationModal
 * rows to that same list before notifying the adapter. onResume repeats the connectivity check
 * each time the screen returns to the foreground.
 */
package apps.corbelbiz.owc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import apps.corbelbiz.owc.adapter.ViewNavigationAdapter;
import apps.corbelbiz.owc.model.VenueNavigationModal;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VenueNavigation extends AppCompatActivity {
    /**
     * Passed by reference to the adapter in onCreate; getjson appends to it in place, so
     * notifyDataSetChanged is enough to show new rows. getjson runs only from onCreate, so the
     * list is filled once per activity instance.
     */
    ArrayList<VenueNavigationModal> list = new ArrayList<>();
    ViewNavigationAdapter adapter;
    ProgressDialog progressDialog;
    RecyclerView recycler;
    GlobalStuffs globalStuffs;
    ImageView badge;
    SharedPreferences pref;
    /**
     * Read once in onCreate with default false; the badge click uses it to choose between the
     * badge screen and the guest alert.
     */
    Boolean guest;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venue_navigation);
        TextView tvtitle=findViewById(R.id.tvToolbarTitle);
        tvtitle.setText("Venue Navigation");
        badge=findViewById(R.id.imageView7);
        ImageView leftIcon=findViewById(R.id.ivleftIcon);
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Mode 0 is MODE_PRIVATE; the same preference file holds the guest flag and the token read
        // in getjson.
        pref = getApplicationContext().getSharedPreferences(GlobalStuffs.PrefName, 0);
        guest=pref.getBoolean(GlobalStuffs.Prefguest,false);
        globalStuffs=new GlobalStuffs();

        // When offline, Error_activity is started on top, but setup below still runs and the
        // request is still sent.
        if (globalStuffs.isNetworkConnected(this)) {
            globalStuffs.isInternetAvailable();
        }
        else {// not connected to the internet
            Intent intent =new Intent(this, Error_activity.class);
            startActivity(intent);
        }
        badge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (guest==false){
                    Intent intent =new Intent(VenueNavigation.this, UserBadge.class);
                    startActivity(intent);
                }
                else {
                    globalStuffs.GuestAlert(VenueNavigation.this);
                }

            }
        });
        // Not cancelable, so it stays up until one of the response or error branches hides it; it
        // must exist before getjson, which calls show on it.
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(false);
        recycler=(RecyclerView)findViewById(R.id.recycler) ;

        adapter=new ViewNavigationAdapter(this,list);
        recycler.setAdapter(adapter);
        getjson();

    }

    /**
     * Builds the request URL from the saved token, shows the dialog and queues a single-attempt
     * request whose callbacks fill the list or handle a rejected token.
     */
    private void getjson() {
        // This local shadows the field, so the InvalidToken call in the response handler uses this
        // instance.
        GlobalStuffs globalStuffs=new GlobalStuffs();
        SharedPreferences pref = getApplicationContext().getSharedPreferences(GlobalStuffs.PrefName, 0);
        String token=pref.getString(GlobalStuffs.PrefToken,"");
        progressDialog.setMessage("Loading.....");
        progressDialog.show();
        // The base URL is joined with "&", so it already carries a query string; with token "abc"
        // the URL ends in "&token=abc", and with no saved token it ends in "&token=".
        String url=GlobalStuffs.venueNavigationURL+"&token="+token;

        // Only the base URL is logged, not the one carrying the token.
        Log.d("venueNavigationURL", "getjson: "+GlobalStuffs.venueNavigationURL);
        JsonObjectRequest req=new JsonObjectRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getBoolean and getJSONArray throw JSONException when the key is absent, so a
                    // malformed response ends in the catch block, which hides the dialog.
                    Boolean stauts = response.getBoolean("status");
                    if (stauts){
                        JSONArray jsonArray=response.getJSONArray("info");

                        // Each element must hold string values under id, name, latitude and
                        // longitude; any missing key throws and jumps to the catch block.
                        for(int i=0; i < jsonArray.length(); i++){

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            VenueNavigationModal api = new VenueNavigationModal();
                            api.setId(jsonObject.getString("id"));
                            api.setName(jsonObject.getString("name"));
                            api.setLatitude(jsonObject.getString("latitude"));
                            api.setLongitude(jsonObject.getString("longitude"));
                            list.add(api);

                        }

                        adapter.notifyDataSetChanged();
                        progressDialog.hide();

                    }else {
                        // Only an exact "Invalid Token" message goes to InvalidToken; any other
                        // message just closes the dialog with the list left empty.
                        String msg=response.getString("msg");
                        if (msg.contentEquals("Invalid Token")){
                            globalStuffs.InvalidToken(VenueNavigation.this);
                        }
                        progressDialog.hide();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.hide();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
            }
        });
        // 5000 ms timeout with 0 retries means one attempt; a timeout reaches the error listener,
        // which hides the dialog.
        req.setRetryPolicy(new DefaultRetryPolicy(5000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(req,"api");
    }
    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so on first launch the connectivity check
        // happens twice.
        if (globalStuffs.isNetworkConnected(this)) {
            globalStuffs.isInternetAvailable();
        }
        else {// not connected to the internet
            Intent intent =new Intent(this, Error_activity.class);
            startActivity(intent);
        }

        super.onResume();
    }
}
