/*
 * Process-wide Application object that exposes a static handle to itself. It lazily builds a
 * Volley request queue with a disk cache and an image loader backed by a small memory cache. It
 * also downloads the banner list, keeps the raw JSON in shared preferences, and answers which
 * banner belongs to a slot by scanning that stored list. getAds can return something other than
 * null only after one download has succeeded.
 */
package apps.corbelbiz.owc;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import apps.corbelbiz.owc.model.AdsClass;

/**
 * The application: holds the Volley request queue and image loader, and the banner list that the
 * screens' ad slots show.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();
    private static final String PrefBanners = "banners";
    private static AppController mInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set before any activity is created, so getInstance returns this object from then
        // on; before this line it returns null.
        mInstance = this;
        // Images live under the app's private files directory, and the path is set here so it is
        // ready before any screen reads it.
        GlobalStuffs.imagepath = getFilesDir().getAbsolutePath() + "/images";
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
            // start() launches the dispatcher threads; without it, queued requests would never be
            // sent.
            mRequestQueue.start();
        }
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            // sizeOf is not overridden, so LruCache counts entries: at most 20 bitmaps stay in
            // memory, and the least recently used is dropped first.
            final LruCache<String, Bitmap> cache = new LruCache<>(20);
            mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so every request carries a tag under which it can
        // be cancelled as a group.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    // Fetches the banners of every slot and keeps them for getAds.
    public void DownloadBannerList() {
        String url = GlobalStuffs.bannerListURL + "&token=" + getSharedPreferences(GlobalStuffs.PrefName, 0).getString(GlobalStuffs.PrefToken, "");
        JsonObjectRequest request = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The stored list is replaced only on a true status; any other reply, a parse
                    // error or a network error leaves the previous list in place.
                    if (response.getBoolean("status")) {
                        getSharedPreferences(GlobalStuffs.PrefName, 0).edit()
                                .putString(PrefBanners, response.getJSONArray("info").toString()).commit();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "banners: " + error.getMessage());
            }
        });
        // Each try has a 2000 ms timeout, with up to 10 retries; the backoff multiplier of 1 keeps
        // the timeout at 2000 ms every time.
        request.setRetryPolicy(new DefaultRetryPolicy(2000, 10, 1));
        addToRequestQueue(request);
    }

    // The banner of a screen's slot, or null when the slot has none.
    public AdsClass getAds(String slot, Activity activity) {
        try {
            // An absent list reads as "[]", so every slot gets null before the first successful
            // download. The first banner whose slot matches wins, and a banner missing a key ends
            // the search with null.
            JSONArray banners = new JSONArray(activity.getSharedPreferences(GlobalStuffs.PrefName, 0).getString(PrefBanners, "[]"));
            for (int i = 0; i < banners.length(); i++) {
                JSONObject banner = banners.getJSONObject(i);
                if (banner.getString("slot").contentEquals(slot)) {
                    return new AdsClass(banner.getString("image"), banner.getString("weblink"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
