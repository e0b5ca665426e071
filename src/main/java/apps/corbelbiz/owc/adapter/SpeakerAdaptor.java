/*
 * Fills each speaker row with a Delegate's photo, name, designation and company. Tapping a row
 * opens that delegate's detail screen. The photo is a bundled placeholder when the image path ends
 * in "noimage.jpg" and is otherwise loaded by Glide into the row's image view. The guest flag is
 * read from shared preferences on every tap, so a change to it takes effect without rebuilding the
 * adapter.
 */
package apps.corbelbiz.owc.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import apps.corbelbiz.owc.DelegateDetailsActivity;
import apps.corbelbiz.owc.GlobalStuffs;
import apps.corbelbiz.owc.R;
import apps.corbelbiz.owc.model.Delegate;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class SpeakerAdaptor extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<Delegate> Items;
    GlobalStuffs globalStuffs = new GlobalStuffs();

    public SpeakerAdaptor(Activity activity, ArrayList<Delegate> feedItems) {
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
        // The id is the row position, not the delegate's id.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final Delegate dataModel = Items.get(position);
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.row_speakers_of_submission, null);
        TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
        TextView tvDesignation = (TextView) convertView.findViewById(R.id.tvDesignation);
        TextView tvCompany = (TextView) convertView.findViewById(R.id.tvCompany);
        AppCompatImageView ivDP = (AppCompatImageView) convertView.findViewById(R.id.ivDP);
        Log.d("thumb", "thumb" + dataModel.getImage()+"<name>"+dataModel.getName());

        // The placeholder is decided only by the end of the image path, so a full URL ending in
        // "noimage.jpg" is treated the same way.
        if (dataModel.getImage().endsWith("noimage.jpg")){
            ivDP.setImageDrawable(activity.getResources().getDrawable(R.drawable.pfnoimage));
        } else {

            Glide.with(activity)
                    .load(dataModel.getImage())
                    .into(ivDP);
        }
            tvName.setText(dataModel.getName());
            // The trailing comma separates the designation from the company shown next, and it
            // appears even when the designation is empty.
            tvDesignation.setText(dataModel.getDesignation() + ",");
            tvCompany.setText(dataModel.getCompany());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences pref=activity.getSharedPreferences(GlobalStuffs.PrefName,0);
                    boolean guest=pref.getBoolean(GlobalStuffs.Prefguest,false);
                    // Guests see the guest alert and never reach the delegate id or the detail
                    // screen.
                    if(guest){
                        globalStuffs.GuestAlert(activity);
                    }
                    else {
                        // The delegate id is stored in globalStuffs before the detail screen is
                        // started; the screen itself opens only when checkyear is neither 2017 nor
                        // 2018.
                        globalStuffs.setDelegateID(dataModel.getId());
                        if (GlobalStuffs.checkyear==2018 || GlobalStuffs.checkyear==2017){

                        } else {
                            Intent i = new Intent(parent.getContext(), DelegateDetailsActivity.class);
                            parent.getContext().startActivity(i);
                        }
                    }
                }
            });

        return convertView;
    }

}
