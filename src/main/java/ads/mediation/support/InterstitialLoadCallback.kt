package ads.mediation.support

import android.content.Context
import android.graphics.drawable.Drawable
import com.braleria.weightwar.WWAD_Adapter_MoPub
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest

/**
 * The images of a static native interstitial are downloaded: they are kept on the adapter for
 * showInterstitial, and the load is reported.
 */
class InterstitialLoadCallback(
    val adapter: WWAD_Adapter_MoPub,
    val context: Context?
) : WWAD_Adapter_MoPub.ImageLoadCallback {
    override fun onImagesLoaded(images: HashMap<String, Drawable?>) {
        adapter.mainImage = images["image_key"]
        adapter.iconImage = images["icon_key"]
        adapter.context = context
        adapter.interstitialNative = true
        adapter.nativeInterstitialListener?.onAdLoaded()
        adapter.removeOtherInterstitials()
    }

    override fun onImagesFailed() {
        adapter.nativeInterstitialListener?.onAdFailedToLoad(AdError(AdRequest.ERROR_CODE_NO_FILL, "Custom(MoPub): No Fill", "undefined"))
    }
}
