/*
 * Process-wide singleton that saves and reads the device token string under key "tagtoken" in the
 * preferences file named by GlobalStuffs.PrefName. The Context passed to the first getInstance
 * call is kept and used by every later read and write.
 */
package apps.corbelbiz.owc.fcm;

import android.content.Context;
import android.content.SharedPreferences;

import apps.corbelbiz.owc.GlobalStuffs;

public class SharedPrefManager {

    private static final String TAG_TOKEN = "tagtoken";

    private static SharedPrefManager mInstance;
    /**
     * Static, so the first caller's Context is retained for the life of the process.
     */
    private static Context mCtx;

    private SharedPrefManager(Context context) {
        mCtx = context;
    }


    /**
     * Synchronized so two first calls cannot create two instances; the context argument is ignored
     * once an instance exists.
     */
    public static synchronized SharedPrefManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPrefManager(context);
        }
        return mInstance;
    }

    //this method will save the device token to shared preferences
    public boolean saveDeviceToken(String token) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(GlobalStuffs.PrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(TAG_TOKEN, token);
        // apply writes to disk asynchronously, so the true returned below says nothing about
        // whether the write reached storage.
        editor.apply();
        return true;
    }

    //this method will fetch the device token from shared preferences
    public String getDeviceToken() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(GlobalStuffs.PrefName, Context.MODE_PRIVATE);
        // Returns null when no token has been saved yet.
        return sharedPreferences.getString(TAG_TOKEN, null);
    }

}
