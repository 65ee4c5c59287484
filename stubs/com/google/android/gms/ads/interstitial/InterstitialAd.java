// Stand-in for the Google Mobile Ads SDK (play-services-ads): only the members the app calls; no network.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StandInAds;

public abstract class InterstitialAd {
    /**
     * The context, ad unit and request are ignored, so the load succeeds with a placeholder unless
     * a test set the fail flag.
     */
    public static void load(Context context, String adUnitId, com.google.android.gms.ads.AdRequest request, final InterstitialAdLoadCallback callback) {
        StandInAds.loadFullScreen(callback, new Placeholder());
    }

    public abstract ResponseInfo getResponseInfo();
    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);
    public abstract FullScreenContentCallback getFullScreenContentCallback();
    public abstract void setOnPaidEventListener(OnPaidEventListener listener);
    public abstract void show(Activity activity);

    /** The placeholder interstitial: showing it opens and then closes it at once on the main looper. */
    static final class Placeholder extends InterstitialAd {
        private FullScreenContentCallback callback;
        private final ResponseInfo info = new ResponseInfo();

        @Override public ResponseInfo getResponseInfo() { return info; }
        @Override public void setFullScreenContentCallback(FullScreenContentCallback c) { callback = c; }
        @Override public FullScreenContentCallback getFullScreenContentCallback() { return callback; }
        /**
         * The listener is dropped here, so no paid event is ever reported, unlike the SDK.
         */
        @Override public void setOnPaidEventListener(OnPaidEventListener listener) {}
        @Override public void show(Activity activity) { StandInAds.showFullScreen(callback, null); }
    }
}
