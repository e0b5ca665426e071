/*
 * Binds one row per sponsor category: each row shows the category name and hosts a nested list
 * built by CategorySponsorSecondAdapter from that category's sponsors. The adapter reads the
 * caller's list directly, so items the caller adds show up after it calls notifyDataSetChanged.
 * Row padding depends on the row's position and on the GlobalStuffs.bannerads flag.
 */
package apps.corbelbiz.owc.sponsorlist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apps.corbelbiz.owc.GlobalStuffs;
import apps.corbelbiz.owc.R;
import apps.corbelbiz.owc.model.CategorySponsorModel;

import java.util.ArrayList;

class CategorySponsorFirstAdapter extends RecyclerView.Adapter<CategorySponsorFirstAdapter.ViewHolder> {
    Activity activity;
    ArrayList<CategorySponsorModel> arrayList;

    public CategorySponsorFirstAdapter(ArrayList<CategorySponsorModel> arrayList, Activity activity) {
        this.activity = activity;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cat_spon_first_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CategorySponsorModel data = arrayList.get(position);

        holder.tv_cat_name.setText(data.getName());
        // A new inner adapter is built on every bind, so any state it holds, such as its set of
        // started downloads, begins empty each time a row is rebound.
        CategorySponsorSecondAdapter categorySponsorSecondAdapter = new CategorySponsorSecondAdapter(arrayList.get(position).getSponsor(), activity);
        holder.recyclerView.setAdapter(categorySponsorSecondAdapter);

        GlobalStuffs.setRecyclerViewHeightBasedOnChildren(0, holder.recyclerView);

        // Position 0 is tested first, so a list with a single category gets the first-row padding
        // and never the extra bottom space.
        if (position == 0) {
            holder.itemView.setPadding(30, 30, 30, 10);

        } else if (position == arrayList.size() - 1) {
            if (GlobalStuffs.bannerads) {
                // Converts 80 dp to pixels with rounding: at density 2.0, 80 * 2.0 + 0.5 = 160.5,
                // which truncates to 160 px. The 30 and 10 values are raw pixels.
                float scale = activity.getResources().getDisplayMetrics().density;
                int pixels = (int) (80 * scale + 0.5f);
                holder.itemView.setPadding(30, 10, 30, pixels);

            } else {
                holder.itemView.setPadding(30, 10, 30, 30);
            }
        } else {
            holder.itemView.setPadding(30, 10, 30, 10);
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        TextView tv_cat_name;
        public ViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycler_two);
            tv_cat_name = itemView.findViewById(R.id.tv_cat_name);
        }
    }
}
