/*
 * Shows one delegate's profile, loaded from a server, and lets the user act on it: call, email,
 * open the website, toggle a favourite, save a phone contact, chat, or ask for an appointment.
 * onCreate binds the views and click handlers, disables chat and appointments for user type "10",
 * and then calls getJSON. The response fills the views and the fields delegateID, imglink,
 * toIDfcm, block_chat and block_appointment, which the handlers read later. Until that response
 * arrives those fields keep their defaults, so chat reports not logged in and appointments report
 * blocked. getJSON and the favourite toggle both take the delegate id from
 * globalStuffs.getDelegateID(). Saving a contact runs through permission prompts that re-enter
 * addToContact until both contacts permissions are held.
 */
package apps.corbelbiz.owc;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import apps.corbelbiz.owc.adapter.DelegateSessionAdaptor;
import apps.corbelbiz.owc.barscan.CaptureActivity;
import apps.corbelbiz.owc.chat.ChatActivity;
import apps.corbelbiz.owc.model.AdsClass;
import apps.corbelbiz.owc.model.ProgramSession;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The company details, products and sessions sections work as an accordion. Opening one hides the
 * other two and turns their arrows right, so at most one is open at a time.
 */
public class DelegateDetailsActivity extends AppCompatActivity {
    AppCompatImageView fullimage;
    AppCompatTextView name,desig,company,mob,email,add,webAdd;
    AppCompatImageView favourite;
    LinearLayout llnotes,llcontacts,llfavourites,llphone,llemail,llwebsite,llmap;
    CircleImageView thumbNail;
    ProgressDialog progressDialog;
    AppCompatButton chat,b2b;
    private ListView listView;
    /**
     * getJSON fills these from the profile response. delegateID and imglink are passed to the
     * appointment screen. block_chat and block_appointment allow chat and appointments only when
     * they equal "10". imglink stays null until the profile has loaded.
     */
    String delegateID="",block_chat="",imglink, block_appointment = "";
    /**
     * The adapter is given this same list object, so adding rows to it and then calling
     * notifyDataSetChanged updates the list view without a new adapter.
     */
    private ArrayList<ProgramSession> List = new ArrayList<ProgramSession>();
    private DelegateSessionAdaptor adapter;
    AppCompatTextView session_click;
    AppCompatTextView tvproducts,product_click;
    AppCompatTextView companyDetails,company_det_click;
    LinearLayout ll3,ll4,ll5;
    /**
     * Holds the delegate's chat id from fcm_user_id. It is sent to ChatActivity as both toID and
     * touserid. Empty means chat shows "Currently Not Logged in".
     */
    String toIDfcm = "";
    /**
     * Taken from AppController when the activity is constructed. getJSON fetches it again only if
     * it is null, and the images on this screen are loaded with Glide.
     */
    ImageLoader imageLoader=AppController.getInstance().getImageLoader();
    SharedPreferences pref;
    GlobalStuffs globalStuffs;
    AppCompatTextView title;
    AppCompatImageView ivAd,addContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delegate_details);
        ((AppCompatImageView)findViewById(R.id.ivleftIcon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Must be created before the network check below and before any tap reaches the phone,
        // email, website, favourite or chat handlers, which all call through it.
        globalStuffs=new GlobalStuffs();
        // Without a network the error screen is started, but this activity goes on setting itself
        // up and still sends the profile request.
        if (globalStuffs.isNetworkConnected(this)) {
            globalStuffs.isInternetAvailable();
        } else {
            Intent mainIntent = new Intent(DelegateDetailsActivity.this, Error_activity.class);
            DelegateDetailsActivity.this.startActivity(mainIntent);
        }
        // ivAd is looked up only inside setAds, so it stays null when banner ads are off.
        if (GlobalStuffs.bannerads) {
            setAds();
        }
        // Mode 0 is private mode. The token, user type and own delegate id are all read from this
        // preference file.
        pref = this.getApplicationContext().getSharedPreferences(GlobalStuffs.PrefName, 0);
        // Logs only whether a token is stored, never its value.
        Log.d("token", "token" + (pref.getString(GlobalStuffs.PrefToken, "").contentEquals("") ? " missing" : " present"));

        /*********** Set Toolbar *************/
        title = findViewById(R.id.tvToolbarTitle);
        title.setText("Profile");

        ((AppCompatImageView)findViewById(R.id.imageView7)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent p=new Intent(DelegateDetailsActivity.this,UserBadge.class);
                startActivity(p);
            }
        });

        ((Button)findViewById(R.id.btScan)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent p=new Intent(DelegateDetailsActivity.this,CaptureActivity.class);
                startActivity(p);
            }
        });

        fullimage=findViewById(R.id.fullimage);

        name=(AppCompatTextView) findViewById(R.id.tvName);
        desig=(AppCompatTextView) findViewById(R.id.tvDesignation);
        company=(AppCompatTextView) findViewById(R.id.tvCompany);
        mob=(AppCompatTextView) findViewById(R.id.tvMob);

        llnotes= (LinearLayout) findViewById(R.id.llnotes);
        llcontacts= (LinearLayout) findViewById(R.id.llcontact);
        llfavourites= (LinearLayout) findViewById(R.id.llfvorite);
        llphone= (LinearLayout) findViewById(R.id.llphone);
        llemail= (LinearLayout) findViewById(R.id.llemail);
        llwebsite= (LinearLayout) findViewById(R.id.llwebsite);
        llmap= (LinearLayout) findViewById(R.id.llmap);
        ll3= (LinearLayout) findViewById(R.id.layout3);
        ll4= (LinearLayout) findViewById(R.id.layout4);
        ll5= (LinearLayout) findViewById(R.id.layout5);
        favourite= (AppCompatImageView) findViewById(R.id.ivFavorite);
        companyDetails= (AppCompatTextView) findViewById(R.id.tvCompanyDetails);

        // The phone, email and website rows act on whatever text getJSON wrote into their views.
        // Empty text makes the tap do nothing.
        llphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!mob.getText().toString().contentEquals(""))
                {
                    globalStuffs.CallPhone(DelegateDetailsActivity.this,mob.getText().toString());
                }
            }
        });

        email=(AppCompatTextView) findViewById(R.id.tvEmail);

        llemail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!email.getText().toString().contentEquals(""))
                {
                    globalStuffs.sendEmail(DelegateDetailsActivity.this ,email.getText().toString());
                }
            }
        });

        add=(AppCompatTextView) findViewById(R.id.tvAddress);
        webAdd=(AppCompatTextView) findViewById(R.id.tvWebsite);
        // Runs before getJSON has filled the view, so it logs the text the layout gives it.
        Log.d("email", "onCreate: "+webAdd.getText().toString());

        llwebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("webAdd", "onCreate: "+webAdd.getText().toString());
                if(!webAdd.getText().toString().contentEquals(""))
                {
                    globalStuffs.OpenBrowser(DelegateDetailsActivity.this ,webAdd.getText().toString());
                }
            }
        });

        chat =(AppCompatButton )findViewById(R.id.btChat);
        b2b =(AppCompatButton )findViewById(R.id.btb2b);
        session_click=(AppCompatTextView) findViewById(R.id.session_click);
        product_click=(AppCompatTextView) findViewById(R.id.product_click);
        company_det_click=(AppCompatTextView) findViewById(R.id.company_det_click);

        // Toggles the favourite for the id held by globalStuffs, not the delegateID field from the
        // response. The star is changed only by the reply handled in addFavourute.
        llfavourites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFavourute(globalStuffs.getDelegateID());
            }
        });

        llcontacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToContact();
            }
        });

        tvproducts =(AppCompatTextView)findViewById(R.id.tvpdtdetails);

        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user type of "10" only sees the visitor alert and never reaches the chat
                // checks below.
                if(pref.getString(GlobalStuffs.PrefUserType, "").contentEquals("10"))
                {
                    globalStuffs.AlertViewVisitors(DelegateDetailsActivity.this);
                }
                else
                {
                    delegateID.contentEquals("");
                    // The signed-in user's own delegate id equal to the viewed one means the
                    // profile is the user's own, so chat is refused.
                    if (pref.getString(GlobalStuffs.PrefDelegateID, "").equals(globalStuffs.getDelegateID())) {
                        Toast.makeText(DelegateDetailsActivity.this, "Self Chat Not Available", Toast.LENGTH_SHORT).show();
                    } else {

                        // An empty fcm_user_id means the delegate has no chat id, shown to the
                        // user as not logged in; so does a profile not loaded yet.
                        if (toIDfcm.equals("")) {
                            Toast.makeText(DelegateDetailsActivity.this, "Currently Not Logged in", Toast.LENGTH_SHORT).show();
                        } else {
                            // Chat opens only when the response's chat field is exactly "10". Any
                            // other value, including an empty one, shows "Chat Blocked".
                            if (block_chat.contentEquals("10")) {
                                Log.d("toIdfcm", toIDfcm);
                                Intent I = new Intent(DelegateDetailsActivity.this, ChatActivity.class);
                                I.putExtra("chattype", "single");
                                I.putExtra("toID", toIDfcm);
                                // The displayed name, set by getJSON from badge, becomes the chat
                                // partner's name.
                                I.putExtra("tousername", name.getText().toString());
                                I.putExtra("touserid", toIDfcm);//fcmID
                                startActivity(I);
                            } else {
                                Toast.makeText(DelegateDetailsActivity.this, "Chat Blocked", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        });

        llnotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extra is attached, so DelegateNotesActivity gets no delegate id from this
                // screen.
                Intent p=new Intent(DelegateDetailsActivity.this,DelegateNotesActivity.class);
                startActivity(p);
            }
        });

        b2b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pref.getString(GlobalStuffs.PrefUserType, "").contentEquals("10"))
                {
                    globalStuffs.AlertViewVisitors(DelegateDetailsActivity.this);
                }
                else
                {
                    // Same "10" rule as chat, applied to the appointment field. Before the profile
                    // loads, the empty default counts as blocked.
                    if (block_appointment.contentEquals("10")) {
                        Intent p = new Intent(DelegateDetailsActivity.this, NewAppointmentActivity.class);
                        p.putExtra("delegid", delegateID);
                        p.putExtra("badge", name.getText().toString());
                        p.putExtra("comp", company.getText().toString());
                        p.putExtra("design", desig.getText().toString());
                        // imglink is null until getJSON has run, so this extra can be null.
                        p.putExtra("img", imglink);
                        // Request code 100 tags the result that comes back from the appointment
                        // screen.
                        startActivityForResult(p, 100);
                    } else {
                        Toast.makeText(DelegateDetailsActivity.this, "Appointments are Blocked", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        thumbNail= findViewById(R.id.ivDP);
        thumbNail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full-size image covers the page until it is tapped again or Back is pressed.
                fullimage.setVisibility(View.VISIBLE);

                // Same placeholder rule as the thumbnail. This handler reads imglink, which is
                // filled in by getJSON; until then the placeholder shows.
                if(imglink == null || imglink.endsWith("noimage.jpg"))
                {
                    fullimage.setImageDrawable(getResources().getDrawable(R.drawable.pfnoimage));
                }
                else {
                    Glide.with(DelegateDetailsActivity.this).load(imglink).into(fullimage);
                    // The URL as received is requested first, then the same URL with "small/"
                    // removed, both into the same view.
                    Glide.with(DelegateDetailsActivity.this).load(imglink.replace("small/", "")).into(fullimage);
                }
            }
        });

        fullimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("fullimage","clicked");

                // Hiding the overlay is the only way, besides Back, to return to the page under
                // it.
                fullimage.setVisibility(View.GONE);
            }
        });


        // One dialog is shared by getJSON's success and error paths. The same instance is shown on
        // each call.
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Loading.....");

        listView = (ListView) findViewById(R.id.lvList);
        listView.setFastScrollEnabled(false);
        adapter = new DelegateSessionAdaptor(this, List);
        // Attached now, so getJSON can size the list from its rows.
        listView.setAdapter(adapter);

        session_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The section toggles on the list's own visibility. Opening it also closes company
                // details and products and turns their arrows right.
                if(listView.getVisibility()==View.GONE)
                {
                    // An empty session list leaves the section closed.
                    if(List.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        companyDetails.setVisibility(View.GONE);
                        tvproducts.setVisibility(View.GONE);

                        company_det_click.setCompoundDrawablesWithIntrinsicBounds( 0, 0,R.drawable.ic_keyboard_arrow_right_black_24dp,0);
                        product_click.setCompoundDrawablesWithIntrinsicBounds( 0, 0,R.drawable.ic_keyboard_arrow_right_black_24dp,0);
                        session_click.setCompoundDrawablesWithIntrinsicBounds( 0, 0,R.drawable.ic_keyboard_arrow_down_black_24dp,0);

                        // The adapter, attached in onCreate, is set again each time the section
                        // opens.
                        listView.setAdapter(adapter);
                    }
                }
                else {
                    // Closing only hides the list and turns its own arrow right. The other
                    // sections are left as they are.
                    listView.setVisibility(View.GONE);
                    session_click.setCompoundDrawablesWithIntrinsicBounds( 0, 0,R.drawable.ic_keyboard_arrow_right_black_24dp,0);
                }
            }
        });

        // Here a missing user type defaults to "10", so the buttons start disabled. The click
        // handlers default to "" instead, but a disabled button receives no clicks.
        if (pref.getString(GlobalStuffs.PrefUserType, "10").contentEquals("10")) {
            chat.setEnabled(false);
            b2b.setEnabled(false);
        }
        // Sent last, after every view, listener and the adapter are bound, because the response
        // writes straight into them.
        getJSON();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the full-size image. Only a second Back, with the image hidden,
        // finishes the activity.
        if(fullimage.getVisibility()==View.VISIBLE)
        {
            fullimage.setVisibility(View.GONE);
        }
        else
        {
            finish();
        }
    }

    /**
     * Fetches the profile and, when status is true, copies each element of info into the views and
     * fields. With several elements each overwrites the previous one's values, while sessions from
     * all of them pile up in List. An empty info array leaves the page unchanged and only closes
     * the dialog. On status false the server's msg is shown. A parse error or network failure
     * shows the exception text.
     */
    public void getJSON() {
        progressDialog.setMessage("Loading...");
        // Example: the base URL followed by "&token=abc&delegate_id=42". Both values are appended
        // as they are, without URL encoding.
        String url = GlobalStuffs.delegateProfileURL + "&token=" + pref.getString(GlobalStuffs.PrefToken, "")+"&delegate_id="+globalStuffs.getDelegateID();
        progressDialog.show();
        // This constructor has no request body, so Volley sends a GET. Volley delivers the
        // callbacks on the main thread, which lets them touch views directly.
        JsonObjectRequest jr = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("cat", "urlprDet" + GlobalStuffs.delegateProfileURL + "  urlprDe response>>>>>>>>>>>>" + response.toString());
                try {
                    // getBoolean throws if status is missing. The catch below then hides the
                    // dialog and shows the exception text.
                    if(response.getBoolean("status")) {
                        JSONArray jsonArray = response.getJSONArray("info");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);

                            // Every getString here throws when its key is absent, so one missing
                            // field stops the rest of that element from being applied.
                            delegateID = obj.getString("delegate_id");
                            name.setText(obj.getString("badge"));
                            desig.setText(obj.getString("designation"));
                            company.setText(obj.getString("company"));
                            mob.setText(obj.getString("mobile"));

                            // Android's org.json getString turns a JSON null into the text "null".
                            // So both "" and "null" mean there is no mobile number, and the call
                            // row is hidden.
                            if (!mob.getText().toString().contentEquals("") && !mob.getText().toString().contentEquals("null"))
                                llphone.setVisibility(View.VISIBLE);
                            else
                                llphone.setVisibility(View.GONE);

                            email.setText(obj.getString("email"));

                            if (!email.getText().toString().contentEquals("") && !email.getText().toString().contentEquals("null"))
                                llemail.setVisibility(View.VISIBLE);
                            else
                                llemail.setVisibility(View.GONE);
                                /*If description is empty
                                 */
                            if(obj.getString("comany_description").contentEquals("") || obj.getString("comany_description").contentEquals("null"))
                            {
                                // ll3 is only ever hidden here and never shown again, so once
                                // hidden it stays hidden while the activity lives.
                                ll3.setVisibility(View.GONE);
                            }

                            // The listener is replaced for each element and captures that
                            // element's obj, so after the loop it reads the last element.
                            company_det_click.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    try {
                                        if (companyDetails.getVisibility() == View.GONE) {
                                            // An empty description keeps the section closed. The
                                            // text is set only at the moment the section opens.
                                            if (!obj.getString("comany_description").contentEquals("")) {
                                                companyDetails.setVisibility(View.VISIBLE);
                                                tvproducts.setVisibility(View.GONE);
                                                listView.setVisibility(View.GONE);

                                                company_det_click.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_black_24dp, 0);
                                                product_click.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_right_black_24dp, 0);
                                                session_click.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_right_black_24dp, 0);

                                                companyDetails.setText(obj.getString("comany_description"));
                                            }
                                        } else {
                                            // Closing touches only this section and its arrow. The
                                            // others keep their state.
                                            companyDetails.setVisibility(View.GONE);
                                            company_det_click.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_right_black_24dp, 0);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });

                            /*If product is empty
                             */
                            if(obj.getString("product").contentEquals("") || obj.getString("product").contentEquals("null"))
                            {
                                ll4.setVisibility(View.GONE);
                            }

                            // Follows the same accordion rule as company details, applied to the
                            // product text, and also captures the last element's obj.
                            product_click.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        if(tvproducts.getVisibility()==View.GONE)
                                        {
                                            // An empty product value keeps the section closed. The
                                            // text is copied in only when the section opens.
                                            if(!obj.getString("product").contentEquals("")) {
                                                tvproducts.setVisibility(View.VISIBLE);
                                                listView.setVisibility(View.GONE);
                                                companyDetails.setVisibility(View.GONE);

                                                session_click.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_right_black_24dp, 0);
                                                company_det_click.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_right_black_24dp, 0);
                                                product_click.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_black_24dp, 0);

                                                tvproducts.setText(obj.getString("product"));
                                            }
                                        }
                                        else {
                                            tvproducts.setVisibility(View.GONE);
                                            product_click.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_right_black_24dp, 0);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });

                            // Joins three fields with commas. For example, address "12 Main St",
                            // state "S" and country "C" give "12 Main St,S,C".
                            add.setText(obj.getString("address") + "," +
                                    obj.getString("state") + "," + obj.getString("country"));

                            if (!add.getText().toString().contentEquals("") && !add.getText().toString().contentEquals("null"))
                                llmap.setVisibility(View.VISIBLE);
                            else
                                llmap.setVisibility(View.GONE);

                            // A favourite value of "10" shows the selected star. Any other value
                            // shows the unselected one.
                            if(obj.getString("favourite").contentEquals("10"))
                            {
                                favourite.setImageResource(R.drawable.star_selected);
                            }
                            else
                            {
                                favourite.setImageResource(R.drawable.ic_star_unselected);
                            }


                            Log.d("webadd", "onResponse: "+obj.getString("website"));
                            // The website row hides under the same "" and "null" rule as phone and
                            // email.
                            webAdd.setText(obj.getString("website"));

                                if (!webAdd.getText().toString().contentEquals("") && !webAdd.getText().toString().contentEquals("null"))
                                    llwebsite.setVisibility(View.VISIBLE);
                                else
                                    llwebsite.setVisibility(View.GONE);

                            if (imageLoader != null) {
                            } else {
                                imageLoader = AppController.getInstance().getImageLoader();
                            }
                            // imglink is also read by the thumbnail tap handler, which shows the
                            // placeholder until this has run, and passed on for appointments.
                            imglink = obj.getString("img_link");

                            // When the link names the server's placeholder image, the bundled
                            // placeholder is used instead of a remote load.
                            if(imglink.endsWith("noimage.jpg"))
                            {
                                thumbNail.setImageDrawable(getResources().getDrawable(R.drawable.pfnoimage));
                            }
                            else {
                                Glide.with(DelegateDetailsActivity.this).load(imglink).into(thumbNail);
                            }

                            // The click handlers read these three fields to decide whether chat
                            // and appointments open.
                            toIDfcm = obj.getString("fcm_user_id");
                            block_chat = obj.getString("chat");
                            block_appointment = obj.getString("appointment");

                            // getJSONArray throws if session_list is missing. That ends in the
                            // catch, so the dialog is hidden and the exception text shown.
                            JSONArray jsonArray1 = obj.getJSONArray("session_list");
                            if (jsonArray1.length() > 0) {
                                for (int j = 0; j < jsonArray1.length(); j++) {
                                    // Each session row copies id, main topic, topic, date and
                                    // start and end times into a new ProgramSession.
                                    ProgramSession result = new ProgramSession();
                                    JSONObject obj1 = jsonArray1.getJSONObject(j);

                                    result.setMainSessioniD(obj1.getString("id"));
                                    result.setMainSession(obj1.getString("main_topic"));
                                    result.setName(obj1.getString("topic"));
                                    result.setDate(obj1.getString("date"));
                                    result.setStart_time(obj1.getString("start_time"));
                                    result.setEnd_time(obj1.getString("end_time"));

                                    List.add(result);
                                }
                                // The list's height is set from its rows after the data changes.
                                // This relies on the adapter that onCreate attached.
                                adapter.notifyDataSetChanged();
                                GlobalStuffs.setListViewHeightBasedOnChildren(listView);
                            } else {
                                // With no sessions, ll5 is hidden. Like ll3 and ll4, it is never
                                // shown again.
                                ll5.setVisibility(View.GONE);
                            }
                        }

                        // The success path uses cancel and the failure paths use hide. Either one
                        // takes the dialog off the screen.
                        progressDialog.cancel();
                    }
                    else
                    {
                        progressDialog.cancel();
                        // Concatenating with "" makes a missing-text case print as a string, but
                        // getString still throws if msg is absent.
                        Toast.makeText(DelegateDetailsActivity.this,""+response.getString("msg"),Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("pat", "erorr" + e);
                    progressDialog.hide();
                    Toast.makeText(DelegateDetailsActivity.this,""+e.toString(),Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures only log and show the error text. The fields keep their
                // defaults, so chat and appointments stay unavailable.
                VolleyLog.d("cat", "urlEveDet Error: " + error.getMessage());
                progressDialog.hide();
                Toast.makeText(DelegateDetailsActivity.this,""+error.toString(),Toast.LENGTH_SHORT).show();
            }
        });

        // Each try waits 2000 ms, with up to 10 retries. A backoff multiplier of 0 keeps every try
        // at 2000 ms, so a dead server holds the progress dialog for about 22 s.
        jr.setRetryPolicy(new DefaultRetryPolicy(2000,10,0f));
        // The request goes onto the app-wide queue held by AppController.
        AppController.getInstance().addToRequestQueue(jr);
    }

    /**
     * Sends a toggle for the given delegate id and sets the star from the server's reply rather
     * than flipping it locally, so the icon shows what the server stored. A reply with status
     * false shows msg and leaves the star unchanged.
     */
    public void addFavourute(String delegateid)
    {
        // Uses the same token and delegate_id query as getJSON, appended without encoding.
        String url = GlobalStuffs.add_favouriteURL+ "&token=" + pref.getString(GlobalStuffs.PrefToken, "") +
                "&delegate_id="+ delegateid;

        Log.d("cat", "urlLogin" + GlobalStuffs.add_favouriteURL);

        JsonObjectRequest jr = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("cat", "url" + GlobalStuffs.add_favouriteURL + "  urlLogin response>>>>>>>>>>>>" + response.toString());

                try {
                    if(response.getBoolean("status")) {

                        Toast.makeText(DelegateDetailsActivity.this,""+  response.getString("msg"), Toast.LENGTH_SHORT).show();

                        // Uses the same "10" rule as the favourite field read in getJSON.
                        if(response.getString("favourite").contentEquals("10"))
                        {
                            favourite.setImageResource(R.drawable.star_selected);
                        }
                        else
                        {
                            favourite.setImageResource(R.drawable.ic_star_unselected);
                        }

                    } else {
                        // With status false, the server's message is shown as is and the star is
                        // untouched.
                        Toast.makeText(DelegateDetailsActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("pat", "erorr" + e);

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("cat", "Error: " + error.getMessage());
                error.printStackTrace();
            }
        });

        // One try of 1000 ms and no retries: each send toggles the favourite, so a resent request
        // would undo the first. Failures are only logged, with no message to the user.
        jr.setRetryPolicy(new DefaultRetryPolicy(1000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jr);
    }

    /**
     * Builds one batch that creates a raw contact and attaches name, phone, email and organization
     * rows to it. It then applies the batch to the contacts provider in a single call. It saves
     * whatever text the views hold, so calling it before the profile loads saves the layout's
     * texts.
     */
    public void addToContact()
    {
        // Request codes 5 (read) and 2 (write) identify the two permission prompts. No rationale
        // is shown when the system asks for one. While a permission is missing the contact is not
        // written; onRequestPermissionsResult calls this again once it is granted.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_CONTACTS)) {
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(DelegateDetailsActivity.this,
                        new String[]{Manifest.permission.READ_CONTACTS},
                        5);
            }
            return;
        }

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_CONTACTS)) {
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(DelegateDetailsActivity.this,
                        new String[]{Manifest.permission.WRITE_CONTACTS},
                        2);
            }
            return;
        }

        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // This insert is index 0 in ops. Every later row uses withValueBackReference with 0 to
        // take the id it produces, so it must stay first. A null account type and name leave the
        // raw contact unattached to any sync account.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());

        //name
        if(name.getText()!=null)
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name.getText().toString())
                    .build());
        //number
        if(mob.getText()!=null)
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, mob.getText().toString())
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    .build());

        // The same number is added a second time, typed as home, so the contact lists it as both
        // mobile and home. Below, the organization row is added only when company and designation
        // are both non-empty.
        if(mob.getText()!=null)
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, mob.getText().toString())
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
                    .build());

        //email
        if(email.getText()!=null)
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Email.DATA, email.getText().toString())
                    .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK)
                    .build());

        //company
        if(!company.getText().toString().contentEquals("") && !desig.getText().toString().contentEquals(""))
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, company.getText().toString())
                    .withValue(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK)
                    .withValue(ContactsContract.CommonDataKinds.Organization.TITLE, desig.getText().toString())
                    .withValue(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK)
                    .build());


        // Asking the Contact provider to create a new contact
        try {
            // applyBatch runs all the operations together. On any exception the stack trace is
            // only printed and no message is shown.
            getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            Toast.makeText(DelegateDetailsActivity.this, "Contact added to Phone succesfully", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, with neither permission held, the first tap asks for read with code 5. Granting
     * it re-runs addToContact, which now asks for write with code 2. Granting that runs it a third
     * time and the contact is written. A denial ends the chain with nothing saved.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A contacts permission granted from addToContact's prompt lets the contact be written.
        if ((requestCode == 5 || requestCode == 2) && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            addToContact();
        }
    }

    @Override
    protected void onResume() {
        // Repeats the network check from onCreate on every return to the screen, so on first start
        // it runs twice. Without a connection the error screen is started each time.
        if (globalStuffs.isNetworkConnected(this)) {
            globalStuffs.isInternetAvailable();
        } else {
            Intent mainIntent = new Intent(DelegateDetailsActivity.this, Error_activity.class);
            DelegateDetailsActivity.this.startActivity(mainIntent);
        }
        super.onResume();
    }

    /**************************** Ads *************************/
    private void setAds() {
        ivAd = findViewById(R.id.ivAd);
        // Asks AppController for the ad tied to the key "delegates_prof". A null ad, or a null or
        // empty image link, hides the banner.
        final AdsClass ads = AppController.getInstance().getAds("delegates_prof", this);
        Log.d("ads", "setAds: " + ads);
        if (ads == null) {
            ivAd.setVisibility(View.GONE);
        } else {
            AppController.getInstance().getImageLoader();
            Log.e("ads asd", "set " + ads.getImagelink() + " fg" + ads.getWeblink());
            if (ads.getImagelink() == null) {
                ivAd.setVisibility(View.GONE);
            } else if (ads.getImagelink().contentEquals("") || ads.getImagelink() == null) {
                Log.d("logged", "setAds: executed");
                ivAd.setVisibility(View.GONE);
            } else {
                // The banner is shown only after a load is started for a non-empty image link.
                Glide.with(DelegateDetailsActivity.this).load(ads.getImagelink()).into(ivAd);
                ivAd.setVisibility(View.VISIBLE);
                ivAd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("ads ", "onClick: " + ads.getWeblink());
                        // An empty web link makes the banner tap do nothing. Otherwise a new
                        // GlobalStuffs opens the link.
                        if(!ads.getWeblink().contentEquals(""))
                        {
                            new GlobalStuffs().OpenUrl(DelegateDetailsActivity.this, ads.getWeblink());
                        }
                    }
                });
            }
        }
    }
}
