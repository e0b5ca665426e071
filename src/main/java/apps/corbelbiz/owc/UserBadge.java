/*
 * Shows the signed-in delegate's digital ID: the delegate ID and badge name from shared
 * preferences, a Code 128 barcode of the delegate ID, and a QR code of a tab-separated profile
 * string. The QR string is cached in preferences; when no cached value exists, getJSON fetches the
 * profile, builds the string, caches it and draws it, so later opens render offline. Both codes go
 * through ZXing's MultiFormatWriter into a BitMatrix, which is copied pixel by pixel into an
 * Android Bitmap.
 */
package apps.corbelbiz.owc;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserBadge extends AppCompatActivity {

    ProgressDialog progressDialog;
    ImageView qrCode, baCode;
    TextView delegateId, delegateName;
    /**
     * Holds the delegate ID read in onCreate; it is both the barcode content and the first field
     * of the QR payload built in getJSON.
     */
    String token = "";
    GlobalStuffs globalStuffs;
    SharedPreferences pref;
    /**
     * Opaque ARGB white and black, used only by encodeAsBitmap; TextToImageEncode takes its
     * colours from colour resources instead.
     */
    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_badge);
        globalStuffs = new GlobalStuffs();
        // Mode 0 is Context.MODE_PRIVATE; every preference read and write in this class goes
        // through this one instance.
        pref = getApplicationContext().getSharedPreferences(GlobalStuffs.PrefName, 0);
        ((AppCompatTextView)findViewById(R.id.tvToolbarTitle)).setText("My Digital ID");

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading.....");

        ((AppCompatImageView)findViewById(R.id.ivleftIcon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((AppCompatImageView)findViewById(R.id.imageView7)).setVisibility(View.GONE);
        qrCode = findViewById(R.id.ivQRCode);
        baCode = findViewById(R.id.ivBarCode);
        delegateId = findViewById(R.id.tvDelegateID);
        delegateName = findViewById(R.id.tvDelegateName);
        // Must be assigned before createbarcode runs, because that method reads the token field
        // rather than taking a parameter.
        token = pref.getString(GlobalStuffs.PrefDelegateID, "");
        delegateId.setText(token);
        delegateName.setText(pref.getString(GlobalStuffs.PrefBadge,""));

        // "~~" means no QR payload has been cached yet, so fetch it from the server
        if (pref.getString(GlobalStuffs.PrefQRCodetoken,"~~").contentEquals("~~"))
            getJSON();
        else {
            // A cached payload is drawn straight away with no network call and no progress dialog.
            createqrcode(pref.getString(GlobalStuffs.PrefQRCodetoken, token));
        }
// The barcode depends only on the delegate ID, so it is drawn at once, even while a QR fetch is
// still in flight.
createbarcode();
        }

    /**
     * Draws the given string as a QR code into qrCode; a WriterException is only printed, which
     * leaves whatever image the view already had.
     */
    private void createqrcode(String tokendata) {


        // An empty payload draws nothing and leaves the QR view unchanged.
        if (!tokendata.contentEquals("")) {
            try {
                String encrypt = tokendata;
                Bitmap bitmap = TextToImageEncode(encrypt);
                qrCode.setImageBitmap(bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }
    private void createbarcode() {

        // The barcode is as wide as the screen in pixels and a fixed 90 pixels tall; for example,
        // a 1080-pixel-wide display gives a 1080 by 90 request.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        Bitmap bitmap = getBitmap(token, size.x, 90);
        baCode.setImageBitmap(bitmap);

    }

    /**
     * Encodes text as a 200 by 200 QR matrix and returns it as a bitmap, or null when the writer
     * rejects its arguments with IllegalArgumentException.
     */
    private Bitmap TextToImageEncode(String text) throws WriterException {
        MultiFormatWriter writer1 = new MultiFormatWriter();
        BitMatrix bMatrix;
        try {
            bMatrix = writer1.encode(text,
                    BarcodeFormat.DATA_MATRIX.QR_CODE,
                    200, 200, null);
        } catch (IllegalArgumentException Illegalargumentexception) {
            return null;
        }
        int bMatrixWidth = bMatrix.getWidth();
        int bMatrixHeight = bMatrix.getHeight();
        // One int per module, stored row by row, so point (x, y) sits at index y * width + x.
        int[] pixels = new int[bMatrixWidth
                * bMatrixHeight];
        for (int y = 0; y < bMatrixHeight; y++) {
            int offset = y * bMatrixWidth;
            for (int x = 0; x < bMatrixWidth; x++) {
                pixels[offset + x] = bMatrix.get(x, y) ? getResources().getColor(
                        R.color.Black)
                        : getResources().getColor(R.color.white);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(bMatrixWidth, bMatrixHeight,
                Bitmap.Config.ARGB_4444);
        bitmap.setPixels(pixels, 0, 200, 0, 0, bMatrixWidth, bMatrixHeight);
        return bitmap;
    }
    /**
     * Wraps encodeAsBitmap for Code 128 and swallows WriterException, so callers get null either
     * on that exception or on encodeAsBitmap's own null returns; ImageView.setImageBitmap(null)
     * then shows no image.
     */
    public static Bitmap getBitmap(String value, int width, int height) {
        Bitmap bitmap = null;
        try{
            bitmap = encodeAsBitmap(value, BarcodeFormat.CODE_128, width, height);
        }catch (WriterException e){
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns null for null contents or a format/size the writer rejects; otherwise it returns a
     * width by height ARGB_8888 bitmap with set modules black and the rest white.
     */
    private static Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int img_width, int img_height) throws WriterException {
        if (contents == null) {
            return null;
        }
        // Hints stay null when every character fits in Latin-1, so the writer runs with its
        // default settings.
        Map<EncodeHintType, Object> hints = null;
        String encoding = guessAppropriateEncoding(contents);
        if (encoding != null) {
            hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result;
        try {
            result = writer.encode(contents, format, img_width, img_height, hints);
        } catch (IllegalArgumentException iae) {
            // Unsupported format
            return null;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
    /**
     * Scans every character and stops at the first one above 0xFF; for example "Zoë" returns null,
     * while "Ωmega" returns "UTF-8" at index 0.
     */
    private static String guessAppropriateEncoding(CharSequence contents) {
        // Any character outside Latin-1 needs UTF-8
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }
    // Get profile details from the server and build the QR payload
    public void getJSON() {

        // Shows a blocking dialog; every listener path below hides it again.
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        // Adds the session token and delegate ID from preferences as query parameters; either one
        // is empty when that key was never stored.
        final String url = GlobalStuffs.profileURL+"&token=" + pref.getString(GlobalStuffs.PrefToken, "")+"&delegate_id="+pref.getString(GlobalStuffs.PrefDelegateID, "");
        Log.d("profileURL", "getJSON: "+GlobalStuffs.profileURL);
        final JsonObjectRequest movieReq = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("cat", "urlprDet" + GlobalStuffs.profileURL + "  urlprDe response>>>>>>>>>>>>" + response.toString());

                        try {
                            // A missing "status" or "info" key throws JSONException, which the
                            // catch below turns into a log entry and a hidden dialog.
                            Boolean status = response.getBoolean("status");

                            if (status) {
                                // Getting JSON Array node
                                JSONArray info = null;
                                info = response.getJSONArray("info");

                                // looping through All profile info
                                for (int k = 0; k < info.length(); k++) {

                                    JSONObject c = info.getJSONObject(k);
                                    String qrcode = "";
                                    // Fields are tab-separated in a fixed order: token, badge,
                                    // designation, company, country, email, then an optional
                                    // mobile. For example, token "D1", badge "Ann", designation
                                    // null and the rest present gives "D1\tAnn\t
                                    // \tAcme\tIN\ta@b\t555".
                                    qrcode = token + "\t" + c.getString("badge");
                                    // A null designation, company, country or email still adds a
                                    // tab and a space, so later fields keep their position for
                                    // whoever splits the string.
                                    if (!c.isNull("designation"))
                                        qrcode = qrcode + "\t" + c.getString("designation");
                                    else
                                        qrcode = qrcode + "\t ";

                                    if (!c.isNull("company"))
                                        qrcode = qrcode + "\t" + c.getString("company");
                                    else
                                        qrcode = qrcode + "\t ";

                                    if (!c.isNull("country"))
                                        qrcode = qrcode + "\t" + c.getString("country");
                                    else
                                        qrcode = qrcode + "\t ";

                                    if (!c.isNull("email"))
                                        qrcode = qrcode + "\t" + c.getString("email");
                                    else
                                        qrcode = qrcode + "\t ";

                                    // Mobile is the last field and gets no placeholder, so a null
                                    // mobile simply shortens the string by one field.
                                    if (!c.isNull("mobile"))
                                        qrcode = qrcode + "\t" + c.getString("mobile");


                                    // commit() writes synchronously, so the next onCreate finds
                                    // the payload and skips the fetch; if "info" has several
                                    // entries, the last one is the one that stays cached and
                                    // drawn.
                                    pref.edit().putString(GlobalStuffs.PrefQRCodetoken, qrcode).commit();
                                    createqrcode(qrcode);
                                    progressDialog.hide();
                                }

                            }
                            else
                                Toast.makeText(UserBadge.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                            // Reached after both a true and a false status, so the dialog closes
                            // even when the info array is empty.
                            progressDialog.hide();
                        } catch (final JSONException e) {
                            Log.d("pat", "erorr" + e);
                            e.printStackTrace();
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
        // Volley waits 2000 ms per attempt and allows 10 retries; the backoff multiplier of 0
        // keeps each timeout at 2000 ms, so there are at most 11 attempts.
        movieReq.setRetryPolicy(new DefaultRetryPolicy(2000,
                10, 0f));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(movieReq);
    }

}
