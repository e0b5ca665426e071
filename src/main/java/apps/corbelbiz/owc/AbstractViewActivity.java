/*
 * Shows one conference abstract fetched from a server: onCreate binds the views, checks
 * connectivity, prepares a progress dialog and the shared preferences, wires the toolbar, then
 * calls getjson, which needs both the dialog and the preferences to exist first. getjson sends a
 * Volley JSON request built from the stored token and GlobalStuffs.getabstractID(), and its
 * response fills the text views and loads two images with Glide. The abstract image's URL is kept
 * in abstractimageurl so that tapping the image can open it in a full-size zoom overlay. Back
 * presses and the toolbar back icon close that overlay before leaving the screen.
 */
package apps.corbelbiz.owc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbstractViewActivity extends AppCompatActivity {
    CircleImageView img_image;
    TextView tv_author, tv_organisation,  title, tv_heading, tv_coaff, tv_coemail, tv_theme, tv_obj, tv_methodology, tv_rescon;
 
    ProgressDialog progressDialog;
    GlobalStuffs globalStuffs;
    AppCompatImageView ivAd;
    ZoomImageView zoomimageview;
    /**
     * abstractID starts empty and abstractimageurl starts null; both are set only from a
     * successful response, and the image URL only when abstract_file is present.
     */
    String abstractID = "", abstractimageurl;
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abstract_view);
        img_image = findViewById(R.id.img_image);
        tv_author = findViewById(R.id.tvAuthor);
        tv_coaff = findViewById(R.id.tv_coaff);
        tv_organisation = findViewById(R.id.tvOrganisation);
        tv_heading = findViewById(R.id.tvHeading);
        tv_coemail = findViewById(R.id.tv_coemail);
        tv_theme = findViewById(R.id.tv_theme);
        tv_obj = findViewById(R.id.tv_obj);
        tv_methodology = findViewById(R.id.tv_methodology);
        tv_rescon = findViewById(R.id.tv_rescon);
        ivAd = findViewById(R.id.ivAd);

        // When a network is connected the internet check is called; otherwise Error_activity is
        // started, but this activity keeps running and still sends its request below.
        globalStuffs = new GlobalStuffs();
        if (globalStuffs.isNetworkConnected(this)) {
            globalStuffs.isInternetAvailable();
        } else {
            Intent in=new Intent(this,Error_activity.class);
            startActivity(in);
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading.....");

        // Mode 0 is Context.MODE_PRIVATE; the token read in getjson comes from this file.
        pref = getApplicationContext().getSharedPreferences(GlobalStuffs.PrefName, 0);


        ImageView ivleftIcon = findViewById(R.id.ivleftIcon);
        ivleftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so a tap first closes the zoom overlay if it is
                // showing.
                onBackPressed();
            }
        });
        title = findViewById(R.id.tvToolbarTitle);
        title.setText("Abstract");
        ImageView imageView = findViewById(R.id.imageView7);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(AbstractViewActivity.this,UserBadge.class);
                startActivity(in);
            }
        });
        // Called before zoomimageview is looked up; the response handler never touches that view,
        // and the ivAd click below can only run after onCreate has finished.
        getjson();


        ivAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the image does nothing until a response has supplied an abstract_file
                // URL; org.json turns a JSON null into the text "null", so that literal counts as
                // missing too.
                if (abstractimageurl == null || abstractimageurl.contentEquals("")||abstractimageurl.contentEquals("null"))
                {

                }
                else {
                    // The image is loaded into the overlay on every tap, and only then is the
                    // overlay made visible.
                    Glide.with(AbstractViewActivity.this).load(abstractimageurl).into(zoomimageview);
                    zoomimageview.setVisibility(View.VISIBLE);
                }
            }
        });


        zoomimageview = findViewById(R.id.zoomimageview);
        zoomimageview.setOnTouchListener(new View.OnTouchListener() {
            private GestureDetector gestureDetector = new GestureDetector(AbstractViewActivity.this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent ev) {
                    Log.d("state===",zoomimageview.getScale() + " ");
                    // The truncated getScale() picks the branch: 1.7 truncates to 1 and takes the
                    // toggle path, while 2.4 truncates to 2 and just calls reset(). In the toggle
                    // path the View's own scaleX and scaleY go to 3 when they are at 1, and back
                    // to 1 (after reset()) when they are already above 1.
                    if ((int)zoomimageview.getScale() == 1) {
                        if (zoomimageview.getScaleX() > 1.0f){
                            zoomimageview.reset();
                            zoomimageview.setScaleX(1);
                            zoomimageview.setScaleY(1);
                        }else{
                            zoomimageview.setScaleX(3);
                            zoomimageview.setScaleY(3);
                        }

                    } else {
                        zoomimageview.reset();
                    }

                    return super.onDoubleTap(ev);
                }
            });

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning false leaves the touch unconsumed, so the view's own touch handling
                // still gets every event the detector sees.
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {

        // Back leaves the screen only when the overlay is GONE; otherwise it sets the scale back
        // to 1 and hides the overlay, so a second back press is needed to leave.
        if (zoomimageview.getVisibility()==View.GONE) {
            super.onBackPressed();
        }
        else{

            zoomimageview.setScaleX(1);
            zoomimageview.setScaleY(1);
            zoomimageview.setVisibility(View.GONE);

        }
    }

    private void getjson() {
        progressDialog.setMessage("Loading...");
        // The token defaults to an empty string when none is stored. Both parameters are joined
        // with '&', so the base URL must already hold a query string.
        String url = GlobalStuffs.abstractDetailsURL + "&token=" + pref.getString(GlobalStuffs.PrefToken, "")
                + "&abstract_id=" + GlobalStuffs.getabstractID();

        progressDialog.show();
        JsonObjectRequest strReq = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject jsonObject;
                    // If status is missing or not a boolean, or any field read below is missing, a
                    // JSONException goes to the catch block, which only prints it and leaves the
                    // dialog showing.
                    if (response.getBoolean("status")) {
                        JSONArray jsonarray = response.getJSONArray("info");
                        // Each element in info overwrites the same views and fields, so with
                        // several elements the last one wins; with an empty array nothing changes
                        // and the dialog is simply hidden.
                        for (int i = 0; i < jsonarray.length(); i++) {
                            jsonObject = jsonarray.getJSONObject(i);
                            abstractID = jsonObject.getString("id");
                            // Each field is shown only when it is neither empty nor the literal
                            // "null"; a skipped field keeps whatever text the layout gave the
                            // view.
                            if (!jsonObject.getString("author").contentEquals("") && !jsonObject.getString("author").contentEquals("null")) {
                                tv_author.setText(jsonObject.getString("author"));
                            }
                            if (!jsonObject.getString("organisation").contentEquals("") && !jsonObject.getString("organisation").contentEquals("null")) {
                                tv_organisation.setText(jsonObject.getString("organisation"));
                            }
                            if (!jsonObject.getString("abstract_heading").contentEquals("") && !jsonObject.getString("abstract_heading").contentEquals("null")) {
                                // The raw text is set first and then at once replaced by the
                                // HTML-rendered version; FROM_HTML_MODE_COMPACT needs API 24 (N),
                                // so older devices use the one-argument fromHtml.
                                tv_heading.setText(jsonObject.getString("abstract_heading"));
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    tv_heading.setText(Html.fromHtml(jsonObject.getString("abstract_heading"), Html.FROM_HTML_MODE_COMPACT));
                                } else {
                                    tv_heading.setText(Html.fromHtml(jsonObject.getString("abstract_heading")));
                                }
                            }
                            if (!jsonObject.getString("co_author").contentEquals("") && !jsonObject.getString("co_author").contentEquals("null")) {
                                tv_coaff.setText(jsonObject.getString("co_author"));
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    tv_coaff.setText(Html.fromHtml(jsonObject.getString("co_author"), Html.FROM_HTML_MODE_COMPACT));
                                } else {
                                    tv_coaff.setText(Html.fromHtml(jsonObject.getString("co_author")));
                                }
                            }

                            if (!jsonObject.getString("email").contentEquals("") && !jsonObject.getString("email").contentEquals("null")) {
                                tv_coemail.setText(jsonObject.getString("email"));
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    tv_coemail.setText(Html.fromHtml(jsonObject.getString("email"), Html.FROM_HTML_MODE_COMPACT));
                                } else {
                                    tv_coemail.setText(Html.fromHtml(jsonObject.getString("email")));
                                }
                            }

                            if (!jsonObject.getString("theme_name").contentEquals("") && !jsonObject.getString("theme_name").contentEquals("null")) {
                                tv_theme.setText(jsonObject.getString("theme_name"));
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    tv_theme.setText(Html.fromHtml(jsonObject.getString("theme_name"), Html.FROM_HTML_MODE_COMPACT));
                                } else {
                                    tv_theme.setText(Html.fromHtml(jsonObject.getString("theme_name")));
                                }
                            }


                            if (!jsonObject.getString("objective").contentEquals("") && !jsonObject.getString("objective").contentEquals("null")) {
                                tv_obj.setText(jsonObject.getString("objective"));
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    tv_obj.setText(Html.fromHtml(jsonObject.getString("objective"), Html.FROM_HTML_MODE_COMPACT));
                                } else {
                                    tv_obj.setText(Html.fromHtml(jsonObject.getString("objective")));
                                }
                            }

                            if (!jsonObject.getString("methodology").contentEquals("") && !jsonObject.getString("methodology").contentEquals("null")) {
                                tv_methodology.setText(jsonObject.getString("methodology"));
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    tv_methodology.setText(Html.fromHtml(jsonObject.getString("methodology"), Html.FROM_HTML_MODE_COMPACT));
                                } else {
                                    tv_methodology.setText(Html.fromHtml(jsonObject.getString("methodology")));
                                }
                            }

                            if (!jsonObject.getString("results_conclusions").contentEquals("") && !jsonObject.getString("results_conclusions").contentEquals("null")) {
                                tv_rescon.setText(jsonObject.getString("results_conclusions"));
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    tv_rescon.setText(Html.fromHtml(jsonObject.getString("results_conclusions"), Html.FROM_HTML_MODE_COMPACT));
                                } else {
                                    tv_rescon.setText(Html.fromHtml(jsonObject.getString("results_conclusions")));
                                }
                            }

                            // del_pic is loaded into the round image at the top of the screen.
                            if (!jsonObject.getString("del_pic").contentEquals("") && !jsonObject.getString("del_pic").contentEquals("null")) {

                                String end_img = jsonObject.getString("del_pic");
                                Glide.with(AbstractViewActivity.this).load(end_img).into(img_image);
                            }
                            // abstract_file is both shown in ivAd and kept in abstractimageurl,
                            // which is what makes the ivAd tap open the overlay.
                            if (!jsonObject.getString("abstract_file").contentEquals("") && !jsonObject.getString("abstract_file").contentEquals("null")) {

                                String end_img = jsonObject.getString("abstract_file");
                                Glide.with(AbstractViewActivity.this).load(end_img).into(ivAd);
                                abstractimageurl = end_img;
                            }
                        }
                        // hide() keeps the dialog object for reuse.
                        progressDialog.hide();
                    } else {
                        progressDialog.hide();
                        // The server's msg is joined to an empty string, so a JSON null msg is
                        // shown as the text "null" instead of throwing.
                        Toast.makeText(AbstractViewActivity.this, "" + response.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs only after the retry policy below has run out; the dialog is hidden and the
                // Volley error's text is shown as a toast.
                progressDialog.hide();
                Toast.makeText(AbstractViewActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        // Each try waits 2000 ms with a backoff multiplier of 0, so the timeout never grows; up
        // to 10 retries gives at most 11 attempts, roughly 22 seconds before the error listener
        // runs.
        strReq.setRetryPolicy(new DefaultRetryPolicy(2000, 10, 0f));
        // The request runs on the queue that the AppController singleton holds; both listeners are
        // called back on the main thread, which is why they can update views directly.
        AppController.getInstance().addToRequestQueue(strReq);
    }


    @Override
    protected void onResume() {
        // Repeats the onCreate connectivity check each time the screen comes back to the
        // foreground, so losing the connection while away opens Error_activity again; the data is
        // not requested again here.
        if (globalStuffs.isNetworkConnected(this)) {
            globalStuffs.isInternetAvailable();
        } else {
            Intent in=new Intent(this,Error_activity.class);
            startActivity(in);
        }
        super.onResume();
    }
}
