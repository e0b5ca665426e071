/*
 * Shows the contacts the signed-in user has scanned as a list of delegates. onCreate builds the
 * adapter over the List field and starts getJSON straight away, before any view exists. The Volley
 * response fills that same list and notifies the adapter, and onViewCreated later attaches the
 * adapter to the ListView, so rows appear whichever of the two happens first. The saved token goes
 * into the request, and a reply of "Invalid Token" sends the user to LoginActivity.
 */
package apps.corbelbiz.owc.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import apps.corbelbiz.owc.AppController;
import apps.corbelbiz.owc.GlobalStuffs;
import apps.corbelbiz.owc.LoginActivity;
import apps.corbelbiz.owc.R;
import apps.corbelbiz.owc.adapter.DelegateAdaptor;
import apps.corbelbiz.owc.model.Delegate;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsScannedFragment extends Fragment {
    private static final String TAG = ContactsFavouriteFragment.class.getSimpleName();
    private DelegateAdaptor adapter;
    GlobalStuffs globalStuffs;
    SharedPreferences pref;
    /**
     * Backing list shared with the adapter. getJSON only appends to it and nothing here clears it,
     * so a second getJSON call would add the same delegates again.
     */
    private ArrayList<Delegate> List = new ArrayList<Delegate>();
    private ProgressDialog pDialog;
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pDialog = new ProgressDialog(getContext());
        pref = getActivity().getApplicationContext().getSharedPreferences(globalStuffs.PrefName, getActivity().MODE_PRIVATE);
        // The adapter must exist before getJSON runs, because the response callback calls
        // notifyDataSetChanged on it.
        adapter = new DelegateAdaptor(getActivity(), List);
        getJSON();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_delegate, container, false);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) view.findViewById(R.id.lvList);
        // The adapter was built in onCreate over List, so rows parsed before the view existed are
        // shown once it is attached.
        listView.setAdapter(adapter);




    }
    public void getJSON() {
        pDialog.setMessage("Loading...");
        // The base URL is joined with "&token=", so it is expected to already carry a query
        // string. The token is read from preferences under PrefToken, with an empty value when
        // none is stored.
        String url = globalStuffs.contact_list_scannedURL + "&token=" + pref.getString(globalStuffs.PrefToken, "");
        Log.d("str", "url" + globalStuffs.contact_list_scannedURL);
        pDialog.show();
        JsonObjectRequest strReq = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>()

                {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Drops the reply once the fragment is detached, since startActivity
                        // throws on a fragment with no activity. In that case the dialog is left
                        // as it is.
                        if (!isAdded()) return;
                        Log.d("cat", "urlprDet" + globalStuffs.contact_list_scannedURL + "  urlprDe response>>>>>>>>>>>>" + response.toString());
                        try {
                            // A missing status or info key throws JSONException and lands in the
                            // catch block, which still dismisses the dialog.
                            boolean status = response.getBoolean("status");
                            if (status) {


                                JSONArray array = response.getJSONArray("info");


                                // Every field is read with getString, so one missing key throws
                                // JSONException and stops the loop. Rows added before that stay in
                                // the list and are shown.
                                for ( int j=0; j<array.length(); j++){

                                    JSONObject c = array.getJSONObject(j);

                                    Delegate rsvp = new Delegate();
                                    rsvp.setId(c.getString("delegate_id"));
                                    rsvp.setName(c.getString("badge"));
                                    rsvp.setDesignation(c.getString("designation"));
                                    rsvp.setCompany(c.getString("company"));
                                    rsvp.setImage(c.getString("img_link"));
                                    List.add(rsvp);


                                }

                                adapter.notifyDataSetChanged();
                            } else {
                                String msg = response.getString("msg");
                                // Only the exact, case-sensitive text "Invalid Token" opens
                                // LoginActivity. Any other failure message is ignored and the list
                                // keeps what it held.
                                if (msg.contentEquals("Invalid Token")) {
                                    Intent intent = new Intent(getContext(), LoginActivity.class);
                                    startActivity(intent);
                                }

                            }

                            pDialog.dismiss();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("pat", "erorr" + e);
                            // The list is refreshed here because a parse failure skips the notify
                            // after the loop.
                            adapter.notifyDataSetChanged();
                            pDialog.dismiss();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or server error only logs and closes the dialog, and the user
                        // sees no message.
                        VolleyLog.d("cat", "urlEveDet Error: " + error.getMessage());
                        pDialog.dismiss();
                    }
                }

        );

        // Each attempt first times out after 2000 ms, and Volley retries up to 10 times. A
        // multiplier of 1.0 adds the current timeout to itself on each retry, giving 2000, 4000,
        // 8000 ms and so on.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                2000,
                10,
                1.0f));
        AppController.getInstance().addToRequestQueue(strReq);

    }
}
