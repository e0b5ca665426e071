/*
 * Collects a delegate id and posts it to the OTP endpoint. A positive reply saves the id in
 * preferences and moves on to code entry, while a negative reply shows the server's message. A
 * progress dialog covers the request and is hidden on every reply, success or error.
 */
package apps.corbelbiz.owc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Delegate sign-in, first step: takes the delegate's id, asks the server to send a one-time
 * password for it, keeps the id and opens ValidationActivity, where the password is entered.
 */
public class LoginActivity extends AppCompatActivity {

    EditText etDelegateID;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_delegate);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading.....");
        etDelegateID = findViewById(R.id.etDelegateID);
        Button btSend = findViewById(R.id.btSend);
        btSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = etDelegateID.getText().toString().trim();
                // The id is trimmed first, so one made only of spaces is rejected without
                // contacting the server.
                if (id.contentEquals("")) {
                    Toast.makeText(LoginActivity.this, "Please enter Delegate ID", Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog.show();
                    requestOTP(id);
                }
            }
        });
    }

    public void requestOTP(final String delegateId) {
        StringRequest sr = new StringRequest(Request.Method.POST, GlobalStuffs.otpURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                progressDialog.hide();
                try {
                    JSONObject jo = new JSONObject(s);
                    // A true status means the password was sent, and the id is saved before
                    // ValidationActivity starts so it is already in preferences.
                    if (jo.getBoolean("status")) {
                        getApplicationContext().getSharedPreferences(GlobalStuffs.PrefName, 0).edit()
                                .putString(GlobalStuffs.PrefDelegateID, delegateId).commit();
                        startActivity(new Intent(LoginActivity.this, ValidationActivity.class));
                    } else {
                        // On a false status the server's msg field is shown. A reply missing
                        // status or msg only logs the exception and leaves the user on this
                        // screen.
                        Toast.makeText(LoginActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("otp", "error " + error.getMessage());
                progressDialog.hide();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these as form fields in the POST body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("delegate_id", delegateId);
                return params;
            }
        };
        // A 5000 ms timeout with no retries means each tap sends the request at most once.
        sr.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1));
        // Tagged "api" so it can be cancelled together with other requests under that tag.
        AppController.getInstance().addToRequestQueue(sr, "api");
    }
}
