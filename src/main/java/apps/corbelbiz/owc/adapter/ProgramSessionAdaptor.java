/*
 * Fills each row of a session list from a ProgramSession: the time range, name, category, venue,
 * description, a type icon and a favorite star. getView reuses the row view it is given and binds
 * these fields onto it again. Tapping the star calls Fav, which sends the toggle to the server
 * through the app's Volley queue. When the server returns a true status, Fav flips the model's
 * favorite value and redraws the list. Tapping a row of type "10" stores that session's details in
 * globalStuffs and, in some years, opens the schedule screen.
 */
package apps.corbelbiz.owc.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import apps.corbelbiz.owc.AppController;
import apps.corbelbiz.owc.GlobalStuffs;
import apps.corbelbiz.owc.ProgramScheduleActivity;
import apps.corbelbiz.owc.R;
import apps.corbelbiz.owc.model.ProgramSession;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProgramSessionAdaptor extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * getCount, getView and Fav all index into this list, and Fav writes back into it by position.
     */
    private ArrayList<ProgramSession> Items;
    GlobalStuffs globalStuffs = new GlobalStuffs();

    public ProgramSessionAdaptor(Activity activity, ArrayList<ProgramSession> feedItems) {
        this.activity = activity;
        this.Items = feedItems;
    }

    @Override
    public int getCount() {
        return Items.size();
    }

    @Override
    public Object getItem(int location) {
        return Items.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row position, so it shifts whenever rows are inserted or removed
        // ahead of it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ProgramSession dataModel = Items.get(position);
        // The inflater is looked up on the first call and kept for every later row.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row view comes back with its old contents, and the lookups and setters below
        // rebind it to this position.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.row_program_schedule_list, null);
        AppCompatTextView tvTime = (AppCompatTextView) convertView.findViewById(R.id.tvTime);
        AppCompatTextView tvSessionName = (AppCompatTextView) convertView.findViewById(R.id.tvSessionName);
        AppCompatTextView tvDescription = (AppCompatTextView) convertView.findViewById(R.id.tvDescription);
        AppCompatTextView tvVenue = (AppCompatTextView) convertView.findViewById(R.id.tvVenue);
        AppCompatImageView ivIcon = (AppCompatImageView) convertView.findViewById(R.id.ivIcon);
        AppCompatTextView tvCategory = (AppCompatTextView) convertView.findViewById(R.id.tvCategory);
        AppCompatImageView ivFavorite = convertView.findViewById(R.id.ivFavorite);
        AppCompatImageView ivShare = convertView.findViewById(R.id.ivShare);

        if (GlobalStuffs.checkyear==2018){
            ivFavorite.setVisibility(View.GONE);
        }


        Log.d("type","type"+dataModel.getType() +" "+ dataModel.getFavorite());
        // Type "20" shows the tea-time icon and "30" the event icon; any other type, "10"
        // included, falls through to the speakers icon.
        if (dataModel.getType().contentEquals("20")) {
            ivIcon.setImageResource(R.drawable.ic_tea_time);
        } else if (dataModel.getType().contentEquals("30")){
            ivIcon.setImageResource(R.drawable.ic_event_icon);
        } else {
            ivIcon.setImageResource(R.drawable.ic_speakers);
        }


        // Both ends are formatted by time24to12hr and joined with " to ". The click handler below
        // stores this same string as the session time.
        String time = globalStuffs.time24to12hr(dataModel.getStart_time()) + " to " + globalStuffs.time24to12hr(dataModel.getEnd_time());
        tvTime.setText(time);
        tvSessionName.setText(dataModel.getName());
        // The literal text "null" is treated the same as a real null or an empty value.
        if (dataModel.getCategory() == null || dataModel.getCategory().contentEquals("null") || dataModel.getCategory().contentEquals("")) {
            tvCategory.setVisibility(View.GONE);
        } else{
            tvCategory.setText("Category: " + dataModel.getCategory());
            tvCategory.setVisibility(View.VISIBLE);
        }
        // Unlike category and description, an absent venue only blanks the text and leaves the
        // view visible.
        if (dataModel.getVenue() != null && !dataModel.getVenue().contentEquals("null") && !dataModel.getVenue().contentEquals("")) {
            tvVenue.setText("Venue: " + dataModel.getVenue());
        } else {
            tvVenue.setText("");
        }
        if (dataModel.getDescription() == null || dataModel.getDescription().contentEquals("null") || dataModel.getDescription().contentEquals("")) {
            tvDescription.setVisibility(View.GONE);
        } else {
            tvDescription.setText(dataModel.getDescription());
            tvDescription.setVisibility(View.VISIBLE);
        }

        if ( GlobalStuffs.checkyear==2018 || GlobalStuffs.checkyear==2017){
            ivFavorite.setVisibility(View.GONE);
        } else {
            // Only the exact value "10" shows the selected star; null or any other value shows the
            // unselected one.
            if (dataModel.getFavorite() != null && dataModel.getFavorite().contentEquals("10")) {
                ivFavorite.setImageResource(R.drawable.star_selected);
            } else {
                ivFavorite.setImageResource(R.drawable.ic_star_unselected);
            }
        }

        // Each bind sets a new listener, which captures this row's model and position for Fav.
        ivFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fav(dataModel, position);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sessions of type "10" react to a tap. The session fields are stored
                // whatever the year, but the schedule screen opens only when checkyear is neither
                // 2017 nor 2018.
                if (dataModel.getType().contentEquals("10")) {
                    globalStuffs.setSessionName(dataModel.getName());
                    globalStuffs.setSessionTime(time);
                    globalStuffs.setSessionDate(dataModel.getDate());
                    globalStuffs.setMainSessionID(dataModel.getId());
                    if (GlobalStuffs.checkyear==2018 || GlobalStuffs.checkyear==2017){

                    } else {
                        Intent i = new Intent(parent.getContext(), ProgramScheduleActivity.class);
                        parent.getContext().startActivity(i);
                    }
                }
            }
        });
        // Position 0 is tested first, so a list with a single row gets the first-row padding and
        // not the last-row one.
        if (position == 0) {
            convertView.setPadding(20, 20, 20, 5);
        } else if (position == Items.size()-1) {
            // leave room for the banner ad below the last row
            if (GlobalStuffs.bannerads) {
                Resources r = activity.getResources();
                // This converts 80 dp to pixels, rounded to the nearest pixel. For example, a
                // density of 2.0 gives 80 × 2.0 + 0.5 = 160.5, which the cast truncates to 160.
                int px = (int) (80 * r.getDisplayMetrics().density + 0.5f);
                convertView.setPadding(20, 5, 20, px);
            } else {
                convertView.setPadding(20, 5, 20, 20);
            }

        } else {
            convertView.setPadding(20, 5, 20, 5);
        }
        return convertView;
    }


    /**
     * Guests only get a toast. Other users send the session id with their stored token as a GET
     * request. The local favorite value changes only after a successful reply, so the star stays
     * as it was if the request fails or the status is false.
     */
    public void Fav(final ProgramSession model, final int position) {
        Context context = activity.getApplicationContext();
        SharedPreferences user = context.getSharedPreferences(GlobalStuffs.PrefName, Activity.MODE_PRIVATE);
        if (user.getBoolean(GlobalStuffs.Prefguest, false)) {
            Toast.makeText(activity.getApplicationContext(), "Not available for guest users", Toast.LENGTH_SHORT).show();
        } else {
            // With no token saved, an empty string is sent and the server's reply decides the
            // outcome.
            String token = user.getString(GlobalStuffs.PrefToken, "");
            // The token and id are appended as query parameters to a base URL, which must already
            // carry a query string because it is joined with "&".
            String url = GlobalStuffs.seminarFavourite + "&token=" + token + "&id=" + model.getId();

            JsonObjectRequest eveDet = new JsonObjectRequest(url,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("cat", "urlprDet" + url + "  urlprDe response>>>>>>>>>>>>" + response.toString());
                            try {
                                if (response.getBoolean("status")) {
                                    // The list may have changed while the request was in flight,
                                    // so the row at this position is updated only if it still
                                    // holds the same session id.
                                    if (Items.get(position).getId().contentEquals(model.getId())) {
                                        // Only "10" and "20" are swapped; any other value, null
                                        // included, is left as it is.
                                        if ("10".equals(model.getFavorite())) {
                                            model.setFavorite("20");
                                            Log.d("changed to", "20");
                                        } else if ("20".equals(model.getFavorite())) {
                                            model.setFavorite("10");
                                            Log.d("changed to", "10");
                                        }
                                        Items.set(position,model);
                                        // Redrawing rebinds the row, which picks the star icon
                                        // from the new favorite value.
                                        notifyDataSetChanged();
                                    }
                                } else {
                                    String msg = response.getString("msg");
                                    if (msg.contentEquals("Invalid Token")) {
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.d("pat", "erorr" + e);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors are only logged, and the model and star stay unchanged.
                    VolleyLog.d("cat", "urlEveDet Error: " + error.getMessage());
                }
            });
            // 2000 ms timeout and no retry, so a slow server never gets the same toggle twice.
            eveDet.setRetryPolicy(new DefaultRetryPolicy(
                    2000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Adding request to volley request queue
            AppController.getInstance().addToRequestQueue(eveDet);
        }


    }


}
