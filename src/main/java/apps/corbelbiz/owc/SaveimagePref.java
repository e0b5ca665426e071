/*
 * Downloads the image at the first given URL on a background thread, re-encodes it as PNG, and
 * stores the Base64 text under PrefDPImage in the shared preferences once back in onPostExecute.
 */
package apps.corbelbiz.owc;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.net.URL;

// Downloads an image and stores it Base64-encoded in the preferences
public class SaveimagePref extends AsyncTask<String,Void,String> {
    private Context mContext;
    public SaveimagePref(Context context){
        mContext=context;
    }
    @Override
    protected String doInBackground(String ... urls) {
      String encodedImage="";

        try {
            URL url = new URL(urls[0]);
            // If decoding yields null, compress throws, the catch runs and the empty string is
            // returned.
            Bitmap image = BitmapFactory.decodeStream(url.openConnection().getInputStream());
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 90 has no effect.
            image.compress(Bitmap.CompressFormat.PNG, 90, baos);
             encodedImage = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

        } catch (Exception e) {
            Log.e("pfimage",e.toString());
            e.printStackTrace();
        }



        return encodedImage;
    }

    @Override
    protected void onPostExecute(String result) {
        SharedPreferences pref = mContext.getSharedPreferences(GlobalStuffs.PrefName, 0);
        SharedPreferences.Editor editor=pref.edit();
        // This runs for the failure case too, so an empty string is written under PrefDPImage.
        editor.putString(GlobalStuffs.PrefDPImage,result);
        editor.commit();
    }
}
