/*
 * Builds a developer contact screen. onCreate sets the toolbar title, makes the left icon act as
 * back, gates the badge icon on the stored guest flag, and caches the phone, email and website
 * text views. onClick maps tapped view ids to GlobalStuffs helpers, reading the cached views or
 * the URL fields at tap time. facebookIntent chooses between a Facebook app link and the web page.
 */
package apps.corbelbiz.owc;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class AppDeveloperActivity extends AppCompatActivity implements View.OnClickListener {

    TextView tv_phone, tv_email, tv_website;

    GlobalStuffs globalStuffs = new GlobalStuffs();

   String FACEBOOK_PAGE_ID = "exampledev.page";
    /**
     * Built once from FACEBOOK_PAGE_ID when the instance is created, so changing the page id later
     * would not change this URL.
     */
    String fb = "https://www.facebook.com/" + FACEBOOK_PAGE_ID;
    String linked = "https://www.linkedin.com/company/exampledev";
    String twitter ="https://twitter.com/exampledev_app";
    String instagram ="https://www.instagram.com/exampledev_app/";
    String review_google ="https://g.page/exampledevapp/review";
    /**
     * Holds only the store URL prefix until onCreate appends this app's package name.
     */
    String review_playstore ="https://play.google.com/store/apps/details?id=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_developer);

        // getPackageName needs the activity's base context, which is attached only after
        // construction, so the append cannot go in the field initializer. Each new instance starts
        // from the bare prefix, so the id is appended once.
        review_playstore = review_playstore + getPackageName();

        TextView tv = findViewById(R.id.tvToolbarTitle);

        tv.setText("App Developer");
        ImageView toolbarLeftIcon = findViewById(R.id.ivleftIcon);
        toolbarLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ImageView badge = findViewById(R.id.imageView7);
        badge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is read from preferences on every tap and defaults to false, so a
                // missing key counts as a non-guest and opens UserBadge. Guests get the alert
                // instead.
                if (!getApplicationContext().getSharedPreferences(GlobalStuffs.PrefName, 0).getBoolean(GlobalStuffs.Prefguest,false)) {
                Intent intent = new Intent(AppDeveloperActivity.this, UserBadge.class);
                startActivity(intent);
            }
                else {
                    globalStuffs.GuestAlert(AppDeveloperActivity.this);

                }
            }
        });
        tv_phone =  findViewById(R.id.tv_phone);
        tv_email =  findViewById(R.id.tv_email);
        tv_website =  findViewById(R.id.tv_website);
    }

    @Override
    public void onClick(View view) {
        // The phone, email and website cases send the views' current text, so whatever those views
        // hold is what gets dialled, mailed or opened. The social and review cases use the fixed
        // URL fields.
        switch (view.getId()){

            case R.id.img_call:
            case R.id.tv_phone:
                globalStuffs.CallPhone(this,tv_phone.getText().toString());
                break;
            case R.id.tv_email:
            case R.id.img_email:
                globalStuffs.sendEmail(this,tv_email.getText().toString());
                break;
            case R.id.img_fb:
                facebookIntent();
                break;
            case R.id.img_linkedin:
                globalStuffs.OpenBrowser(this,linked);
                break;
            case R.id.img_instagram:
                globalStuffs.OpenBrowser(this,instagram);
                break;
            case R.id.bt_google_review:
                globalStuffs.OpenBrowser(this,review_google);
                break;
            case R.id.img_twitter:
                globalStuffs.OpenBrowser(this,twitter);
                break;
            case R.id.img_web:
            case R.id.tv_website:
                globalStuffs.OpenBrowser(this,tv_website.getText().toString());
                break;
            case R.id.bt_app_review:
                globalStuffs.OpenBrowser(this,review_playstore);
                break;


        }
    }

    public void facebookIntent() {

        Uri uri = Uri.parse(fb);
        try {
            ApplicationInfo applicationInfo = this.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            if (applicationInfo.enabled) {
                PackageInfo pInfo = getPackageManager().getPackageInfo("com.facebook.katana", 0);
                if (pInfo.versionCode >= 3002850) {
                    uri = Uri.parse("fb://facewebmodal/f?href=" + fb);
                } else {
                    uri = Uri.parse("fb://page/" + FACEBOOK_PAGE_ID);

                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {

        } catch (Exception e) {
            e.printStackTrace();
        }
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
