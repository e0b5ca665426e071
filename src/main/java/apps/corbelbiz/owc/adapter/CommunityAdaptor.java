/*
 * Lists pickup entries from LogisticsModel: driver name, time, date, vehicle number, phone and
 * place, one per community_delegate_pickup_recycler row. Each row's call button passes the number
 * shown in that row to GlobalStuffs.CallPhone, and row padding varies by position so the first and
 * last rows get extra space.
 */
package apps.corbelbiz.owc.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apps.corbelbiz.owc.GlobalStuffs;
import apps.corbelbiz.owc.R;
import apps.corbelbiz.owc.model.LogisticsModel;

import java.util.ArrayList;

public class CommunityAdaptor extends RecyclerView.Adapter<CommunityAdaptor.ViewHolder> {
    Activity activity;
    int previousExpandedPosition = -1;
    int mExpandedPosition = -1;
    GlobalStuffs globalStuffs;

    /**
     * The empty list is replaced by the constructor argument, so the adapter holds the caller's
     * list itself.
     */
    ArrayList<LogisticsModel> array = new ArrayList<>();

    public CommunityAdaptor(Activity activity, ArrayList<LogisticsModel> array) {
        globalStuffs=new GlobalStuffs();
        this.activity = activity;
        this.array = array;

    }

    @NonNull
    @Override
    public CommunityAdaptor.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, since RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.community_delegate_pickup_recycler, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final CommunityAdaptor.ViewHolder holder, final int position) {
        final LogisticsModel model = array.get(position);
        holder.tv_name.setText(model.getDriver_name());
        holder.tv_time.setText(model.getTime());
        holder.tv_date.setText(model.getDate());
        holder.tv_vno.setText(model.getVehicle_no());
        holder.tv_phone.setText(model.getPhone());
        holder.tv_place.setText(model.getPlace());
        holder.btn_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the number from the TextView at click time rather than from the model; an
                // empty number, including a null phone shown as empty text, makes the click do
                // nothing.
                if (!holder.tv_phone.getText().toString().contentEquals("")){
                    globalStuffs.CallPhone(activity,holder.tv_phone.getText().toString());
                }

            }
        });



        // Horizontal padding is always 0; a single-item list matches this first branch, so it gets
        // top 20 and bottom 5.
        if (position == 0) {
            holder.itemView.setPadding(0, 20, 0, 5);
        } else if (position == array.size()-1) {
            holder.itemView.setPadding(0, 5, 0, 20);

        } else {
            holder.itemView.setPadding(0, 5, 0, 5);

        }
    }


    @Override
    public int getItemCount() {
        return array.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_date, tv_place,tv_time,tv_vno,tv_phone,tv_name;
        Button btn_call;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_date = itemView.findViewById(R.id.tvdate);
            tv_place = itemView.findViewById(R.id.tvplace);
            tv_time=itemView.findViewById(R.id.tv_time);
            tv_vno=itemView.findViewById(R.id.tv_vno);
            tv_phone=itemView.findViewById(R.id.tv_phone);
            tv_name=itemView.findViewById(R.id.tv_name);
            btn_call=itemView.findViewById(R.id.btn_call);



        }
    }
}
