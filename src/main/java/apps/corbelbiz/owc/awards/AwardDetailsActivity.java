/*
 * Shows one award opened from CategoryAwardSecondAdapter. onCreate reads the image, name,
 * description and website from the intent extras, loads the banner with Glide and fills the text
 * views. Tapping the layout opens the website through openUrl, or shows a toast when no website is
 * set.
 */
package apps.corbelbiz.owc.awards;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import apps.corbelbiz.owc.GlobalStuffs;
import apps.corbelbiz.owc.R;
import apps.corbelbiz.owc.UserBadge;
import apps.corbelbiz.owc.model.CategorySponsorModel;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AwardDetailsActivity extends AppCompatActivity {

    GlobalStuffs globalStuffs;
    SharedPreferences pref;
    /**
     * Read once in onCreate; guests get an alert instead of the badge screen.
     */
    Boolean guest;
    /**
     * These empty defaults are overwritten in onCreate with whatever getString returns, which is
     * null for a missing key.
     */
    String id="",company="",image="",website="",date="",description="";
    TextView tvCompany,tvDescription;
    AppCompatImageView imgBanner;
    LinearLayout layout;
    ArrayList<CategorySponsorModel> arrayList=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_award_details);
        globalStuffs=new GlobalStuffs();

        pref = this.getApplicationContext().getSharedPreferences(GlobalStuffs.PrefName, 0); // 0 - for private mode
        guest = pref.getBoolean(GlobalStuffs.Prefguest, false);

        layout=(LinearLayout)findViewById(R.id.layout1);
        imgBanner=(AppCompatImageView)findViewById(R.id.imgBanner);
        tvCompany=(TextView)findViewById(R.id.tvComapnyname);
        tvDescription=(TextView)findViewById(R.id.tvDescription);

        AppCompatTextView tvToolbarTitle=(AppCompatTextView) findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText("Awards");

        AppCompatImageView ivleftIcon=(AppCompatImageView) findViewById(R.id.ivleftIcon);
        ivleftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
        AppCompatImageView profile=(AppCompatImageView) findViewById(R.id.imageView7);
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!guest) {
                    Intent in = new Intent(AwardDetailsActivity.this, UserBadge.class);
                    startActivity(in);
                }
                else
                    globalStuffs.GuestAlert(AwardDetailsActivity.this);
            }
        });
        // Expects extras carrying the six keys that the list adapter puts in. company, description
        // and website must be non-null for the contentEquals checks below.
        Bundle extras=getIntent().getExtras();
        id=extras.getString("id");
        company=extras.getString("company");
        image=extras.getString("image");
        date=extras.getString("date");
        description=extras.getString("description");
        website=extras.getString("website");
        Glide.with(AwardDetailsActivity.this).load(image).into(imgBanner);
        // Both "" and the literal text "null" count as missing, because org.json's getString turns
        // a JSON null into the string "null"; either case leaves the view blank.
        if(!company.contentEquals("")&&!company.contentEquals("null"))
            tvCompany.setText(company);
        else
            tvCompany.setText("");
        if(!description.contentEquals("")&&!description.contentEquals("null"))
            tvDescription.setText(description);
        else
            tvDescription.setText("");

        // The website is checked when the layout is tapped, so the toast only ever appears on a
        // tap.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!website.contentEquals("") && !website.contentEquals("null")) {
                    openUrl(website);
                }
                else
                    Toast.makeText(AwardDetailsActivity.this, "No Attachment Available", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A website without a scheme opens as a web page.
     */
    private void openUrl(String website)
    {
        if (!website.startsWith("http://") && !website.startsWith("https://"))
            website = "http://" + website;
        // An ACTION_VIEW intent with an http URI lets the system choose an app to open it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(website));
        startActivity(intent);
    }
}
