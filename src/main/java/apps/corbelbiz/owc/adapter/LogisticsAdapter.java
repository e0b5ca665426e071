/*
 * Shows logistics entries in a RecyclerView, each with an icon chosen by its type code and a name.
 * Tapping an entry whose pdf value is not empty hands that string, parsed as a URI, to an
 * ACTION_VIEW intent. Item padding depends on position: the first row, the last row and the middle
 * rows each get different spacing.
 */
package apps.corbelbiz.owc.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apps.corbelbiz.owc.GlobalStuffs;
import apps.corbelbiz.owc.R;
import apps.corbelbiz.owc.model.LogisticsModel;

import java.util.ArrayList;

public class LogisticsAdapter extends RecyclerView.Adapter<LogisticsAdapter.ViewHolder> {

    ArrayList<LogisticsModel> array1;
    /**
     * A single field shared by all binds, so it only holds the type of the row bound most
     * recently.
     */
    String type = "";
    Activity activity;

    public LogisticsAdapter(Activity activity, ArrayList<LogisticsModel> logisticsarry) {
        this.activity = activity;
        this.array1 = logisticsarry;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.logistics_recycler, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {


        final LogisticsModel model = array1.get(position);

        // Type codes "10", "20", "30" and "40" choose plane, rail, bus and location icons. Any
        // other code shows no icon and no text, as a new holder does.
        type = model.getType();
        holder.img_image.setImageDrawable(null);
        holder.tv_log.setText("");

        // The checks are separate ifs rather than else-ifs, but since the codes are distinct at
        // most one matches.
        if (type.contentEquals("10")) {
            holder.img_image.setImageResource(R.drawable.ic_plane);
            holder.tv_log.setText(model.getLog_name());
        }
        if (type.contentEquals("20")) {
            holder.img_image.setImageResource(R.drawable.ic_rail);
            holder.tv_log.setText(model.getLog_name());
        }
        if (type.contentEquals("30")) {
            holder.img_image.setImageResource(R.drawable.ic_bus);
            holder.tv_log.setText(model.getLog_name());
        }
        if (type.contentEquals("40")) {
            holder.img_image.setImageResource(R.drawable.ic_location);
            holder.tv_log.setText(model.getLog_name());

        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty pdf value makes the tap do nothing.
                if (!model.getPdf().contentEquals("")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(model.getPdf()));
                    activity.startActivity(intent);
                }
            }
        });

        // Position 0 is tested first, so in a one-row list that row gets the top-row padding and
        // never the banner padding. These values are raw pixels, not dp.
        if (position == 0) {
            holder.itemView.setPadding(0, 20, 0, 5);
        }else if(position == array1.size()-1) {
            if(GlobalStuffs.bannerads)
            {
                Resources r = activity.getResources();
                // Converts 60dp to pixels with rounding: at density 3.0, 60 × 3 + 0.5 = 180.5,
                // which truncates to 180 px.
                int padding = (int) (r.getDisplayMetrics().density * 60 + 0.5f);
                // Apply the converted padding to the bottom
                holder.itemView.setPadding(0, 5, 0, padding);
            }
            else {
                holder.itemView.setPadding(0, 5, 0, 20);

            }

        }
        else {
            // Middle rows are always given explicit padding, so a recycled first or last row loses
            // its special spacing.
            holder.itemView.setPadding(0, 5, 0, 5);

        }

    }

    @Override
    public int getItemCount() {
        return array1.size();
    }

    /**
     * Caches the icon and name views once per created item.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_image;
        TextView tv_log;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img_image = itemView.findViewById(R.id.img_image);
            tv_log = itemView.findViewById(R.id.log_name);
        }
    }
}
