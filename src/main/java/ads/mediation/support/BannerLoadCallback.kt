/*
 * Turns a finished icon download into a shown native banner, or a failed download into a no-fill
 * error for the mediation banner listener.
 */
package ads.mediation.support

import android.content.Context
import android.graphics.drawable.Drawable
import com.braleria.weightwar.WWAD_Adapter_MoPub
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize

/** The icon of a static native banner is downloaded: the banner view is built and shown. */
class BannerLoadCallback(
    val adapter: WWAD_Adapter_MoPub,
    val context: Context?,
    val size: AdSize?
) : WWAD_Adapter_MoPub.ImageLoadCallback {
    override fun onImagesLoaded(images: HashMap<String, Drawable?>) {
        // The context and the adapter's staticBannerAd must be non-null, or the !! throws; a
        // missing "icon_key" entry only passes a null icon.
        adapter.MakeNativeBannerView(context!!, adapter.staticBannerAd!!, images["icon_key"], size)
        adapter.AddNativeBannerView(context)
    }

    override fun onImagesFailed() {
        adapter.nativeBannerListener?.onAdFailedToLoad(AdError(AdRequest.ERROR_CODE_NO_FILL, "Custom(MoPub): No Fill", "undefined"))
    }
}
