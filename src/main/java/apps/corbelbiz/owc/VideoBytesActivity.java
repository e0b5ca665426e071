/*
 * Loads the multimedia list, items with a title, description, video, image and a nested list of
 * speakers, and shows it through VideoBytesAdapter. onCreate sets up preferences, the connectivity
 * check, toolbar actions, the dialog and the adapter over the arrayList field, then calls getjson.
 * The response handler turns each item's "speakers" array into Delegate objects attached to a
 * VideoBytesModel, appends the models to the shared list and notifies the adapter. A rejected
 * token sends the user to LoginActivity; other server messages are shown as a toast.
 */
package apps.corbelbiz.owc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import apps.corbelbiz.owc.adapter.VideoBytesAdapter;
import apps.corbelbiz.owc.model.Delegate;
import apps.corbelbiz.owc.model.VideoBytesModel;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoBytesActivity extends AppCompatActivity {
    GlobalStuffs globalStuffs;
    /**
     * Shared by reference with the adapter; the response handler declares a local list of the same
     * name, which is why it adds models through VideoBytesActivity.this.arrayList.
     */
    ArrayList<VideoBytesModel> arrayList=new ArrayList<>();
    VideoBytesAdapter adapter;
    ProgressDialog progressDialog;
    SharedPreferences pref;
    /**
     * Set from preferences in onCreate, default false; decides whether the badge icon opens
     * UserBadge or shows the guest alert.
     */
    Boolean guest;
    RecyclerView recyclerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_bytes);

        recyclerView=findViewById(R.id.recycler);
        globalStuffs=new GlobalStuffs();
        pref = getApplicationContext().getSharedPreferences(GlobalStuffs.PrefName, 0);
        guest=pref.getBoolean(GlobalStuffs.Prefguest,false);
        // Checked only at creation; this activity has no onResume check.
        if (globalStuffs.isNetworkConnected(this)) {
            globalStuffs.isInternetAvailable();
        } else {// not connected to the internet
            Intent intent = new Intent(this, Error_activity.class);
            startActivity(intent);
        }
        AppCompatImageView imageView=findViewById(R.id.ivleftIcon);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        final AppCompatTextView toolbarText=findViewById(R.id.tvToolbarTitle);
        toolbarText.setText("Multi Media");
        AppCompatImageView badge=findViewById(R.id.imageView7);
        badge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (guest==false){
                    Intent intent =new Intent(VideoBytesActivity.this, UserBadge.class);
                    startActivity(intent);
                }
                else {
                    globalStuffs.GuestAlert(VideoBytesActivity.this);
                }

            }
        });
        // setCancelable is not called, so the dialog keeps the default cancelable behaviour and
        // can be closed with back while loading.
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Loading.....");
        // The adapter is attached before getjson so that notifyDataSetChanged in the response
        // handler has a bound adapter to refresh.
        adapter=new VideoBytesAdapter(this,arrayList);
        recyclerView.setAdapter(adapter);
        getjson();
    }

    /**
     * Shows the dialog itself before sending the request.
     */
    private void getjson() {
        // Reads the token from the pref field, so onCreate must assign pref before calling this;
        // with no saved token the URL ends in "&token=".
        String url=GlobalStuffs.videoBytesURL+"&token="+pref.getString(GlobalStuffs.PrefToken,"");
        // Logs the base URL only, without the token.
        Log.d("videoBytesURL", "getjson: "+GlobalStuffs.videoBytesURL);
        progressDialog.show();
        JsonObjectRequest req=new JsonObjectRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Boolean stauts = response.getBoolean("status");
                    if (stauts){
                        JSONArray jsonArray=response.getJSONArray("info");

                        // Each element must carry title, description, video, image and a
                        // "speakers" array; a missing key throws into the catch block.
                        for(int i=0; i < jsonArray.length(); i++){

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            VideoBytesModel api = new VideoBytesModel();
                            api.setTitle(jsonObject.getString("title"));
                            api.setDescription(jsonObject.getString("description"));
                            api.setVideo(jsonObject.getString("video"));
                            api.setImage(jsonObject.getString("image"));

                            JSONArray speaker=jsonObject.getJSONArray("speakers");
                            // A fresh list per item, so each model owns its own speakers; it
                            // shadows the field of the same name.
                            ArrayList<Delegate> arrayList=new ArrayList<>();
                            for(int j=0;j<speaker.length();j++) {
                                JSONObject jsonObject2=speaker.getJSONObject(j);
                                Delegate delegate=new Delegate();
                                // The key is read as "delgate_id", exactly as spelled here, so a
                                // response using another spelling throws.
                                delegate.setId(jsonObject2.getString("delgate_id"));
                                delegate.setName(jsonObject2.getString("name"));
                                Log.d("speakermodel", "onResponse: "+jsonObject2.getString("name"));
                                delegate.setCompany(jsonObject2.getString("company"));
                                delegate.setImage(jsonObject2.getString("speaker_image"));

                                arrayList.add(delegate);
                            }
                            api.setArrayList(arrayList);
                            VideoBytesActivity.this.arrayList.add(api);

                        }
                        // hide is followed by dismiss, which removes the dialog window; the
                        // adapter is notified after all items are parsed.
                        progressDialog.hide();
                        progressDialog.dismiss();
                        adapter.notifyDataSetChanged();

                    }else {
                        String msg=response.getString("msg");
                        // On "Invalid Token", this activity is finished and the login screen is
                        // opened in its place. Any other message is shown.
                        if (msg.contentEquals("Invalid Token")){
                            progressDialog.hide();
                            progressDialog.dismiss();
                            finish();
                            Intent intent=new Intent(VideoBytesActivity.this,LoginActivity.class);
                            startActivity(intent);
                        } else {
                            progressDialog.hide();
                            progressDialog.dismiss();
                            Toast.makeText(VideoBytesActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
                progressDialog.dismiss();
            }
        });
        // 1000 ms initial timeout and up to 5 retries; with the default multiplier of 1 each retry
        // doubles the timeout, giving attempts of 1000, 2000, 4000, 8000, 16000 and 32000 ms
        // before the error listener runs.
        req.setRetryPolicy(new DefaultRetryPolicy(1000, 5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued without a tag.
        AppController.getInstance().addToRequestQueue(req);

    }
}
