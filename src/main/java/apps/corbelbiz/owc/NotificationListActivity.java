/*
 * Fetches the signed-in user's notifications into a ListView and opens NotificationDetailsActivity
 * for a tapped row. onCreate wires the toolbar, builds a non-cancelable progress dialog and the
 * adapter over the List field, then calls getJSON once, and shows a banner ad when
 * GlobalStuffs.bannerads is set. getJSON parses the "info" array into NotificationModel items,
 * appends them to List and refreshes the adapter. On a false status it hands "Invalid Token" to
 * GlobalStuffs.InvalidToken and toasts any other message. setAds fills the ad image from
 * AppController's "noti_list" entry and makes a tap open its web link.
 */
package apps.corbelbiz.owc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import apps.corbelbiz.owc.adapter.NotificationAdapter;
import apps.corbelbiz.owc.barscan.CaptureActivity;
import apps.corbelbiz.owc.model.AdsClass;
import apps.corbelbiz.owc.model.NotificationModel;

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

public class NotificationListActivity extends AppCompatActivity {

    ListView lvnoti;
    SharedPreferences pref;
    Button scan;
    ProgressDialog progressDialog;
    NotificationAdapter notificationAdapter;
    /**
     * Shared by the adapter and the click handler, so positions in the ListView index straight
     * into it. getJSON only appends and nothing clears it, so each call would add rows after the
     * existing ones.
     */
    ArrayList<NotificationModel> List= new ArrayList<>();
    GlobalStuffs globalStuffs;
    AppCompatImageView ivAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);

        AppCompatImageView ivleftIcon = findViewById(R.id.ivleftIcon);
        ivleftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        AppCompatImageView imageView7=findViewById(R.id.imageView7);
        imageView7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(NotificationListActivity.this, UserBadge.class);
                NotificationListActivity.this.startActivity(myIntent);

            }
        });
        globalStuffs = new GlobalStuffs();
        pref = this.getApplicationContext().getSharedPreferences(GlobalStuffs.PrefName, 0);
        Log.d("token","token"+(pref.getString(GlobalStuffs.PrefToken,"").isEmpty() ? " missing" : " present"));

        AppCompatTextView tvToolbarTitle=findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText("Notifications list");


        // Not cancelable, so the user cannot dismiss it by tapping outside. Each getJSON callback
        // hides it when it finishes.
        progressDialog = new ProgressDialog(NotificationListActivity.this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(false);

        notificationAdapter = new NotificationAdapter(this,List);
        lvnoti = findViewById(R.id.lvnoti);
        lvnoti.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is changed to "10" locally and redrawn at once. That value, not the
                // server's, goes in the "status" extra, so the detail screen always sends its
                // mark-read request.
                List.get(position).setStatus("10");
                notificationAdapter.notifyDataSetChanged();
                Intent intent = new Intent(NotificationListActivity.this,NotificationDetailsActivity.class);
                NotificationModel notificationModel=new NotificationModel();
                notificationModel = List.get(position);
                intent.putExtra("id",notificationModel.getId());
                intent.putExtra("title",notificationModel.getTitle());
                intent.putExtra("content",notificationModel.getContent());
                intent.putExtra("date",notificationModel.getDate());
                intent.putExtra("time",notificationModel.getTime());
                intent.putExtra("status",notificationModel.getStatus());
                startActivity(intent);
            }
        });
        // The click listener and the adapter are set before getJSON runs, so rows added by the
        // response show up on the next notifyDataSetChanged.
        lvnoti.setAdapter(notificationAdapter);


        scan = (Button)findViewById(R.id.btScan);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(NotificationListActivity.this, CaptureActivity.class);
                startActivity(intent);

            }
        });

        // This must come after the dialog, pref and adapter are created, because getJSON and its
        // callbacks use all three.
        getJSON();

        if(GlobalStuffs.bannerads){
            setAds();
        }
    }

    /**
     * Loads the notification list for the stored token and appends each returned item to List.
     */
    public void getJSON() {

        progressDialog.setMessage("Loading...");
        // The token is appended raw with "&"; a missing token gives an empty parameter, and the
        // server's reply then goes through the false-status branch below.
        String url = GlobalStuffs.NotificationListURL + "&token=" + pref.getString(GlobalStuffs.PrefToken, "");
        progressDialog.show();
        JsonObjectRequest sr =new JsonObjectRequest(url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("cat", "urlprDet" + GlobalStuffs.NotificationListURL + "  urlprDe response>>>>>>>>>>>>" + response.toString());
                try {


                    // A true status with a missing "info" array, or any item lacking one of the
                    // six keys, throws JSONException; items parsed before it stay in the list.
                    if (response.getBoolean("status")) {
                        JSONArray jarray = response.getJSONArray("info");

                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject object = jarray.getJSONObject(i);

                            NotificationModel notificationModel = new NotificationModel();
                            notificationModel.setId(object.getString("id"));
                            notificationModel.setContent(object.getString("content"));
                            notificationModel.setTitle(object.getString("title"));
                            notificationModel.setDate(object.getString("date"));
                            notificationModel.setTime(object.getString("time"));
                            notificationModel.setStatus(object.getString("status"));


                            List.add(notificationModel);

                        }
                        // The adapter is notified once, after the whole array is parsed, rather
                        // than for each row.
                        notificationAdapter.notifyDataSetChanged();
                        progressDialog.hide();


                    }

                    else {
                        progressDialog.hide();

                        // Only the exact text "Invalid Token" goes to GlobalStuffs.InvalidToken.
                        // Any other failure message is shown as a short toast and the list stays
                        // as it was.
                        if (response.getString("msg").contentEquals("Invalid Token")) {
                            globalStuffs.InvalidToken(NotificationListActivity.this);
                        } else {
                            Toast.makeText(NotificationListActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }


                } catch (JSONException e) {

                    e.printStackTrace();
                    Log.d("pat", "erorr" + e);
                    // Rows parsed before the bad item are still shown, because they were already
                    // added to List.
                    notificationAdapter.notifyDataSetChanged();
                    progressDialog.hide();
                }





            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyLog.d("cat", "urlEveDet Error: " + error.getMessage());
                // A network failure after all retries only closes the dialog; the list stays empty
                // and no message is shown.
                progressDialog.hide();

            }
        });

        // Uses the same 2000 ms, ten-retry, no-backoff policy as the mark-read request.
        sr.setRetryPolicy(new DefaultRetryPolicy(2000, 10, 0f));
        AppController.getInstance().addToRequestQueue(sr);

    }


    /**
     * Every missing-ad case hides the banner and returns early. So the click listener below is
     * attached only when an image was actually loaded with Glide.
     */
    private void setAds(){
            ivAd = findViewById(R.id.ivAd);
        final AdsClass ads  = AppController.getInstance().getAds("noti_list", NotificationListActivity.this);
        if(ads==null){
            ivAd.setVisibility(View.GONE);
            return;
        }
        if(ads.getImagelink()==null){
            ivAd.setVisibility(View.GONE);
            return;
        }
        // An empty image link is treated like a missing ad.
        if(ads.getImagelink().contentEquals("") || ads.getImagelink()==null){
            ivAd.setVisibility(View.GONE);
            return;
        }else{
        Glide.with(this).load(ads.getImagelink()).into(ivAd);
        ivAd.setVisibility(View.VISIBLE);

            }

        // ads is final so the click handler can capture the entry that was loaded.
        ivAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty web link makes the banner do nothing when tapped.
                if(!ads.getWeblink().contentEquals("")){
                    new GlobalStuffs().OpenUrl(NotificationListActivity.this,ads.getWeblink());

                }
            }
        });

    }


}
