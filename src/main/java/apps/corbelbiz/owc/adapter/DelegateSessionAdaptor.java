/*
 * Lists a delegate's program sessions, with each row showing the main session title and the
 * session name. A tap copies the main session's name, a time range, the date and the main session
 * id into GlobalStuffs. It then opens ProgramScheduleActivity, unless checkyear is 2018 or 2017.
 */
package apps.corbelbiz.owc.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import apps.corbelbiz.owc.GlobalStuffs;
import apps.corbelbiz.owc.ProgramScheduleActivity;
import apps.corbelbiz.owc.R;
import apps.corbelbiz.owc.model.ProgramSession;

import java.util.ArrayList;

public class DelegateSessionAdaptor extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<ProgramSession> Items;
    GlobalStuffs globalStuffs= new GlobalStuffs();

    public DelegateSessionAdaptor(Activity activity, ArrayList<ProgramSession> Items) {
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

        final ProgramSession dataModel = Items.get(position);

        // The inflater is fetched lazily on the first bind and kept for later rows.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // A recycled row is reused as is; both text views are set again below, so no stale text
        // remains.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.row_speakers_sessions, null);

        final TextView tvMainSession = (TextView) convertView.findViewById(R.id.tvMainSession);
        final TextView tvSubSession = (TextView) convertView.findViewById(R.id.tvSubSession);

        Log.d("type", "type" + dataModel.getType());

        // Start and end times each go through time24to12hr and are joined with a hyphen. The
        // string is built once per bind, and the listener captures it, so a tap uses this row's
        // times.
        final String time = globalStuffs.time24to12hr(dataModel.getStart_time()) + "-" + globalStuffs.time24to12hr(dataModel.getEnd_time());

        tvMainSession.setText(dataModel.getMainSession());
        tvSubSession.setText(dataModel.getName());
        if (dataModel.getDescription() != null && dataModel.getDescription().contentEquals("null")) {
            //place holder
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four values are stored before startActivity, so they are in place when the
                // schedule screen starts.
                globalStuffs.setSessionName(dataModel.getMainSession());
                globalStuffs.setSessionTime(time);
                globalStuffs.setSessionDate(dataModel.getDate());
                globalStuffs.setMainSessionID(dataModel.getMainSessioniD());


                // With checkyear at 2018 or 2017, the tap only stores the session values and opens
                // nothing.
                if (globalStuffs.checkyear!=2018&& globalStuffs.checkyear!=2017) {

                    Intent intent = new Intent(parent.getContext(), ProgramScheduleActivity.class);
                    parent.getContext().startActivity(intent);
                }
            }
        });


        return convertView;
    }

}
