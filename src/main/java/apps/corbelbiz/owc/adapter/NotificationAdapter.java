/*
 * Shows notifications in a ListView, each row holding a title and a two-line date and time. The
 * text colour depends on the notification's status. No click listener is set, so rows only display
 * data.
 */
package apps.corbelbiz.owc.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import apps.corbelbiz.owc.GlobalStuffs;
import apps.corbelbiz.owc.R;
import apps.corbelbiz.owc.model.NotificationModel;

import java.util.ArrayList;

public class NotificationAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<NotificationModel> Items;
    GlobalStuffs globalStuffs = new GlobalStuffs();
    SharedPreferences pref;

    public NotificationAdapter(Activity activity, ArrayList<NotificationModel> Items) {
        this.activity = activity;
        this.Items = Items;
    }

    /**
     * The third argument is not stored or read, so this behaves the same as the two-argument
     * constructor.
     */
    public NotificationAdapter(Activity activity, ArrayList<NotificationModel> Items, Boolean check) {
        this.activity = activity;
        this.Items = Items;
    }

    @Override
    public int getCount() {
        return Items.size();
    }

    @Override
    public Object getItem(int location) {
        return Items.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final NotificationModel dataModel = Items.get(position);

        // The inflater is fetched on the first bind and reused after that.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // Recycled rows keep their old text and colour, so both are set on every bind below.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.row_notification, null);


        Context context1;
        context1 = activity.getApplicationContext();
        pref = context1.getSharedPreferences(GlobalStuffs.PrefName, 0);

        final TextView tvTitle = (TextView) convertView.findViewById(R.id.notititle);
        final TextView tvTime = (TextView) convertView.findViewById(R.id.notitime);



        // Status "20" sets the text to black; other statuses take the layout's colour again.
        if (dataModel.getStatus().equals("20")) {

            tvTitle.setTextColor(activity.getResources().getColor(R.color.Black));
            tvTime.setTextColor(activity.getResources().getColor(R.color.Black));
        } else {
            tvTitle.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            tvTime.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        }
        tvTitle.setText(dataModel.getTitle());
        // The date and time are joined with a newline, so they show on two lines in the same view.
        tvTime.setText(dataModel.getDate() + "\n" + dataModel.getTime());

        return convertView;
    }

}
