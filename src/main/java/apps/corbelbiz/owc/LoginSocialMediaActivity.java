/*
 * Signs a user in through Google, Facebook or as a guest, then registers the user with the app
 * server and a Firebase chat account before opening the home screen. Google and Facebook results
 * both arrive in onActivityResult, which tells them apart by RC_SIGN_IN. Each provider path ends
 * by passing name, email, photo link and a provider tag to loginSocialMedia. A successful server
 * reply stores the session in shared preferences and starts an ordered chain, each step launched
 * from the previous callback: signupchat, signin, fbuidpass, NextActivity. The type field carries
 * the provider from loginSocialMedia to NextActivity, which signs out of that provider before
 * navigating; the guest path sends the device id and skips the chat chain.
 */
package apps.corbelbiz.owc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginSocialMediaActivity extends AppCompatActivity implements  View.OnClickListener{
    /**
     * Created in FaceBook() during onCreate; it must exist before any Facebook result reaches
     * onActivityResult, or the forwarding call there fails.
     */
    CallbackManager callbackManager;
    GlobalStuffs globalStuffs;

    FirebaseAuth mAuth;
    ProgressDialog progressDialog;
    SharedPreferences prefs;
    int adpos=-1;

    ArrayList<String> listnames;

    /**
     * Empty until a provider login succeeds with the server; then holds "google" or "facebook" so
     * NextActivity knows which provider session to end.
     */
    String type="";

    private static final String EMAIL = "email";
    /**
     * Request code that marks the Google sign-in result; onActivityResult sends every other
     * request code to the Facebook callback manager.
     */
    private static final int RC_SIGN_IN = 9001;
    private GoogleSignInClient mGoogleSignInClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_social_media);

        progressDialog=new ProgressDialog(LoginSocialMediaActivity.this);
        progressDialog.setMessage("Loading.....");

        mAuth = FirebaseAuth.getInstance();

        Log.e("ALEX MR","LoginSocialMedia");



        Google();
        FaceBook();
    }





    private void FaceBook() {

        callbackManager = CallbackManager.Factory.create();

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();


        // Callback registration
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                getProfileInformation(loginResult);


                Log.e("ALEX MR 2", loginResult.getRecentlyGrantedPermissions().toString());

            }

            @Override
            public void onCancel() {

                Log.e("ALEX MR","Cancel2");

            }

            @Override
            public void onError(FacebookException exception) {
                exception.printStackTrace();

            }
        });


    }



    private void Google() {

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().build();
        // The Google button builds its own client with the same options; this instance is used for
        // signing out and revoking access.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);


    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void googlesignOut() {
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                        // With a null account updateUI only logs the signed-out state, so no
                        // server login is attempted.
                        updateUI(null);

                    }
                });
    }

    private void revokeAccess() {
        mGoogleSignInClient.revokeAccess()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        updateUI(null);


                    }
                });
    }

    private void updateUI(@Nullable GoogleSignInAccount account) {

        // A null account (sign-out, revoke or a failed sign-in) only logs; a real account
        // continues to the server login.
        if (account != null) {

            Log.e("ALEX MR", account.getDisplayName());

            if (account != null) {
                String personName = account.getDisplayName();
                String personGivenName = account.getGivenName();
                String personFamilyName = account.getFamilyName();
                String personEmail =account.getEmail();
                String personId = account.getId();

                // Defaults to empty so an account without a profile photo still sends a user_image
                // value.
                String personPhotoUrl ="";

                if(account.getPhotoUrl()!=null){

                    personPhotoUrl = account.getPhotoUrl().toString();

                }

                Log.e("ALEX MR", "" + personName + ",\n" +
                        "" + personGivenName + ",\n" +
                        "" + personFamilyName + ",\n" +
                        "" + personEmail + ",\n" +
                        "" + personId + ",\n" +
                        "" + personPhotoUrl);



                // Google and Facebook converge here; only the provider tag differs, and it ends up
                // in the type field for later sign-out.
                loginSocialMedia(personName,personEmail,personPhotoUrl,"google");
            }
        } else {
            Log.e("ALEX MR", "signed_out");
        }
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.btemail:
                startActivity(new Intent(LoginSocialMediaActivity.this, LoginActivity.class));

                break;



            case R.id.btfacebook:

                // The result comes back through onActivityResult, then callbackManager, then the
                // callback registered in FaceBook().
                LoginManager.getInstance().logInWithReadPermissions(this,
                        Arrays.asList("public_profile", "email"));


                break;


            case R.id.btgoogle:

                Log.e("ALEX MR","btgoogle");
                // The sign-in screen's result returns to onActivityResult tagged with RC_SIGN_IN.
                Intent signInIntent =GoogleSignIn.getClient(this,
                        new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                .requestEmail()
                                .build()).getSignInIntent();
                startActivityForResult(signInIntent, RC_SIGN_IN);

                break;

                case R.id.tvguest:

                       Guestlogin();

                break;



        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("ALEX MR",""+requestCode+", "+resultCode+", "+data);

        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
        else {
            Log.e("ALEX MR",""+requestCode+", "+resultCode+", "+data);

            // Any result that is not the Google request code is assumed to belong to the Facebook
            // login flow.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in did not succeed, for example when the
            // user backs out; the catch then logs the status code and takes the signed-out branch.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            // Signed in successfully, show authenticated UI.
            updateUI(account);

        } catch (ApiException e) {
            e.printStackTrace();

            Log.w("ALEX MR", "signInResult:failed code=" + e.getStatusCode());
            updateUI(null);
        }
    }
    private void updateUI() {
        // getLastSignedInAccount returns the cached account without showing any UI, or null when
        // nobody is signed in through Google on this device.
        GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(this);
        if (acct != null) {
            String personName = acct.getDisplayName();
            String personGivenName = acct.getGivenName();
            String personFamilyName = acct.getFamilyName();
            String personEmail =acct.getEmail();
            String personId = acct.getId();
            Uri personPhoto = acct.getPhotoUrl();
        }
    }









    // FACEBOOK GET DATA

    public void getProfileInformation(LoginResult loginResult) {

        // The callback runs asynchronously once the Graph API answers for the logged-in user's own
        // profile.
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                Log.e("ALEX MR", response.toString());
                try {
                    String name = object.getString("name");
                    // getString throws JSONException when the profile has no email, for example if
                    // that permission was declined; the catch then logs and loginSocialMedia is
                    // never called.
                    String email = object.getString("email");
                    String url="https://graph.facebook.com/";
                    // The user id is placed between the Graph base address and a picture path
                    // asking for a 1024 by 1024 image; for id 42 the path part reads
                    // 42/picture?height=1024&width=1024.
                    String picture = url+ object.getString("id")+ "/picture?height=1024&width=1024";


                    loginSocialMedia(name,email,picture,"facebook");


                Log.e("ALEX MR ",email+", ");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Bundle bundle = new Bundle();
        // Several fields are requested, but only id, name and email are read in the callback.
        bundle.putString("fields", "id,name,email,gender,birthday,picture");
        request.setParameters(bundle);
        request.executeAsync();

    }


    public void loginSocialMedia( final String user_name, final String user_email,final String user_image,final  String media) {


        String urlLogin= GlobalStuffs.socialMedialURL ;

        // The dialog stays up across the whole server and chat chain; it is hidden only on the
        // failure branches of this method, signin and fbuidpass.
        progressDialog.show();

        Log.d("cat","urlLogin"+urlLogin);


        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                urlLogin, new Response.Listener<String>() {

            @Override
            public void onResponse(String response)
            {

                Log.d("SendPatch", "response received");

                try {
                    JSONObject jObj = new JSONObject(response);

                    // On a false status the server's msg is shown and the chain stops; on true
                    // every element of info is stored and starts its own chat sign-up.
                    if(jObj.getBoolean("status")){

                        JSONArray jarr=jObj.getJSONArray("info");


                        for(int i=0;i<jarr.length();i++) {

                            JSONObject jObjx=jarr.getJSONObject(i);




                            SharedPreferences prefs2=getApplicationContext().getSharedPreferences(
                                    GlobalStuffs.PrefName, 0); // 0 - for private mode
                            SharedPreferences.Editor editor=prefs2.edit();

                            // These values must be committed before fbuidpass runs, because it
                            // reads the token, badge and delegate id back from the same
                            // preferences file.
                            editor.putString(GlobalStuffs.PrefToken, jObjx.getString("token"));
                            editor.putString("qr_image", jObjx.getString("qr_image"));
                            editor.putString("barcode_image", jObjx.getString("barcode_image"));
                            editor.putString(GlobalStuffs.PrefBadge, jObjx.getString("badge"));
                            editor.putString(GlobalStuffs.PrefDelegateID, jObjx.getString("delegate_id"));
                            editor.putString(GlobalStuffs.PrefDPImagelink, jObjx.getString("img_link"));


                            try {
                                // When user_type is absent, getString throws and the catch below
                                // stores "10" instead.
                                editor.putString(GlobalStuffs.PrefUserType, jObjx.getString("user_type"));

                            }catch (Exception e){
                                e.printStackTrace();
                                editor.putString(GlobalStuffs.PrefUserType, "10");


                            }




                            // An image link ending in noimage.jpg sets dp to false, any other link
                            // sets it to true; this commit also persists every value put on the
                            // editor so far.
                            if(jObjx.getString("img_link").endsWith("noimage.jpg")){
                                editor.putBoolean("dp", false).commit();

                            }
                            else{
                                editor.putBoolean("dp", true).commit();

                            }

                            // Starts SaveimagePref's asynchronous execution with the profile image
                            // link; this method does not wait for it.
                            new SaveimagePref(getApplicationContext() ).execute(jObjx.getString("img_link"));


                            // Marks the session as a full account rather than a guest and drops
                            // any stored QR code token before the final commit.
                            editor.putBoolean(GlobalStuffs.Prefguest, false);
                            editor.remove(GlobalStuffs.PrefQRCodetoken);


                            editor.commit();
                            Toast.makeText(LoginSocialMediaActivity.this,"Successfully  logged in....",Toast.LENGTH_SHORT).show();


                            String company="";
                            try {

                                // org.json returns a JSON null as the text "null", so this keeps
                                // company empty instead of storing that word.
                                if(!jObjx.getString("company").contentEquals("null")){

                                    company = jObjx.getString("company");


                                }


                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            // Saved here so NextActivity, reached only after the chat chain
                            // succeeds, can sign out of the right provider.
                            type=media;

                            // Chat account credentials are derived from the delegate id
                            signupchat
                                    (jObjx.getString("delegate_id")+"@chatf.com",
                                            jObjx.getString("delegate_id")+"@12pwd",
                                            jObjx.getString("img_link"),
                                            company);

                        }


                    }


                    else {

                        // On a rejected login the dialog is hidden and the server's message shown;
                        // no chat step runs.
                        progressDialog.hide();
                        Toast.makeText(LoginSocialMediaActivity.this, jObj.getString("msg"), Toast.LENGTH_SHORT).show();

                    }

                }

                catch ( JSONException e) {

                    e.printStackTrace();

                    Log.d("pat", "erorr" + e);

                }


            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("SendPatch", "error");


                error.printStackTrace();
                progressDialog.hide();
                Toast.makeText(LoginSocialMediaActivity.this, "Try Again", Toast.LENGTH_SHORT).show();

            }

        }){

            // Volley sends these four fields as the form-encoded body of the POST.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {


                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("user_email", user_email);
                MyData.put("user_image", user_image);
                MyData.put("user_name", user_name);
                MyData.put("user_media",media);

                Log.d("params", " "+MyData.toString());
                return MyData;
            }

        };

        // A 10 second timeout with zero retries, so one slow or failed attempt goes straight to
        // the error listener's Try Again message.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                1f));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "api");


    }


    // CHAT LOGIN



    public void signupchat(final String email, final String password,final String imagelink,final String company ) {


        progressDialog.setMessage("Registering on Chat");


        Log.e("alex","signup");

        // Creating the account fails when one with this email already exists, which is why both
        // branches of the listener go on to signin.
        mAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {


                        Log.d("functions", "createUserWithEmail:onComplete:" + task.isSuccessful());

                        // Whether the account was just created or already existed, sign in next.
                        if (!task.isSuccessful()) {


                            signin(email,password,imagelink,company);

                            Log.e("alex","signup failed");


                        }
                        else {

                            Log.e("alex","signup success");

                            signin(email,password,imagelink,company);

                        }

                    }
                });





    }

    public void signin(final String email, final String password,final String imagelink,final String company ) {

        progressDialog.setMessage("Signing to chat");

        Log.e("alex","signin");


        mAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener( LoginSocialMediaActivity.this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {

                        Log.d("1", "signInWithEmail:onComplete:" + task.isSuccessful());
                        // A failed chat sign-in ends the chain here: the dialog is hidden and the
                        // user is asked to try again.
                        if (!task.isSuccessful()) {

                            Log.w("1", "signInWithEmail:failed", task.getException());

                            Log.e("alex","signin failed");


                            progressDialog.hide();
                            Toast.makeText(LoginSocialMediaActivity.this, "Try Again", Toast.LENGTH_SHORT).show();

                        }
                        else {

                            Log.e("alex","signin success");


                            // Only after a successful sign-in does the Firebase current user exist
                            // for fbuidpass to read its uid.
                            fbuidpass(imagelink,company);

                        }

                    }
                });




    }



    public void fbuidpass(final String imagelink, final String company) {


        Log.e("alex","fbuidpass");

        String fcm_userid="";

        try {
            // If no Firebase user is signed in, getCurrentUser returns null; the resulting
            // exception is caught and the uid stays empty.
            fcm_userid=   FirebaseAuth.getInstance().getCurrentUser().getUid();
        } catch (Exception e) {
            e.printStackTrace();
        }

        SharedPreferences prefs = getApplicationContext().getSharedPreferences(
                GlobalStuffs.PrefName, 0); // 0 - for private mode

        // The session token stored by loginSocialMedia and the Firebase uid go in as query
        // parameters on the chat registration URL.
        String url = GlobalStuffs.chatRegistrationURL + "&token=" + prefs.getString(GlobalStuffs.PrefToken, "")
                + "&fcm_user_id="+ fcm_userid;

        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("name", prefs.getString(GlobalStuffs.PrefBadge, ""));
        // Rebuilds the same email that was used for the chat account from the stored delegate id.
        postParam.put("email", prefs.getString(GlobalStuffs.PrefDelegateID, "") + "@chatf.com");
        postParam.put("profilePicLink", imagelink);
        postParam.put("company", company);


        DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();
        // The credentials are written under users, uid, credentials before the server request is
        // made, so they are written whatever the server answers.
        mDatabase.child("users").child(fcm_userid).child("credentials").setValue(postParam);



        // With no method argument and no body, this JsonObjectRequest is sent as a GET.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>() {

                    @Override

                    public void onResponse(JSONObject response) {

                        Log.e("alex","fbuidpass response"+response.toString());


                        Log.d("cat", "urlprDet  urlprDe response>>>>>>>>>>>>" + response.toString());



                        try {
                            // Only a true status moves on to the home screen; false shows Try
                            // Again, and a missing or non-boolean status is caught and logged.
                            if (response.getBoolean("status")) {



                                NextActivity();


                            }

                            else
                            {
                                Toast.makeText(LoginSocialMediaActivity.this, "Try Again", Toast.LENGTH_SHORT).show();


                            }

                        } catch (Exception e) {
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


        // A 2 second timeout with up to 10 retries and a backoff multiplier of 0, so every retry
        // keeps the 2 second timeout: at most 11 attempts, roughly 22 seconds before the error
        // listener runs.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                2000,
                10,
                0f));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);


    }

    public void Guestlogin() {


        // The device's ANDROID_ID identifies the guest to the server in place of any account.
        String android_id = android.provider.Settings.Secure.getString(getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        String urlLogin= GlobalStuffs.guestLoginURL + "&device_id=" +android_id ;


        Log.d("cat","urlLogin"+urlLogin);




        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                urlLogin, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response)
            {

                Log.d("urlLogin",urlLogin+"  urlLogin response received");

                progressDialog.hide();



                try {



                    if(response.getBoolean("status")){

                        JSONArray jarr=response.getJSONArray("info");



                        for(int i=0;i<jarr.length();i++) {

                            JSONObject jObjx=jarr.getJSONObject(i);


                            SharedPreferences prefs2=getApplicationContext().getSharedPreferences(
                                    GlobalStuffs.PrefName, 0); // 0 - for private mode
                            SharedPreferences.Editor editor=prefs2.edit();

                            editor.putString(GlobalStuffs.PrefToken, jObjx.getString("token"));
                            // Flags the session as a guest; the profile values below are emptied
                            // so nothing from an earlier account login stays shown.
                            editor.putBoolean(GlobalStuffs.Prefguest, true);

                            //clear data


                            editor.putString(GlobalStuffs.PrefDPImage, "");
                            editor.putString(GlobalStuffs.PrefDPImagelink, "");
                            editor.putString(GlobalStuffs.PrefDelegateID, "");
                            editor.putString(GlobalStuffs.PrefBadge, "");

                            // end cleardata

                            editor.commit();

                            // Banners are fetched only when ads are enabled and the token just
                            // saved is non-empty.
                            if(GlobalStuffs.getAdsavailable()){
                                if(!prefs2.getString(GlobalStuffs.PrefToken, "").contentEquals("")){
                                    AppController.getInstance().DownloadBannerList();
                                }

                            }


                            Toast.makeText(LoginSocialMediaActivity.this,"Successfully  logged in....",Toast.LENGTH_SHORT).show();

                            // The guest path never assigns type, so NextActivity signs out of a
                            // provider only if a social login set type earlier in this activity.
                            NextActivity();

                        }


                    }


                    else {
                        Toast.makeText(LoginSocialMediaActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();

                    }

                }

                catch ( JSONException e) {

                    e.printStackTrace();

                    Log.d("pat", "erorr" + e);

                }




            }


        }, new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();

                VolleyLog.d("cat", "Error: " + error.getMessage());


            }
        });

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                1f));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);


    }



    public void NextActivity() {

        try {

            // Ends the provider session that was used; any exception is caught so the move to the
            // home screen still happens.
            if(type.contentEquals("google")){

                googlesignOut();

            }
            else if(type.contentEquals("facebook")){

                LoginManager.getInstance().logOut();

            }


        }catch (Exception e){
            e.printStackTrace();
        }


        Intent i=new Intent(LoginSocialMediaActivity.this, HomeScreenActivity.class);
        // Clearing the task means Back from the home screen cannot return to the login screens.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }



}
