/*
 * Shows a searchable list of delegates (buyers) loaded from the server and filtered by a keyword
 * box and two category spinners. onCreate reads the Appoint or chat extra, wires the buttons and
 * spinners, and picks a starting category_id from GlobalStuffs.Delegates. It then calls getCat,
 * which fills the first spinner and chains into getCatPdts to fill the second, and calls getJSON
 * to load the list. Every filter change clears List, builds a new DelegateAdaptor over that same
 * List and calls getJSON. getJSON posts the shared filter fields (search, category_id,
 * category_id2) and refills List from the reply.
 */
package apps.corbelbiz.owc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;

import apps.corbelbiz.owc.adapter.DelegateAdaptor;
import apps.corbelbiz.owc.barscan.CaptureActivity;
import apps.corbelbiz.owc.model.AdsClass;
import apps.corbelbiz.owc.model.Category;
import apps.corbelbiz.owc.model.Delegate;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DelegateListActivity extends AppCompatActivity {

    /**
     * Holds the login token that getCat and getCatPdts add to their request URLs.
     */
    SharedPreferences pref;
    GlobalStuffs globalStuffs;
    AppCompatSpinner spinner, spinner2;
    ArrayAdapter<String> dataAdapter, dataAdapter2;
    AppCompatEditText keyWord;
    AppCompatImageView ivAd;
    AppCompatButton ok;
    /**
     * Rows backing the list view; each new DelegateAdaptor is given this same instance, so
     * getJSON's responses always fill whichever adapter is current.
     */
    ArrayList<Delegate> List = new ArrayList<>();
    /**
     * Kept index-aligned with ar and ar2, so a spinner position can map to its Category: position
     * 0 is a placeholder with an empty id and server items follow. For server items [A, B], ar is
     * ["Delegate Type", A, B] and catList ids are ["", idA, idB].
     */
    ArrayList<Category> catList = new ArrayList<>(), catList2 = new ArrayList<>();
    ArrayList<String> ar = new ArrayList<String>(), ar2 = new ArrayList<String>();
    ProgressDialog progressDialog;

    private ListView listView;
    private DelegateAdaptor adapter;
    /**
     * page_no "0" and pagesize "1000" are sent unchanged with every list request. category_id and
     * category_id2 go out as the category_id and business parameters, and an empty value sends no
     * filter id.
     */
    String page_no = "0", pagesize = "1000", st_with = "0", search = "", category_id = "", category_id2 = "";
    /**
     * Passed to every DelegateAdaptor; onCreate sets appoin to false before either is used.
     */
    Boolean appoin, chat = false;

    // Skip the selection callback fired when each spinner is first populated
    boolean sp_load1 = true, sp_load2 = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delegate_list_new);


        TextView tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText("International Buyers");

        ImageView ivLeftIcon = findViewById(R.id.ivleftIcon);
        ivLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        if (GlobalStuffs.bannerads)
            setAds();
        appoin = false;
        Intent intent = getIntent();
        // The Appoint extra wins: when both extras are present, chat stays false and the chat
        // extra is never read.
        if (intent.hasExtra("Appoint")) {
            appoin = getIntent().getExtras().getBoolean("Appoint");
            chat = false;
        } else if (intent.hasExtra("chat")) {

            chat = getIntent().getExtras().getBoolean("chat");
            appoin = false;
        }
        keyWord = (AppCompatEditText) findViewById(R.id.etKeyword);

        ImageView imageView7 = findViewById(R.id.imageView7);
        imageView7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DelegateListActivity.this, UserBadge.class);
                startActivity(i);
            }
        });


        spinner = (AppCompatSpinner) findViewById(R.id.spinner);
        spinner2 = (AppCompatSpinner) findViewById(R.id.spinner2);
        ok = (AppCompatButton) findViewById(R.id.btOk);
        // OK re-runs the search with the current keyword and keeps both spinner choices.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is emptied and a fresh adapter is attached before the request, so old
                // rows vanish while the new reply is pending.
                List.clear();
                search = keyWord.getText().toString();
                adapter.notifyDataSetInvalidated();
                adapter = new DelegateAdaptor(DelegateListActivity.this, List, appoin, chat);
                listView.setAdapter(adapter);
                getJSON();
            }
        });
        globalStuffs = new GlobalStuffs();
        // If no network is found, Error_activity is started, but onCreate still runs to the end
        // and queues its requests.
        if (globalStuffs.isNetworkConnected(this)) {
            globalStuffs.isInternetAvailable();

        } else {
            Intent i = new Intent(this, Error_activity.class);
            startActivity(i);
        }

        // Must be set before getCat below, because getCat and getCatPdts read the token from this
        // field.
        pref = getApplicationContext().getSharedPreferences(GlobalStuffs.PrefName, 0);

        // One dialog is shared by getCat and getCatPdts; each shows it and each response hides it,
        // so the first reply to arrive closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(false);
        adapter = new DelegateAdaptor(this, List, appoin, chat);
        listView = (ListView) findViewById(R.id.lvList);
        listView.setAdapter(adapter);

        AppCompatButton btScan = findViewById(R.id.btScan);
        btScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DelegateListActivity.this, CaptureActivity.class);
                startActivity(i);
            }
        });

        // The adapters wrap ar and ar2 directly, so entries added later appear once
        // notifyDataSetChanged is called.
        dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, ar);
        dataAdapter2 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, ar2);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        spinner2.setAdapter(dataAdapter2);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                if (sp_load1) {
                    sp_load1 = false;
                } else {
                    // The list is cleared and the adapter is rebuilt before the request goes out,
                    // so results from the old filter leave the screen at once.
                    List.clear();
                    search = keyWord.getText().toString();
                    adapter.notifyDataSetInvalidated();
                    adapter = new DelegateAdaptor(DelegateListActivity.this, List, appoin, chat);
                    listView.setAdapter(adapter);

                    // The selected name is matched back to an id. Picking the "Delegate Type"
                    // placeholder matches the entry with id "" and clears the filter. When no name
                    // matches, category_id keeps its old value; when two names match, the later
                    // one wins.
                    String str = spinner.getSelectedItem().toString();

                    Log.e("ALAN PT", position + ", " + spinner.getSelectedItem().toString());

                    for (int i = 0; i < catList.size(); i++) {

                        if (str.contentEquals(catList.get(i).getName()))
                            category_id = catList.get(i).getId();
                    }
                    // getCatPdts refills the second spinner for the new category, so the old
                    // second-level id no longer applies and is cleared before getJSON sends it.
                    category_id2 = "";
                    // getCatPdts and getJSON are sent together, and the list request does not wait
                    // for the new business types.
                    getCatPdts();
                    getJSON();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                if (sp_load2) {
                    sp_load2 = false;
                } else {
                    // Same reset as the first spinner, but only the business filter changes and
                    // category_id is kept.
                    List.clear();
                    search = keyWord.getText().toString();
                    adapter.notifyDataSetInvalidated();
                    adapter = new DelegateAdaptor(DelegateListActivity.this, List, appoin, chat);
                    listView.setAdapter(adapter);
                    String str = spinner2.getSelectedItem().toString();
                    Log.e("tag", catList2.size() + " " + position + " " + str);
                    // Picking the "Business Type" placeholder sets category_id2 to "", so the list
                    // is loaded with no business filter.
                    for (int i = 0; i < catList2.size(); i++) {
                        if (str.contentEquals(catList2.get(i).getName())) {
                            category_id2 = catList2.get(i).getId();
                            Log.e("tag", category_id2 + " " + i);
                        }
                    }
                    getJSON();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Mode "10" fixes category 15 and hides the first spinner, and getJSON forces 15 again on
        // every call. Mode "20" starts on category 19. Any other mode leaves category_id empty.
        if (GlobalStuffs.Delegates.contentEquals("10")) {
            tvToolbarTitle.setText("International Buyers");
            category_id = "15";
            findViewById(R.id.llspinner1).setVisibility(View.GONE);
        } else if (GlobalStuffs.Delegates.contentEquals("20")) {
            tvToolbarTitle.setText("Domestic Buyers");
            category_id = "19";
        } else {
            tvToolbarTitle.setText("Choose");
        }

        // Both requests go out at once, so the first list loads with the starting category_id
        // before the categories arrive.
        getCat();
        getJSON();


    }

    /**
     * Looks up the ad stored under "delegates_list". The banner is hidden when there is no ad or
     * its image link is null or empty; otherwise the image is loaded with Glide, and a tap opens
     * the ad's web link.
     */
    private void setAds() {


        ivAd = findViewById(R.id.ivAd);

        AdsClass ads = AppController.getInstance().getAds("delegates_list", this);
        Log.d("ads", "setAds: " + ads);

        if (ads == null) {
            ivAd.setVisibility(View.GONE);
            return;
        }
        Log.e("ads asd", "set " + ads.getImagelink() + " fg" + ads.getWeblink());

        if (ads.getImagelink() == null) {
            ivAd.setVisibility(View.GONE);
            return;
        }
        if (ads.getImagelink().contentEquals("") || ads.getImagelink() == null) {
            Log.d("logged", "setAds: executed");
            ivAd.setVisibility(View.GONE);
            return;
        }


        Glide.with(this).load(ads.getImagelink()).into(ivAd);
        ivAd.setVisibility(View.VISIBLE);
        ivAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Log.d("ads ", "onClick: " + ads.getWeblink());
                // An empty web link makes the tap do nothing.
                if (ads.getWeblink().contentEquals(""))
                    return;

                new GlobalStuffs().OpenUrl(DelegateListActivity.this, ads.getWeblink());
            }
        });
    }


    /**
     * Loads the delegate categories for the current mode with a GET request. Both listeners close
     * the dialog, but only a successful, parsable reply with a true status goes on to getCatPdts.
     */
    public void getCat() {
        String url = GlobalStuffs.categoryListURL + "&token=" + pref.getString(GlobalStuffs.PrefToken, "") + "&mode=" + GlobalStuffs.Delegates;
        Log.d("str", "url" + GlobalStuffs.categoryListURL);
        progressDialog.show();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("cat", "urlCAt" + GlobalStuffs.categoryListURL + "  Cat response>>>>>>>>>>>>" + response.toString());
                        try {
                            // Parsing json object response
                            if (response.getBoolean("status") == true) {
                                JSONObject dataObj = response.getJSONObject("info");

                                JSONArray jsonArraycat = dataObj.getJSONArray("delegate_category");
                                // Spinner position of the category with id "19", counted after the
                                // placeholder. If it is the third array item (i = 2), idex is 3.
                                // If it is absent, idex stays 0 and selects the placeholder.
                                int idex = 0;
                                for (int i = 0; i < jsonArraycat.length(); i++) {
                                    // Placeholder entry at the top of the spinner
                                    if (i == 0) {
                                        ar.add(i, "Delegate Type");
                                        Category cat = new Category();
                                        cat.setId("");
                                        cat.setName("Delegate Type");
                                        catList.add(cat);
                                    }
                                    JSONObject jobj = jsonArraycat.getJSONObject(i);
                                    // The name goes to position i + 1 because the placeholder
                                    // already holds 0.
                                    ar.add(i + 1, jobj.getString("name"));
                                    Category cat = new Category();
                                    cat.setId(jobj.getString("id"));
                                    cat.setName(jobj.getString("name"));
                                    if (jobj.getString("id").contentEquals("19")) {
                                        idex = i + 1;
                                    }
                                    catList.add(cat);
                                }
                                dataAdapter.notifyDataSetChanged();
                                // Category 19 is preselected only in mode "20" and only when the
                                // screen was not opened for appointments.
                                if (appoin == false) {
                                    if (GlobalStuffs.Delegates.contentEquals("20")) {
                                        category_id = "19";
                                        spinner.setSelection(idex);
                                        Log.e("Buyers", "" + idex);
                                        Log.e("category_id 4", "" + category_id);
                                    }
                                }
                                Log.e("category_id 3", "" + category_id);
                                // Called after parsing, so the business types are fetched for
                                // category_id as it stands at this point, for example 19 in mode
                                // "20".
                                getCatPdts();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("pat", "erorr" + e);
                        }
                        progressDialog.hide();
                        progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
                progressDialog.dismiss();
            }
        });
        // Each attempt has a 2 s timeout with up to 10 retries; a backoff multiplier of 0 keeps
        // every attempt at 2 s, so a dead server holds the cancelable=false dialog for about 22 s.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(2000, 10, 0f));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }


    /**
     * Loads the business types for the current category_id into the second spinner. It runs after
     * getCat succeeds and again after each change on the first spinner.
     */
    public void getCatPdts() {
        String url = GlobalStuffs.productListURL + "&token=" + pref.getString(GlobalStuffs.PrefToken, "") + "&category_id=" + category_id;
        Log.d("str", "url" + GlobalStuffs.productListURL);
        progressDialog.show();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("cat", "urlCAt" + GlobalStuffs.productListURL + "  Cat response>>>>>>>>>>>>" + response.toString());
                        try {
                            // Parsing json object response
                            if (response.getBoolean("status") == true) {
                                JSONObject dataObj = response.getJSONObject("info");

                                JSONArray jsonArraycat = dataObj.getJSONArray("bussiness");

                                // ar2 and catList2 are cleared together so spinner2 positions keep
                                // matching catList2 indexes. As in the first spinner, a placeholder
                                // with an empty id comes first and stands for no business filter.
                                ar2.clear();
                                catList2.clear();
                                for (int i = 0; i < jsonArraycat.length(); i++) {
                                    if (i == 0) {
                                        ar2.add(i, "Business Type");
                                        Category cat = new Category();
                                        cat.setId("");
                                        cat.setName("Business Type");
                                        catList2.add(cat);
                                    }
                                    JSONObject jobj = jsonArraycat.getJSONObject(i);
                                    ar2.add(i + 1, jobj.getString("name"));
                                    Category cat = new Category();
                                    cat.setId(jobj.getString("id"));
                                    cat.setName(jobj.getString("name"));
                                    catList2.add(cat);
                                }
                                dataAdapter2.notifyDataSetChanged();
                                // A refill shows the placeholder, as category_id2 is cleared with a
                                // new category.
                                spinner2.setSelection(0);

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("pat", "erorr" + e);
                        }
                        progressDialog.hide();
                        progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
                progressDialog.dismiss();
            }
        });
        // Same fixed 2-second timeout with up to 10 retries as getCat.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(2000, 10, 0f));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    /**
     * Posts the current filters and replaces List with the reply. It never shows the progress
     * dialog; it only hides it after a successful parse.
     */
    public void getJSON() {
        Log.e("category_id 1", "" + category_id);
        // In mode "10" this overrides whatever the spinners set, so the list is always requested
        // for category 15.
        if (GlobalStuffs.Delegates.contentEquals("10"))
            category_id = "15";
        Log.e("category_id 2", "" + category_id);
        final GlobalStuffs globalStuffs = new GlobalStuffs();
        // Local copy of the preferences, read by getParams below.
        final SharedPreferences pref = getApplicationContext().getSharedPreferences(GlobalStuffs.PrefName, 0); // 0 - for private mode

        String DelegatesType = GlobalStuffs.delegateListURL;
        Log.d("url", " " + GlobalStuffs.Delegates);
        Log.d("url", " " + DelegatesType);

        // A form-encoded POST; the parameters come from getParams.
        StringRequest request = new StringRequest(Request.Method.POST, DelegatesType,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.d("SendPatch", "respone" + s);
                        Log.d("SendPatch", "response" + s);

                        try {
                            JSONObject obj = new JSONObject(s);
                            Log.d("checkPatched", "status obj" + obj.getBoolean("status"));
                            if (obj.getBoolean("status")) {
                                // List is cleared right before the rows are added, so when two
                                // requests are in flight the last reply alone is listed.
                                List.clear();
                                JSONArray dataObj = obj.getJSONArray("info");
                                for (int i = 0; i < dataObj.length(); i++) {
                                    JSONObject nobj = dataObj.getJSONObject(i);

                                    Delegate testmon = new Delegate();
                                    testmon.setId(nobj.getString("delegate_id"));
                                    testmon.setName(nobj.getString("badge"));
                                    testmon.setDesignation(nobj.getString("designation"));
                                    testmon.setCompany(nobj.getString("company"));
                                    testmon.setImage(nobj.getString("img_link"));
                                    testmon.setFcmid(nobj.getString("fcm_user_id"));
                                    testmon.setBlock_chat(nobj.getString("chat"));
                                    // Each getString throws JSONException when a key is missing.
                                    // The catch then skips notifyDataSetChanged, and any rows
                                    // added before the failure stay in List without being shown
                                    // until the adapter next refreshes.
                                    testmon.setBlock_appointment(nobj.getString("appointment"));

                                    List.add(testmon);
                                }
                                adapter.notifyDataSetChanged();
                                progressDialog.hide();
                            } else {
                                // A false status with the "Invalid Token" message is handed to
                                // GlobalStuffs.InvalidToken. Other messages leave List unchanged.
                                if (obj.getString("msg").contentEquals("Invalid Token")) {

                                    globalStuffs.InvalidToken(DelegateListActivity.this);

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("pat", "erorr" + e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A failed request is only logged, and the list stays as the caller left
                        // it, usually cleared.
                        Log.d("SendPatch", "error");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", pref.getString(GlobalStuffs.PrefToken, ""));
                params.put("page_no", page_no);
                params.put("pagesize", pagesize);
                params.put("search", search);
                params.put("category_id", category_id);
                params.put("business", category_id2);
                params.put("mode", GlobalStuffs.Delegates);


                // The logged copy drops the token so it does not appear in the log.
                Map<String, String> logged = new HashMap<String, String>(params);
                logged.remove("token");
                Log.d("params", " " + logged.toString());
                return params;
            }
        };
        // One 5-second attempt with zero retries, so the backoff multiplier has no effect and a
        // slow server fails after about 5 s.
        request.setRetryPolicy(new DefaultRetryPolicy(5 * 1000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(request, "api");
    }

    /**
     * The network check is repeated on every return to the screen, and Error_activity opens each
     * time no network is found.
     */
    @Override
    protected void onResume() {


        if (globalStuffs.isNetworkConnected(this))
            globalStuffs.isInternetAvailable();
        else {
            startActivity(new Intent(this, Error_activity.class));
        }


        super.onResume();
    }
}
