/*
 * Shows the user's appointments for three event days as swipeable tabs. Each tab is an
 * AppointmentFragment given one GlobalStuffs day date and titled with the matching day name.
 * onCreate picks the starting tab by matching today's date, builds the pager through setData, and
 * loads a banner ad when GlobalStuffs.bannerads is set. onResume calls setData again, so on first
 * start the pager is built twice, and each return installs a new adapter.
 */
package apps.corbelbiz.owc;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import apps.corbelbiz.owc.fragments.AppointmentFragment;
import apps.corbelbiz.owc.model.AdsClass;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppointmentActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Index of the tab to open. It stays 0 when today matches none of the three days.
     */
    int position = 0;
    Button scan;
    AppCompatImageView badge,ivAd;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        Log.d("Apointment","onresume");
        setData();
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);
        AppCompatImageView toolbarLeftIcon = findViewById(R.id.ivleftIcon);
        toolbarLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        badge = findViewById(R.id.imageView7);
        badge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AppointmentActivity.this, UserBadge.class);
                startActivity(intent);
            }
        });

        AppCompatTextView tv = findViewById(R.id.tvToolbarTitle);

        tv.setText("My Appointments");

        // Today is formatted as yyyy-MM-dd in the device's default zone and compared by content,
        // so day1 to day3 must use the same text format. For example, if today's string equals
        // day2, position becomes 1 and the second tab opens.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (today.contentEquals(GlobalStuffs.day1)){
            position=0;
        }
        else if (today.contentEquals(GlobalStuffs.day2)){
            position=1;
        }
        else if (today.contentEquals(GlobalStuffs.day3)){
            position=2;
        }

        setData();
        if (GlobalStuffs.bannerads) {
            setAds();
        }
    }

    /**
     * Looks the views up again on every call, installs a fresh adapter and relinks the tabs to it.
     * The scan button is always hidden on this screen.
     */
    private void setData() {

        viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        scan = findViewById(R.id.btScan);
        scan.setVisibility(View.GONE);

    }

    /**
     * Asks AppController for the ad stored under "appointments". A null ad, or a null or empty
     * image link, hides the image and returns before any click listener is set.
     */
    private void setAds() {
        ivAd = findViewById(R.id.ivAd);
        AdsClass ads = AppController.getInstance().getAds("appointments", this);
        Log.d("ads", "setAds: " + ads);
        if (ads == null){
            ivAd.setVisibility(View.GONE);
            return;
        }
        else {
            Log.e("ads asd","set "+ads.getImagelink()+" fg"+ads.getWeblink());

            if (ads.getImagelink() == null){
                ivAd.setVisibility(View.GONE);
                return;             }

            // The null case already returned above, so only an empty string reaches the else
            // branch here.
            if (!ads.getImagelink().contentEquals("") && ads.getImagelink() != null) {
                Glide.with(this).load(ads.getImagelink()).into(ivAd);
                ivAd.setVisibility(View.VISIBLE);
            } else {
                Log.d("logged", "setAds: executed");
                ivAd.setVisibility(View.GONE);
                return;
            }
            ivAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("ads ", "onClick: " + ads.getWeblink());
                    // An empty web link makes the tap do nothing. The listener captures the ad
                    // object, so later taps use the ad fetched when setAds ran.
                    if (!ads.getWeblink().contentEquals("")) {
                        GlobalStuffs stuffs = new GlobalStuffs();
                        stuffs.OpenUrl(AppointmentActivity.this, ads.getWeblink());

                    }
                }
            });
        }

    }




    /**
     * Fragments are added in day1, day2, day3 order, so adapter indices 0 to 2 line up with the
     * position values chosen in onCreate.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        AppointmentFragment frag1 =  new AppointmentFragment();
        frag1.setDate(GlobalStuffs.day1);
        AppointmentFragment frag2 =  new AppointmentFragment();
        frag2.setDate(GlobalStuffs.day2);
        AppointmentFragment frag3 =  new AppointmentFragment();
        frag3.setDate(GlobalStuffs.day3);

        adapter.addFragment(frag1, GlobalStuffs.day_name1);
        adapter.addFragment(frag2, GlobalStuffs.day_name2);
        adapter.addFragment(frag3, GlobalStuffs.day_name3);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
    }

    /**
     * Keeps fragments and their tab titles in two parallel lists. addFragment appends to both, so
     * one index gives a page and its title, and getCount follows the fragment list.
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
