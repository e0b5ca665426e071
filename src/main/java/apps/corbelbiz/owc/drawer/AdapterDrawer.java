/*
 * Backs the navigation drawer list. Each row shows an ItemsOfDrawer title and value, and a tap is
 * routed by the exact title text to a screen, a web page, a dialog or a network call. Rows that
 * open ActivityWeb first store a title and URL on a GlobalStuffs instance. Rows meant for
 * signed-in users check a guest flag read from shared preferences and show a guest alert instead.
 * getView assigns the pref and pDialog fields that Logout and getSurveyStatus later read, so both
 * calls depend on at least one row having been bound.
 */
package apps.corbelbiz.owc.drawer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import apps.corbelbiz.owc.ActivityWeb;
import apps.corbelbiz.owc.AppController;
import apps.corbelbiz.owc.AppDeveloperActivity;
import apps.corbelbiz.owc.AppointmentActivity;
import apps.corbelbiz.owc.GlobalStuffs;
import apps.corbelbiz.owc.LoginActivity;
import apps.corbelbiz.owc.MyContactsActivity;
import apps.corbelbiz.owc.MyScannedExhibitors;
import apps.corbelbiz.owc.NotificationListActivity;
import apps.corbelbiz.owc.ProfileditActivity;
import apps.corbelbiz.owc.R;
import apps.corbelbiz.owc.SavedNotesList;
import apps.corbelbiz.owc.Settings;
import apps.corbelbiz.owc.VenueNavigation;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.auth.FirebaseAuth;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterDrawer extends BaseAdapter {

	private Activity activity;
	private static final String TAG = "AdapterDrawer";
	private LayoutInflater inflater;
	/**
	 * Backing list, held by reference; the count, the items and the row titles used for routing
	 * all come from it.
	 */
	private List<ItemsOfDrawer> Items;
	/**
	 * Replaced with a new dialog on every getView call, so getSurveyStatus shows and hides
	 * whichever dialog the latest bind created.
	 */
	private ProgressDialog pDialog;
	GlobalStuffs globalStuffs;
	 /**
	  * Assigned only in getView; Logout and getSurveyStatus read the stored token from it.
	  */
	 SharedPreferences pref;
	 Boolean checkyear;
	/**
	 * Request code sent with the storage permission request so the activity's result callback can
	 * match the answer to this request.
	 */
	int CHAT_STORAGE_PERMISSION_CODE=105;
	/**
	 * Re-read on every bind and read by the click listener at tap time, so it holds the value from
	 * the most recent bind.
	 */
	Boolean guest;

	/**
	 * Keeps the caller's list by reference; the inflater is not fetched here but on the first
	 * getView.
	 */
	public AdapterDrawer(Activity activity, List<ItemsOfDrawer> rowItems) {
		this.activity = activity;
		this.Items = rowItems;
	}

	@Override
	public int getCount() {
		return Items.size();
	}

	@Override
	public Object getItem(int position) {
		return Items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift if the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		final ItemsOfDrawer dataModel = Items.get(position);

		// The inflater is looked up once, on the first bind, and reused after that.
		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A recycled row view is reused as it is; only a missing one is inflated.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.item_drawer, null);

		TextView drawerListText = (TextView) convertView
				.findViewById(R.id.drawerListText);

		TextView drawerListValue = (TextView) convertView
				.findViewById(R.id.drawerListValue);




		pDialog = new ProgressDialog(convertView.getContext());
		globalStuffs= new GlobalStuffs();

		pref = convertView.getContext().getApplicationContext().getSharedPreferences(GlobalStuffs.PrefName, convertView.getContext().MODE_PRIVATE);

		// Defaults to false, so a missing entry is treated as a signed-in user.
		guest= pref.getBoolean(GlobalStuffs.Prefguest,false);

		// getting Data for the row
		ItemsOfDrawer r = Items.get(position);

		drawerListText.setText(r.getTitle());

		drawerListValue.setText(r.getValue());

		// Each bind sets a new listener on the view, replacing any from a recycled row, so a tap
		// always acts on this position's dataModel.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Matching uses the exact title text via equals; a title with no case here, or
				// spelled or cased differently, does nothing when tapped, and a null title would
				// throw.
				switch (dataModel.getTitle()) {
					case "Venue Navigation":
						Intent prof_intent = new Intent(parent.getContext(), VenueNavigation.class);
						parent.getContext().startActivity(prof_intent);
						break;
					case "Chats":

						// Guests get the guest alert; signed-in users only get a toast.
						if (guest) {

							globalStuffs.GuestAlert(activity);
						}else {
							Toast.makeText(activity, "Chat not available now",Toast.LENGTH_SHORT).show();

						}
						break;
					case "Event Gallery":
						Intent mpage_intent = new Intent(parent.getContext(), ActivityWeb.class);
						// The page title and URL are set on globalStuffs, not passed as intent
						// extras; the same pattern is used for every ActivityWeb launch below.
						globalStuffs.setTitle("Event Gallery");
						globalStuffs.setUrlweb(globalStuffs.galleryurl);
						parent.getContext().startActivity(mpage_intent);

						break;

					case "App Developer":
						Intent dev_intent = new Intent(parent.getContext(), AppDeveloperActivity.class);
						parent.getContext().startActivity(dev_intent);

						break;

					case "App FAQs":

						globalStuffs.setTitle("App FAQs");
						globalStuffs.setUrlweb(globalStuffs.faqurl);
						Intent dev_intent1 = new Intent(parent.getContext(), ActivityWeb.class);
						parent.getContext().startActivity(dev_intent1);

						break;

					case "Settings":
						if (guest) {

							globalStuffs.GuestAlert(activity);
						}else {
							Intent set_intent = new Intent(parent.getContext(), Settings.class);
							parent.getContext().startActivity(set_intent);
						}
						break;
					case "My Profile":
						if (guest) {

							globalStuffs.GuestAlert(activity);
						}else {
							Intent profinfo_intent = new Intent(parent.getContext(), ProfileditActivity.class);
							parent.getContext().startActivity(profinfo_intent);
						}
						break;

					case "Notifications":
						if (guest) {

							globalStuffs.GuestAlert(activity);
						}else {
							Intent notification_intent = new Intent(parent.getContext(), NotificationListActivity.class);
							parent.getContext().startActivity(notification_intent);
						}
						break;

					case "Logout":
						Logout();
						break;

					case "Event Feedback":
						getSurveyStatus();
						break;


					case "Notes Added":
						if (guest) {

							globalStuffs.GuestAlert(activity);
						}else {
							Intent notification_intent = new Intent(parent.getContext(), SavedNotesList.class);
							parent.getContext().startActivity(notification_intent);
						}
						break;


					case "My Scanned Exhibitors":
						if (guest) {

							globalStuffs.GuestAlert(activity);
						}else {
							Intent scnd_contact_intent = new Intent(parent.getContext(), MyScannedExhibitors.class);
							parent.getContext().startActivity(scnd_contact_intent);
						}


						break;
					case "My Appointments":

						if (guest) {

							globalStuffs.GuestAlert(activity);
						}else {
							Intent appoint_contact_intent = new Intent(parent.getContext(), AppointmentActivity.class);
							parent.getContext().startActivity(appoint_contact_intent);
						}
						break;


					case "My Favourite Contacts":
						if (guest) {

							globalStuffs.GuestAlert(activity);
						}else {

							// This row and My Scanned Contacts open the same screen and differ
							// only in the contact type set just before the launch, "fav" here and
							// "scan" there.
							globalStuffs.setContactType("fav");
							Intent fav_contact_intent = new Intent(parent.getContext(), MyContactsActivity.class);
							parent.getContext().startActivity(fav_contact_intent);
						}
						break;

					case "Place of Interest":


						globalStuffs.setTitle("Place of Interest");
						globalStuffs.setUrlweb(globalStuffs.placeinteresturl);
						Intent activity_map = new Intent(parent.getContext(), ActivityWeb.class);
						parent.getContext().startActivity(activity_map);


						break;

					case "My Scanned Contacts":

						if (guest) {

							globalStuffs.GuestAlert(activity);
						}else {

							globalStuffs.setContactType("scan");
							Intent cont_contact_intent = new Intent(parent.getContext(), MyContactsActivity.class);
							parent.getContext().startActivity(cont_contact_intent);
						}
						break;


					case "Venue Layout":

						globalStuffs.setTitle("Venue Layout");
						globalStuffs.setUrlweb(globalStuffs.venueurl);
						Intent venulay_contact_intent = new Intent(parent.getContext(), ActivityWeb.class);
						parent.getContext().startActivity(venulay_contact_intent);
						break;

					case "Booth Layout":

						globalStuffs.setTitle("Booth Layout");
						globalStuffs.setUrlweb(globalStuffs.boothurl);
						Intent blay_contact_intent = new Intent(parent.getContext(), ActivityWeb.class);
						parent.getContext().startActivity(blay_contact_intent);
						break;


					// Numeric title: offers two weather pages, each button storing the same title
					// with its own URL before opening ActivityWeb; Cancel only closes the dialog.
					case "1214":

						AlertDialog.Builder weatherbuilder = new AlertDialog.Builder(activity);
						weatherbuilder.setTitle("Weather Forecast");
						weatherbuilder.setCancelable(true);
						weatherbuilder.setNeutralButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});

						weatherbuilder.setPositiveButton("Kandy, Sri Lanka", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {


								 globalStuffs.setTitle("Weather Forecast");
								globalStuffs.setUrlweb("https://www.accuweather.com/en/lk/kandy/307303/month/307303?monyr=11/01/2017");
								Intent weather_intent = new Intent(parent.getContext(), ActivityWeb.class);
								parent.getContext().startActivity(weather_intent);



							}
						});

						weatherbuilder.setNegativeButton("Nuwara Ellya, Sri Lanka", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								 globalStuffs.setUrlweb("https://www.accuweather.com/en/lk/nuwara-eliya/307308/month/307308?monyr=11/01/2017");
								globalStuffs.setTitle("Weather Forecast");
								Intent weather_intent = new Intent(parent.getContext(), ActivityWeb.class);
								parent.getContext().startActivity(weather_intent);





							}
						});



						AlertDialog weather = weatherbuilder.create();
						weather.show();


						break;

					// Numeric title: asks for confirmation before leaving the app; NO only closes
					// the dialog.
					case "1100":


						AlertDialog.Builder builder = new AlertDialog.Builder(parent.getContext());
						builder.setTitle("Exit App ?");
						builder.setMessage("Are you sure you want to leave the application?");
						builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {


								Intent intent= new Intent(Intent.ACTION_MAIN);
								intent.addCategory(Intent.CATEGORY_HOME);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								parent.getContext().startActivity(intent);
								// Sends the user to the home screen first, then System.exit(0)
								// ends the whole process, so nothing after this call runs.
								System.exit(0);

							}
						});

						builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						builder.show();






						break;
				}
			}
		});
		return convertView;
	}

	public   void Logout(){
		// Firebase sign-out runs first and regardless of the server result, so the Firebase
		// session ends even if the request below fails.
		FirebaseAuth.getInstance().signOut();

		final String url;
		final ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("Loading.....");
		progressDialog.setCancelable(false);



		// The token goes in as a query parameter; with no stored token it is sent empty.
		url=GlobalStuffs.LogoutURL+"&token="+pref.getString(GlobalStuffs.PrefToken,"");
		progressDialog.setMessage("Loading...");
		progressDialog.show();

		JsonObjectRequest req = new JsonObjectRequest(url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.d("cat", "urlprDet" + url + "  urlprDe response>>>>>>>>>>>>" + response.toString());
						progressDialog.hide();
						progressDialog.dismiss();


						try {
							// A true status or a msg of exactly "Invalid Token" both open
							// LoginActivity; any other false status only toasts the server's msg.
							// A missing key throws JSONException, which is only logged and leaves
							// the user on this screen.
							if(response.getBoolean("status")){



								Intent i=new Intent(activity,LoginActivity.class);
								activity.startActivity(i);


							}else{

								if(response.getString("msg").contentEquals("Invalid Token")){
									globalStuffs.InvalidToken(activity);

									Intent i=new Intent(activity,LoginActivity.class);
									activity.startActivity(i);


								}else {

									Toast.makeText(activity, response.getString("msg"), Toast.LENGTH_SHORT).show();
								}


							}
						} catch (JSONException e) {
							e.printStackTrace();
							Log.d("pat", "erorr" + e);
						}




					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed request only closes the dialog; the Firebase sign-out above is not
				// undone.
				VolleyLog.d("cat", "urlEveDet Error: " + error.getMessage());

				progressDialog.hide();
				progressDialog.dismiss();
			}
		});



		// Adding request to request queue
		req.setRetryPolicy(new DefaultRetryPolicy(2000, 10,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// The retry policy set above starts at 2000 ms and allows up to 10 retries; with the
		// default multiplier of 1, Volley doubles the timeout on each retry, so 2000, then 4000,
		// then 8000 ms.
		AppController.getInstance().addToRequestQueue(req);


	}


	public void getSurveyStatus() {

		final String url;




		// Needs pref, which only getView assigns, and the token it stores; an absent token is sent
		// as an empty parameter.
		url= GlobalStuffs.survey_statusURL +"&token="+pref.getString(GlobalStuffs.PrefToken,"");
		pDialog.setMessage("Loading...");
		pDialog.show();

		JsonObjectRequest req = new JsonObjectRequest(url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.d("cat", "urlprDet" + url + "  urlprDe response>>>>>>>>>>>>" + response.toString());


						try {
							if(response.getBoolean("status")){

								pDialog.hide();

								globalStuffs.setTitle("Event Feedback");
								// The feedback page URL is feedbackurl with the raw token appended
								// directly, with no separator added here.
								globalStuffs.setUrlweb(globalStuffs.feedbackurl+pref.getString(GlobalStuffs.PrefToken,""));
								// Started from the application context, which Android allows only
								// with FLAG_ACTIVITY_NEW_TASK, set on the next line.
								Intent surveyLogin = new Intent(activity.getApplicationContext(), ActivityWeb.class);
								surveyLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								activity.getApplicationContext().startActivity(surveyLogin);


							}else{

								// A false status shows the server's msg; every path, including
								// parse and network errors, hides pDialog.
								pDialog.hide();
								Toast.makeText(activity, response.getString("msg")+" ", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							pDialog.hide();
							Log.d("pat", "erorr" + e);
						}




					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d("cat", "urlEveDet Error: " + error.getMessage());
				pDialog.hide();

			}
		});



		// Adding request to request queue
		req.setRetryPolicy(new DefaultRetryPolicy(2000, 10,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		AppController.getInstance().addToRequestQueue(req);


	}





	/**
	 * Only forwards to the storage permission request.
	 */
	private  void OpenchatWindow(){

		requestStoragePermission();



	}

	/**
	 * Uses the activity passed to the constructor, so the answer reaches that activity's result
	 * callback tagged with CHAT_STORAGE_PERMISSION_CODE.
	 */
	private void requestStoragePermission() {

		// the storage permission is requested whether or not a rationale should be shown
		if (ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {

				ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, CHAT_STORAGE_PERMISSION_CODE);

		} else {
			ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, CHAT_STORAGE_PERMISSION_CODE);
		}
	}

	private void CropSummaryReport() {



	}


}
