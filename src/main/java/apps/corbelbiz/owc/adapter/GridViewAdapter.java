/*
 * Shows delegate names in a RecyclerView grid, with each cell holding a single name that may be
 * shortened. A tap checks the guest preference at that moment: non-guests get the delegate id
 * stored in GlobalStuffs and DelegateDetailsActivity opened, while guests get GuestAlert.
 */
package apps.corbelbiz.owc.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apps.corbelbiz.owc.DelegateDetailsActivity;
import apps.corbelbiz.owc.GlobalStuffs;
import apps.corbelbiz.owc.R;
import apps.corbelbiz.owc.model.Delegate;

import java.util.ArrayList;

public class GridViewAdapter extends RecyclerView.Adapter<GridViewAdapter.ViewHolder> {

    ArrayList<Delegate> arrayList = new ArrayList<>();
    GlobalStuffs globalStuffs=new GlobalStuffs();
   Activity activity;


    public GridViewAdapter(Activity activity, ArrayList<Delegate> arrayList) {
        this.activity=activity;
        this.arrayList=arrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cell is inflated against the parent with attachToRoot false, so its layout
        // parameters are kept and RecyclerView attaches it itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_grid_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Delegate model=arrayList.get(position);
        Log.d("arrasize", "onBindViewHolder: "+arrayList.size());
        Log.d("model.getname", "onBindViewHolder: "+model.getName());
        // Names shorter than 12 characters show in full; longer ones are cut to 12 plus "...". A
        // 15-character name becomes 12 characters plus "...", and a name of exactly 12 shows all
        // 12 followed by "...".
        if(model.getName().length() < 12)
            holder.tvName.setText(model.getName());
        else
            holder.tvName.setText(model.getName().substring(0, 12)+"...");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guest flag is read from preferences on each tap, so a change takes effect
                // without rebuilding the adapter.
                if(!activity.getSharedPreferences(GlobalStuffs.PrefName, 0).getBoolean(GlobalStuffs.Prefguest, false))
                {
                    // The id must be stored before startActivity, because the intent itself
                    // carries no extras.
                    globalStuffs.setDelegateID(model.getId());
                    Intent intent = new Intent(activity, DelegateDetailsActivity.class);
                    activity.startActivity(intent);
                }
                else
                {
                    globalStuffs.GuestAlert(activity);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Looks up the name view once per created cell, so binds do not search the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }
}
