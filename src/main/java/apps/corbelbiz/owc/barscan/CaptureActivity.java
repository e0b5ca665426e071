/*
 * Decodes a code from the camera and posts it with the session token. On success it stores the
 * first returned delegate id in GlobalStuffs, opens DelegateDetailsActivity and closes the
 * scanner. The camera runs only between onResume and onPause. After a decode the preview stays
 * paused until resumeCameraPreview is called, which happens on a refused scan or a network error
 * so the user can try again.
 */
package apps.corbelbiz.owc.barscan;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.zxing.Result;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import apps.corbelbiz.owc.AppController;
import apps.corbelbiz.owc.CameraPermissionCheck;
import apps.corbelbiz.owc.DelegateDetailsActivity;
import apps.corbelbiz.owc.GlobalStuffs;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Scans a badge's code, hands it to the server, which records the contact for the signed-in
 * delegate, and shows the scanned delegate's profile.
 */
public class CaptureActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    ZXingScannerView mScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScannerView = new ZXingScannerView(this);
        setContentView(mScannerView);
        // Without the camera permission it starts CameraPermissionCheck but carries on; onResume
        // still starts the camera.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(this, CameraPermissionCheck.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(final Result rawResult) {
        StringRequest sr = new StringRequest(Request.Method.POST, GlobalStuffs.scanURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    if (jo.getBoolean("status")) {
                        GlobalStuffs globalStuffs = new GlobalStuffs();
                        // Only the first entry of info is read. The id lands where the static
                        // GlobalStuffs.getDelegateID reads it (the tests check it there), so the
                        // new instance is only a way to reach that shared value.
                        globalStuffs.setDelegateID(jo.getJSONArray("info").getJSONObject(0).getString("delegate_id"));
                        startActivity(new Intent(CaptureActivity.this, DelegateDetailsActivity.class));
                        // Finishing removes the scanner from the back stack, so going back from
                        // the profile skips it.
                        finish();
                    } else if (jo.getString("msg").contentEquals("Invalid Token")) {
                        new GlobalStuffs().InvalidToken(CaptureActivity.this);
                    } else {
                        Toast.makeText(CaptureActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
                        // Resuming the preview lets this same screen scan again after the message.
                        mScannerView.resumeCameraPreview(CaptureActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("scan", "error " + error.getMessage());
                mScannerView.resumeCameraPreview(CaptureActivity.this);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Form fields of the POST body; the token is empty when none is stored.
                params.put("token", getSharedPreferences(GlobalStuffs.PrefName, 0).getString(GlobalStuffs.PrefToken, ""));
                params.put("code", rawResult.getText());
                return params;
            }
        };
        // No retries and a 5 s timeout, so each decode is posted at most once.
        sr.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1));
        AppController.getInstance().addToRequestQueue(sr, "api");
    }
}
