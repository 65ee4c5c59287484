/*
 * Relays the result of the MoPub native banner request to the adapter: a loaded ad goes on to the
 * adapter's download step, and a failure is reported as no fill before this banner is torn down.
 */
package ads.mediation.support

import android.content.Context
import com.braleria.weightwar.WWAD_Adapter_MoPub
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.mopub.nativeads.MoPubNative
import com.mopub.nativeads.NativeAd
import com.mopub.nativeads.NativeErrorCode

/** Result of the MoPub native banner request: the loaded ad is built into a banner view. */
class NativeBannerNetworkListener(
    val adapter: WWAD_Adapter_MoPub,
    val context: Context,
    val adSize: AdSize?
) : MoPubNative.MoPubNativeNetworkListener {
    override fun onNativeLoad(nativeAd: NativeAd) {
        adapter.DownloadNativeBannerView(context, nativeAd, adSize)
    }

    override fun onNativeFail(errorCode: NativeErrorCode) {
        // Every native error code gives the same ERROR_CODE_NO_FILL error, whatever MoPub
        // reported.
        adapter.nativeBannerListener?.onAdFailedToLoad(AdError(AdRequest.ERROR_CODE_NO_FILL, "Custom(MoPub): No Fill", "undefined"))
        adapter.OnDestroyThisBanner()
    }
}
