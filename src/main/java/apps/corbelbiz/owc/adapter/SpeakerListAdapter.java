/*
 * RecyclerView adapter for a list of delegates, showing each one's photo, name, designation and
 * company. The same rows serve three modes chosen at construction. In appointment mode a tap
 * returns the chosen delegate to the calling activity with result code 100. In chat mode it
 * returns the delegate with code 200. With neither mode set, a tap opens the delegate's detail
 * screen. Guests only get the guest alert. The guest flag and shared preferences are read once in
 * the constructor, and the click handler reuses them.
 */
package apps.corbelbiz.owc.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import apps.corbelbiz.owc.CircleImageView;
import apps.corbelbiz.owc.DelegateDetailsActivity;
import apps.corbelbiz.owc.GlobalStuffs;
import apps.corbelbiz.owc.R;
import apps.corbelbiz.owc.model.Delegate;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class SpeakerListAdapter extends RecyclerView.Adapter<SpeakerListAdapter.ViewHolder> {
    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<Delegate> Items;
    ImageView star;
    /**
     * appoint selects the appointment-picking path and chat the chat-picking path; appoint is
     * checked first, so it wins if both are true.
     */
    Boolean appoint, chat = false,guest;
    GlobalStuffs globalStuffs = new GlobalStuffs();
    SharedPreferences pref;
    /**
     * This constructor is for plain browsing: with both modes off, every non-guest tap opens the
     * detail screen.
     */
    public SpeakerListAdapter(Activity activity, ArrayList<Delegate> feedItems) {
        this.activity = activity;
        this.Items = feedItems;
        appoint = false;
        chat = false;
        pref=activity.getSharedPreferences(GlobalStuffs.PrefName,0);
        // The guest flag is captured once here, so a login change after the adapter is built is
        // not seen until a new adapter is made.
        guest=pref.getBoolean(GlobalStuffs.Prefguest,false);
    }

    public SpeakerListAdapter(Activity activity, ArrayList<Delegate> feedItems, Boolean appoint, Boolean chat) {
        this.activity = activity;
        this.Items = feedItems;
        this.appoint = appoint;
        this.chat = chat;
        pref=activity.getSharedPreferences(GlobalStuffs.PrefName,0);
        guest=pref.getBoolean(GlobalStuffs.Prefguest,false);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView name, desg, company;
        CircleImageView thumbNail;
        public ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tvName);
            desg = view.findViewById(R.id.tvDesignation);
            company = view.findViewById(R.id.tvCompany);
            star = view.findViewById(R.id.ivFavorite);
            thumbNail = view.findViewById(R.id.ivDP);
        }
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // Passing the parent with false lets the row use the parent's layout parameters without
        // attaching it; RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_speaker_list, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final Delegate dataModel = Items.get(position);
        Log.d("thumb", "thumb" + dataModel.getImage()+"<name>"+dataModel.getName());
        // A path ending in "noimage.jpg" gets the bundled placeholder instead of a Glide load.
        if (dataModel.getImage().endsWith("noimage.jpg")){
            holder.thumbNail.setImageDrawable(activity.getResources().getDrawable(R.drawable.pfnoimage));
        } else {
            Glide.with(activity)
                    .load(dataModel.getImage())
                    .into(holder.thumbNail);
        }
        holder.name.setText(dataModel.getName());
        // The comma is added unconditionally, so the designation and company read as one line.
        holder.desg.setText(dataModel.getDesignation() + ",");
        holder.company.setText(dataModel.getCompany());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(guest){
                    globalStuffs.GuestAlert(activity);
                } else {
                    if (appoint) {
                        // The user's own delegate id comes from preferences; matching it blocks
                        // choosing oneself, and an empty saved id matches no delegate with a
                        // non-empty id.
                        if (pref.getString(GlobalStuffs.PrefDelegateID,"").equals(dataModel.getId())) {
                            Toast.makeText(activity, "Self Appointments are not Allowed", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            // Only a block value of exactly "10" lets the selection through. The
                            // delegate's id, name, company, designation and image go back in the
                            // result intent, and the picker activity then finishes.
                            if(dataModel.getBlock_appointment().contentEquals("10")) {
                                Intent resultIntent = new Intent();
                                resultIntent.putExtra("delegid", dataModel.getId());
                                resultIntent.putExtra("badge", dataModel.getName());
                                resultIntent.putExtra("comp", dataModel.getCompany());
                                resultIntent.putExtra("design", dataModel.getDesignation());
                                resultIntent.putExtra("img", dataModel.getImage());
                                ((Activity) view.getContext()).setResult(100, resultIntent);
                                ((Activity) view.getContext()).finish();
                            }
                            else {Toast.makeText(activity, "Appointments are Blocked", Toast.LENGTH_SHORT).show();
                            }
                        }

                    } else {

                        // Chat mode runs three checks in order: the delegate must have a messaging
                        // id, must not be the user, and must have a block value of "10". The first
                        // two checks stop with a return.
                        if (chat){
                            if (dataModel.getFcmid()==null || dataModel.getFcmid().equals("")){
                                Toast.makeText(activity,"Currently Not Logged in",Toast.LENGTH_SHORT).show();
                                return;
                            }
                            else {
                                if (pref.getString(GlobalStuffs.PrefDelegateID,"").equals(dataModel.getId())){
                                    Toast.makeText(activity,"Self Chat Not Available",Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                else {
                                    // When chat is allowed, the id, name, company and messaging id
                                    // go back under result code 200. The return stops the detail
                                    // screen below from also starting.
                                    if (dataModel.getBlock_chat().contentEquals("10")) {
                                        Intent resultIntent = new Intent();
                                        resultIntent.putExtra("delegid", dataModel.getId());
                                        resultIntent.putExtra("badge", dataModel.getName());
                                        resultIntent.putExtra("comp", dataModel.getCompany());
                                        resultIntent.putExtra("fcmid", dataModel.getFcmid());
                                        ((Activity) view.getContext()).setResult(200, resultIntent);
                                        ((Activity) view.getContext()).finish();
                                        return;
                                    } else {
                                        Toast.makeText(activity, "Chat Blocked", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                        }
                        // Both modes off, and the chat branches that do not return, arrive here.
                        // The id is stored in globalStuffs, and the detail screen opens only when
                        // checkyear is neither 2017 nor 2018.
                        globalStuffs.setDelegateID(dataModel.getId());
                        if (GlobalStuffs.checkyear==2018 || GlobalStuffs.checkyear==2017){

                        } else {
                            Intent i = new Intent(holder.itemView.getContext(), DelegateDetailsActivity.class);
                            holder.itemView.getContext().startActivity(i);
                        }
                    }
                }
            }
        });
        // Position 0 is tested first, so a single-row list gets the first-row padding and not the
        // last-row one.
        if (position == 0) {
            holder.itemView.setPadding(20, 20, 20, 5);
        } else if (position == Items.size()-1) {
            // leave room for the banner ad below the last row
            if (GlobalStuffs.bannerads) {
                Resources r = activity.getResources();
                // Rounds 80 dp to pixels. For example, a density of 3.0 gives 240.5, which the
                // cast truncates to 240.
                int px = (int) (80 * r.getDisplayMetrics().density + 0.5f);
                holder.itemView.setPadding(20, 5, 20, px);
            } else {
                holder.itemView.setPadding(20, 5, 20, 20);
            }

        } else {
            holder.itemView.setPadding(20, 5, 20, 5);
        }
    }

    @Override
    public int getItemCount() {
        return Items.size();
    }

}
