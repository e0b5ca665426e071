/*
 * Binds video and document cards in a RecyclerView, each with an image, title, description and a
 * nested two-column grid of the item's sub-items. The icon over the image depends on the extension
 * of the item's link: a PDF icon, or a white-tinted video icon. Tapping the image or the title
 * hands the same link to GlobalStuffs.OpenUrl. Row padding depends on position, with extra bottom
 * space on the last row when banner ads are on.
 */
package apps.corbelbiz.owc.adapter;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.corbelbiz.owc.GlobalStuffs;
import apps.corbelbiz.owc.R;
import apps.corbelbiz.owc.model.VideoBytesModel;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class VideoBytesAdapter extends RecyclerView.Adapter<VideoBytesAdapter.ViewHolder> {

    GlobalStuffs globalStuffs = new GlobalStuffs();

    Activity activity;
    ArrayList<VideoBytesModel> arrayList;

    public VideoBytesAdapter(Activity activity, ArrayList<VideoBytesModel> arrayList) {
        this.activity = activity;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.videobytesrecyclerlayout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VideoBytesModel model = arrayList.get(position);
        holder.tvTitle.setText(model.getTitle());
        holder.tvDescription.setText(model.getDescription());
        Glide.with(activity).load(model.getImage()).into(holder.imgVideo);

        String ext = model.getVideo().substring(model.getVideo().lastIndexOf(".") + 1);
        Log.e("ALEX RIVER 1", "," + ext + " =");

        // Only these two exact spellings count as PDF; "Pdf" falls to the video branch.
        if (ext.contentEquals("pdf") || ext.contentEquals("PDF")) {
            holder.img_play.setImageResource(R.drawable.ic_pdf);
            holder.img_play.clearColorFilter();
        } else {
            holder.img_play.setImageResource(R.drawable.ic_youtube);
            try {
                // The white tint is for the video icon only; the PDF branch clears it.
                holder.img_play.setColorFilter(ContextCompat.getColor(activity, R.color.white), PorterDuff.Mode.SRC_IN);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Each bind builds a new grid adapter from this item's own list.
        GridViewAdapter adapter = new GridViewAdapter(activity, model.getArrayList());
        holder.gridView.setAdapter(adapter);


        // The image and the title open the same link.
        holder.imgVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = model.getVideo();
                globalStuffs.OpenUrl(activity, url);

            }
        });
        holder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = model.getVideo();
                globalStuffs.OpenUrl(activity, url);

            }
        });


        // Paddings are raw pixels. A list with one item takes this first branch, so it never gets
        // the banner space.
        if (position == 0) {
            holder.itemView.setPadding(20, 20, 20, 05);
        } else if (position == arrayList.size() - 1) {
            if (GlobalStuffs.bannerads) {
                // Converts 80 dp to pixels with rounding: at density 2.0, 160.5 becomes 160.
                int pixel = (int) (80 * activity.getResources().getDisplayMetrics().density + 0.5f);
                holder.itemView.setPadding(20, 05, 20, pixel);
            } else {
                holder.itemView.setPadding(20, 05, 20, 20);
            }


        } else {
            holder.itemView.setPadding(20, 05, 20, 05);
        }

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView imgVideo, img_play;
        TextView tvTitle, tvDescription;
        RecyclerView gridView;

        public ViewHolder(View itemView) {
            super(itemView);

            imgVideo = itemView.findViewById(R.id.imgVideo);
            img_play = itemView.findViewById(R.id.img_play);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            gridView = itemView.findViewById(R.id.gridView);
            // The grid's layout manager is set once per holder, not on every bind.
            gridView.setLayoutManager(new GridLayoutManager(activity, 2));

        }
    }

}
