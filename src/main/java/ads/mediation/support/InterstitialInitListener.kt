package ads.mediation.support

import android.content.Context
import com.braleria.weightwar.WWAD_Adapter_MoPub
import com.google.android.gms.ads.mediation.MediationAdRequest
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener
import com.mopub.common.SdkInitializationListener

/**
 * Runs once the MoPub SDK is started for an interstitial request: a native placement gives a
 * native interstitial, otherwise a normal MoPub interstitial is requested with the app code.
 */
class InterstitialInitListener(
    val adapter: WWAD_Adapter_MoPub,
    val nativePlacementID: String,
    val listener: CustomEventInterstitialListener?,
    val context: Context,
    val appCode: String,
    val mediationAdRequest: MediationAdRequest?
) : SdkInitializationListener {
    override fun onInitializationFinished() {
        adapter.SetNativeBannerColor(context)
        if (nativePlacementID.isNotEmpty()) {
            adapter.nativeInterstitialListener = listener
            adapter.RequestNativeInterstitial(context, nativePlacementID, mediationAdRequest)
        } else {
            adapter.interstitialListener = listener
            adapter.RequestNormalInterstitial(context, appCode, mediationAdRequest)
        }
    }
}
