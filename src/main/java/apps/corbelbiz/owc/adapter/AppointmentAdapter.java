/*
 * Renders AppointModel items in one of three row styles chosen by the type code: "10" for
 * appointments, whose background and title colour follow b2b_status, "20" for to-do notes, and any
 * other value for business sessions. Every row click passes the bound model to the
 * OnItemClickListener given at construction.
 */
package apps.corbelbiz.owc.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apps.corbelbiz.owc.R;
import apps.corbelbiz.owc.model.AppointModel;

import java.util.List;

public class AppointmentAdapter extends RecyclerView.Adapter<AppointmentAdapter.MyViewHolder> {

    /**
     * Kept by reference, not copied; getItemCount reads its current size.
     */
    private List<AppointModel> Items;
    public Context mContext;
    /**
     * Called on every row click without a null check, so callers must pass a listener.
     */
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(AppointModel item);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvtitle,tvdesc;
        public LinearLayout ll;
        public MyViewHolder(View view) {
            super(view);

            tvtitle  = (TextView)view.findViewById(R.id.tvtitle);
            tvdesc = (TextView)view.findViewById(R.id.tvdesc);
            ll  = (LinearLayout)view.findViewById(R.id.ll1);

        }
    }

    /**
     * The context is used only to resolve colour resources while binding.
     */
    public AppointmentAdapter(Context mContext, List<AppointModel> Items, OnItemClickListener listener) {
        this.Items = Items;
        this.mContext = mContext;
        this.listener = listener;
    }

    @Override
    public AppointmentAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType ) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.appoint_new_list, parent, false);
        return new MyViewHolder(view );
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final AppointModel dataModel = Items.get(position);

        // The type is compared by string content, so it must be non-null; "10" and "20" are the
        // only values with their own styles.
        if (dataModel.getType().contentEquals("10")){
            holder.tvtitle.setText("Appointments");
            // With badge "B12" and remarks "Hall A", the description reads "with B12, Hall A".
            holder.tvdesc.setText("with "+dataModel.getBadge()+", "+dataModel.getRemarks());
            

            // Status "10" gives the confirm background and confirmed colour; "30" gives the
            // request background with the received colour; any other status gives the received
            // background with the requested colour.
            if (dataModel.getB2b_status().contentEquals("10")){
                holder.ll.setBackgroundResource(R.drawable.appoint_view_confirm);
                // getColor with a theme argument exists from API 23; older devices use the
                // one-argument form.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.tvtitle.setTextColor(mContext.getResources().getColor(R.color.appoint_confirmed, null));
                } else {
                    holder.tvtitle.setTextColor(mContext.getResources().getColor(R.color.appoint_confirmed));
                }


            }
            else if (dataModel.getB2b_status().contentEquals("30")){
                holder.ll.setBackgroundResource(R.drawable.appoint_view_request);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.tvtitle.setTextColor(mContext.getResources().getColor(R.color.appoint_received, null));
                } else {
                    holder.tvtitle.setTextColor(mContext.getResources().getColor(R.color.appoint_received));
                }
            }
            else
            {

                holder.ll.setBackgroundResource(R.drawable.appoint_view_received);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.tvtitle.setTextColor(mContext.getResources().getColor(R.color.appoint_requested, null));
                } else {
                    holder.tvtitle.setTextColor(mContext.getResources().getColor(R.color.appoint_requested));
                }
            }
        }
        else if (dataModel.getType().contentEquals("20")){
            holder.tvtitle.setText("To Do");
            holder.tvdesc.setText(dataModel.getNote());
            holder.ll.setBackgroundResource(R.drawable.appoint_view_todo);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.tvtitle.setTextColor(mContext.getResources().getColor(R.color.appoint_TODO, null));
            } else {
                holder.tvtitle.setTextColor(mContext.getResources().getColor(R.color.appoint_TODO));
            }

        }
        else{
            // Session rows take the layout's title colour, the one the description keeps.
            holder.tvtitle.setText("Business session");
            holder.tvtitle.setTextColor(holder.tvdesc.getTextColors());
            holder.tvdesc.setText(dataModel.getSeminar_name());
            holder.ll.setBackgroundResource(R.drawable.appoint_view_session);
        }
        // The listener receives the model captured at bind time, not a position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(dataModel);
            }
        });
    }

    @Override
    public int getItemCount() {
        return Items.size();
    }
}
