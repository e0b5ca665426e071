/*
 * Two Robolectric checks of app start-up behaviour. With the shadowed connectivity service
 * reporting no active network, building Settings must start Error_activity. A title and URL set on
 * a GlobalStuffs instance must show in ActivityWeb's toolbar and be the last URL its WebView
 * loaded.
 */
package apps.corbelbiz.owc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    @Test
    public void screenWithoutConnectionOpensErrorScreen() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow reports no connection through a null active network. It is set before
        // Settings is built, so the state is in place during the activity's setup.
        shadowOf(cm).setActiveNetworkInfo(null);
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        assertEquals(Error_activity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void webPageShowsPageSetOnGlobalStuffsUnderItsTitle() {
        // The values go on a fresh instance but are read by a separately built activity, so the
        // test relies on GlobalStuffs keeping them beyond that instance.
        GlobalStuffs globalStuffs = new GlobalStuffs();
        globalStuffs.setTitle("App FAQs");
        globalStuffs.setUrlweb(GlobalStuffs.faqurl);
        ActivityWeb web = Robolectric.buildActivity(ActivityWeb.class).setup().get();
        assertEquals("App FAQs", ((TextView) web.findViewById(R.id.tvToolbarTitle)).getText().toString());
        assertEquals(GlobalStuffs.faqurl, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
