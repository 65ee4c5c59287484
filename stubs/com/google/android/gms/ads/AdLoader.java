// Stand-in for the Google Mobile Ads SDK (play-services-ads): only the members the app calls; no network.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

/** Loads native ads: each load delivers a placeholder native ad on the main looper. */
public class AdLoader {
    private final Context context;
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeListener;
    private final AdListener adListener;
    private boolean loading;

    AdLoader(Builder b) {
        this.context = b.context;
        this.adUnitId = b.adUnitId;
        this.nativeListener = b.nativeListener;
        this.adListener = b.adListener;
    }

    public boolean isLoading() { return loading; }

    public void loadAd(AdRequest request) { loadAds(request, 1); }

    public void loadAds(AdRequest request, final int maxNumberOfAds) {
        final boolean fail = MobileAds.takeFailNextLoad();
        loading = true;
        MobileAds.post(new Runnable() {
            @Override public void run() {
                loading = false;
                if (fail) {
                    if (adListener != null) adListener.onAdFailedToLoad(LoadAdError.noFill());
                    return;
                }
                // Delivers exactly max(1, n) placeholder ads, such as 3 for n = 3 and 1 for n = 0,
                // while the Mobile Ads SDK may deliver fewer than asked.
                for (int i = 0; i < Math.max(1, maxNumberOfAds); i++) {
                    if (nativeListener != null) nativeListener.onNativeAdLoaded(NativeAd.placeholder(context));
                }
                if (adListener != null) adListener.onAdLoaded();
            }
        });
    }

    public static class Builder {
        final Context context;
        final String adUnitId;
        NativeAd.OnNativeAdLoadedListener nativeListener;
        AdListener adListener;
        NativeAdOptions options;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) { this.nativeListener = listener; return this; }
        public Builder withAdListener(AdListener listener) { this.adListener = listener; return this; }
        /**
         * The options are kept but never read here, unlike the SDK, which applies them to the
         * loaded ads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) { this.options = options; return this; }
        public AdLoader build() { return new AdLoader(this); }
    }
}
