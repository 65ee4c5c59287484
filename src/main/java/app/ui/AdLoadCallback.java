/*
 * Receives the result of an interstitial ad load and publishes it through static fields on
 * InterstitialAds, which other code reads. On success, and only while the owning activity is
 * neither destroyed nor finishing, it stores the ad, clears pending and isShown, stamps
 * loadedMillis, attaches a paid-event listener and calls the screen listener's onHide. On failure
 * it clears the ad and calls the listener's onRefresh instead.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class AdLoadCallback extends InterstitialAdLoadCallback {

    public final Context context;

    /**
     * The context must be an Activity, because onAdLoaded casts it to one; any other Context makes
     * that callback throw ClassCastException.
     */
    public AdLoadCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        Context context = this.context;
        // A load that finishes after the activity is gone is dropped, and the shared fields,
        // pending included, keep their earlier values.
        if (!((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
            InterstitialAds.interstitialAd = ad;
            // A fresh ad is marked as not yet shown, and loadedMillis records when it arrived.
            InterstitialAds.pending = false;
            InterstitialAds.isShown = false;
            InterstitialAds.loadedMillis = System.currentTimeMillis();
            InterstitialAd interstitialAd = InterstitialAds.interstitialAd;
            if (interstitialAd != null) {
                // Paid events for this ad go to an AdCallback built from the same activity
                // context.
                interstitialAd.setOnPaidEventListener(new AdCallback(context, 2));
            }
            ScreenListener listener = InterstitialAds.listener;
            if (listener != null) {
                InterstitialAd loadedAd = InterstitialAds.interstitialAd;
                if (loadedAd != null) {
                    ResponseInfo responseInfo = loadedAd.getResponseInfo();
                    if (responseInfo != null) {
                        responseInfo.getLoadedAdapterResponseInfo();
                    }
                }
                // The listener is told only after the shared fields are set, so it sees the new
                // ad.
                listener.onHide();
            }
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        // A failure clears the ad and resets loadedMillis to 0, whatever the activity's state.
        InterstitialAds.interstitialAd = null;
        InterstitialAds.pending = false;
        InterstitialAds.loadedMillis = 0L;
        ScreenListener listener = InterstitialAds.listener;
        if (listener != null) {
            listener.onRefresh();
        }
    }
}
