/*
 * Shows exhibitors as rows with a logo, name, shortened address and booth number. Name, address
 * and booth treat both an empty string and the literal text "null" as blank. A tap stores the
 * exhibitor's id, logo and picture in GlobalStuffs, then opens ExhibitorsDetailsActivity.
 */
package apps.corbelbiz.owc.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import apps.corbelbiz.owc.ExhibitorsDetailsActivity;
import apps.corbelbiz.owc.GlobalStuffs;
import apps.corbelbiz.owc.R;
import apps.corbelbiz.owc.model.Exhibitor;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ExhibitorAdaptor extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<Exhibitor> Items;
    GlobalStuffs globalStuffs= new GlobalStuffs();

    public ExhibitorAdaptor(Activity activity, ArrayList<Exhibitor> Items) {
        this.activity = activity;
        this.Items = Items;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final Exhibitor dataModel = Items.get(position);

        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // Recycled rows are reused; every text view and the logo are set again below, so earlier
        // content is replaced.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.row_exhibitors_list, null);

        final TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
        final TextView tvPlace = (TextView) convertView.findViewById(R.id.tvPlace);
        final TextView tvBoth = (TextView) convertView.findViewById(R.id.tvBoothno);
        final AppCompatImageView ivDP = (AppCompatImageView) convertView.findViewById(R.id.ivDP);

        String thumb = dataModel.getLogo();

        Log.d("thumb", "thumb" + thumb + "<name>" + dataModel.getName());

        // The logo loads on every bind. Loading into the same ImageView replaces any earlier Glide
        // request for that view, so a recycled row does not end up with another exhibitor's logo.
        Glide.with(activity)
                .load(thumb)
                .into(ivDP);

        // The literal string "null" from the data shows as an empty name; contentEquals would
        // throw if getName returned a real null.
        if(dataModel.getName().contentEquals("")||dataModel.getName().contentEquals("null"))
        {
            tvName.setText("");
        }
        else
            tvName.setText(dataModel.getName());

        if(dataModel.getAddress().contentEquals("")||dataModel.getAddress().contentEquals("null"))
        {
            tvPlace.setText("");
        }
        else
        {
            // Addresses longer than 65 characters are cut to the first 65 plus "...". For example,
            // an 80-character address shows 68 characters, while one of 65 or fewer shows in full.
            if(dataModel.getAddress().length() > 65)
                tvPlace.setText(dataModel.getAddress().substring(0, 65)+"...");
            else
                tvPlace.setText(dataModel.getAddress());
        }


        // Same blank rule for the booth number, so a missing booth leaves the field empty instead
        // of printing "null".
        if(dataModel.getBooth().contentEquals("")||dataModel.getBooth().contentEquals("null"))
        {
            tvBoth.setText("");
        }
        else
            tvBoth.setText(dataModel.getBooth());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three values are stored before the activity starts, which is the only way
                // they travel with this tap; the intent carries no extras.
                globalStuffs.setExhibitorID(dataModel.getId());
                globalStuffs.setExhibitorLogo(dataModel.getLogo());
                globalStuffs.setExhibitorPic(dataModel.getPic());

                Intent intent = new Intent(parent.getContext(), ExhibitorsDetailsActivity.class);
                parent.getContext().startActivity(intent);
            }
        });


        return convertView;
    }

}
