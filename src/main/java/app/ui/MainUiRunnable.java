package app.ui;

import com.braleria.weightwar.ActivityWW;
import com.braleria.weightwar.R;

/**
 * Mode 0 installs the menu fragment and routes to the start fragment; any other mode
 * requests an interstitial ad while the activity is still alive.
 */
public final class MainUiRunnable implements Runnable {

    public final int mode;
    public final ActivityWW activity;

    public MainUiRunnable(ActivityWW activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        ActivityWW host = this.activity;
        switch (mode) {
            case 0:
                int defaultValue = ActivityWW.DEFAULT_STATE;
                host.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.MenuLayout, new MenuFragment(), "MenuFragment")
                    .commitAllowingStateLoss();
                host.routeToFragment(host.startFragment);
                host.dayChangeCheckPending = true;
                break;
            default:
                // A posted runnable may run after the activity has begun finishing, so the ad
                // request is skipped then.
                if (!host.isFinishing() && !host.isDestroyed()) {
                    InterstitialAds.listener = new StartAdListener(host, 10);
                    InterstitialAds.requestAd(host);
                }
            }
    }
}
