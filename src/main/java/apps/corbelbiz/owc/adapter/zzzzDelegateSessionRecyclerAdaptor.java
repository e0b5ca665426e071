/*
 * Lists sessions by main-session title and sub-session name in a RecyclerView. Tapping a row
 * formats the session's start and end times, then sets the session name, time range, date and main
 * session id through GlobalStuffs. It then starts ProgramScheduleActivity. The values are set
 * before the activity starts, so they are already in place when it opens.
 */
package apps.corbelbiz.owc.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apps.corbelbiz.owc.GlobalStuffs;
import apps.corbelbiz.owc.ProgramScheduleActivity;
import apps.corbelbiz.owc.R;
import apps.corbelbiz.owc.model.ProgramSession;

import java.util.ArrayList;

public class zzzzDelegateSessionRecyclerAdaptor extends RecyclerView.Adapter<zzzzDelegateSessionRecyclerAdaptor.ViewHolder> {

    int previousExpandedPosition = -1;
    int mExpandedPosition = -1;

    GlobalStuffs globalStuffs = new GlobalStuffs();

    ArrayList<ProgramSession> array = new ArrayList<>();
    Activity activity;

    public zzzzDelegateSessionRecyclerAdaptor(Activity activity, ArrayList<ProgramSession> Titles) {
        this.activity = activity;
        this.array = Titles;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_speakers_sessions, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Read fresh on every bind; the listener captures this row's session.
        final ProgramSession dataModel = array.get(position);

        holder.tvMainSession.setText(dataModel.getMainSession());
        holder.tvSubSession.setText(dataModel.getName());

        // Horizontal padding is zero; only the first and last rows get 20 px at the outer edge,
        // and a single row takes the first branch.
        if (position == 0) {
            holder.itemView.setPadding(0, 20, 0, 05);
        } else if (position == array.size() - 1) {
            holder.itemView.setPadding(0, 05, 0, 20);
        } else {
            holder.itemView.setPadding(0, 05, 0, 05);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both ends go through time24to12hr and are joined by a hyphen with no spaces.
                String sessionTime = globalStuffs.time24to12hr(dataModel.getStart_time()) + "-" + globalStuffs.time24to12hr(dataModel.getEnd_time());

                // The main session's name is used, not the sub-session name shown in the row.
                globalStuffs.setSessionName(dataModel.getMainSession());
                globalStuffs.setSessionTime(sessionTime);
                globalStuffs.setSessionDate(dataModel.getDate());
                globalStuffs.setMainSessionID(dataModel.getMainSessioniD());

                Intent intent = new Intent(activity, ProgramScheduleActivity.class);
                // Started from the activity passed in, with no extras; the target screen gets only
                // what the setters above provided.
                activity.startActivity(intent);


            }
        });

    }

    @Override
    public int getItemCount() {
        return array.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvMainSession, tvSubSession;

        public ViewHolder(View itemView) {
            super(itemView);

            tvMainSession = itemView.findViewById(R.id.tvMainSession);
            tvSubSession = itemView.findViewById(R.id.tvSubSession);


        }
    }


}
