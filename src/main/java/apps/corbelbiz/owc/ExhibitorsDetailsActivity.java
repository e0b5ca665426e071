/*
 * Shows one exhibitor's profile, fetched from the server, and lets the user call, email, open the
 * website, brochure or video, scan, and, for some user types, book an appointment or chat with the
 * exhibitor's delegate. onCreate binds the views and click handlers first, then calls getJSON,
 * whose response callback fills the views and the shared fields (delegateID, toIDfcm, block_chat,
 * block_appointment, brochureU, videoURL, logo). The click handlers read those fields when
 * clicked, so a tap before the response arrives sees the defaults: empty IDs and links, and "10"
 * for both block flags. Network availability is checked in both onCreate and onResume.
 */
package apps.corbelbiz.owc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import apps.corbelbiz.owc.barscan.CaptureActivity;
import apps.corbelbiz.owc.chat.ChatActivity;
import apps.corbelbiz.owc.model.AdsClass;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below are the state shared between the Volley response callback and the click
 * listeners; all of them run on the main thread.
 */
public class ExhibitorsDetailsActivity extends AppCompatActivity {
    GlobalStuffs globalStuffs;
    SharedPreferences pref;
    ProgressDialog progressDialog;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    TextView title, no, tvBoothno, name, address, email, webAdd, about, products, contactName, contactNumber, contactEamil, certification;
    Button scan, brochure;
    AppCompatImageView image, icon,ivAd;
    /**
     * An empty string in brochureU or videoURL means "not available" to the click handlers and to
     * the placeholder styling after parsing; logo is also passed to the appointment screen.
     */
    String brochureU = "", videoURL = "",logo="";
    ImageView ivVideo;
    /**
     * delegateID stays empty until the response supplies a valid "delgate_id", and an empty value
     * makes the appointment and chat buttons show a toast instead of opening a screen.
     */
    String delegateID = "", delegateName = "", company = "", designation = "";
    /**
     * Chat recipient ID from "fcm_user_id"; when it stays empty, the chat button reports that the
     * exhibitor is not logged in.
     */
    String toIDfcm = "";
    /**
     * Boxed Boolean, assigned from preferences in onCreate before any listener can run, so the
     * guest == false checks never unbox null.
     */
    Boolean guest;
    String exhi_name;
    /**
     * Only the value "10" lets chat or appointment creation go ahead, so both actions are allowed
     * until the server sends another value.
     */
    String block_chat = "10", block_appointment = "10";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibitors_details);
        globalStuffs = new GlobalStuffs();
        // Mode 0 is Context.MODE_PRIVATE.
        pref = getApplicationContext().getSharedPreferences(GlobalStuffs.PrefName, 0);

        // Ads are set up only when the app-wide static flag is on; otherwise ivAd keeps its layout
        // visibility.
        if (GlobalStuffs.bannerads) {
            setAds();

        }

        // Read before any listener is attached, because the badge, scan, b2b and chat handlers all
        // branch on it.
        guest = pref.getBoolean(GlobalStuffs.Prefguest, false);
        // With no network, the error screen is started, but setup continues and this activity
        // stays underneath, so it is still populated if the user comes back.
        if(null != globalStuffs && globalStuffs.isNetworkConnected(this)){
            globalStuffs.isInternetAvailable();
        }else{
            startActivity(new Intent(ExhibitorsDetailsActivity.this,Error_activity.class));
        }

        ImageView back = findViewById(R.id.ivleftIcon);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
 // Guests get an alert in place of the badge screen; the same rule applies to the scan button
 // below.
 ImageView badge=(ImageView)findViewById(R.id.imageView7);
        badge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(guest==false){
                    Intent i = new Intent(ExhibitorsDetailsActivity.this, UserBadge.class);
                    startActivity(i);}
                else{
                    globalStuffs.GuestAlert(ExhibitorsDetailsActivity.this);}
            }
        });


        title = findViewById(R.id.tvToolbarTitle);
        title.setText("Exhibitor Details");

        // The dialog cannot be cancelled by the user, so every response path (success, JSON error,
        // network error) hides and dismisses it itself.
        progressDialog = new ProgressDialog(ExhibitorsDetailsActivity.this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(false);

        tvBoothno = findViewById(R.id.tvBoothno);
        image = findViewById(R.id.imageView3);
        icon = findViewById(R.id.imageView4);
        name = findViewById(R.id.tvExhibitorName);
        address = findViewById(R.id.tvExhibitorAddress);
        email = findViewById(R.id.tvExhibitorEmail);
        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A TextView keeps its layout text when the server value is blank, and the server
                // may send the literal text "null", so both are rejected before launching an
                // email.
                if (!email.getText().toString().contentEquals("") && !email.getText().toString().contentEquals("null")) {
                    globalStuffs.sendEmail(ExhibitorsDetailsActivity.this, email.getText().toString());
                }
            }
        });
        no = findViewById(R.id.tvExhibitorNo);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same "" and "null" guard as the email field, here before starting a phone
                // call.
                if (!no.getText().toString().contentEquals("") && !no.getText().toString().contentEquals("null")) {
                    globalStuffs.CallPhone(ExhibitorsDetailsActivity.this, no.getText().toString());
                }

            }
        });
        webAdd = findViewById(R.id.tvExhibitorWebAddress);
        webAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!webAdd.getText().toString().contentEquals("") && !webAdd.getText().toString().contentEquals("null")) {
                    globalStuffs.OpenBrowser(ExhibitorsDetailsActivity.this, webAdd.getText().toString());
                }
            }
        });
        about = findViewById(R.id.tvExhibitorAboutTheCompany);
        products = findViewById(R.id.tvExhibitorProducts);
        contactName = findViewById(R.id.tvExhibitorContactName);
        contactNumber = findViewById(R.id.tvExhibitorContactNo);
        contactNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!contactNumber.getText().toString().contentEquals("") && !contactNumber.getText().toString().contentEquals("null")) {
                    globalStuffs.CallPhone(ExhibitorsDetailsActivity.this, contactNumber.getText().toString());
                }
            }
        });
        // This binds the same view ID as email above, so both fields point at one TextView, and
        // this listener replaces the earlier one on that view with identical behaviour.
        contactEamil = findViewById(R.id.tvExhibitorEmail);
        contactEamil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!contactEamil.getText().toString().contentEquals("") && !contactEamil.getText().toString().contentEquals("null")) {
                    globalStuffs.sendEmail(ExhibitorsDetailsActivity.this, contactEamil.getText().toString());
                }
            }
        });
        certification = findViewById(R.id.tvCertifications);

        brochure = findViewById(R.id.btBrochure);
        brochure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // brochureU is "" until the response supplies a link, so a tap before loading
                // finishes shows the toast.
                if (brochureU.contentEquals("")) {
                    Toast.makeText(ExhibitorsDetailsActivity.this, "Brochure not available", Toast.LENGTH_SHORT).show();
                } else {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(brochureU));
                    startActivity(browserIntent);
                }
            }
        });
        ivVideo = findViewById(R.id.ivVideo);
        ivVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the brochure: a tap before loading, or with no video from the
                // server, shows "Video not available".
                if (videoURL.contentEquals("")) {
                    Toast.makeText(ExhibitorsDetailsActivity.this, "Video not available", Toast.LENGTH_SHORT).show();
                } else {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoURL));
                    startActivity(browserIntent);
                }
            }
        });

        scan = findViewById(R.id.btScan);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(guest==false){
                    Intent i = new Intent(ExhibitorsDetailsActivity.this, CaptureActivity.class);
                    startActivity(i);}

                else {
                    globalStuffs.GuestAlert(ExhibitorsDetailsActivity.this);}
            }
        });

        final AppCompatButton b2bButton = findViewById(R.id.btb2b);
        AppCompatButton chatButton = findViewById(R.id.btChat);
        // User type "10" and guests get both buttons hidden. Type "20" gets working listeners. Any
        // other type keeps the buttons visible with no listener attached, so taps do nothing.
        if (pref.getString(GlobalStuffs.PrefUserType, "").contentEquals("10") || guest) {
            b2bButton.setVisibility(View.GONE);
            chatButton.setVisibility(View.GONE);
        } else if (pref.getString(GlobalStuffs.PrefUserType, "").contentEquals("20")) {
            b2bButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (guest){
                        Toast.makeText(ExhibitorsDetailsActivity.this, "Guest Users cant create Appointments/Chat ", Toast.LENGTH_SHORT).show();
                    }else{
                        // An empty delegateID means the response has not arrived yet or carried no
                        // valid delegate ID.
                        if (delegateID.contentEquals("")) {
                            Toast.makeText(ExhibitorsDetailsActivity.this, "Not Available", Toast.LENGTH_SHORT).show();
                        } else {
                            // For example, a server "appointment" value of "20" replaces the
                            // default "10", and the toast reports appointments as blocked.
                            if (block_appointment.contentEquals("10")) {
                                if (!delegateID.contentEquals("")) {
                                    Intent i = new Intent(ExhibitorsDetailsActivity.this, NewAppointmentActivity.class);
                                    i.putExtra("delegid", delegateID);
                                    i.putExtra("badge", delegateName);
                                    i.putExtra("comp", exhi_name);
                                    i.putExtra("design", "");
                                    i.putExtra("img", logo);
                                    // Request code 100 identifies this launch in any result
                                    // callback.
                                    startActivityForResult(i, 100);
                                }
                            } else {
                                Toast.makeText(ExhibitorsDetailsActivity.this, "Appointments are Blocked", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }


                }
            });
            chatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (guest){
                        Toast.makeText(ExhibitorsDetailsActivity.this, "Guest Users cant create Appointments/Chat ", Toast.LENGTH_SHORT).show();
                    }else{

                        // With no delegate ID, nothing happens and no toast is shown. Otherwise
                        // the checks run in order: chatting with oneself, then a missing chat ID,
                        // then the block flag.
                        if (!delegateID.contentEquals("")) {
                            if (pref.getString(GlobalStuffs.PrefDelegateID,"").equals(delegateID)) {
                            Toast.makeText(ExhibitorsDetailsActivity.this, "Self Chat Not Available", Toast.LENGTH_SHORT).show();
                        }
                        else if(toIDfcm.equals("")){
                                Toast.makeText(ExhibitorsDetailsActivity.this, "Currently Not Logged in", Toast.LENGTH_SHORT).show();
                            }
                            else if (block_chat.contentEquals("10")) {
                                Log.d("toIdfcm", toIDfcm);

                                // Builds a suffix only for a non-empty company. For example,
                                // delegateName "Sales" with company "Co" gives the title "Sales,
                                // Co", and an empty company gives just "Sales".
                                String cmp = "";
                                if (company != null) {
                                    if (!company.contentEquals("")) {
                                        cmp = ", " + company;
                                    }
                                }
                                Intent i = new Intent(ExhibitorsDetailsActivity.this, ChatActivity.class);
                                i.putExtra("chattype", "single");
                                i.putExtra("toID", toIDfcm);
                                i.putExtra("tousername", delegateName + cmp);
                                i.putExtra("touserid", toIDfcm);
                                // The recipient email is derived from the delegate ID plus a fixed
                                // domain, not taken from the exhibitor's email field.
                                i.putExtra("touseremail", delegateID + "@chatf.com");
                                startActivity(i);

                            } else {
                                Toast.makeText(ExhibitorsDetailsActivity.this, "Chat Blocked", Toast.LENGTH_SHORT).show();
                            }

                        } 
                    }


                }
            });
        }
        // Called last, so every view and listener the callback touches already exists when the
        // response is delivered.
        getJSON();

    }

    /**
     * Kept as a field so the full request URL, including the token, is held after getJSON returns.
     */
    String url = "";

    public void getJSON() {
        progressDialog.setMessage("Loading...");
        // Query parameters are appended to a base URL that already carries a query string. For
        // example, token "t1" and exhibitor ID "7" add "&token=t1&id=7".
        url = GlobalStuffs.exhibitor_detURL + "&token=" + pref.getString(GlobalStuffs.PrefToken, "")+"&id="+GlobalStuffs.getExhibitorID();

        progressDialog.show();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.d("cat", "urlprDe response>>>>>>>>>>>>" + response.toString());
                try {
                    // getBoolean throws JSONException when "status" is missing or not a boolean,
                    // which the outer catch handles by dismissing the dialog.
                    Boolean status = response.getBoolean("status");
                    if (status) {
                        JSONArray jsonArray = response.getJSONArray("info");
                        // Each element overwrites the same views and fields, so with several
                        // elements the last one wins; an empty array leaves every default in
                        // place.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo = jsonArray.getJSONObject(i);

                            logo = jo.getString("logo");
                            // Glide loads the images asynchronously into the header and icon
                            // views; a blank URL simply leaves the view without an image.
                            Glide.with(ExhibitorsDetailsActivity.this).load(logo).into(icon);
                            Glide.with(ExhibitorsDetailsActivity.this).load(jo.getString("pic")).into(image);
                            // A blank or "null" name leaves exhi_name at its previous value, which
                            // is null before any valid name, and the next line shows that value
                            // anyway.
                            if (!jo.getString("name").contentEquals("") && !jo.getString("name").contentEquals("null")) {
                                exhi_name = jo.getString("name");
                            }
                            name.setText(exhi_name);
                            // Each getString call throws JSONException if its key is absent, which
                            // stops parsing of all later fields in this loop through the outer
                            // catch.
                            if (!jo.getString("address").contentEquals("") && !jo.getString("address").contentEquals("null")) {
                                address.setText(jo.getString("address"));
                            }
                            if (!jo.getString("certifications").contentEquals("") && !jo.getString("certifications").contentEquals("null")) {
                                certification.setText(jo.getString("certifications"));
                            }

                            if (!jo.getString("email").contentEquals("") && !jo.getString("email").contentEquals("null")) {
                                email.setText(jo.getString("email"));
                            }

                            if (!jo.getString("phone").contentEquals("") && !jo.getString("phone").contentEquals("null")) {
                                no.setText(jo.getString("phone"));
                            }
                            if (!jo.getString("web").contentEquals("") && !jo.getString("web").contentEquals("null")) {
                                webAdd.setText(jo.getString("web"));
                            }
                            if (!jo.getString("about").contentEquals("") && !jo.getString("about").contentEquals("null")) {
                                about.setText(jo.getString("about"));
                            }
                            if (!jo.getString("products").contentEquals("") && !jo.getString("products").contentEquals("null")) {
                                products.setText(jo.getString("products"));
                            }
                            if (!jo.getString("contact_name").contentEquals("") && !jo.getString("contact_name").contentEquals("null")) {
                                contactName.setText(jo.getString("contact_name"));
                            }
                            // The same "phone" and "email" values also fill the contact number and
                            // contact email views.
                            if (!jo.getString("phone").contentEquals("") && !jo.getString("phone").contentEquals("null")) {
                                contactNumber.setText(jo.getString("phone"));
                            }
                            if (!jo.getString("email").contentEquals("") && !jo.getString("email").contentEquals("null")) {
                                contactEamil.setText(jo.getString("email"));
                            }

                            if (!jo.getString("exhibitor_stall_no").contentEquals("") && !jo.getString("exhibitor_stall_no").contentEquals("null")) {
                                tvBoothno.setText("Stall No:"+jo.getString("exhibitor_stall_no"));
                            }

                            // The click handlers test only for "", so "null" from the server is
                            // stored as "" (no link).
                            brochureU = jo.getString("brochure").contentEquals("null") ? "" : jo.getString("brochure");
                            videoURL = jo.getString("video").contentEquals("null") ? "" : jo.getString("video");

                            // delegate and chat details
                            try {
                                // The inner try means that a missing key here stops only the
                                // remaining delegate and chat assignments, while the views filled
                                // above keep their values.
                                if (!jo.getString("delgate_id").contentEquals("") && !jo.getString("delgate_id").contentEquals("null"))
                                    delegateID = jo.getString("delgate_id");
                                if (!jo.getString("delegate_badge").contentEquals("") && !jo.getString("delegate_badge").contentEquals("null"))
                                    delegateName = jo.getString("delegate_badge");

                                if (!jo.getString("fcm_user_id").contentEquals("") && !jo.getString("fcm_user_id").contentEquals("null"))
                                    toIDfcm = jo.getString("fcm_user_id");
                                // The server's "chat" and "appointment" values replace the "10"
                                // defaults that the chat and b2b handlers compare against.
                                if (!jo.getString("chat").contentEquals("") && !jo.getString("chat").contentEquals("null"))
                                    block_chat = jo.getString("chat");
                                if (!jo.getString("appointment").contentEquals("") && !jo.getString("appointment").contentEquals("null"))
                                    block_appointment = jo.getString("appointment");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Runs once after the loop, greying out the video and brochure controls
                        // when no link was found, including when the array was empty.
                        if (videoURL.contentEquals("")) {
                            ivVideo.setImageResource(R.drawable.novideo);
                        }
                        if (brochureU.contentEquals("")) {
                            brochure.setBackground(getResources().getDrawable(R.drawable.shape_button_grey));
                        }
                    } else {
                        String res = response.getString("msg");
                        // Only the "Invalid Token" message triggers a response; any other failure
                        // message is dropped silently, apart from closing the dialog.
                        if (res.contentEquals("Invalid Token")){
                            globalStuffs.InvalidToken(ExhibitorsDetailsActivity.this);
                        }
                    }
                    // Reached on every path through the try, whether status was true or false.
                    progressDialog.hide();
                    progressDialog.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.hide();
                    progressDialog.dismiss();
                    Log.d("pat", "erorr" + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and exhausted retries only log and close the dialog, so the
                // screen keeps its layout defaults with no message to the user.
                VolleyLog.d("cat", "urlEveDet Error: "
                        + error.getMessage());
                progressDialog.hide();
                progressDialog.dismiss();
            }
        });
        // Each try times out after 2000 ms, with up to 10 retries. Volley grows the timeout by the
        // multiplier times the current timeout on every retry, so 0f keeps every try at 2 s.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(2000, 10, 0f));
        // The shared application queue runs the request and delivers both callbacks on the main
        // thread, which is why they can touch views directly.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }
    @Override
    protected void onResume() {
        // The connectivity check runs again each time the screen returns to the foreground, so
        // losing the network while away opens the error screen on return.
        if(null != globalStuffs && globalStuffs.isNetworkConnected(this)){
            globalStuffs.isInternetAvailable();
        }else{
            startActivity(new Intent(ExhibitorsDetailsActivity.this,Error_activity.class));
        }
        super.onResume();
    }

    private void setAds() {

        ivAd = findViewById(R.id.ivAd);
        // Gets the ad configured for this screen's slot key; a null result hides the ad view.
        final AdsClass ads = AppController.getInstance().getAds("exhi_det",this);
        if (ads == null){
            ivAd.setVisibility(View.GONE);
            return;
        }

        AppController.getInstance().getImageLoader();
        // A missing or empty image link hides the ad, so a visible ad always has an image.
        if (ads.getImagelink() == null){
            ivAd.setVisibility(View.GONE);
        }else {
            if (ads.getImagelink().contentEquals("") || ads.getImagelink() == null ){
                ivAd.setVisibility(View.GONE);
            }else {
                Glide.with(this).load(ads.getImagelink()).into(ivAd);
                ivAd.setVisibility(View.VISIBLE);
                ivAd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty web link makes the ad image ignore taps.
                        if (!ads.getWeblink().contentEquals("")){
                            new GlobalStuffs().OpenUrl(ExhibitorsDetailsActivity.this,ads.getWeblink());
                        }
                    }
                });

            }
        }
    }
}
