/*
 * Adapts a normal MoPub banner's callbacks to the adapter's mediation banner listener, which may
 * be null, so each report is then skipped; a load also destroys every other MoPub banner, and a
 * failure destroys this one.
 */
package ads.mediation.support

import com.braleria.weightwar.WWAD_Adapter_MoPub
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubView

/** Passes a normal MoPub banner's events on to the mediation listener. */
class NormalBannerListener(val adapter: WWAD_Adapter_MoPub) : MoPubView.BannerAdListener {
    override fun onBannerLoaded(banner: MoPubView) {
        adapter.normalBannerListener?.onAdLoaded(banner)
        // Runs after the load is reported, so only this newest loaded banner stays in
        // AdManager.bannerAdapters.
        AdManager.destroyOtherBanners(adapter)
    }

    override fun onBannerFailed(banner: MoPubView, errorCode: MoPubErrorCode) {
        adapter.normalBannerListener?.onAdFailedToLoad(AdError(AdRequest.ERROR_CODE_NO_FILL, "Custom(MoPub): No Fill", "undefined"))
        adapter.OnDestroyThisBanner()
    }

    override fun onBannerClicked(banner: MoPubView) {
        // One click is reported both as a click and as leaving the app.
        adapter.normalBannerListener?.onAdClicked()
        adapter.normalBannerListener?.onAdLeftApplication()
    }

    override fun onBannerExpanded(banner: MoPubView) {
        adapter.normalBannerListener?.onAdOpened()
    }

    override fun onBannerCollapsed(banner: MoPubView) {
        adapter.normalBannerListener?.onAdClosed()
    }
}
