/*
 * Gives all four slide callbacks empty bodies, so wherever a BaseAnimationInterface is expected,
 * every transition step is a no-op on both the leaving and the arriving view.
 */
package apps.corbelbiz.owc.slideimage;

import android.view.View;

/**
 * Animation that leaves the views unchanged.
 */
public class DescriptionAnimation implements BaseAnimationInterface {


    @Override
    public void onPrepareCurrentItemLeaveScreen(View current) {

    }

    @Override
    public void onPrepareNextItemShowInScreen(View next) {

    }

    @Override
    public void onCurrentItemDisappear(View view) {

    }

    @Override
    public void onNextItemAppear(View view) {

    }


}
