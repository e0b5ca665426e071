/*
 * Fetches a list of delegates from GlobalStuffs.contact_list_favouriteURL and shows them in a
 * ListView. onCreate builds the adapter over one shared list and starts the request, while
 * onViewCreated attaches that adapter to the ListView, so whichever happens first, response or
 * view creation, the other still finds the filled list. An "Invalid Token" reply sends the user to
 * LoginActivity.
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

public class ContactsFavouriteFragment extends Fragment {
    private static final String TAG = "ContactsFavouriteFragment";
    /**
     * The adapter reads this same instance, so items added here appear after notifyDataSetChanged;
     * the list is only appended to, and onCreate fills it once per fragment instance.
     */
    private ArrayList<Delegate> List = new ArrayList<Delegate>();
    private ListView listView;
    private DelegateAdaptor adapter;

    private ProgressDialog pDialog;
    SharedPreferences pref;
    GlobalStuffs globalStuffs;

    public ContactsFavouriteFragment() {
        // Required empty public constructor
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pDialog = new ProgressDialog(getContext());
        pref = getActivity().getApplicationContext().getSharedPreferences(GlobalStuffs.PrefName, 0);

        // Created before the request so the response can notify it even if the view does not exist
        // yet.
        adapter = new DelegateAdaptor(getActivity(), List);
        getJSON();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_delegate, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.lvList);
        listView.setAdapter(adapter);
    }

    public void getJSON() {
        pDialog.setMessage("Loading...");
        // The token is appended with "&", so the base URL must already carry a query string; an
        // empty token is sent when none is stored.
        String url=GlobalStuffs.contact_list_favouriteURL + "&token=" + pref.getString(GlobalStuffs.PrefToken, "");

        Log.d("str","url"+GlobalStuffs.contact_list_favouriteURL);
        pDialog.show();
        // Passing only a URL with no JSON body makes this a GET.
        JsonObjectRequest stringRequest = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject res) {
                        // Stops if the fragment is no longer attached, since the code below needs
                        // its Context and can start an Activity.
                        if (!isAdded()) return;
                        Log.d("cat", "urlprDet" + GlobalStuffs.contact_list_favouriteURL + "  urlprDe response>>>>>>>>>>>>" + res.toString());
                        try {

                            if (res.getBoolean("status")) {
                                JSONArray jsonArray = res.getJSONArray("info");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    Delegate delegate = new Delegate();
                                    delegate.setId(object.getString("delegate_id"));
                                    // The displayed name is taken from the "badge" field, not a
                                    // name field.
                                    delegate.setName(object.getString("badge"));
                                    delegate.setDesignation(object.getString("designation"));
                                    delegate.setCompany(object.getString("company"));
                                    delegate.setImage(object.getString("img_link"));

                                    List.add(delegate);

                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                // Only the exact message "Invalid Token" is acted on; any other
                                // failure leaves the list empty with no message.
                                if (res.getString("msg").contentEquals("Invalid Token")){
                                    Intent intent = new Intent(getContext(), LoginActivity.class);
                                    startActivity(intent);
                                }
                            }
                            // Dismissed after both status branches, so the dialog also closes when
                            // the reply reports failure.
                            pDialog.hide();
                            pDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("pat", "erorr" + e);
                            pDialog.hide();
                            pDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("cat", "urlEveDet Error: " + error.getMessage());
                pDialog.hide();
                pDialog.dismiss();

            }
        });
        // With a 2000 ms timeout, 10 retries and the default multiplier of 1, Volley doubles the
        // timeout on each retry, so a silent server is tried with 2 s, 4 s, 8 s and so on before
        // the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                2000,
                10,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued without a tag, unlike the appointment request.
        AppController.getInstance().addToRequestQueue(stringRequest);

    }
}
