/*
 * Shows the award categories for the signed-in user. onCreate sets up the toolbar, profile and
 * scan buttons, attaches CategoryAwardFirstAdapter to an empty list, and then calls getJson to
 * fetch the award list with the saved token. The Volley response becomes CategorySponsorModel
 * rows, each holding SponsorModel items built from the award fields. These rows are appended to
 * the same list the adapter holds, and the adapter is told to redraw. The guest flag is read once
 * from shared preferences and controls the profile and scan buttons.
 */
package apps.corbelbiz.owc.awards;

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

import apps.corbelbiz.owc.AppController;
import apps.corbelbiz.owc.GlobalStuffs;
import apps.corbelbiz.owc.R;
import apps.corbelbiz.owc.UserBadge;
import apps.corbelbiz.owc.barscan.CaptureActivity;
import apps.corbelbiz.owc.model.CategorySponsorModel;
import apps.corbelbiz.owc.model.SponsorModel;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AwardActivity extends AppCompatActivity {

    GlobalStuffs globalStuffs;
    SharedPreferences pref;
    /**
     * Read once in onCreate, so the click handlers never see a change made to the stored flag
     * while this screen is open.
     */
    Boolean guest;
    RecyclerView recyclerView;
    CategoryAwardFirstAdapter adapter;
    /**
     * This list is handed by reference to the adapter, so getJson fills it in place. It is only
     * ever appended to, and onCreate calls getJson once.
     */
    ArrayList<CategorySponsorModel> arrayList=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_award);
        globalStuffs=new GlobalStuffs();

        pref = this.getApplicationContext().getSharedPreferences(GlobalStuffs.PrefName, 0); // 0 - for private mode
        guest = pref.getBoolean(GlobalStuffs.Prefguest, false);

        AppCompatTextView tvToolbarTitle=(AppCompatTextView) findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText("Awards");

        AppCompatImageView ivleftIcon=(AppCompatImageView) findViewById(R.id.ivleftIcon);
        ivleftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
        AppCompatImageView profile=(AppCompatImageView) findViewById(R.id.imageView7);
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests get the alert from GlobalStuffs instead of the badge screen.
                if(!guest) {
                    Intent in = new Intent(AwardActivity.this, UserBadge.class);
                    startActivity(in);
                }
                else
                    globalStuffs.GuestAlert(AwardActivity.this);

            }
        });
        Button btScan=(Button)findViewById(R.id.btScan);
        btScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For guests the scan button does nothing, and no alert is shown on this path.
                if(!guest) {
                    Intent in = new Intent(AwardActivity.this, CaptureActivity.class);
                    startActivity(in);
                }
            }
        });
        recyclerView=findViewById(R.id.recycler_one);
        // The adapter is attached before any data arrives, so the list starts empty and fills in
        // when the response comes back.
        adapter=new CategoryAwardFirstAdapter(arrayList,AwardActivity.this);
        recyclerView.setAdapter(adapter);
        getJson();
    }

    private void getJson(){

        final SharedPreferences prefs = getApplicationContext().getSharedPreferences(GlobalStuffs.PrefName, 0); // 0 - for private mode
        String token=prefs.getString(GlobalStuffs.PrefToken, "");
        // The token is appended to the shared domain string as a query parameter, and a missing
        // token leaves that value empty. The log line below prints the URL without the token.
        String awardurl= GlobalStuffs.domain +"award_list&token="+token;
        Log.d("awardurl",  "getJson: "+ GlobalStuffs.domain +"award_list");
        // This constructor sends a GET. Volley delivers both listeners on the main thread, so the
        // adapter can be updated directly from them.
        JsonObjectRequest request=new JsonObjectRequest(awardurl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("Response",  "onResponse: "+response.toString());

                try {
                    // If status is absent, getBoolean throws JSONException, which lands in the
                    // catch below and shows nothing.
                    boolean status=response.getBoolean("status");
                    if(status){
                        JSONArray info=response.getJSONArray("info");
                        for(int i=0;i<info.length();i++){
                            JSONObject catObject=info.getJSONObject(i);
                            CategorySponsorModel model=new CategorySponsorModel();
                            // Award fields go into SponsorModel's sponsor-named setters; for
                            // example, award_name becomes the sponsor name and award_image the
                            // image URL. The list and detail screens read them back under those
                            // names, and any missing key ends parsing through the catch below.
                            model.setName(catObject.getString("category_name"));
                            JSONArray sponsor=catObject.getJSONArray("awards");
                            ArrayList<SponsorModel> sponsorArray=new ArrayList<>();
                            for(int j=0;j<sponsor.length();j++){
                                JSONObject sponsorobuect=sponsor.getJSONObject(j);
                                SponsorModel sponsor1=new SponsorModel();
                                sponsor1.setId(sponsorobuect.getString("award_id"));
                                sponsor1.setSponsor_name(sponsorobuect.getString("award_name"));
                                sponsor1.setSponsor_image(sponsorobuect.getString("award_image"));
                                sponsor1.setSponsor_website(sponsorobuect.getString("award_website"));
                                sponsor1.setSponsor_date(sponsorobuect.getString("award_date"));
                                sponsor1.setAward_description(sponsorobuect.getString("award_description"));
                                sponsorArray.add(sponsor1);
                            }

                            model.setSponsor(sponsorArray);
                            arrayList.add(model);

                        }
                        // Called once, after every category in the array has been added.
                        adapter.notifyDataSetChanged();

                    }
                    else{

                        String message= response.getString("msg");

                        // Only the exact message "Invalid Token" triggers the token handler; any
                        // other failure message is read and then dropped.
                        if(message.contentEquals("Invalid Token")) {
                            globalStuffs.InvalidToken(AwardActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // The first attempt times out after 1000 ms, and Volley allows up to 10 retries. With
        // multiplier 1.0, Volley adds the current timeout to itself after each retry, so the waits
        // run 1000, 2000, 4000 ms and onward.
        request.setRetryPolicy(new DefaultRetryPolicy( 1000,
                10,
                1.0f));
        AppController.getInstance().addToRequestQueue(request);
    }
}
