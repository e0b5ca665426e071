/*
 * Lists venue names in a RecyclerView; tapping a row opens a map app at the venue's coordinates
 * with a geo URI. A venue with an empty latitude or longitude does nothing when tapped and shows
 * no message. Row padding follows position, with extra bottom space on the last row when banner
 * ads are on.
 */
package apps.corbelbiz.owc.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import apps.corbelbiz.owc.GlobalStuffs;
import apps.corbelbiz.owc.R;
import apps.corbelbiz.owc.model.VenueNavigationModal;

import java.util.ArrayList;

public class ViewNavigationAdapter extends RecyclerView.Adapter<ViewNavigationAdapter.ViewHolder> {

    Activity activity;
    ArrayList<VenueNavigationModal> arrayList;


    public ViewNavigationAdapter(Activity activity, ArrayList<VenueNavigationModal> arrayList) {
        this.activity = activity;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.venue_navigation_recyclerlayout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VenueNavigationModal model = arrayList.get(position);

        holder.tv_venue.setText(model.getName());


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both coordinates must be non-empty, for example latitude "25.2", longitude
                // "55.3" and name "Hall A" give geo:25.2,55.3?q=25.2,55.3(Hall A).
                if (!model.getLatitude().contentEquals("") && !model.getLongitude().contentEquals("")) {

                    // The geo URI puts the venue name in parentheses as the map label. The name is
                    // not URI-encoded, so any special characters are passed through as they are.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("geo:" + model.getLatitude()
                                    + "," + model.getLongitude()
                                    + "?q=" + model.getLatitude()
                                    + "," + model.getLongitude()
                                    + "(" + model.getName()
                                    + ")"));
                    // Started from the activity passed in, not from the row view's context.
                    activity.startActivity(intent);

                }

            }
        });

        // The first row gets top padding and the last row bottom padding; a single-item list takes
        // only the first branch.
        if (position == 0) {
            holder.itemView.setPadding(20, 20, 20, 5);
        } else if (position == arrayList.size() - 1) {
            if (GlobalStuffs.bannerads) {
                // Rounds 80 dp to pixels, so at density 3.0, 240.5 becomes 240, leaving room for
                // the banner.
                int pixel = (int) (80 * activity.getResources().getDisplayMetrics().density + 0.5f);
                holder.itemView.setPadding(20, 5, 20, pixel);
            } else {
                holder.itemView.setPadding(20, 5, 20, 20);
            }


        } else {
            holder.itemView.setPadding(20, 5, 20, 5);
        }

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_image;
        AppCompatTextView tv_venue;
        public ViewHolder(View itemView) {
            super(itemView);

            img_image = itemView.findViewById(R.id.img_image);
            tv_venue = itemView.findViewById(R.id.tv_venue);

        }
    }

}
