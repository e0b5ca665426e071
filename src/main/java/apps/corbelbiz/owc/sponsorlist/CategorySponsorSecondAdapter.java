/*
 * Shows the sponsor logos of one category, and each logo opens the sponsor's website when tapped.
 * Each logo is cached as a file under GlobalStuffs.imagepath. On bind, an item whose cache file
 * exists is decoded from disk; otherwise Glide loads the remote image while DownloadImage saves it
 * in the background, and notifyDataSetChanged then rebinds so the item reads the saved file. The
 * cache name joins the sponsor id and sponsor_date, so a sponsor whose date changes gets a new
 * file and a new download.
 */
package apps.corbelbiz.owc.sponsorlist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

class CategorySponsorSecondAdapter extends RecyclerView.Adapter<CategorySponsorSecondAdapter.ViewHolder> {
    Activity activity;
    ArrayList<SponsorModel> arrayList;
    // Files whose download this adapter has started, so a rebind does not start it again.
    HashSet<String> started = new HashSet<>();

    public CategorySponsorSecondAdapter(ArrayList<SponsorModel> arrayList, Activity activity) {
        this.activity = activity;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cat_spon_second_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SponsorModel sponsorModel = arrayList.get(position);

        // Example: id 12 with sponsor_date value D gives the file name 12_D; the raw strings are
        // used as they are.
        String picturName = sponsorModel.getId() + "_" + sponsorModel.getSponsor_date();

        if(checkFilestatus(picturName)){
            // checkFilestatus only tests that the file exists; getImageWithImageName then rebuilds
            // the same path and returns it as an absolute path.
            holder.imageView.setImageBitmap(BitmapFactory.decodeFile(getImageWithImageName(picturName)));
        }else{
            Glide.with(activity).load(sponsorModel.getSponsor_image()).into(holder.imageView);
            DownloadImage downloadImage = new DownloadImage();
            // Only the first bind of an uncached item starts a download; a failed one is not
            // retried by this adapter.
            if (started.add(picturName))
                downloadImage.execute(picturName,sponsorModel.getSponsor_image());
        }

        // The listener captures this bind's sponsorModel, so a recycled holder gets a fresh
        // listener that points at its current item.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(sponsorModel.getSponsor_website());
            }
        });

        // The separator is shown under every logo except the last one in the category.
        if (position < arrayList.size() - 1) {
            holder.seper.setVisibility(View.VISIBLE);
        } else {
            holder.seper.setVisibility(View.GONE);
        }
    }

    private void openUrl(String url) {
        // A sponsor without a website opens nothing; one without a scheme opens as a web page.
        if (url == null || url.contentEquals("") || url.contentEquals("null"))
            return;
        if (!url.startsWith("http://") && !url.startsWith("https://"))
            url = "http://" + url;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView imageView;
        View seper;
        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivAd);
            seper = itemView.findViewById(R.id.seper);
        }
    }


    /**
     * Returns the absolute path of the cached file only when the image directory exists, the title
     * is neither empty nor the text "null", and the file is present; every other case yields null.
     */
    public static String getImageWithImageName(String title) {

        String path = GlobalStuffs.imagepath;
        File directory = new File(path);

        if (directory.isDirectory()) {
            Log.e("pic names", title);
            if (!title.contentEquals("") && !title.contentEquals("null")) {
                File mypath = new File(directory + "/" + title);

                if (mypath.exists()) {

                    return mypath.getAbsolutePath();
                } else {
                    Log.e("file Not found", " " + title);
                }


            }
        }
        return null;
    }


    /**
     * Takes two arguments in order: the cache file name, then the image URL.
     */
    private class DownloadImage extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            String filepath = GlobalStuffs.imagepath;
            File folder = new File(filepath);

            String fileName = arg0[0];
            String fileUrl = arg0[1];
            try {

                // Only spaces are encoded, so "a b.png" becomes "a%20b.png". Other characters
                // reach URL unchanged, and a malformed result is logged and skipped.
                fileUrl = fileUrl.replace(" ", "%20");
                URL myurl = new URL(fileUrl);

                // The directory is created on first use, before any file is written into it.
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                // download into a .part file and rename it once complete
                File tmpDownloadFile = new File(folder, fileName + ".part");
                File f = new File(folder, fileName);
                Log.e("file", fileName + " ");

                URLConnection ucon = myurl.openConnection();
                ucon.getContentLength();

                // Opens a second connection; the one from openConnection above is used only for
                // getContentLength, whose result is discarded. Both streams are closed, also
                // when a read fails.
                try (DataOutputStream fos2 = new DataOutputStream(new FileOutputStream(tmpDownloadFile));
                     InputStream in = new BufferedInputStream(myurl.openStream(), 8192)) {
                    byte[] buffer = new byte[1024];

                    int len1 = 0;


                    while ((len1 = in.read(buffer)) != -1) {
                        fos2.write(buffer, 0, len1);
                    }
                    fos2.flush();
                }
                // Because this runs only after the copy block finished without an exception, the
                // file under the final name, which checkFilestatus looks for, appears only once
                // the whole stream was copied.
                tmpDownloadFile.renameTo(f);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Rebinding after the save lets items switch to the cached file; this also runs when
            // the download failed, and the rebind does not download the file again.
            notifyDataSetChanged();
        }
    }

    /**
     * onBindViewHolder uses this to choose between disk and network. A leftover .part file does
     * not count, since only the exact name is checked.
     */
    private boolean checkFilestatus(String title) {
        File mypath = new File(GlobalStuffs.imagepath, title);

        Log.e("check file", "status >>");
        if (mypath.exists()) {
            return true;
        } else {
            Log.e("file Not found", " >>");
            return false;
        }
    }
}
