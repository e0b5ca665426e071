/*
 * Shows the event details screen. The title and HTML description come from static GlobalStuffs
 * fields, and a banner ad is shown when GlobalStuffs.bannerads is set. Three day tiles open
 * ProgramDetailsListActivity with a zero-based position, and a map image builds a geo URI from the
 * venue fields that getJson fills from the server. The badge and scan buttons open their screens
 * only for non-guests and show GuestAlert otherwise. A double tap zooms the ZoomImageView, and
 * Back hides that view before it leaves the screen.
 */
package apps.corbelbiz.owc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import apps.corbelbiz.owc.barscan.CaptureActivity;
import apps.corbelbiz.owc.model.AdsClass;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    ProgressDialog progressDialog;
    SharedPreferences pref;
    GlobalStuffs globalStuffs;
    /**
     * Filled by the getJson reply. If "info" holds several entries, the values of the last one
     * remain.
     */
    String latitude, longitude, event_venue;
    Button scan;
    LinearLayout day1,day2,day3,day4,day5;
    TextView event_core_theme,event_name,event_description;
    /**
     * Read once in onCreate with a default of false, and not read again in onResume.
     */
    Boolean guest;
    ImageView map;
    AppCompatImageView ivAd;
    ZoomImageView zoomimageview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_details);
        globalStuffs=new GlobalStuffs();
        pref = getApplicationContext().getSharedPreferences(GlobalStuffs.PrefName, 0);
        zoomimageview= (ZoomImageView)findViewById(R.id.zoomimageview);
        // The ad is set up before the network check, using the cached ads from AppController.
        if(GlobalStuffs.bannerads) {
            setAds();
        }
        guest= pref.getBoolean(GlobalStuffs.Prefguest, false);
        if (globalStuffs.isNetworkConnected(this)) {
            globalStuffs.isInternetAvailable();
        } else {
            startActivity(new Intent(EventDetailsActivity.this, Error_activity.class));
        }
        AppCompatImageView leftIcon=(AppCompatImageView) findViewById(R.id.ivleftIcon);
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        AppCompatTextView headtitle=(AppCompatTextView)findViewById(R.id.tvToolbarTitle);
        headtitle.setText("Event Details");
        AppCompatImageView imageView7=(AppCompatImageView)findViewById(R.id.imageView7);
        imageView7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!guest) {
                    Intent i = new Intent(EventDetailsActivity.this, UserBadge.class);
                    startActivity(i);
                }
                else
                {
                    globalStuffs.GuestAlert(EventDetailsActivity.this);
                }
            }
        });

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(false);

        event_name=(TextView)findViewById(R.id.tvAboutHead);
        event_description=(TextView)findViewById(R.id.tvAbout);
        event_core_theme=(TextView)findViewById(R.id.tvCoreAbout);
        event_name.setText(GlobalStuffs.event_name_head);
        // Calls Html.fromHtml with an explicit mode on API 24 and above, and the older
        // single-argument overload below that.
        if(Build.VERSION.SDK_INT>=24) {
            event_description.setText(Html.fromHtml(GlobalStuffs.event_description,Html.FROM_HTML_MODE_LEGACY));
        }else{
            event_description.setText(Html.fromHtml(GlobalStuffs.event_description));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Mode 1 is the platform's inter-word justification, which is available from API 26.
            event_description.setJustificationMode(1);
        }
        String event_details_core_title=GlobalStuffs.event_coretheme;
        event_core_theme.setText("");
       day1=(LinearLayout)findViewById(R.id.llday1);
         // Each tile passes a zero-based index: day1 passes 0, day2 passes 1 and day3 passes 2.
         day1.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 nextActivty(0);
             }
         });

     day2=(LinearLayout) findViewById(R.id.llday2);
        day2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextActivty(1);
            }
        });

      day3=(LinearLayout)findViewById(R.id.llday3);
        day3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextActivty(2);
            }
        });

        map = (ImageView) findViewById(R.id.ivMap);
        map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, latitude "12.9", longitude "77.6" and venue "Hall" give
                // geo:12.9,77.6?q=12.9,77.6(Hall), which puts a labelled pin at the venue.
                Uri gmmIntentUri = Uri.parse("geo:" + latitude + ","+longitude+"?q=" + latitude + ","+longitude+"(" + event_venue + ")");
                Log.e("aaa",gmmIntentUri.toString());
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);

                startActivity(mapIntent);

            }
        });

        scan = (Button) findViewById(R.id.btScan);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!guest) {
                    Intent intent = new Intent(EventDetailsActivity.this, CaptureActivity.class);
                    startActivity(intent);
                }
                else
                {
                    globalStuffs.GuestAlert(EventDetailsActivity.this);
                }
            }
        });
        getJson();
        zoomimageview.setOnTouchListener(new View.OnTouchListener() {

            // Built once for this listener, so the detector keeps its tap timing across touches.
            private GestureDetector gestureDetector = new GestureDetector(EventDetailsActivity.this, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onDoubleTap(MotionEvent e) {

                    Log.d("state===", zoomimageview.getScale()+" ");

                    // getScale is truncated to an int, so any scale from 1.0 up to just under 2
                    // takes the toggle branch. There, the view's own scaleX switches between 1 and
                    // 3: a double tap at scaleX 1 sets 3, and the next one resets it to 1. A scale
                    // such as 2.3 truncates to 2 and only calls reset.
                    if((int)zoomimageview.getScale()==1){

                        if(zoomimageview.getScaleX()>1) {
                            zoomimageview.reset();
                            zoomimageview.setScaleX((float)1);
                            zoomimageview.setScaleY((float)1);
                        }else {
                            zoomimageview.setScaleX((float)3);
                            zoomimageview.setScaleY((float)3);
                        }
                    }else{
                        zoomimageview.reset();
                    }

                    return super.onDoubleTap(e);
                }
            });

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                gestureDetector.onTouchEvent(event);
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still receives it.
                return false;
            }
        });
    }
 /**
  * While the zoom view is showing (any visibility other than GONE), Back restores its scale to 1
  * and hides it instead of leaving. Only a second Back leaves the screen.
  */
 @Override
    public void onBackPressed() {
        if(zoomimageview.getVisibility()==View.GONE){
           super.onBackPressed();
        }else {
            zoomimageview.setScaleX(1);
            zoomimageview.setScaleY(1);
            zoomimageview.setVisibility(View.GONE);
        }
 }

    /**
     * ProgramDetailsListActivity reads the index from the "position" int extra.
     */
    public void nextActivty(int position){
        Intent eventDetails = new Intent(EventDetailsActivity.this, ProgramDetailsListActivity.class);
        eventDetails.putExtra("position",position);
        startActivity(eventDetails);
    }

    /**
     * Shows the blocking dialog before the request is sent. The success branch, the other-status
     * branch, the parse-error branch and the network-error branch each hide and dismiss it.
     */
    public void getJson() {
        String urlEveDet = GlobalStuffs.eventDetailsURL;
        // The token is appended with "&", so eventDetailsURL must already carry a query.
        String url = urlEveDet + "&token=" + pref.getString(GlobalStuffs.PrefToken, "");
        progressDialog.show();
        Log.d("cat", "urlEveDet" + url);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        Log.d("cat", "urlEveDet" + url + "  urlEveDet response>>>>>>>>>>>>" + object.toString());
                        try {
                            if (object.getBoolean("status")) {
                                JSONArray array = object.getJSONArray("info");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object1 = array.getJSONObject(i);
                                    event_venue=object1.getString("event_venue");
                                    latitude=object1.getString("event_venue_latitude");
                                    longitude=object1.getString("event_venue_longitude");
                                    JSONArray array1 = object1.getJSONArray("dates");
                                    for (int i2 = 0; i2 < array1.length(); i2++) {
                                        array1.getJSONObject(i2);
                                    }
                                }
                                progressDialog.hide();
                                progressDialog.dismiss();
                            }
                            else if(object.getString("msg").contentEquals("Invalid Token"))
                            {
                                finish();
                                Intent i = new Intent(EventDetailsActivity.this, LoginActivity.class);
                                startActivity(i);
                            }
                            else
                            {
                                progressDialog.hide();
                                progressDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("pat", "erorr" + e);
                            progressDialog.hide();
                            progressDialog.dismiss();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("cat", "urlEveDet Error: " + error.getMessage());
                progressDialog.hide();
                progressDialog.dismiss();

            }
        });
        // A multiplier of 0f keeps every attempt's timeout at 1000 ms. Counting the first try and
        // 10 retries, that gives up to 11 one-second attempts.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(1000,
                10,
                0f));

// Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }
    @Override
    protected void onResume() {
        super.onResume();
        if (globalStuffs.isNetworkConnected(this)) {
            globalStuffs.isInternetAvailable();
        } else {
            startActivity(new Intent(EventDetailsActivity.this, Error_activity.class));
        }
    }

    /**
     * Hides the ad view and returns when there is no ad, the image link is null, or the link is
     * empty. Otherwise it loads the image with Glide and makes it clickable.
     */
    private void setAds() {
        ivAd = (AppCompatImageView)findViewById(R.id.ivAd);
        final AdsClass ads = AppController.getInstance().getAds("event_details",EventDetailsActivity.this);
        if(ads == null){
            ivAd.setVisibility(View.GONE);
            return;
        }
        if(ads.getImagelink() == null){
            ivAd.setVisibility(View.GONE);
            return;
        }

        if(ads.getImagelink().contentEquals("") || ads.getImagelink() == null){
            ivAd.setVisibility(View.GONE);
            return;
        }


        Glide.with(EventDetailsActivity.this).load(ads.getImagelink()).into(ivAd);
        ivAd.setVisibility(View.VISIBLE);
        ivAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ad with an empty web link shows but does nothing when tapped.
                if(ads.getWeblink().contentEquals("")){

                }else{
                    new GlobalStuffs().OpenUrl(EventDetailsActivity.this,ads.getWeblink());
                }
            }
        });
    }

    /**
     * Maps the three day tiles to the same indexes as the listeners set in onCreate.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llday1:
                nextActivty(0);
                break;
            case R.id.llday2:
                nextActivty(1);
                break;
            case R.id.llday3:
                nextActivty(2);
                break;
        }
    }
}
