/*
 * Fills a ListView with sub-session rows, each nested with its own list of speakers. For each row,
 * getView shows the session name; tapping the name opens the session note in a dialog, or a toast
 * when the note is empty. A presentation link appears only when the session has a PDF URL. Tapping
 * it sends a view count to the server through countppt and opens the URL at the same time. The
 * speakers list passed to the constructor covers all sessions and is filtered for each row by
 * session id. countppt reads the saved token, sends one GET request through the app-wide Volley
 * queue, and only logs the reply.
 */
package apps.corbelbiz.owc.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import apps.corbelbiz.owc.AppController;
import apps.corbelbiz.owc.GlobalStuffs;
import apps.corbelbiz.owc.R;
import apps.corbelbiz.owc.model.Delegate;
import apps.corbelbiz.owc.model.ProgramSession;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SubSessionAdaptor extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;

    /**
     * Backs getCount and getItem, so a position indexes straight into this list.
     */
    private ArrayList<ProgramSession> Items;

    GlobalStuffs globalStuffs = new GlobalStuffs();


    View rootView;
    /**
     * Speakers of every session; getView keeps only those whose session id matches the row being
     * bound.
     */
    private ArrayList<Delegate> speakerList;

    public SubSessionAdaptor(Activity activity, ArrayList<ProgramSession> countryItems, ArrayList<Delegate> speakerList) {
        this.activity = activity;
        this.Items = countryItems;
        this.speakerList = speakerList;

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
        // The id is the position itself, so it changes whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {


        // Final so the click listeners below capture this row's session; each bind replaces the
        // listeners, so a recycled row never acts on an earlier session.
        final ProgramSession dataModel = Items.get(position);


        // The inflater is fetched on the first bind and reused after that.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled row keeps its old state, so every view below is set again on each bind.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.row_sub_session_list, null);

        TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
        tvName.setText(dataModel.getName());


        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty note gives the toast; getNote must not return null, or contentEquals
                // throws.
                if (!dataModel.getNote().contentEquals("")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                    builder.setMessage(dataModel.getNote());
                    builder.setCancelable(true);
                    builder.setPositiveButton(
                            "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else {
                    Toast.makeText(v.getContext(), "Synopsis not available", Toast.LENGTH_SHORT).show();
                }

            }

        });

        TextView tvPpt = (TextView) convertView.findViewById(R.id.tvPpt);

        // Both branches set visibility, because a recycled row may still show the previous
        // session's state; INVISIBLE keeps the link's space in the layout.
        if (!dataModel.getPdf().contentEquals("")) {
            tvPpt.setVisibility(View.VISIBLE);
        } else {
            tvPpt.setVisibility(View.INVISIBLE);
        }

        tvPpt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!dataModel.getPdf().contentEquals("")) {
                    // The count request is asynchronous, so the viewer opens without waiting for
                    // the server.
                    countppt(dataModel.getId());
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(dataModel.getPdf()));
                    parent.getContext().startActivity(i);
                }

            }

        });


        ListView lvList = (ListView) convertView.findViewById(R.id.lvList);

        ArrayList<Delegate> arrayList = new ArrayList<Delegate>();


        // Linear scan for each bind: with speakers tagged to sessions 12, 7 and 12, the row for
        // session 12 gets two speakers.
        for (int i = 0; i < speakerList.size(); i++) {
            if (speakerList.get(i).getSessionId().contentEquals(dataModel.getId())) {

                // Copies six fields into a new Delegate, so the nested adapter holds its own
                // objects; fields not copied keep their defaults.
                Delegate data = new Delegate();
                data.setId(speakerList.get(i).getId());
                data.setName(speakerList.get(i).getName());
                data.setDesignation(speakerList.get(i).getDesignation());
                data.setCompany(speakerList.get(i).getCompany());
                data.setSessionId(speakerList.get(i).getSessionId());
                data.setImage(speakerList.get(i).getImage());

                arrayList.add(data);

            }
        }

        SpeakerAdaptor speakerAdaptor = new SpeakerAdaptor(activity, arrayList);
        speakerAdaptor.notifyDataSetChanged();
        lvList.setAdapter(speakerAdaptor);
        // Called after setAdapter, so the helper works on the filtered speaker rows just set.
        globalStuffs.setListViewHeightBasedOnChildren(lvList);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return convertView;

    }

    public void countppt(String ID) {
        SharedPreferences pref = activity.getApplicationContext().getSharedPreferences(GlobalStuffs.PrefName, 0);
        // A missing token gives an empty string, and the request is still sent.
        final String token = pref.getString(GlobalStuffs.PrefToken, "");




        // The appended parameters begin with '&', so countPPT must already carry its own '?' query
        // part.
        String url = GlobalStuffs.countPPT + "&token=" + token + "&id=" + ID;


        // This constructor takes no request body, so Volley sends a GET.
        JsonObjectRequest obreq = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("cat", "urlprDet" + GlobalStuffs.countPPT + "  urlprDe response>>>>>>>>>>>>" + response.toString());

                        try {

                            // The result is not used; a missing status key only ends up logged in
                            // the catch below.
                            response.getBoolean("status");

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("pat", "erorr" + e);
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged, and the user sees nothing.
                VolleyLog.d("cat", "urlEveDet Error: " + error.getMessage());

            }
        });
        // The attempt waits 2000 ms and is not retried, so one view is counted once.
        int socketTimeout = 2000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1f);
        obreq.setRetryPolicy(policy);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(obreq);


    }


}
