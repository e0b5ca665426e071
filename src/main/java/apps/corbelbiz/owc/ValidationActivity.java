/*
 * Handles the OTP step of sign-in and then links the delegate to the Firebase chat account before
 * opening the home screen. Pressing OK posts the stored delegate ID, the entered OTP and the FCM
 * token to the login endpoint. On success it saves the profile fields to shared preferences and
 * removes the cached QR payload. It then chains signupchat, signin and fbuidpass: the last one
 * writes the user's credentials under users/<uid>/credentials in the realtime database and
 * registers the Firebase uid with the chat registration endpoint. The steps must run in this
 * order, because each one reads preferences or the Firebase user set by the step before it. The
 * progress dialog opened on OK stays up across the whole chain and is hidden by its failure paths.
 */
package apps.corbelbiz.owc;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ValidationActivity extends AppCompatActivity {
    EditText pass;
    boolean doubleBackToExitPressedOnce = false;
    Button ok;
    String delegateId;
    LinearLayout mainLayout;
    ProgressDialog progressDialog;
    SharedPreferences pref;
    GlobalStuffs globalStuffs;
    FirebaseAuth mAuth;

    private FirebaseAuth.AuthStateListener mAuthListener;
    /**
     * The permission checked and, if not yet granted, requested by checkAppPermission.
     */
    String mPermission = Manifest.permission.INTERNET;
    Boolean DPpicFlag=true;
    /**
     * Request code passed with the permission request; this class does not override
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_PERMISSION =2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Runs before the layout's views are looked up; its result is ignored, and the rest of
        // onCreate continues while the system dialog is showing.
        checkAppPermission();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading.....");

        globalStuffs = new GlobalStuffs();
        mAuth = FirebaseAuth.getInstance();

        // Only logs sign-in and sign-out transitions with the Firebase uid; it plays no part in
        // the login flow.
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    // User is signed in
                    Log.d("ChatAuth", "onAuthStateChanged:signed_in:" + user.getUid());
                } else {
                    // User is signed out
                    Log.d("ChatAuth", "onAuthStateChanged:signed_out");
                }
            }
        };
        mainLayout = (LinearLayout) findViewById(R.id.ll1);
        // When offline, Error_activity is started on top, but this activity still finishes its
        // setup underneath.
        if (globalStuffs.isNetworkConnected(this)) {
            globalStuffs.isInternetAvailable();
        } else {
            Intent intent = new Intent(ValidationActivity.this, Error_activity.class);
            startActivity(intent);
        }
        pref = getApplicationContext().getSharedPreferences(GlobalStuffs.PrefName, 0);

        pass = (EditText) findViewById(R.id.etPassword);
        // Read once at creation, so login always submits the delegate ID that was stored before
        // this screen opened.
        delegateId=pref.getString(GlobalStuffs.PrefDelegateID,"");
        ok = (Button) findViewById(R.id.btOk);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty OTP is rejected locally and no request is sent.
                if (pass.getText().toString().contentEquals("")) {
                    Toast.makeText(ValidationActivity.this,"Please enter OTP", Toast.LENGTH_SHORT).show();
                } else {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                    // Hides the soft keyboard so it does not cover the toasts and progress dialog
                    // that follow.
                    inputManager.hideSoftInputFromWindow(mainLayout.getWindowToken(), 0);
                    login(delegateId,pass.getText().toString());
                    // Shown after the request is queued; this is fine because Volley delivers the
                    // response asynchronously on the main thread, after this click handler
                    // returns.
                    progressDialog.show();
                }
            }
        });
    }
    public void login(final String u, final String p) {
        String urlLogin = GlobalStuffs.loginURL;
        Log.d("cat", "urlLogin" + urlLogin);
        StringRequest sr = new StringRequest(Request.Method.POST, urlLogin, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("SendPatch", "response" + s);

                try {
                    // The body is parsed as a JSON object with a boolean "status" and, on success,
                    // an "info" array of profile objects.
                    JSONObject jo = new JSONObject(s);
                    Boolean status = jo.getBoolean("status");
                    if (status) {

                        JSONArray info = jo.getJSONArray("info");

                        // looping through All profile info
                        for (int k = 0; k < info.length(); k++) {

                            JSONObject c = info.getJSONObject(k);

                            // Every required key read below throws JSONException when it is
                            // absent, which ends the loop and falls to the outer catch before
                            // anything is committed.
                            SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(GlobalStuffs.PrefName, 0).edit();
                            editor.putString(GlobalStuffs.PrefToken ,c.getString("token") );
                            editor.putString("qr_image", c.getString("qr_image"));
                            editor.putString("barcode_image",  c.getString("barcode_image"));
                            editor.putString(GlobalStuffs.PrefBadge, c.getString("badge"));
                            editor.putString(GlobalStuffs.PrefDelegateID, c.getString("delegate_id"));
                            editor.putString(GlobalStuffs.PrefDPImagelink, c.getString("img_link"));
                            // A missing user_type is stored as "10" instead of failing the whole
                            // login.
                            try {
                                editor.putString(GlobalStuffs.PrefUserType, c.getString("user_type"));

                            } catch (Exception e) {
                                e.printStackTrace();
                                editor.putString(GlobalStuffs.PrefUserType, "10");
                            }
                            // Profiles whose image link ends in noimage.jpg store dp=false. This
                            // commit() also writes every value put on the editor so far.
                            if (c.getString("img_link").endsWith("noimage.jpg"))
                            {
                                editor.putBoolean("dp", false).commit();
                            }
                            else
                            {
                                editor.putBoolean("dp", true).commit();
                            }
                            // Starts the asynchronous image save using the same img_link that was
                            // stored above.
                            SaveimagePref saveimage = new SaveimagePref(getApplicationContext());
                            saveimage.execute(c.getString("img_link"));
                            editor.putBoolean(GlobalStuffs.Prefguest, false);
                            // Removing the cached QR payload makes UserBadge read its "~~" default
                            // and fetch the profile again, so the badge reflects the account that
                            // just logged in.
                            editor.remove(GlobalStuffs.PrefQRCodetoken);
                            editor.commit();
                            Toast.makeText(ValidationActivity.this,"Successfully  logged in....", Toast.LENGTH_SHORT).show();

                            // Company is optional; when it is missing, an empty string is passed
                            // on to the chat profile.
                            String company = "";
                            try {
                                company = c.getString("company");
                            }catch (Exception e){
                                // company is optional
                            }

                            // Chat credentials are derived only from delegate_id: the email is the
                            // ID plus a fixed domain suffix and the password is the ID plus a
                            // fixed suffix. The same delegate therefore always maps to the same
                            // Firebase account.
                            signupchat(c.getString("delegate_id")+"@chatf.com",c.getString("delegate_id")+"@PASSWORD_SUFFIX",c.getString("img_link"), company );
                        }
                    }
                    else
                    {
                        // A false status counts as a wrong OTP: the dialog is hidden so the user
                        // can try again.
                        progressDialog.hide();
                        Toast.makeText(ValidationActivity.this, "Invalid credentials", Toast.LENGTH_SHORT).show();
                    }
                } catch (final JSONException e) {
                    Log.d("pat", "erorr" + e);

                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            public void onErrorResponse(VolleyError error) {
                Log.d("SendPatch", "error");
                error.printStackTrace();
                progressDialog.hide();
                Toast.makeText(ValidationActivity.this, "Try Again", Toast.LENGTH_SHORT).show();
            }
        }) {
            //adding parameters to the request
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Called by Volley when it builds the POST body, so the FCM token is read at send
                // time rather than when login is called.
                Map<String, String> params = new HashMap<String, String>();
                params.put("delegate_id", u);
                params.put("user_password", p);
                params.put("fcm_token", FirebaseInstanceId.getInstance().getToken());
                Log.d("params", " " + params.keySet().toString());
                return params;
            }
        };
        // 10-second timeout with 0 retries, so each OTP submission is sent at most once.
        sr.setRetryPolicy(new DefaultRetryPolicy(10000,
                0, 1));
        AppController.getInstance().addToRequestQueue(sr);
    }
    /**
     * Requests mPermission only when it is not already granted, and returns true in both cases.
     */
    private boolean checkAppPermission() {
            if (ActivityCompat.checkSelfPermission(this, mPermission)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{mPermission},
                        REQUEST_CODE_PERMISSION);
                Log.w("Permission settings ", "COmpleted");

            }
            return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Tries to create the Firebase account, then calls signin whatever the outcome, so first-time
     * and returning delegates follow the same path.
     */
    public void signupchat(final String email, final String password, final String imagelink, final String company){
        progressDialog.setMessage("Registering on Chat");
        Log.e("ChatAuth","signup");
        mAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(ValidationActivity.this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        Log.d("functions", "createUserWithEmail:onComplete:" + task.isSuccessful());

                        // Sign in either way; signup fails when the account already exists
                        if (!task.isSuccessful()) {
                            signin(email,password,imagelink,company);
                            Log.e("ChatAuth","signup failed");
                        }
                        else
                        {
                            Log.e("ChatAuth","signup success");
                            signin(email,password,imagelink, company);
                        }
                    }
                });
    }
    /**
     * Signs in with the derived credentials. Failure ends the chain with a hidden dialog and a
     * toast, while success hands the image link and company on to fbuidpass.
     */
    public void signin(final String email, final String password, final String imagelink, final String company){
        progressDialog.setMessage("Signing to chat");
        Log.e("ChatAuth","signin");
        mAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        Log.d("1", "signInWithEmail:onComplete:" + task.isSuccessful());

                        if (!task.isSuccessful()) {
                            Log.w("1", "signInWithEmail:failed", task.getException());
                            Log.e("ChatAuth","signin failed");
                            progressDialog.hide();
                            Toast.makeText(ValidationActivity.this, "Try Again", Toast.LENGTH_SHORT).show();

                        }
                        else
                        {
                            Log.e("ChatAuth","signin success");
                            fbuidpass(imagelink, company);
                        }
                    }
                });
    }
    /**
     * Only reached after a successful sign-in, so getCurrentUser() is non-null here; it reads the
     * token, badge and delegate ID that login committed.
     */
    public void fbuidpass(final String imagelink, final String company) {

        Log.e("ChatAuth","fbuidpass");

        String firebaseusre = FirebaseAuth.getInstance().getCurrentUser().getUid();
        final SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(GlobalStuffs.PrefName, 0);

        // The session token comes from the PrefToken value saved by login, and fcm_user_id is the
        // Firebase uid just obtained.
        final String url = GlobalStuffs.chatRegistrationURL+"&token=" + sharedPreferences.getString(GlobalStuffs.PrefToken, "")+"&fcm_user_id="+firebaseusre;

        Map<String, String> map;
        map = new HashMap<>();
        map.put("name",sharedPreferences.getString(GlobalStuffs.PrefBadge,""));
        map.put("email",sharedPreferences.getString(GlobalStuffs.PrefDelegateID,"")+"@chatf.com");
        map.put("profilePicLink",imagelink);
        map.put("company",company);
        DatabaseReference firechat = FirebaseDatabase.getInstance().getReference();
        // setValue replaces the whole credentials node, so fields from an earlier login are
        // overwritten rather than merged.
        firechat.child("users").child(firebaseusre).child("credentials").setValue(map);
        final JsonObjectRequest movieReq = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("ChatAuth","fbuidpass response"+response.toString());
                        Log.d("cat", "urlprDet" + GlobalStuffs.chatRegistrationURL + "  urlprDe response>>>>>>>>>>>>" + response.toString());

                        try {
                            // Only a true status moves on to the home screen; false shows a toast,
                            // and an exception is printed without any message.
                            Boolean status = response.getBoolean("status");

                            if (status) {
                                NextActivity();
                            }
                            else
                            {
                                Toast.makeText(ValidationActivity.this, "Try Again", Toast.LENGTH_SHORT).show();
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("cat", "urlEveDet Error: " + error.getMessage());
                progressDialog.hide();
            }
        });
        // Same policy as the profile fetch: 2000 ms per attempt, 10 retries, and a constant
        // timeout because the multiplier is 0.
        movieReq.setRetryPolicy(new DefaultRetryPolicy(2000,
                10, 0f));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(movieReq);
    }
    /**
     * NEW_TASK together with CLEAR_TASK empties the back stack, so Back from the home screen
     * cannot return to this OTP screen.
     */
    public void NextActivity() {
        Intent i = new Intent(ValidationActivity.this,HomeScreenActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

}
