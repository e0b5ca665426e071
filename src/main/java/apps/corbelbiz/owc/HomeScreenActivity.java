/*
 * Home screen with a grid of event modules, each opening its own screen, and a toolbar with a
 * drawer button and a badge button. It also holds a navigation drawer that lists the account
 * pages. The guest flag from preferences decides whether the badge opens or a login prompt
 * appears, and whether the banner list is fetched for the ad slots.
 */
package apps.corbelbiz.owc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;

import apps.corbelbiz.owc.awards.AwardActivity;
import apps.corbelbiz.owc.drawer.AdapterDrawer;
import apps.corbelbiz.owc.drawer.ItemsOfDrawer;
import apps.corbelbiz.owc.sponsorlist.SponserActivity;

/**
 * The home screen: the event's modules in a grid, and the drawer with the account's pages.
 */
public class HomeScreenActivity extends AppCompatActivity {

    /**
     * modules, icons and screens are parallel arrays: a grid position picks the label, icon and
     * target screen at the same index. All three must keep the same length and order, eleven
     * entries each.
     */
    static final String[] modules = {"Event", "Program", "Speakers", "Delegates", "Exhibitors", "Sponsors",
            "Awards", "Community Wall", "Multimedia", "Abstracts", "Feedback"};
    static final int[] icons = {R.drawable.home_event, R.drawable.home_program, R.drawable.home_speakers,
            R.drawable.home_delegates, R.drawable.home_exhibitors, R.drawable.home_sponsors, R.drawable.home_awards,
            R.drawable.home_community, R.drawable.home_multimedia, R.drawable.home_abstracts, R.drawable.home_feedback};
    static final Class<?>[] screens = {EventDetailsActivity.class, ProgramDetailsListActivity.class,
            SpeakersListActivity.class, DelegateListActivity.class, ExhibitorListActivity.class, SponserActivity.class,
            AwardActivity.class, CommunityWallActivity.class, VideoBytesActivity.class, AbstractActivity.class,
            EventFeedbackActivity.class};
    static final String[] drawerTitles = {"My Profile", "My Appointments", "My Favourite Contacts", "My Scanned Contacts",
            "My Scanned Exhibitors", "Notes Added", "Notifications", "Chats", "Venue Navigation", "Venue Layout",
            "Booth Layout", "Place of Interest", "Event Gallery", "1214", "App FAQs", "Settings", "App Developer",
            "Event Feedback", "Logout", "1100"};

    DrawerLayout drawerLayout;
    GlobalStuffs globalStuffs;
    Boolean guest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        globalStuffs = new GlobalStuffs();
        // The flag is read once here, so the badge button does not see a later change to it until
        // the screen is created again.
        guest = getApplicationContext().getSharedPreferences(GlobalStuffs.PrefName, 0).getBoolean(GlobalStuffs.Prefguest, false);
        AppCompatTextView tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText(GlobalStuffs.event_name_head);
        drawerLayout = findViewById(R.id.drawer_layout);
        findViewById(R.id.ivleftIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        findViewById(R.id.imageView7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!guest) {
                    startActivity(new Intent(HomeScreenActivity.this, UserBadge.class));
                } else {
                    globalStuffs.GuestAlert(HomeScreenActivity.this);
                }
            }
        });

        GridView grid = findViewById(R.id.grid);
        grid.setAdapter(new CustomGrid(this, modules, icons, grid.getHeight()));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes screens directly, which holds only while screens lines up with
                // the modules passed to the grid.
                startActivity(new Intent(HomeScreenActivity.this, screens[position]));
            }
        });

        ArrayList<ItemsOfDrawer> items = new ArrayList<>();
        for (String title : drawerTitles) {
            // The entries "1214" and "1100" are the only ones given a second text, "Weather
            // Forecast" and "Exit"; every other entry gets an empty one.
            items.add(new ItemsOfDrawer(title, title.contentEquals("1214") ? "Weather Forecast"
                    : title.contentEquals("1100") ? "Exit" : ""));
        }
        ListView drawerList = findViewById(R.id.drawerList);
        drawerList.setAdapter(new AdapterDrawer(this, items));

        boolean guest = getSharedPreferences(GlobalStuffs.PrefName, 0).getBoolean(GlobalStuffs.Prefguest, false);
        // Banners are fetched only when ads are on and the user is not a guest. The download
        // stores them in preferences for the screens' ad slots and shows nothing here.
        if (GlobalStuffs.getAdsavailable() && !guest) {
            AppController.getInstance().DownloadBannerList();
        }
    }
}
