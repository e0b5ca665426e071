/*
 * Starts the stub server, shows the launcher, and prints the text of every shown, non-empty
 * TextView under its window, depth first in child order.
 */
package apps.corbelbiz.owc;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The README's start command: the stub server and the launcher under Robolectric, printing what it shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        // visible() attaches the window, which isShown needs in order to return true.
        LoginTypeActivity launcher = Robolectric.buildActivity(LoginTypeActivity.class).setup().visible().get();
        System.out.println("== " + launcher.getClass().getSimpleName() + " ==");
        print(launcher.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Buttons are TextViews, so their labels print as well.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
