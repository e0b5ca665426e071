/*
 * Lists the exhibitors the server returns for the stored session token. onCreate wires the toolbar
 * back icon and binds an ExhibitorAdaptor to the shared list, then getJSON fetches the rows
 * through the app-wide Volley queue. A successful reply replaces the list's contents and refreshes
 * the adapter, an "Invalid Token" reply goes to GlobalStuffs.InvalidToken, and any other server
 * message is toasted.
 */
package apps.corbelbiz.owc;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import apps.corbelbiz.owc.adapter.ExhibitorAdaptor;
import apps.corbelbiz.owc.model.Exhibitor;

/**
 * The exhibitors whose codes the signed-in delegate scanned; a row opens the exhibitor's page.
 */
public class MyScannedExhibitors extends AppCompatActivity {

    /**
     * The adapter holds this same list object: getJSON changes it in place and then notifies the
     * adapter, so the field must not be swapped for a new list.
     */
    ArrayList<Exhibitor> list = new ArrayList<>();
    ExhibitorAdaptor adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_scanned_exhibitors);
        findViewById(R.id.ivleftIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        AppCompatTextView tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText("My Scanned Exhibitors");
        adapter = new ExhibitorAdaptor(this, list);
        ListView listView = findViewById(R.id.lvList);
        listView.setAdapter(adapter);
        getJSON();
    }

    public void getJSON() {
        // The token from the app's preferences goes in the query string; with none stored, it is
        // sent empty.
        String url = GlobalStuffs.scannedExhibitorsURL + "&token="
                + getSharedPreferences(GlobalStuffs.PrefName, 0).getString(GlobalStuffs.PrefToken, "");
        JsonObjectRequest request = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getBoolean("status")) {
                        JSONArray info = response.getJSONArray("info");
                        // Cleared first so a repeated fetch replaces the rows instead of appending
                        // duplicates.
                        list.clear();
                        for (int i = 0; i < info.length(); i++) {
                            JSONObject c = info.getJSONObject(i);
                            Exhibitor exhibitor = new Exhibitor();
                            exhibitor.setId(c.getString("id"));
                            exhibitor.setName(c.getString("name"));
                            exhibitor.setLogo(c.getString("logo"));
                            exhibitor.setAddress(c.getString("address"));
                            exhibitor.setPic(c.getString("pic"));
                            exhibitor.setBooth(c.getString("booth"));
                            list.add(exhibitor);
                        }
                        adapter.notifyDataSetChanged();
                    } else if (response.getString("msg").contentEquals("Invalid Token")) {
                        new GlobalStuffs().InvalidToken(MyScannedExhibitors.this);
                    } else {
                        Toast.makeText(MyScannedExhibitors.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged; the list keeps whatever it already showed.
                Log.d("scanned", "error " + error.getMessage());
            }
        });
        // After each failed attempt Volley adds timeout times multiplier to the timeout, so with
        // multiplier 1 the timeout doubles: 2 s, 4 s, 8 s and so on, over up to 10 retries.
        request.setRetryPolicy(new DefaultRetryPolicy(2000, 10, 1));
        AppController.getInstance().addToRequestQueue(request);
    }
}
