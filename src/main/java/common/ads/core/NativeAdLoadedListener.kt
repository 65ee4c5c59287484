package common.ads.core

import android.content.Context
import com.braleria.weightwar.WWAD_Adapter_AdMob
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.nativead.NativeAd

/** Builds the native banner of the AdMob custom event from the loaded native ad. */
class NativeAdLoadedListener(
    val adapter: WWAD_Adapter_AdMob,
    val context: Context?,
    val adSize: AdSize?
) : NativeAd.OnNativeAdLoadedListener {
    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        // A banner destroyed while loading can no longer show the ad.
        if (adapter.isDestroyed) {
            nativeAd.destroy()
            return
        }
        adapter.MakeNativeBannerView(context, nativeAd, adSize)
        adapter.AddNativeBannerView(context!!)
    }
}
