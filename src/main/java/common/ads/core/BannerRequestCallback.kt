package common.ads.core

import android.content.Context
import com.braleria.weightwar.WWAD_Adapter_AdMob
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener

/**
 * Runs once the ads SDK is initialised (AdsInitializer.whenInitialized): hands the mediation
 * listener to the AdMob custom event and starts its native banner request. appId is not needed:
 * the SDK reads the app id from the manifest.
 */
class BannerRequestCallback(
    val adapter: WWAD_Adapter_AdMob,
    val appId: String,
    val listener: CustomEventBannerListener?,
    val context: Context,
    val adUnitId: String,
    val adSize: AdSize?
) : (Boolean) -> Unit {
    override fun invoke(initialized: Boolean) {
        if (!initialized) {
            listener?.onAdFailedToLoad(AdError(0, "Custom(AdMob): Internal Error", "undefined"))
            return
        }
        adapter.listener = listener
        adapter.SetNativeBannerColor(context)
        adapter.RequestNativeBanner(context, adUnitId, adSize)
    }
}
