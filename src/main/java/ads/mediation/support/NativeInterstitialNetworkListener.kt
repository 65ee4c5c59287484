/*
 * Relays the result of the MoPub native interstitial request: a loaded ad goes to the adapter's
 * download step, and a failure is reported as no fill before this interstitial is torn down.
 */
package ads.mediation.support

import android.content.Context
import com.braleria.weightwar.WWAD_Adapter_MoPub
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.mopub.nativeads.MoPubNative
import com.mopub.nativeads.NativeAd
import com.mopub.nativeads.NativeErrorCode

/** Result of the MoPub native interstitial request. */
class NativeInterstitialNetworkListener(
    val adapter: WWAD_Adapter_MoPub,
    val context: Context
) : MoPubNative.MoPubNativeNetworkListener {
    override fun onNativeLoad(nativeAd: NativeAd) {
        adapter.DownloadNativeInterstitialView(context, nativeAd)
    }

    override fun onNativeFail(errorCode: NativeErrorCode) {
        // Every native error code maps to the same no-fill error.
        adapter.nativeInterstitialListener?.onAdFailedToLoad(AdError(AdRequest.ERROR_CODE_NO_FILL, "Custom(MoPub): No Fill", "undefined"))
        adapter.OnDestroyThisInterstitial()
    }
}
