/*
 * Receives the banner SDK's load callbacks and updates fields shared with an AdBannerManager.
 * Success shows the admob provider and marks it loaded. A failure that comes before any success
 * removes and destroys the banner view, then asks the manager for the next provider.
 */
package app.ui;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Reacts to AdMob load results for the owning AdBannerManager.
 */
public final class AdLoadListener extends AdListener {
    public final AdBannerManager holder;

    public AdLoadListener(AdBannerManager adHelper) {
        this.holder = adHelper;
    }

    @Override
    public void onAdLoaded() {
        AdBannerManager adHelper = this.holder;
        adHelper.showProvider("admob");
        View adView = adHelper.admobView;
        if (adView != null) adView.bringToFront();
        adHelper.admobLoaded = true;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        AdBannerManager adHelper = this.holder;
        // A failure after a successful load is ignored, so a banner that has shown once is never
        // torn down here.
        if (!adHelper.admobLoaded) {
            try {
                if (adHelper.admobView != null) adHelper.admobView.setVisibility(View.INVISIBLE);
                if (adHelper.adContainer != null)
                    adHelper.adContainer.removeView(adHelper.admobView);
                if (adHelper.admobView != null) adHelper.admobView.destroy();
                adHelper.admobView = null;
            } catch (Exception ignored) {
            } finally {
                // Runs in finally, so the fallback still happens when hiding, removing or
                // destroying the view throws.
                adHelper.loadNextProvider();
            }
        }
    }

}
