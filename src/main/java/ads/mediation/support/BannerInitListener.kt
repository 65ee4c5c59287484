package ads.mediation.support

import android.content.Context
import com.braleria.weightwar.WWAD_Adapter_MoPub
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.mediation.MediationAdRequest
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener
import com.mopub.common.SdkInitializationListener

/**
 * Runs once the MoPub SDK is started for a banner request: a native placement gives a native
 * banner, otherwise a normal MoPub banner is requested with the app code.
 */
class BannerInitListener(
    val adapter: WWAD_Adapter_MoPub,
    val nativePlacementID: String,
    val listener: CustomEventBannerListener?,
    val context: Context,
    val appCode: String,
    val adSize: AdSize?,
    val mediationAdRequest: MediationAdRequest?
) : SdkInitializationListener {
    override fun onInitializationFinished() {
        adapter.context = context
        adapter.SetNativeBannerColor(context)
        if (nativePlacementID.isNotEmpty()) {
            adapter.nativeBannerListener = listener
            adapter.RequestNativeBanner(context, nativePlacementID, adSize, mediationAdRequest)
        } else {
            adapter.normalBannerListener = listener
            adapter.RequestNormalBanner(context, appCode, mediationAdRequest)
        }
    }
}
