/*
 * Shows the event's three-day program as swipeable tabs, one ProgramDetailsListFragment1 per day,
 * dated from GlobalStuffs.day1, day2 and day3 and titled with day_name1, day_name2 and day_name3.
 * onCreate picks the starting tab. An incoming "position" extra wins; without extras, today's date
 * in yyyy-MM-dd form is matched against the three day strings, and the first tab is used if none
 * matches. The tabs are bound to the pager before the chosen page is selected. The badge and scan
 * buttons open their screens only for non-guest users, and a banner ad is shown when
 * GlobalStuffs.bannerads is set.
 */
package apps.corbelbiz.owc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import apps.corbelbiz.owc.barscan.CaptureActivity;
import apps.corbelbiz.owc.fragments.ProgramDetailsListFragment1;
import apps.corbelbiz.owc.model.AdsClass;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProgramDetailsListActivity extends AppCompatActivity {


    GlobalStuffs globalStuffs;
    AppCompatImageView ivAd;
    SharedPreferences pref;
    /**
     * Read once in onCreate from the private shared preferences. The click handlers use this
     * snapshot, so a change in guest status while the screen is open is not seen until the
     * activity is created again.
     */
    Boolean guest;
    Button scan;

    /**
     * Index of the tab to open: 0, 1 or 2, matching the order in which setupViewPager adds the day
     * fragments.
     */
    int position = 0;

    private ViewPager viewPager;

    private TabLayout tabLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_details_list);

        globalStuffs = new GlobalStuffs();
        pref = getApplicationContext().getSharedPreferences(GlobalStuffs.PrefName, 0); // 0 - for private mode
        guest = pref.getBoolean(GlobalStuffs.Prefguest, false);

        // Only the presence of an extras bundle matters here. A bundle without a "position" key
        // still yields tab 0 through the default, and today's date is then not checked at all.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            position = 0;

            //current day find

            String date1 = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

            // Comparison is exact text, so the day strings must use the same yyyy-MM-dd form.
            // Example: if the device date equals GlobalStuffs.day2, the second branch sets
            // position to 1 and the second tab opens. A date outside the three days leaves
            // position at 0.
            if (date1.contentEquals(GlobalStuffs.day1)) {
                position = 0;
            } else if (date1.contentEquals(GlobalStuffs.day2)) {
                position = 1;
            } else if (date1.contentEquals(GlobalStuffs.day3)) {
                position = 2;
            }

        } else {
            position = extras.getInt("position", 0);
        }

        // Without a network connection the error screen is started on top, but onCreate carries on
        // and still builds the tabs underneath it.
        if (globalStuffs.isNetworkConnected(ProgramDetailsListActivity.this)) {
            globalStuffs.isInternetAvailable();
        } else {
            startActivity(new Intent(ProgramDetailsListActivity.this, Error_activity.class));
        }

        // title

        AppCompatTextView t1=(AppCompatTextView)findViewById(R.id.tvToolbarTitle);
        t1.setText("Program Schedule");


        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter must be set before setupWithViewPager so that the tabs take their labels
        // from getPageTitle.
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        AppCompatImageView ivleftIcon=(AppCompatImageView) findViewById(R.id.ivleftIcon);
        ivleftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        AppCompatImageView ivbadge=(AppCompatImageView)findViewById(R.id.imageView7);
        ivbadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!guest) {
                    Intent i = new Intent(ProgramDetailsListActivity.this, UserBadge.class);
                    startActivity(i);
                } else {
                    globalStuffs.GuestAlert(ProgramDetailsListActivity.this);
                }
            }
        });

        scan=(Button) findViewById(R.id.btScan);

        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!guest)
                {
                    Intent i = new Intent(ProgramDetailsListActivity.this, CaptureActivity.class);
                    startActivity(i);
                }
                else
                {
                    globalStuffs.GuestAlert(ProgramDetailsListActivity.this);
                }
            }
        });


        // Runs after the pager and tabs are wired. The index must stay below the adapter's count
        // of three pages.
        viewPager.setCurrentItem(position);

        if (GlobalStuffs.bannerads)
            setAds();


    }


    /**
     * Hides the banner when no ad exists for the "programe_schedule" slot or when its image link
     * is null or empty. Otherwise Glide loads the image, and a tap opens the ad's web link unless
     * that link is empty.
     */
    private void setAds() {
        ivAd = (AppCompatImageView) findViewById(R.id.ivAd);

        final AdsClass ads = AppController.getInstance().getAds("programe_schedule", ProgramDetailsListActivity.this);

        if (ads == null) {
            ivAd.setVisibility(View.GONE);
            return;
        }
        if (ads.getImagelink() == null) {
            ivAd.setVisibility(View.GONE);
            return;
        }
        if (ads.getImagelink().contentEquals("") || ads.getImagelink() == null) {
            ivAd.setVisibility(View.GONE);
            return;
        }
        Glide.with(ProgramDetailsListActivity.this).load(ads.getImagelink()).into(ivAd);

        ivAd.setVisibility(View.VISIBLE);

        ivAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ads.getWeblink().contentEquals("")) {
                    new GlobalStuffs().OpenUrl(ProgramDetailsListActivity.this, ads.getWeblink());
                }
            }
        });

    }

    /**
     * Fragments are added in day order, so pager indexes 0, 1 and 2 line up with the position
     * values chosen in onCreate.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        ProgramDetailsListFragment1 programDetailsListFragment1 = new ProgramDetailsListFragment1();
        programDetailsListFragment1.setDate(GlobalStuffs.day1);

        ProgramDetailsListFragment1 programDetailsListFragment2 = new ProgramDetailsListFragment1();
        programDetailsListFragment2.setDate(GlobalStuffs.day2);


        ProgramDetailsListFragment1 programDetailsListFragment3 = new ProgramDetailsListFragment1();
        programDetailsListFragment3.setDate(GlobalStuffs.day3);

        adapter.addFragment(programDetailsListFragment1, GlobalStuffs.day_name1);
        adapter.addFragment(programDetailsListFragment2, GlobalStuffs.day_name2);
        adapter.addFragment(programDetailsListFragment3, GlobalStuffs.day_name3);
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and tab titles in two parallel lists. addFragment appends to both, so the
     * same index gives a page and its title. getItem and getPageTitle throw
     * IndexOutOfBoundsException for an index past the lists.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
