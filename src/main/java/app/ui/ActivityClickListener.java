/*
 * Click handler for an AdUtilFullscreenActivity that acts on the code given at construction:
 * action 0 closes the activity, and any other value passes the activity to AppUtils.loadOfferings.
 */
package app.ui;

import android.app.Activity;
import android.view.View;

import com.braleria.weightwar.AdUtilFullscreenActivity;

public final class ActivityClickListener implements View.OnClickListener{
    public final int action;
    public final AdUtilFullscreenActivity activity;

    public ActivityClickListener(AdUtilFullscreenActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        final Activity a = activity;
        switch(action) {
            case 0 :
                int backgroundColor = AdUtilFullscreenActivity.backgroundColor;
                activity.finish();
                break;
            default :
                backgroundColor = AdUtilFullscreenActivity.backgroundColor;
                AppUtils.loadOfferings(a);
                break;
        }
    }
}
