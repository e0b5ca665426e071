package apps.corbelbiz.owc.slideimage;

import android.view.View;

/**
 * Callbacks to animate the ImageView or TextView of a slide.
 */
public interface BaseAnimationInterface {

    /**
     * invoked when current view is being hidden.
     */
    void onPrepareCurrentItemLeaveScreen(View view);

    /**
     * invoked when next view is being shown.
     */
    void onPrepareNextItemShowInScreen(View view);

    /**
     * invoked when current view automatically disappeared with/without animation
     */
    void onCurrentItemDisappear(View view);

    /**
     * invoked when next view automatically appear with/without animation
     */
    void onNextItemAppear(View view);
}
