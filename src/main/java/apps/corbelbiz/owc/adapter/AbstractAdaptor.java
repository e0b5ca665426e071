/*
 * Binds AbstractModal entries into abstract_recycler rows: Glide loads the file into the image,
 * the author is plain text, and organisation and heading are rendered from HTML. Tapping a row
 * stores the entry's id through GlobalStuffs.setabstractID and then starts AbstractViewActivity.
 * Row padding depends on position, with extra bottom space on the last row when banner ads are on.
 */
package apps.corbelbiz.owc.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import apps.corbelbiz.owc.AbstractViewActivity;
import apps.corbelbiz.owc.GlobalStuffs;
import apps.corbelbiz.owc.R;
import apps.corbelbiz.owc.model.AbstractModal;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AbstractAdaptor extends RecyclerView.Adapter<AbstractAdaptor.ViewHolder> {

    Activity activity;
    ArrayList<AbstractModal> list;
    Boolean guest;
    GlobalStuffs globalStuffs;
    SharedPreferences pref;
    /**
     * Holds the caller's list rather than a copy, so changes made by the owner show after a notify
     * call.
     */
    public AbstractAdaptor(Activity activity, ArrayList<AbstractModal> list) {
        globalStuffs=new GlobalStuffs();
        this.activity=activity;
        this.list=list;
        // Mode 0 is MODE_PRIVATE; the guest flag defaults to false when absent.
        pref = activity.getSharedPreferences(GlobalStuffs.PrefName, 0);
        guest=pref.getBoolean(GlobalStuffs.Prefguest,false);
    }


    @NonNull
    @Override
    public AbstractAdaptor.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.abstract_recycler,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull AbstractAdaptor.ViewHolder holder, final int position) {
        final AbstractModal modal=list.get(position);

        // Glide is bound to the activity, so loads follow the activity's lifecycle.
        Glide.with(activity).load(modal.getFile()).into(holder.img_image);
        holder.tv_author.setText(modal.getAuthor());
        holder.tv_organisation.setText(modal.getOrganisation());
        holder.tv_heading.setText(modal.getHeading());

        // The two-argument fromHtml with FROM_HTML_MODE_COMPACT exists from API 24; older devices
        // use the one-argument form. The plain text set just above is replaced here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){

            holder.tv_organisation.setText(Html.fromHtml(modal.getOrganisation(), Html.FROM_HTML_MODE_COMPACT));


        } else {
            holder.tv_organisation.setText(Html.fromHtml(modal.getOrganisation()));

        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){

            holder.tv_heading.setText(Html.fromHtml(modal.getHeading(), Html.FROM_HTML_MODE_COMPACT));


        } else {
            holder.tv_heading.setText(Html.fromHtml(modal.getHeading()));

        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is not put into the intent; it is handed over only through setabstractID
                // before the new activity starts.
                globalStuffs.setabstractID(modal.getId());
                Intent intent=new Intent(holder.itemView.getContext(),AbstractViewActivity.class);
                holder.itemView.getContext().startActivity(intent);
            }
        });
        // A list with a single item matches this first branch, so it gets the first-row padding
        // and never the last-row bottom space.
        if (position==0){
            holder.itemView.setPadding(20,20,20,5);
        }
        else if (position==list.size()-1){
            if (globalStuffs.bannerads){
                // Converts 80 dp to pixels with rounding: at density 2.0, 80 * 2.0 + 0.5 = 160.5,
                // cast to 160 px. The other padding values are raw pixels.
                int dps=80;
                final float scale =activity.getResources().getDisplayMetrics().density;
                int pixels=(int)(dps *scale+0.5f);
                holder.itemView.setPadding(20,5,20,pixels);
            }else {
                holder.itemView.setPadding(20,5,20,20);
            }

        }
        else{
            holder.itemView.setPadding(20,5,20,5);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView tv_author,tv_organisation,tv_heading;
        AppCompatImageView img_image;
        public ViewHolder(View view) {
            super(view);

            img_image=view.findViewById(R.id.img_image);
            tv_organisation=view.findViewById(R.id.tvOrganisation);
            tv_heading=view.findViewById(R.id.tvHeading);
            tv_author=view.findViewById(R.id.tvAuthor);

        }
    }
}
