/*
 * Shows one notification whose fields arrive as Intent extras and, when it carries an id and a
 * status other than "20", asks the server to mark it read. onCreate wires the toolbar's back and
 * badge buttons, fills four text views from the extras, stores id and status in fields, and then
 * calls getJSON. getJSON reads that id field, so it depends on onCreate having run first. It adds
 * the stored token and the id to the mark-read URL and queues a Volley request. The reply changes
 * nothing on screen; only an "Invalid Token" failure is acted on.
 */
package apps.corbelbiz.owc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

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

public class NotificationDetailsActivity extends AppCompatActivity {

    TextView title,content,date,time;
    /**
     * Both are set only from the extras in onCreate; id stays null when the "id" extra is absent,
     * and getJSON is then never called.
     */
    String id,status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_data);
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
                Intent myIntent = new Intent(NotificationDetailsActivity.this, UserBadge.class);
                NotificationDetailsActivity.this.startActivity(myIntent);
            }
        });


        AppCompatTextView tvToolbarTitle=findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText("Notification");


        title = (TextView)findViewById(R.id.notititle);
        content = (TextView)findViewById(R.id.noticontent);
        date =(TextView)findViewById(R.id.notidate) ;
        time =(TextView)findViewById(R.id.notitime) ;



        // Without an "id" extra the text views keep their layout text and no request is sent.
        if(getIntent().hasExtra("id")){
            Bundle bundle=getIntent().getExtras();
            String titles=bundle.getString("title");
            Log.e("bundle",bundle.toString()+" "+titles);
            id=bundle.getString("id");
            title.setText(bundle.getString("title"));
            content.setText(bundle.getString("content"));
            date.setText(bundle.getString("date"));
            time.setText(bundle.getString("time"));
            // Without a "status" extra status is null, which the check below treats as unread.
            status=bundle.getString("status");

            if(id!=null )
            {
                // The constant goes first so a null status needs no check. The list screen always
                // sends "10", so a tap from that list always reaches getJSON.
                if(!"20".equals(status))
                {
                    getJSON();
                }
            }
        }
    }

    // Marks the notification as read on the server
    public void getJSON() {


        GlobalStuffs globalStuffs = new GlobalStuffs();
        // Mode 0 is Context.MODE_PRIVATE; a missing token falls back to "", which is still sent as
        // an empty parameter.
        SharedPreferences pref = this.getApplicationContext().getSharedPreferences(GlobalStuffs.PrefName, 0);

        // Token and id are joined with "&" as raw strings, with no URL encoding.
        String url = GlobalStuffs.NotificationMarkreadURL + "&token=" + pref.getString(GlobalStuffs.PrefToken, "")+"&id="+id;

        JsonObjectRequest sr =new JsonObjectRequest(url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("cat", "urlprDet" + GlobalStuffs.NotificationMarkreadURL + "  urlprDe response>>>>>>>>>>>>" + response.toString());
                try {


                    // getBoolean throws JSONException when "status" is absent or not a boolean;
                    // the catch below only logs it. A true status needs no handling here.
                    if (!response.getBoolean("status")) {

                        if (response.getString("msg").contentEquals("Invalid Token")) {
                            globalStuffs.InvalidToken(NotificationDetailsActivity.this);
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

                // A failed call is only logged; the notification stays unread on the server and
                // the user is not told.
                VolleyLog.d("cat", "urlEveDet Error: " + error.getMessage());

            }
        });

        // Volley's DefaultRetryPolicy(timeoutMs, maxRetries, backoff): 2000 ms timeout, up to 10
        // retries, backoff multiplier 0 so every attempt waits 2000 ms, about 22 s worst case.
        sr.setRetryPolicy(new DefaultRetryPolicy(2000, 10, 0f));
        // Requests go through the shared application queue; Volley delivers both callbacks on the
        // main thread, so they may touch the activity directly.
        AppController.getInstance().addToRequestQueue(sr);

    }

}
