/*
 * Binds the awards of one category. Each item shows an image, the name, a description cut to 75
 * characters and a separator, and a tap opens AwardDetailsActivity with the award's fields. Images
 * come from the file cache under GlobalStuffs.imagepath when present; otherwise Glide loads the
 * URL while DownloadImage saves the file in the background. DownloadImage's onPostExecute then
 * rebinds the list so the cached file is used. The started set links these steps: a bind adds the
 * file name before starting a download, which keeps later binds of this adapter from starting
 * another.
 */
package apps.corbelbiz.owc.awards;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import apps.corbelbiz.owc.GlobalStuffs;
import apps.corbelbiz.owc.R;
import apps.corbelbiz.owc.model.SponsorModel;

import com.bumptech.glide.Glide;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashSet;

public class CategoryAwardSecondAdapter extends RecyclerView.Adapter<CategoryAwardSecondAdapter.ViewHolder> {
    /**
     * The category's award list as parsed by AwardActivity, with the award fields held in the
     * sponsor-named properties.
     */
    ArrayList<SponsorModel> arrayList;
    Activity activity;
    // Files whose download this adapter has started, so a rebind does not start it again.
    HashSet<String> started = new HashSet<>();

    public CategoryAwardSecondAdapter(ArrayList<SponsorModel> arrayList, Activity activity) {
        this.arrayList = arrayList;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cat_award_second_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Holders are not recycled, so an image set on one holder never appears under another
        // position after scrolling.
        holder.setIsRecyclable(false);
        final SponsorModel model=arrayList.get(position);

        // Cached images are stored under "<id>_<date>"
        String filename=model.getId()+"_"+model.getSponsor_date();
        // On a cache hit, the file is decoded on the main thread and no network request is made.
        if (checkFilestatus(filename)) {
            final Bitmap bitmap = BitmapFactory.decodeFile(getImageWithImageName(filename));
            holder.image.setImageBitmap(bitmap);
        } else {
            Glide.with(activity).load(model.getSponsor_image()).into(holder.image);
            // Only the first bind on a cache miss starts a download; a failed one is not retried
            // by this adapter.
            if (started.add(filename))
                new CategoryAwardSecondAdapter.DownloadImage().execute(filename, model.getSponsor_image());
        }
        holder.tv_name.setText(model.getSponsor_name());
        // A description longer than 75 characters is cut to its first 75 plus "...", so a
        // 100-character text shows as 78 characters.
        if (model.getAward_description().length() > 75)
            holder.tv_description.setText(model.getAward_description().substring(0, 75) + "...");
        else
            holder.tv_description.setText(model.getAward_description());


        // The separator shows after every item except the last.
        if(position<arrayList.size()-1)
            holder.seper.setVisibility(View.VISIBLE);
        else
            holder.seper.setVisibility(View.GONE);

        if (position == 0)
            holder.itemView.setPadding(10,10,10,10);
        else if (position == arrayList.size() - 1)
            holder.itemView.setPadding(10,10,10,10);
        else
            holder.itemView.setPadding(10,10,10,10);

        // These bundle keys match the ones AwardDetailsActivity reads, and the final model
        // captured here belongs to this position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putString("image",model.getSponsor_image());
                bundle.putString("company",model.getSponsor_name());
                bundle.putString("date",model.getSponsor_date());
                bundle.putString("description",model.getAward_description());
                bundle.putString("id",model.getId());
                bundle.putString("website",model.getSponsor_website());
                Intent intent=new Intent(activity, AwardDetailsActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView image;
        TextView tv_name,tv_description;
        View seper;
        public ViewHolder(View itemView) {
            super(itemView);
            image=itemView.findViewById(R.id.ivAd);
            tv_name=itemView.findViewById(R.id.tv_name);
            tv_description=itemView.findViewById(R.id.tv_description);
            seper=itemView.findViewById(R.id.seper);
        }}

    /**
     * Returns the absolute path only when the cache folder is a directory, the name is neither ""
     * nor "null", and the file exists; in every other case it returns null.
     */
    public static String getImageWithImageName(String file_name) {

        File file = new File(GlobalStuffs.imagepath);
        if (file.isDirectory()) {
            Log.e("pic names", file_name);
            if (!file_name.contentEquals("") && !file_name.contentEquals("null")) {
                File mFile = new File(file + "/" + file_name);
                if (mFile.exists()) {
                    return mFile.getAbsolutePath();
                } else {
                    Log.e("file Not found", " " + file_name);

                }
            }
        }

        return null;

    }
    /**
     * Checks only whether the file exists, without the folder and name checks that
     * getImageWithImageName makes.
     */
    private boolean checkFilestatus(String file_name) {
        File file = new File(GlobalStuffs.imagepath, file_name);
        Log.e("check file", "status >>");
        if (file.exists())
            return true;
        else {
            Log.e("file Not found", " >>");
            return false;
        }
    }
    // Downloads into a ".part" file and renames it when complete, so partial files are never read as cached images
    private class DownloadImage extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        /**
         * strings[0] is the cache file name and strings[1] is the image URL. This runs off the
         * main thread, and AsyncTask.execute uses the serial executor, so downloads run one after
         * another.
         */
        @Override
        protected String doInBackground(String... strings) {

            File file = new File(GlobalStuffs.imagepath);
            String filename = strings[0];
            URL u = null;
            String url_value = strings[1];
            try {
                // Only spaces are percent-encoded, so "a b.png" becomes "a%20b.png" and every
                // other character passes through unchanged.
                url_value = url_value.replace(" ", "%20");
                u = new URL(url_value);
                // Creates the cache folder, along with any missing parents, on the first download.
                if (!file.exists()) {
                    file.mkdirs();
                }

                File tempFile = new File(file.getPath(), filename + ".part");
                File desFile = new File(file.getPath(), filename);

                Log.e("file", filename + " ");

                URLConnection conn = u.openConnection();
                conn.getContentLength();

                // This opens a second connection through openStream, so the one from
                // openConnection is not used for reading. Both streams are closed, also when a
                // read fails.
                try (DataOutputStream dos = new DataOutputStream(new FileOutputStream(tempFile));
                     InputStream is = new BufferedInputStream(u.openStream(), 8192)) {
                    // Copies the data in 1024-byte chunks, reading through an 8192-byte buffered
                    // stream until read returns -1 at the end of the stream.
                    byte[] data = new byte[1024];
                    int count;
                    while ((count = is.read(data)) != -1) {
                        dos.write(data, 0, count);

                    }
                    dos.flush();
                }
                // The rename result is not checked. If it fails, the .part file stays and the image
                // is downloaded again when the list is next built.
                tempFile.renameTo(desFile);

            } catch (MalformedURLException e) {
                // MalformedURLException is a subclass of IOException, so its catch has to come
                // first. Both catches only print the trace, and the task still finishes.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Always returns null, and onPostExecute does not use the result.
            return null;
        }

        /**
         * Runs on the main thread once doInBackground returns, which is where the adapter may be
         * notified.
         */
        @Override
        protected void onPostExecute(String s) {

            super.onPostExecute(s);
            // Rebinds the whole list so that items whose file now exists switch to the cached
            // image. This runs even when the download failed; the rebind does not download the
            // file again.
            notifyDataSetChanged();

        }

    }
}
