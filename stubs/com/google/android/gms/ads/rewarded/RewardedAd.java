// Stand-in for the Google Mobile Ads SDK (play-services-ads): only the members the app calls; no network.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StandInAds;

public abstract class RewardedAd {
    /**
     * The context, ad unit ID and request are ignored: every load yields a new placeholder ad,
     * unlike the SDK, which loads one for the unit.
     */
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        StandInAds.loadFullScreen(callback, new Placeholder());
    }

    public abstract ResponseInfo getResponseInfo();
    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);
    public abstract void setOnPaidEventListener(OnPaidEventListener listener);
    public abstract void show(Activity activity, OnUserEarnedRewardListener listener);

    /** The placeholder rewarded ad: showing it grants one reward and closes on the main looper. */
    static final class Placeholder extends RewardedAd {
        private FullScreenContentCallback callback;
        private final ResponseInfo info = new ResponseInfo();

        @Override public ResponseInfo getResponseInfo() { return info; }
        @Override public void setFullScreenContentCallback(FullScreenContentCallback c) { callback = c; }
        /**
         * The listener is dropped, so paid events never arrive.
         */
        @Override public void setOnPaidEventListener(OnPaidEventListener listener) {}
        @Override public void show(Activity activity, final OnUserEarnedRewardListener listener) {
            StandInAds.showFullScreen(callback, new Runnable() {
                @Override public void run() {
                    if (listener != null) listener.onUserEarnedReward(new RewardItem() {
                        @Override public int getAmount() { return 1; }
                        @Override public String getType() { return "reward"; }
                    });
                }
            });
        }
    }
}
