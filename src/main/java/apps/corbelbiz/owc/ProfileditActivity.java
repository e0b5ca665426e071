/*
 * Shows the signed-in delegate's profile and posts edits to it. onCreate shows a progress dialog,
 * binds the fields and buttons, starts Error_activity when there is no network connection, and
 * then calls getJSON. getJSON fills name, email, phone and the editable company, designation, bio
 * and product fields. It also enables or disables company and designation from server flags. The
 * update button calls PostEdit, which reads the current field values when Volley builds the POST
 * body. It finishes the screen on a true status and otherwise shows the server message. The
 * password is sent only after the change-password button has revealed its field.
 */
package apps.corbelbiz.owc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import apps.corbelbiz.owc.barscan.CaptureActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileditActivity extends AppCompatActivity {

    Button btpwd,btupdate;
    TextView tvname, tvemail, title, tvphone;
    EditText etPdts,etbio,etpwd,etcompany,etdesignation;
    LinearLayout llpwdbt,lllv;
    SharedPreferences pref;
    GlobalStuffs globalStuffs;
    ProgressDialog progressDialog;
    /**
     * Starts false and is set true only by btpwd; nothing sets it back, so once revealed the
     * password is sent with every update on this screen.
     */
    Boolean changepwd=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profiledit);

        globalStuffs = new GlobalStuffs();
        pref = this.getApplicationContext().getSharedPreferences(GlobalStuffs.PrefName, 0);
        progressDialog = new ProgressDialog(ProfileditActivity.this);
        progressDialog.setMessage("Loading.....");
        // Shown before the views are bound; it is hidden once the reply is handled or the request
        // fails.
        progressDialog.show();

        tvname = findViewById(R.id.tvname);
        tvphone = findViewById(R.id.tvphone);
        tvemail = findViewById(R.id.tvemail);
        etbio = findViewById(R.id.etbio);
        etpwd = findViewById(R.id.etPassword);
        etcompany = findViewById(R.id.etcompany);
        etdesignation = findViewById(R.id.etdesignation);
        etPdts = findViewById(R.id.etPdts);
        llpwdbt = findViewById(R.id.llpwdbt);
        lllv = findViewById(R.id.llpwd2);

        btpwd = findViewById(R.id.btpwd);
        btupdate = findViewById(R.id.btupdate);

        btpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the change-password button row and shows the password entry row in its
                // place.
                llpwdbt.setVisibility(View.GONE);
                lllv.setVisibility(View.VISIBLE);
                changepwd = true;
            }
        });

        btupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostEdit();
            }
        });


        // Without a connection Error_activity is started on top, but this onCreate still goes on
        // to call getJSON.
        if (globalStuffs.isNetworkConnected(this)) {
            globalStuffs.isInternetAvailable();
        } else {
            Intent it = new Intent(this, Error_activity.class);
            startActivity(it);
        }

        title = findViewById(R.id.tvToolbarTitle);
        title.setText("My Profile");

        ImageView imageView7=findViewById(R.id.imageView7);
        imageView7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(ProfileditActivity.this, UserBadge.class);
                startActivity(myIntent);
            }
        });

        Button scan = (Button)findViewById(R.id.btScan);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(ProfileditActivity.this, CaptureActivity.class);
                startActivity(intent);
            }
        });


        ImageView ivleftIcon = findViewById(R.id.ivleftIcon);
        ivleftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // getJSON is called last, because its callbacks write into the views bound above.
        getJSON();
    }

    public void getJSON() {

        progressDialog.setMessage("Loading...");

        // The profile is selected by both the stored token and the stored delegate id, each
        // appended raw and defaulting to "" when missing.
        String url = GlobalStuffs.profileURL + "&token=" + pref.getString(GlobalStuffs.PrefToken, "")
                + "&delegate_id=" + pref.getString(GlobalStuffs.PrefDelegateID, "");
        Log.d("profileURL", "getJSON: "+GlobalStuffs.profileURL);



        JsonObjectRequest sr = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("cat", "urlprDet" + GlobalStuffs.profileURL + "  urlprDe response>>>>>>>>>>>>" + response.toString());
                try {

                    // Each array element writes the same views, so with several entries the last
                    // one wins. An empty array leaves the layout text, and the line after the
                    // if/else closes the dialog.
                    if (response.getBoolean("status")) {
                        JSONArray jArray = response.getJSONArray("info");

                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject object = jArray.getJSONObject(i);
                            tvname.setText(object.getString("badge"));
                            tvemail.setText(object.getString("email"));

                            // isNull is true both for a missing key and for a JSON null, so in
                            // either case the field keeps its layout text.
                            if(!object.isNull("mobile")){
                                tvphone.setText(object.getString("mobile"));
                            }
                            if(!object.isNull("designation"))
                            { etdesignation.setText(object.getString("designation"));
                            }

                            if(!object.isNull("company")){
                                etcompany.setText(object.getString("company"));
                            }
                            if(!object.isNull("comany_description")){
                                etbio.setText(object.getString("comany_description"));
                            }
                            if(!object.isNull("product")){
                                etPdts.setText(object.getString("product"));
                            }
                            // The server decides whether designation and company may be edited;
                            // with no flag the layout's enabled state stays.
                            if(!object.isNull("designation_edit")){
                                etdesignation.setEnabled(object.getBoolean("designation_edit"));
                            }
                            if(!object.isNull("company_edit")){
                                etcompany.setEnabled(object.getBoolean("company_edit"));
                            }
                            progressDialog.hide();
                        }
                    }
                    else
                        Toast.makeText(ProfileditActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                    // This runs after both branches, so the dialog also closes when the server
                    // returns a false status with a message.
                    progressDialog.hide();

                } catch (JSONException e) {

                    e.printStackTrace();
                    Log.d("pat", "erorr" + e);
                    progressDialog.hide();

                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyLog.d("cat", "urlEveDet Error: " + error.getMessage());
                progressDialog.hide();

            }
        });

        sr.setRetryPolicy(new DefaultRetryPolicy(2000, 10, 0f));
        AppController.getInstance().addToRequestQueue(sr);

    }

    /**
     * Sends the profile form as a POST. The server's "msg" is toasted in both outcomes, but only
     * success closes the screen.
     */
    public void PostEdit() {

        new GlobalStuffs();
        // This local copy is final so the anonymous getParams override can read the token.
        final SharedPreferences pref = this.getApplicationContext().getSharedPreferences(GlobalStuffs.PrefName, 0);
        String profileEditURL = GlobalStuffs.profileEditURL;
        Log.d("profileEditURL", "PostEdit: "+profileEditURL);

        StringRequest sr = new StringRequest(Request.Method.POST, profileEditURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("SendPatch", "respone" + response);

                try {

                    Log.d("SendPatch", "response" + response);
                    // A non-JSON body or a missing "status" or "msg" throws JSONException, which
                    // is only logged, so the user sees no message.
                    JSONObject obj = new JSONObject(response);
                    Log.d("checkPatched", "status obj" + obj.getBoolean("status"));

                    if (obj.getBoolean("status")) {

                        Toast.makeText(ProfileditActivity.this,obj.getString("msg"),Toast.LENGTH_SHORT).show();
                        // finish returns to the previous screen only on success; on failure the
                        // screen stays so the fields can be corrected.
                        finish();

                    }else{
                        Toast.makeText(ProfileditActivity.this,obj.getString("msg"),Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("SendPatch", "error>>" + e);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A network error is only logged; the user gets no toast and the screen stays
                // open.
                Log.d("SendPatch", "error");


            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this while building the request body, so it sends the field values
                // as they are at that moment, form-encoded.
                Map<String,String> params=new HashMap<>();
                params.put("token",pref.getString(GlobalStuffs.PrefToken,""));
                // Phone and email come from the read-only text views, so they send back the values
                // the profile load displayed.
                params.put("phone",tvphone.getText().toString());
                params.put("email",tvemail.getText().toString());
                params.put("bio",etbio.getText().toString());
                params.put("member_designation",etdesignation.getText().toString());
                params.put("member_company",etcompany.getText().toString());
                params.put("product",etPdts.getText().toString());

                if(changepwd){
                    params.put("password",etpwd.getText().toString());
                }

                return params;

            }
        };
        // 5000 ms timeout and zero retries, so the edit is attempted once; the backoff multiplier
        // of 1 has no effect without retries.
        sr.setRetryPolicy(new DefaultRetryPolicy(5000,0, 1));
        // Unlike the other requests in these screens, this one is queued with the tag "api".
        AppController.getInstance().

                addToRequestQueue(sr, "api");
    }

}
