/*
 * Binds each award category to a row showing its name and a nested RecyclerView, whose items come
 * from a new CategoryAwardSecondAdapter over that category's award list. Row padding depends on
 * the row's position and on the banner-ads flag.
 */
package apps.corbelbiz.owc.awards;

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

public class CategoryAwardFirstAdapter extends RecyclerView.Adapter<CategoryAwardFirstAdapter.ViewHolder> {
    /**
     * This is the same list AwardActivity fills, so its size grows as the response is parsed.
     */
    ArrayList<CategorySponsorModel> arrayList;
    Activity activity;

    public CategoryAwardFirstAdapter(ArrayList<CategorySponsorModel> arrayList, Activity activity) {
        this.arrayList = arrayList;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cat_award_first_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CategorySponsorModel model = arrayList.get(position);
        holder.tv_cat_name.setText(model.getName());

        // Position 0 is checked first, so a list with a single category gets the first-row padding
        // (bottom 10) rather than the last-row padding.
        if (position == 0)
            holder.itemView.setPadding(20, 20, 20, 10);

        else if (position == arrayList.size() - 1){
            // With banner ads on, the last row gets 80 of bottom padding; otherwise it gets 20.
            if(GlobalStuffs.bannerads)
                holder.itemView.setPadding(20, 10, 20, 80);
            else
                holder.itemView.setPadding(20, 10, 20, 20);
        }

        else
            holder.itemView.setPadding(20, 10, 20, 10);

        // Each bind creates a fresh inner adapter, so its set of started downloads begins empty
        // every time this row is bound.
        CategoryAwardSecondAdapter adapter=new CategoryAwardSecondAdapter(arrayList.get(position).getSponsor(),activity);
        holder.recyclerView.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder  {
        RecyclerView recyclerView;
        TextView tv_cat_name;
        public ViewHolder(View itemView) {
            super(itemView);
            recyclerView=itemView.findViewById(R.id.recycler_two);
            tv_cat_name=itemView.findViewById(R.id.tv_cat_name);
        }
    }
}
