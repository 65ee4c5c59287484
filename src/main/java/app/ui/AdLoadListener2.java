/*
 * When a native ad fails to load, resets the shared NativeAdCache: the ad is cleared, the loading
 * flag is turned off and the load time is set to zero.
 */
package app.ui;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public final class AdLoadListener2 extends AdListener {
    @Override // com.google.android.gms.ads.AdListener
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        NativeAdCache.nativeAd = null;
        NativeAdCache.loading = false;
        NativeAdCache.loadTime = 0L;
    }
}
