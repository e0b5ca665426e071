/*
 * Shows a server-fetched list of exhibitors that the user can search, filter by category and sort,
 * plus an optional banner ad and guest-gated shortcuts to a badge screen and a barcode scanner.
 * onCreate wires the views and queues two requests. getJSON posts the current search, category and
 * sort fields and refills the shared exhibitor list. getCat fills the parallel name and category
 * lists behind the spinner. Each user action (OK button, spinner choice, sort choice) updates one
 * of those fields, clears the list, attaches a fresh adapter and calls getJSON again. Sort order
 * and type live in static fields of GlobalStuffs, so a choice made here is still in effect the
 * next time this screen opens.
 */
package apps.corbelbiz.owc;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import apps.corbelbiz.owc.adapter.ExhibitorAdaptor;
import apps.corbelbiz.owc.barscan.CaptureActivity;
import apps.corbelbiz.owc.model.AdsClass;
import apps.corbelbiz.owc.model.Category;
import apps.corbelbiz.owc.model.Exhibitor;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static apps.corbelbiz.owc.GlobalStuffs.PrefName;
import static apps.corbelbiz.owc.GlobalStuffs.PrefToken;
import static apps.corbelbiz.owc.GlobalStuffs.Prefguest;
import static apps.corbelbiz.owc.GlobalStuffs.bannerads;
import static apps.corbelbiz.owc.GlobalStuffs.sortorder;
import static apps.corbelbiz.owc.GlobalStuffs.sorttype;

public class ExhibitorListActivity extends AppCompatActivity {

    private ListView listView;

    /**
     * Backing list shared by every ExhibitorAdaptor built in this class. It is cleared and
     * refilled in place, so the current adapter only needs a notify call to redraw.
     */
    ArrayList<Exhibitor> List = new ArrayList<>();
    private ExhibitorAdaptor adapter;

    GlobalStuffs globalStuffs;
    SharedPreferences pref;
    ProgressDialog progressDialog;
    Spinner spinner;
    RelativeLayout sort_layout;
    ArrayAdapter<String> dataAdapter;
    LinearLayout linearLayout;
    Button scan;
    PopupWindow popUp_sort;
    AppCompatButton bt_ok;
    TextView tvSort;
    RelativeLayout relative_main;
     /**
      * catList and ar are filled together in getCat in the same order, so spinner text at position
      * i belongs to catList entry i.
      */
     ArrayList<Category> catList = new ArrayList<>();
    ArrayList<String> ar=new ArrayList<String>();
    /**
     * category_id starts empty and is sent as "category". category_id2 is never reassigned in this
     * class and is always sent as "business".
     */
    String category_id="";
    String category_id2="";
    AppCompatEditText edt_keyword;
    String search="";
    /**
     * Both values are fixed here, so a single request for up to 1000 rows from page "0" makes up
     * the whole list, with no further pages fetched.
     */
    String page_no="0";
    String pagesize="1000";
    Boolean guest;
    AppCompatImageView ivAd;
    // skips the spinner's initial selection callback
    boolean firstload = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibitor_list);
        globalStuffs = new GlobalStuffs();
        // Without a connection Error_activity is started, but onCreate keeps going, so the views
        // and requests below are still set up.
        if (globalStuffs.isNetworkConnected(ExhibitorListActivity.this)) {
            globalStuffs.isInternetAvailable();
        } else {
            startActivity(new Intent(getApplicationContext(), Error_activity.class));
        }
        pref = getApplicationContext().getSharedPreferences(PrefName, 0);
        // Defaults to false when the preference is missing. It is read once here, so a change made
        // while this screen is alive is not seen until it is recreated.
        guest=pref.getBoolean(Prefguest,false);

        // When the static bannerads flag is false, setAds is not called, ivAd stays null and the
        // ad view keeps its layout-defined visibility.
        if (bannerads)
        {
            setAds();
        }

        ImageView ivleftIcon = findViewById(R.id.ivleftIcon);
        ivleftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView Badge = findViewById(R.id.imageView7);

        Badge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Guests get an alert instead of the badge screen; the scan button below applies
                // the same rule.
                if(!guest)
                {
                    Intent intent = new Intent(ExhibitorListActivity.this, UserBadge.class);
                    startActivity(intent);
                }
                else
                {
                    globalStuffs.GuestAlert(ExhibitorListActivity.this);
                }
            }
        });
        TextView title = findViewById(R.id.tvToolbarTitle);
        title.setText("Exhibitors");


        edt_keyword=findViewById(R.id.etKeyword);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(false);

        // The adapter wraps the List field itself, so the notifyDataSetChanged in getJSON's
        // response is enough to show new rows.
        adapter = new ExhibitorAdaptor(ExhibitorListActivity.this, List);
        listView = (ListView) findViewById(R.id.lvList);
        listView.setAdapter(adapter);

        scan = findViewById(R.id.btScan);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!guest)
                {
                    Intent intent=new Intent(ExhibitorListActivity.this,CaptureActivity.class);
                    startActivity(intent);
                }
                else
                {
                    globalStuffs.GuestAlert(ExhibitorListActivity.this);
                }

            }
        });

        tvSort = findViewById(R.id.tvSort);
        tvSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showpopupsort();
            }
        });
                bt_ok=findViewById(R.id.btOk);
                bt_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The list is emptied and a new adapter is built before getJSON, so the
                        // old results leave the screen at once; onResponse clears it again before
                        // adding the new ones.
                        List.clear();


                        search=edt_keyword.getText().toString();
                        adapter.notifyDataSetInvalidated();
                        adapter=new ExhibitorAdaptor(ExhibitorListActivity.this, List);
                        listView.setAdapter(adapter);
                        getJSON();


                    }
                });


        // getJSON is queued before getCat shows the progress dialog, but both replies arrive later
        // on the main thread, so the dialog is already showing when either reply can hide it.
        getJSON();
        getCat();

        // The spinner and dataAdapter are created after getCat is queued. This works because
        // Volley delivers replies on the main thread, which cannot run them until onCreate
        // returns.
        spinner = findViewById(R.id.spinner);
        dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ar);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (firstload)
                {
                    firstload = false;
                }
                else
                {
                    List.clear();


                    search=edt_keyword.getText().toString();
                    adapter.notifyDataSetInvalidated();
                    adapter=new ExhibitorAdaptor(ExhibitorListActivity.this, List);
                    listView.setAdapter(adapter);

                    // The category id is found by comparing names. Example: with ar ["A","B"] and
                    // catList ids ["5","7"], choosing "B" sets category_id to "7". If two
                    // categories share a name the last one wins, and if none match, category_id
                    // keeps its previous value.
                    String stateName = spinner.getSelectedItem().toString();
                    for (int i = 0; i < catList.size(); i++) {

                        if (stateName.contentEquals(catList.get(i).getName())) {
                            category_id = catList.get(i).getId();
                        }
                    }
                    getJSON();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }


    /**
     * Builds and shows a new bottom popup on each call, pre-checks the radio button matching the
     * current static sort pair, and refetches whenever the choice changes.
     */
    private void showpopupsort() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = inflater.inflate(R.layout.filter_sort, null);
        popUp_sort = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popUp_sort = new PopupWindow(ExhibitorListActivity.this);
        popUp_sort.setContentView(popupView);
        popUp_sort.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        popUp_sort.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        popUp_sort.setFocusable(true);
        popUp_sort.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap) null));
        popUp_sort.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);

        RadioGroup radioGroup =(RadioGroup)popupView.findViewById(R.id.radiogroup);
        RadioButton rb1 = (RadioButton)popupView.findViewById(R.id.booth_rb1);
        RadioButton rb2 =(RadioButton)popupView.findViewById(R.id.booth_rb2);
        RadioButton rb3 = (RadioButton)popupView.findViewById(R.id.name_rb1);
        RadioButton rb4 =(RadioButton)popupView.findViewById(R.id.name_rb2);
        // Pairs map to buttons as ("10","10") booth_rb1, ("10","20") booth_rb2, ("20","10")
        // name_rb1 and ("20","20") name_rb2. Any other pair leaves none checked. The check is set
        // before the listener is attached below, so it does not start a fetch.
        if (sortorder.contentEquals("10") && sorttype.contentEquals("10")){

            rb1.setChecked(true);

        }
        else if (sortorder.contentEquals("10") && sorttype.contentEquals("20")){

            rb2.setChecked(true);

        }
        else if (sortorder.contentEquals("20") && sorttype.contentEquals("10")){
            rb3.setChecked(true);

        }
        else if (sortorder.contentEquals("20") && sorttype.contentEquals("20")){
            rb4.setChecked(true);

        }


        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                List.clear();
                adapter.notifyDataSetInvalidated();
                adapter=new ExhibitorAdaptor(ExhibitorListActivity.this, List);
                listView.setAdapter(adapter);

                // An id matching none of the four buttons leaves sortorder and sorttype as they
                // were, but getJSON still runs with them.
                int checkedId = radioGroup.getCheckedRadioButtonId();


                if (checkedId == R.id.booth_rb1) {
                        sortorder = "10";
                        sorttype = "10";
                } else if (checkedId == R.id.booth_rb2) {
                        sortorder = "10";
                        sorttype = "20";
                } else if (checkedId == R.id.name_rb1) {
                        sortorder = "20";
                        sorttype = "10";
                } else if (checkedId == R.id.name_rb2) {
                        sortorder = "20";
                        sorttype = "20";
                }
            getJSON();
            }
        });








    }

    /**
     * Posts the current search, category and sort fields to the exhibitor list endpoint and
     * replaces List with the reply. getParams is called when Volley builds the request body, so it
     * reads the field values at send time, not at the moment getJSON is called.
     */
    public void getJSON()
    {
        // These locals shadow the fields of the same name. pref is final so the anonymous
        // getParams below can read it.
        GlobalStuffs globalStuffs = new GlobalStuffs();
        final SharedPreferences pref = getApplicationContext().getSharedPreferences(PrefName, 0);

        String url = GlobalStuffs.exhibitor_listURL;
        Log.d("exhibitor_listURL", " " + url);
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The body is parsed as an object with a boolean "status". When it is true, the
                // "info" array replaces the list. When it is false, only the message
                // "Invalid Token" is acted on. Any other message, or a parse or network failure,
                // leaves the list unchanged with no message shown.
                Log.d("SendPatch", "respone" + response);


                Log.d("SendPatch", "response" + response.toString());
                try {

                    JSONObject obj = new JSONObject(response);

                    Log.d("checkPatched", "status obj" + obj.getBoolean("status"));
                    if (obj.getBoolean("status")) {
                        JSONArray jsonArray = obj.getJSONArray("info");
                        // An earlier request's reply may have filled the list since it was cleared.
                        List.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject initObject = jsonArray.getJSONObject(i);
                            Exhibitor exhibitor = new Exhibitor();
                            exhibitor.setId(initObject.getString("id"));
                            exhibitor.setName(initObject.getString("name"));
                            exhibitor.setLogo(initObject.getString("logo"));
                            // The "about" text is stored through setAddress.
                            exhibitor.setAddress(initObject.getString("about"));
                            exhibitor.setPic(initObject.getString("pic"));
                            exhibitor.setBooth(initObject.getString("exhibitor_stall_no"));

                            List.add(exhibitor);

                        }
                        adapter.notifyDataSetChanged();
                        // This is the only place getJSON closes the dialog; getCat's callbacks
                        // also close it on each of their outcomes.
                        progressDialog.hide();
                    }
                    else {
                        // getString throws when "msg" is absent, and the catch below then only
                        // logs.
                        if(obj.getString("msg").contentEquals("Invalid Token")) {
                            globalStuffs.InvalidToken(ExhibitorListActivity.this);

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("pat", "erorr" + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("SendPatch", "error");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The token is sent as an empty string when none is saved.
                params.put("token", pref.getString(GlobalStuffs.PrefToken, ""));
                params.put("page_no", page_no);
                params.put("pagesize", pagesize);
                params.put("search", search);
                params.put("category", category_id);
                params.put("business", category_id2);
                params.put("order_by", sortorder);
                params.put("order_type", sorttype);

                // The token is removed only from the logged copy, so it stays out of logcat while
                // the returned map still carries it.
                Map<String, String> loggedParams = new HashMap<>(params);
                loggedParams.remove("token");
                Log.d("params", " " + loggedParams.toString());
                return params;
            }
        };
        // A 5000 ms timeout with zero retries gives a single attempt. On failure onErrorResponse
        // only logs, and the list and dialog are left as they are.
        sr.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(sr, "api");

    }


    /**
     * Fetches categories with a GET request that carries the token in the query string. Each name
     * is added to ar and each id/name pair to catList. The progress dialog is closed on success,
     * on a false status, on a parse error and on a network error.
     */
    public void getCat() {


        // The token is joined with "&token=", so the base URL must already carry a query string.
        String str = GlobalStuffs.getExhibitorcategoryListURL+"&token=" + pref.getString(PrefToken, "");
        Log.d("str", "url" + GlobalStuffs.getExhibitorcategoryListURL);
        progressDialog.show();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(str, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("cat", "urlCAt" + GlobalStuffs.getExhibitorcategoryListURL + "  Cat response>>>>>>>>>>>>" + response.toString());
                try {
                    Boolean status = response.getBoolean("status");
                    if (status)
                    {
                        JSONArray jsonArray = response.getJSONArray("info");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject initiativeObj = jsonArray.getJSONObject(i);
                            // ar starts empty and getCat is called once from onCreate, so index i
                            // is always the current end of ar and this acts as an append.
                            ar.add(i, initiativeObj.getString("name"));

                            Category category = new Category();
                            category.setId(initiativeObj.getString("id"));

                            category.setName(initiativeObj.getString("name"));

                            catList.add(category);

                        }

                        // Notifying dataAdapter makes the spinner show the names just added to ar.
                        dataAdapter.notifyDataSetChanged();
                        progressDialog.hide();
                        progressDialog.dismiss();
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

        // Allows 10 retries with a 2000 ms timeout each, with no backoff growth, and every attempt
        // must fail before the error callback closes the dialog.
        int socketTimeout = 2000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 10, 0f);
        jsonObjectRequest.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }



    @Override
    protected void onResume() {
        // This check also runs right after onCreate, so on first launch the network is checked
        // twice before the screen is shown.
        if (globalStuffs.isNetworkConnected(ExhibitorListActivity.this)) {
            globalStuffs.isInternetAvailable();
        } else {
            startActivity(new Intent(getApplicationContext(), Error_activity.class));
        }

        super.onResume();
    }

    /**
     * Loads the banner for the "exhi_list" slot from AppController. The image is hidden when there
     * is no ad or its image link is null or empty. Otherwise Glide loads it into ivAd, and a tap
     * opens the ad's web link.
     */
    private void setAds() {

        ivAd = findViewById(R.id.ivAd);
        AdsClass ads = AppController.getInstance().getAds("exhi_list",this);
        if (ads == null)
        {
            ivAd.setVisibility(View.GONE);
        }
        else {
            if (ads.getImagelink() == null)
            {
                ivAd.setVisibility(View.GONE);
            }
            else {

                if (ads.getImagelink().contentEquals("") || ads.getImagelink() == null)
                {
                    ivAd.setVisibility(View.GONE);
                }
                else {
                    Glide.with(ExhibitorListActivity.this).load(ads.getImagelink()).into(ivAd);
                    ivAd.setVisibility(View.VISIBLE);
                    ivAd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            // A tap does nothing when the web link is empty; otherwise
                            // GlobalStuffs.OpenUrl is given the link.
                            if (!ads.getWeblink().contentEquals(""))
                            {
                                GlobalStuffs globalStuffs = new GlobalStuffs();
                                globalStuffs.OpenUrl(ExhibitorListActivity.this,ads.getWeblink());
                            }

                        }
                    });
                }
            }
        }
    }


}
