/*
 * Full-screen ad callback used for two ad kinds. Mode 0, from the no-argument constructor, wipes
 * InterstitialAds' static state when the ad is dismissed or fails to show. Any other mode, from
 * the UpdateDialogs constructor (which keeps nothing from its argument), clears
 * AppUtils.rewardedAd instead. Dismissal and failure are handled identically, and showing does
 * nothing.
 */
package app.ui;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class InterstitialAdCallback extends FullScreenContentCallback {

    public final int mode;

    public InterstitialAdCallback(UpdateDialogs d) {
        mode = 1;
    }

    public InterstitialAdCallback() {
        mode = 0;
    }

    private final void clearAdRef() {
    }

    private final void resetAdState() {
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        switch (mode) {
            case 0:
                // Every static field goes back to null, false or 0, so the next load starts from
                // an empty state and the old ad and listener are no longer referenced.
                InterstitialAds.interstitialAd = null;
                InterstitialAds.pending = false;
                InterstitialAds.isShown = false;
                InterstitialAds.loadedMillis = 0L;
                InterstitialAds.fcm = 0L;
                InterstitialAds.prefKey = null;
                InterstitialAds.listener = null;
                break;
            default:
                AppUtils.rewardedAd = null;
                break;
        }
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        switch (mode) {
            case 0:
                InterstitialAds.interstitialAd = null;
                InterstitialAds.pending = false;
                InterstitialAds.isShown = false;
                InterstitialAds.loadedMillis = 0L;
                InterstitialAds.fcm = 0L;
                InterstitialAds.prefKey = null;
                InterstitialAds.listener = null;
                break;
            default:
                AppUtils.rewardedAd = null;
                break;
        }
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        switch (mode) {
        }
    }
}
