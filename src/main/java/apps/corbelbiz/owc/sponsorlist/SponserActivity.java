/*
 * Shows the sponsor list screen: a toolbar, guest-gated badge and scan buttons, an optional banner
 * ad, and a two-level list of sponsor categories. onCreate first binds an empty arrayList to
 * CategorySponsorFirstAdapter. getJson then fetches the list with Volley, appends the parsed
 * categories to that same list and notifies the adapter, so the rows appear once the response
 * arrives. The guest flag read from shared preferences decides whether the badge and scan screens
 * open. DownloadImage is a separate batch downloader that stores files under
 * GlobalStuffs.imagepath and skips names already present.
 */
package apps.corbelbiz.owc.sponsorlist;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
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
import apps.corbelbiz.owc.model.AdsClass;
import apps.corbelbiz.owc.model.CategorySponsorModel;
import apps.corbelbiz.owc.model.SponsorModel;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SponserActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    ArrayList<CategorySponsorModel> arrayList = new ArrayList<>();
    CategorySponsorFirstAdapter adapter;
    AppCompatImageView ivAd;
    GlobalStuffs globalStuffs;
    Boolean guest;
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sponser);

        globalStuffs = new GlobalStuffs();
        pref = getApplicationContext().getSharedPreferences(GlobalStuffs.PrefName, 0);
        // Read once here; if the stored guest flag changes while this screen is open, the click
        // handlers do not see it.
        guest = pref.getBoolean(GlobalStuffs.Prefguest, false);


        AppCompatTextView tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText("Supporting Associations");

        AppCompatImageView ivleftIcon = findViewById(R.id.ivleftIcon);
        ivleftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        AppCompatImageView imageView7 = findViewById(R.id.imageView7);
        imageView7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guests get the alert from GlobalStuffs instead of the badge screen.
                if(!guest) {
                    Intent i = new Intent(SponserActivity.this, UserBadge.class);
                    startActivity(i);
                }else{
                    globalStuffs.GuestAlert(SponserActivity.this);
                }
            }
        });

        Button btScan = findViewById(R.id.btScan);
        btScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guests get no response from the scan button; only non-guest users reach
                // CaptureActivity.
                if(!guest) {
                    Intent i = new Intent(SponserActivity.this, CaptureActivity.class);
                    startActivity(i);
                }
            }
        });

        recyclerView = findViewById(R.id.recycler_one);

        // The adapter keeps this list instance, so for the rows to appear getJson must append to
        // it rather than replace it.
        adapter = new CategorySponsorFirstAdapter(arrayList, this);
        recyclerView.setAdapter(adapter);

        // The same flag gives the last category row its extra 80 dp bottom padding in
        // CategorySponsorFirstAdapter.
        if (GlobalStuffs.bannerads) {
            setAds();
        }

        // getJson appends without clearing arrayList; it is called only here, so the list is
        // filled once per activity creation.
        getJson();
    }

    private void getJson() {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(GlobalStuffs.PrefName, 0);
        // A missing token falls back to the empty string, and the request is still made with it.
        String token = prefs.getString(GlobalStuffs.PrefToken, "");
        String url = GlobalStuffs.domain + "sponsor_list&token=" + token;

        Log.d("sponser", "getJson: " + url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.d("responseee", "onResponse: " + response.toString());

                // Any missing key or wrong type throws JSONException, which stops the loop.
                // Categories appended before that point stay in arrayList, and the
                // notifyDataSetChanged below is skipped.
                try {
                    if (response.getBoolean("status")) {
                        JSONArray jsonArray = response.getJSONArray("info");
                        // Each info entry becomes one category whose sponsors array maps, in
                        // order, to SponsorModel objects. All five sponsor fields are read with
                        // getString, so each one must be present.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            CategorySponsorModel categorySponsorModel = new CategorySponsorModel();

                            categorySponsorModel.setName(object.getString("category_name"));

                            JSONArray sponserJsonArray = object.getJSONArray("sponsors");

                            ArrayList<SponsorModel> sponsorModelArrayList = new ArrayList<>();
                            for (int j = 0; j < sponserJsonArray.length(); j++) {
                                JSONObject object1 = sponserJsonArray.getJSONObject(j);
                                SponsorModel sponsorModel = new SponsorModel();

                                sponsorModel.setId(object1.getString("sponsor_id"));
                                sponsorModel.setSponsor_name(object1.getString("sponsor_name"));
                                sponsorModel.setSponsor_image(object1.getString("sponsor_image"));
                                sponsorModel.setSponsor_website(object1.getString("sponsor_website"));
                                sponsorModel.setSponsor_date(object1.getString("sponsor_date"));

                                sponsorModelArrayList.add(sponsorModel);
                            }
                            categorySponsorModel.setSponsor(sponsorModelArrayList);
                            arrayList.add(categorySponsorModel);
                        }

                        // One notify after the whole response is parsed refreshes all rows at
                        // once.
                        adapter.notifyDataSetChanged();
                    } else {
                        // Only the exact message "Invalid Token" is handled. Any other failed
                        // status leaves the list as it is, and a response without msg ends in the
                        // JSONException catch.
                        if(response.getString("msg").contentEquals("Invalid Token")){
                            globalStuffs.InvalidToken(SponserActivity.this);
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
        // Volley makes one attempt and then up to 10 retries, starting with a 1000 ms timeout that
        // it grows by the 1.0 backoff multiplier on each retry.
        int socketTimeout = 1000;
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 10, 1.0f));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    private void setAds() {
        ivAd = findViewById(R.id.ivAd);

        // Ads are looked up under the sponsor_list key; a missing ad, or an absent or empty image
        // link, hides the banner.
        final AdsClass ads = AppController.getInstance().getAds("sponsor_list", this);
        Log.d("ads", "setAds: " + ads);

        if (ads == null) {
            ivAd.setVisibility(View.GONE);
        } else {
            Log.e("ads asd", "set " + ads.getImagelink() + " fg" + ads.getWeblink());

            if (ads.getImagelink() == null) {
                ivAd.setVisibility(View.GONE);
            } else {
                if (ads.getImagelink().contentEquals("") || ads.getImagelink() == null) {
                    Log.d("logged", "setAds: executed");
                    ivAd.setVisibility(View.GONE);
                } else {
                    Glide
                            .with(this)
                            .load(ads.getImagelink())
                            .into(ivAd);
                    ivAd.setVisibility(View.VISIBLE);

                    // Tapping opens the ad's web link through GlobalStuffs only when that link is
                    // non-empty.
                    ivAd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d("ads ", "onClick: " + ads.getWeblink());
                            if (!ads.getWeblink().contentEquals("")) {
                                GlobalStuffs globalStuffs = new GlobalStuffs();
                                globalStuffs.OpenUrl(SponserActivity.this, ads.getWeblink());
                            }
                        }
                    });

                }
            }
        }
    }

    /**
     * The constructor takes a base URL, and doInBackground takes a list of file names. Each name
     * is appended to the base to form its download URL, and it is also the name of the cached
     * file.
     */
    public class DownloadImage extends AsyncTask<ArrayList<String>, String, String> {
        String sponsor_image;
        /**
         * Set to true when the loop reaches the last index, whether or not that file or any
         * earlier one downloaded.
         */
        Boolean completed = false;

        public DownloadImage(String sponsor_image) {
            this.sponsor_image = sponsor_image;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Matches the adapter's check: a file counts as present only under its exact name in
         * GlobalStuffs.imagepath.
         */
        private boolean checkFilestatus(String title) {
            File mypath = new File(GlobalStuffs.imagepath, title);

            Log.e("check file", "status >>");
            if (mypath.exists()) {
                return true;
            } else {
                Log.e("file Not found", " >>");
                return false;
            }
        }

        @Override
        protected String doInBackground(ArrayList<String>... args) {
            // Files are handled one at a time in list order. Example: for names a, b, c where b is
            // already cached, a and c are fetched and progress reports 0 and 2.
            for (int i = 0; i < args[0].size(); i++) {
                String fileName = args[0].get(i);
                if (!checkFilestatus(fileName)) {
                    String filepath = GlobalStuffs.imagepath;
                    File folder = new File(filepath);

                    try {

                        // With base B and name x.png the URL is Bx.png, so the base must carry its
                        // own trailing separator. Only spaces are then encoded as %20.
                        String fileUrl = sponsor_image + fileName;
                        fileUrl = fileUrl.replace(" ", "%20");
                        URL myurl = new URL(fileUrl);

                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                        // download into a .part file and rename it once complete
                        File tmpDownloadFile = new File(folder, fileName + ".part");
                        File f = new File(folder, fileName);
                        Log.e("file", fileName + " ");

                        URLConnection ucon = myurl.openConnection();
                        ucon.getContentLength();

                        try (DataOutputStream fos2 = new DataOutputStream(new FileOutputStream(tmpDownloadFile));
                             InputStream in = new BufferedInputStream(myurl.openStream(), 8192)) {
                            byte[] buffer = new byte[1024];

                            int len1 = 0;


                            while ((len1 = in.read(buffer)) != -1) {
                                fos2.write(buffer, 0, len1);
                            }
                            fos2.flush();
                        }
                        // This is reached only after the copy finished without an exception, so a
                        // failure leaves at most a .part file, and checkFilestatus will not find
                        // it on a later run.
                        tmpDownloadFile.renameTo(f);

                        // Progress carries the index as text and is published only for files
                        // fetched in this run, not for skipped or failed ones.
                        publishProgress("" + i);

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (i == args[0].size() - 1) {
                    completed = true;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

            // Parses the index back to a number only for logging; no view changes here.
            Log.e("onProgressUpdate ", " " + Integer.valueOf(values[0]));

        }
    }

}
