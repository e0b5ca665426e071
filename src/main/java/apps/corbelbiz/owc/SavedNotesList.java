/*
 * Lists the delegates returned by the note-list endpoint under a "Saved Notes" title, with toolbar
 * buttons for going back, opening the badge screen and starting the barcode scanner. onCreate
 * wires the views, reads the token from the shared preferences, builds the adapter around the List
 * field and then calls getJSON. getJSON fills that same List from the response and tells the
 * adapter to redraw. A non-cancelable progress dialog covers the request and is closed in every
 * callback path. When the global banner flag is on, setAds fills the ad image from the ad record
 * for the "notes" key.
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
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import apps.corbelbiz.owc.adapter.DelegateAdaptor;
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

public class SavedNotesList extends AppCompatActivity {
    private DelegateAdaptor adapter;
    ArrayAdapter<String> dataAdapter;
    private ListView listView;
    /**
     * Backing list shared by reference with the adapter; getJSON only appends to it, so new rows
     * appear once notifyDataSetChanged runs.
     */
    ArrayList<Delegate> List = new ArrayList<>();
    ArrayList<String> ar=new ArrayList<>();
    SharedPreferences pref;
    ProgressDialog progressDialog;
    Button scan;
    AppCompatImageView ivAd;
    GlobalStuffs globalStuffs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_savednotes);
        AppCompatTextView textview = findViewById(R.id.tvToolbarTitle);
        textview.setText("Saved Notes");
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
                Intent i=new Intent(SavedNotesList.this,UserBadge.class);
                startActivity(i);
            }
        });

        globalStuffs=new GlobalStuffs();

        // Mode 0 is MODE_PRIVATE; a missing token is read as an empty string and is still appended
        // to the request URL.
        pref = getApplicationContext().getSharedPreferences(GlobalStuffs.PrefName, 0);
        Log.d("token","token"+(pref.getString(GlobalStuffs.PrefToken, "").isEmpty() ? " missing" : " present"));

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(false);

        // The adapter must exist before getJSON is called, because the response callback calls
        // notifyDataSetChanged on it.
        adapter = new DelegateAdaptor(SavedNotesList.this, List);

        // Find the ListView resource.
        listView = (ListView) findViewById(R.id.lvList);
        listView .setAdapter(adapter);

        scan=findViewById(R.id.btScan);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(SavedNotesList.this, CaptureActivity.class);
                startActivity(i);
            }
        });

        getJSON();
        if(GlobalStuffs.bannerads) {
            setAds();
        }

    }

    public void getJSON() {

        //Building a JsonObject request
        String url= GlobalStuffs.delegate_note_listURL + "&token=" + pref.getString(GlobalStuffs.PrefToken,"");
        Log.d("str","url"+GlobalStuffs.delegate_note_listURL);

        progressDialog.show();



        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("cat","urlprDet"+GlobalStuffs.delegate_note_listURL + "  urlprDe response>>>>>>>>>>>>" + response.toString());
                        try {

                            // getBoolean throws JSONException when "status" is absent or not
                            // boolean-like, which lands in the catch below.
                            boolean status = response.getBoolean("status");
                            // The dialog is not cancelable, so both branches close it.
                            if (status == true) {
                                // Every entry must carry delegate_id, badge, designation, company
                                // and img_link; badge is stored as the delegate's name.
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
                                progressDialog.hide();
                                progressDialog.dismiss();
                            } else {
                                progressDialog.hide();
                                progressDialog.dismiss();
                            }

                        }catch (JSONException e) {
                            // A bad entry stops the loop: entries parsed before it are already in
                            // List, but notifyDataSetChanged is not called for them.
                            e.printStackTrace();
                            Log.d("pat","erorr"+e);
                            progressDialog.dismiss();

                        }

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


        // Volley starts with a 2000 ms timeout, allows up to 10 retries and with multiplier 1.0
        // doubles the timeout on each retry (2 s, 4 s, 8 s, ...).
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(2000, 10, 1.0f));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Shows the "notes" ad only when it exists and has a non-empty image link; every other case
     * hides ivAd.
     */
    private void setAds() {
        ivAd=findViewById(R.id.ivAd);
        AdsClass ads =  AppController.getInstance().getAds("notes",SavedNotesList.this);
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


            Glide.with(SavedNotesList.this)
                    .load(ads.getImagelink())
                    .into(ivAd);//adimage
            ivAd.setVisibility(View.VISIBLE);
            ivAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap opens the ad's web link only when that link is non-empty.
                    if(!ads.getWeblink().contentEquals("")) {

                        new GlobalStuffs().OpenUrl(SavedNotesList.this, ads.getWeblink());
                    }
                }
            });
        }
        else
            ivAd.setVisibility(View.GONE);
    }
}
