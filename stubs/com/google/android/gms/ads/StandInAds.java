// Stand-in for the Google Mobile Ads SDK (play-services-ads): only the members the app calls; no network.
package com.google.android.gms.ads;

/** Shared helpers of this stand-in (not an SDK class): full-screen load and show on the main looper. */
public final class StandInAds {
    private StandInAds() {}

    public static <T> void loadFullScreen(final AdLoadCallback<T> callback, final T ad) {
        final boolean fail = MobileAds.takeFailNextLoad();
        MobileAds.post(new Runnable() {
            @Override public void run() {
                if (callback == null) return;
                if (fail) callback.onAdFailedToLoad(LoadAdError.noFill());
                else callback.onAdLoaded(ad);
            }
        });
    }

    public static void showFullScreen(final FullScreenContentCallback callback, final Runnable whileShown) {
        MobileAds.post(new Runnable() {
            @Override public void run() {
                if (callback != null) {
                    callback.onAdShowedFullScreenContent();
                    callback.onAdImpression();
                }
                if (whileShown != null) whileShown.run();
                if (callback != null) callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
