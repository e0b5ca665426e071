/*
 * Fills a list of delegate rows, each showing a photo, name, designation and company, and decides
 * on each tap what the row does. The constructors read a guest flag from shared preferences once,
 * and the appoint and chat flags from the four-argument constructor steer the tap handler. In
 * appointment or chat mode, a permitted tap hands the chosen delegate back to the calling activity
 * with setResult code 100 or 200 and finishes that activity. With neither mode set, a tap stores
 * the delegate id in GlobalStuffs and may open DelegateDetailsActivity. The last row gets extra
 * bottom padding when banner ads are on.
 */
package apps.corbelbiz.owc.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import apps.corbelbiz.owc.CircleImageView;
import apps.corbelbiz.owc.DelegateDetailsActivity;
import apps.corbelbiz.owc.GlobalStuffs;
import apps.corbelbiz.owc.R;
import apps.corbelbiz.owc.model.Delegate;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class DelegateAdaptor extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Both constructors replace this with the caller's own list, so the empty list created here is
     * never the one getView reads.
     */
    private ArrayList<Delegate> Items = new ArrayList<>();
    /**
     * Overwritten on every getView call, so it only ever refers to the favourite icon of the row
     * bound most recently.
     */
    ImageView star;
    /**
     * The tap handler tests appoint before chat, so if both flags are true, appointment behaviour
     * wins and the chat branch is never reached.
     */
    Boolean appoint;
    Boolean chat = false;
    GlobalStuffs globalStuffs = new GlobalStuffs();
    SharedPreferences pref;
    /**
     * Read only in the constructors, so if the guest preference changes later, this adapter keeps
     * the value it started with until it is rebuilt.
     */
    Boolean guest;


    /**
     * Plain list mode: both flags are false, so a tap by a non-guest falls through to the details
     * branch.
     */
    public DelegateAdaptor(Activity activity, ArrayList<Delegate> Items) {
        this.activity = activity;
        this.Items = Items;
        appoint = false;
        chat = false;
        pref = activity.getSharedPreferences(GlobalStuffs.PrefName, 0);
        guest = pref.getBoolean(GlobalStuffs.Prefguest, false);
    }

    /**
     * Picker mode: the flags decide whether a tap returns the delegate as an appointment target
     * (code 100) or a chat target (code 200).
     */
    public DelegateAdaptor(Activity activity, ArrayList<Delegate> Items, Boolean appoint, Boolean chat) {
        this.activity = activity;
        this.Items = Items;
        this.appoint = appoint;
        this.chat = chat;
        pref = activity.getSharedPreferences(GlobalStuffs.PrefName, 0);
        guest = pref.getBoolean(GlobalStuffs.Prefguest, false);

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
        // The id is just the position, so ids are not stable when the list is reordered or items
        // are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final Delegate dataModel = Items.get(position);
        // The inflater is fetched once, on the first bind, and reused for every later row.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Recycled rows come back with the previous delegate's content, so every view below must
        // be set again on each call. Inflating with a null parent drops the root element's layout
        // parameters.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.row_delegate_new, null);


        Context context1;
        context1 = activity.getApplicationContext();
        // Reloaded from the application context on each bind; the tap handler reads PrefDelegateID
        // from this field at tap time.
        pref = context1.getSharedPreferences(GlobalStuffs.PrefName, 0);

        final AppCompatTextView tvName = (AppCompatTextView) convertView.findViewById(R.id.tvName);
        final AppCompatTextView tvDesignation = (AppCompatTextView) convertView.findViewById(R.id.tvDesignation);
        final AppCompatTextView tvCompany = (AppCompatTextView) convertView.findViewById(R.id.tvCompany);
        star = (ImageView) convertView.findViewById(R.id.ivFavorite);
        final CircleImageView profile = convertView.findViewById(R.id.ivDP);

        String thumb = dataModel.getImage();

        Log.d("thumb", "thumb" + thumb + "<name>" + dataModel.getName());

        // Any image path ending in noimage.jpg gets the bundled placeholder and no network load;
        // every other path goes to Glide.
        if (thumb.endsWith("noimage.jpg")) {
            profile.setImageDrawable(activity.getResources().getDrawable(R.drawable.pfnoimage));
        } else {
            Glide.with(activity).load(thumb).into(profile);
        }


        tvName.setText(dataModel.getName());
        // The comma is appended even when the designation is empty, so such a row shows a lone
        // ",".
        tvDesignation.setText(dataModel.getDesignation() + ",");
        tvCompany.setText(dataModel.getCompany());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {

                // Guests are stopped first, whatever mode the adapter is in.
                if (guest) {
                    globalStuffs.GuestAlert(activity);
                    return;
                } else if (appoint) {
                    // The stored id defaults to "", so with no saved id the self-check only
                    // matches a delegate whose id is also empty.
                    String myDelegId = pref.getString(GlobalStuffs.PrefDelegateID, "");
                    if (myDelegId.equals(dataModel.getId())) {
                        Toast.makeText(activity, "Self Appointments are not Allowed", Toast.LENGTH_SHORT).show();
                    } else if (dataModel.getBlock_appointment().contentEquals("10")) {
                        // The result carries id, name, company, designation and image under the
                        // keys delegid, badge, comp, design and img, and is returned with result
                        // code 100.
                        Intent intent = new Intent();
                        intent.putExtra("delegid", dataModel.getId());
                        intent.putExtra("badge", dataModel.getName());
                        intent.putExtra("comp", dataModel.getCompany());
                        intent.putExtra("design", dataModel.getDesignation());
                        intent.putExtra("img", dataModel.getImage());
                        ((Activity) v.getContext()).setResult(100, intent);
                        ((Activity) v.getContext()).finish();
                    } else {
                        Toast.makeText(activity, "Appointments are Blocked", Toast.LENGTH_SHORT).show();
                    }
                    return;

                } else if (chat) {
                    // The null test comes first so equals is never called on a null FCM id;
                    // delegates with no id cannot be picked for chat.
                    if (dataModel.getFcmid() == null || dataModel.getFcmid().equals("") ) {
                        Toast.makeText(activity, "Currently Not Logged in", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        String myDelegId = pref.getString(GlobalStuffs.PrefDelegateID, "");
                        if (myDelegId.equals(dataModel.getId())) {
                            Toast.makeText(activity, "Self Chat Not Available", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (dataModel.getBlock_chat().contentEquals("10")) {
                            Intent intent = new Intent();
                            intent.putExtra("delegid", dataModel.getId());
                            intent.putExtra("badge", dataModel.getName());
                            intent.putExtra("comp", dataModel.getCompany());
                            intent.putExtra("fcmid", dataModel.getFcmid());
                            ((Activity) v.getContext()).setResult(200, intent);
                            ((Activity) v.getContext()).finish();
                            return;

                        } else {
                            Toast.makeText(activity, "Chat Blocked", Toast.LENGTH_SHORT).show();
                            return;
                        }

                    }

                }

                // Reached only when the user is not a guest and neither appoint nor chat is set.
                // The id is stored before any activity starts.
                globalStuffs.setDelegateID(dataModel.getId());


                // The details screen opens only when checkyear is neither 2018 nor 2017; otherwise
                // the tap only stores the id.
                if (globalStuffs.checkyear != 2018 && globalStuffs.checkyear != 2017) {

                    Intent intent = new Intent(parent.getContext(), DelegateDetailsActivity.class);
                    parent.getContext().startActivity(intent);
                }
            }
        });

        // Only the last row, and only with bannerads on, gets 60dp of bottom padding. Every other
        // branch sets 0, so a recycled view that was once the last row loses that padding.
        if (position == Items.size() - 1) {

            if (GlobalStuffs.bannerads) {
                if (position == Items.size() - 1) {


                    // Converting padding in DPs to pixels using pixel scale factor for current device
                    Resources r = activity.getResources();
                    // Rounds dp to pixels: at density 2.0, 60 × 2 + 0.5 = 120.5, which truncates
                    // to 120 px; at density 1.5 it gives 90 px.
                    int padding = (int) (r.getDisplayMetrics().density * 60 + 0.5f);

                    // Apply the converted padding to the bottom
                    convertView.setPaddingRelative(0, 0, 0, padding);
                } else {
                    // Converting padding in DPs to pixels using pixel scale factor for current device
                    Resources r = activity.getResources();
                    int padding = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 0, r.getDisplayMetrics());

                    // Apply the converted padding to the bottom
                    convertView.setPaddingRelative(0, 0, 0, padding);
                }
            } else {
                // Converting padding in DPs to pixels using pixel scale factor for current device
                Resources r = activity.getResources();
                int padding = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 0, r.getDisplayMetrics());

                // Apply the converted padding to the bottom
                convertView.setPaddingRelative(0, 0, 0, padding);
            }

        } else {
            // Converting padding in DPs to pixels using pixel scale factor for current device
            Resources r = activity.getResources();
            // applyDimension of 0 dp is 0 px on any screen, so this clears padding left over from
            // a recycled last row.
            int padding = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 0, r.getDisplayMetrics());

            // Apply the converted padding to the bottom
            convertView.setPaddingRelative(0, 0, 0, padding);
        }

        return convertView;
    }


}
