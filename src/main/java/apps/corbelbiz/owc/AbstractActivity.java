/*
 * Shows a server-supplied list of abstracts that can be narrowed by a search text and by a theme
 * picked from a spinner. onCreate wires the views and the adapters, then requests the theme list
 * and the abstract list. The search button and each spinner selection empty the shown rows and
 * request the abstracts again. Both requests go through the app's Volley queue with the stored
 * token. Their reply handlers fill the shared lists ar, catList and list and tell the matching
 * adapter to redraw. The search text and theme id live in fields that are read only when Volley
 * asks for the POST parameters.
 */
package apps.corbelbiz.owc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import apps.corbelbiz.owc.adapter.AbstractAdaptor;
import apps.corbelbiz.owc.model.AbstractModal;
import apps.corbelbiz.owc.model.Category;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbstractActivity extends AppCompatActivity {
    Spinner spinner;
    /**
     * ar holds the spinner labels shown by dataAdapter, and catList keeps the same order so that a
     * label can be matched back to its theme id.
     */
    ArrayList<String> ar = new ArrayList<String>();
    ArrayList<String> ar2 = new ArrayList<String>();
    ArrayList<Category> catList = new ArrayList<Category>();
    ProgressDialog progressDialog;
    EditText edt_search;
    Button btn_search;
    SharedPreferences pref;
    GlobalStuffs globalStuffs;
    /**
     * category_id is what goes out as theme_id. pagesize and st_with are sent unchanged on every
     * abstract request.
     */
    String search="",theme_id="",pagesize="1000",st_with="0",category_id="";
    ArrayAdapter<String> dataAdapter;
    RecyclerView recyclerView;
    AbstractAdaptor adaptor;
    /**
     * Every AbstractAdaptor created here wraps this same list, which is emptied and refilled in
     * place rather than replaced.
     */
    ArrayList<AbstractModal>list=new ArrayList<AbstractModal>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abstract);

        TextView tvToolbarTitle = (TextView) findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText("Abstract");
        ImageView ivleftIcon = (ImageView) findViewById(R.id.ivleftIcon);
        ivleftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        spinner=findViewById(R.id.spinner);
        edt_search=findViewById(R.id.edt_search);
        btn_search=findViewById(R.id.btn_search);
        recyclerView=findViewById(R.id.recycler);

        ImageView imageView7 = (ImageView) findViewById(R.id.imageView7);
        imageView7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AbstractActivity.this, UserBadge.class);
                startActivity(i);
            }
        });
        globalStuffs =new GlobalStuffs();
        // When there is no connection, the error screen is opened on top, but this activity is not
        // finished and goes on to set up and send its requests.
        if (globalStuffs.isNetworkConnected(this)) {
            globalStuffs.isInternetAvailable();
        } else {
            Intent intent = new Intent(this, Error_activity.class);
            startActivity(intent);
        }
        // pref must be set before gettheme runs, because gettheme builds its URL from the stored
        // token.
        pref = getApplicationContext().getSharedPreferences(GlobalStuffs.PrefName, 0);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(false);
        // The adapter has to exist before getabstract is called, since its reply handler calls
        // notifyDataSetChanged on this field.
        adaptor=new AbstractAdaptor(this,list);
        recyclerView.setAdapter(adaptor);
        dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ar);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rows are emptied before the request is queued. The fresh adapter wraps the
                // same list, so the later reply's notifyDataSetChanged reaches whichever adapter
                // is current.
                list.clear();
                search=edt_search.getText().toString();
                getabstract();
                adaptor=new AbstractAdaptor(AbstractActivity.this,list);
                recyclerView.setAdapter(adaptor);
            }
        });
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                list.clear();
                adaptor=new AbstractAdaptor(AbstractActivity.this,list);
                recyclerView.setAdapter(adaptor);
                // The theme id is found by comparing names. With duplicate names the last match
                // wins, and choosing the "Theme" placeholder sets the id to an empty string.
                String category = spinner.getSelectedItem().toString();
                for (int i = 0; i < catList.size(); i++) {
                    if (category.contentEquals(catList.get(i).getName())) {
                        category_id = catList.get(i).getId();

                    }
                }
                getabstract();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // gettheme shows the dialog and both requests then run in parallel, so their replies can
        // arrive in either order.
        gettheme();
        getabstract();

    }
    /**
     * Posts the search, theme and paging fields with the token, and rebuilds list from the "info"
     * array of the reply.
     */
    private void getabstract()
    {
        GlobalStuffs globalStuffs = new GlobalStuffs();
        SharedPreferences pref = getApplicationContext().getSharedPreferences(GlobalStuffs.PrefName, 0);
        String baseUrl = GlobalStuffs.abstractListURL;
        Log.d("abstractListURL", "getabstract: " + baseUrl);
        StringRequest request = new StringRequest(Request.Method.POST, baseUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("SendPatch", "respone" + response);
                Log.d("SendPatch", "response" + response);
                try {
                    JSONObject rootObj = new JSONObject(response);
                    Log.d("checkPatched", "status obj" + rootObj.getBoolean("status"));
                    // Rows are parsed only when status is true. Otherwise only the "Invalid Token"
                    // message is acted on, and a reply without "msg" throws JSONException, which
                    // the catch below logs.
                    if (rootObj.getBoolean("status")) {
                        JSONArray jsonArray=rootObj.getJSONArray("info");
                        // Emptied here too, so two replies in flight do not both add their rows.
                        list.clear();
                        for(int i=0;i<jsonArray.length();i++)
                        {
                            JSONObject jsonObject=jsonArray.getJSONObject(i);
                            AbstractModal modal=new AbstractModal();
                            // Each of the five keys is required. A missing one throws mid-loop,
                            // which leaves the rows added so far in list without a redraw.
                            modal.setId(jsonObject.getString("abstract_id"));
                            modal.setHeading(jsonObject.getString("abstract_heading"));
                            modal.setOrganisation(jsonObject.getString("organisation"));
                            modal.setAuthor(jsonObject.getString("author"));
                            modal.setFile(jsonObject.getString("abstract_file"));
                            list.add(modal);
                        }
                        adaptor.notifyDataSetChanged();
                        // The dialog is hidden on this success path and when the request fails;
                        // when the JSON is malformed it stays up, and since it is not cancelable it
                        // keeps blocking the screen.
                        progressDialog.hide();
                    }
                    else if(rootObj.getString("msg").contentEquals("Invalid Token"))
                    {
                        // This uses the local globalStuffs made at the top of getabstract, which
                        // shadows the field.
                        globalStuffs.InvalidToken(AbstractActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("pat","erorr"+e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("SendPatch", "error");
                progressDialog.hide();
                Toast.makeText(AbstractActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", pref.getString(GlobalStuffs.PrefToken,""));
                params.put("search",search);
                params.put("theme_id",category_id);
                params.put("pagesize",pagesize);
                params.put("st_with",st_with);
                // token is left out of the log
                Log.d("getParams", "getParams: search=" + search + ", theme_id=" + category_id
                        + ", pagesize=" + pagesize + ", st_with=" + st_with);
                return params;
            }
        };
        // With zero retries this makes a single attempt with a 5000 ms timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1f));
        AppController.getInstance().addToRequestQueue(request, "api");
    }
    /**
     * Fetches the themes with the token and list type carried in the URL query string, then fills
     * the spinner.
     */
    private void gettheme()
    {
        String baseUrl = GlobalStuffs.domain+"&token=" + pref.getString(GlobalStuffs.PrefToken, "") + "&type=theme_list";
        // The dialog is shown here before the theme request and is hidden by whichever reply
        // handler runs first, so the list may still be loading when it closes.
        progressDialog.show();
        Log.d("gettheme", "gettheme: " + GlobalStuffs.domain + "&type=theme_list");
        JsonObjectRequest request = new JsonObjectRequest(baseUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject rootObj) {
                try {
                    if (rootObj.getBoolean("status")) {

                        JSONArray jsonArray =  rootObj.getJSONArray("info");
                        // Worked example: for info [A, B], i=0 inserts "Theme" at 0 and A at 1,
                        // and i=1 inserts B at 2. That gives ar = [Theme, A, B] and catList =
                        // [("", Theme), (idA, A), (idB, B)]. An empty info array adds nothing, not
                        // even the placeholder.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // placeholder entry at the top of the spinner
                            if(i==0)
                            {
                                ar.add(i,"Theme");
                                Category postCategory = new Category();
                                postCategory.setId("");
                                postCategory.setName("Theme");
                                catList.add(postCategory);
                            }
                            JSONObject itemObj = jsonArray.getJSONObject(i);
                            ar.add(i+1,itemObj.getString("name"));

                            Category postCategory = new Category();
                            postCategory.setId(itemObj.getString("id"));
                            postCategory.setName(itemObj.getString("name"));
                            catList.add(postCategory);

                        }
                        // The spinner's items change only here, and picking one runs the selection
                        // listener, which requests abstracts for that theme.
                        dataAdapter.notifyDataSetChanged();
                        progressDialog.hide();

                }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
                Toast.makeText(AbstractActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        // A 2000 ms timeout with up to 10 retries and a backoff multiplier of 0 keeps each timeout
        // at 2000 ms, so the theme list can take about 22 seconds before it finally fails.
        request.setRetryPolicy(new DefaultRetryPolicy(2000, 10, 0f));
        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    protected void onResume() {
        // This check runs every time the activity comes to the front, including straight after
        // onCreate, so the first start checks the network twice.
        if (globalStuffs.isNetworkConnected(this)) {
            globalStuffs.isInternetAvailable();
        } else {
            Intent intent = new Intent(this, Error_activity.class);
            startActivity(intent);
        }
        super.onResume();
    }
}
