package common.ads.core

import com.braleria.weightwar.WWAD_Adapter_AdMob
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError

/** Passes the native ad's events of the AdMob custom event on to the mediation listener. */
class BannerAdListener(val adapter: WWAD_Adapter_AdMob) : AdListener() {
    override fun onAdFailedToLoad(error: LoadAdError) {
        adapter.listener?.onAdFailedToLoad(AdError(AdRequest.ERROR_CODE_NO_FILL, "Custom(AdMob): No Fill", "undefined"))
        adapter.OnDestroyThisBanner()
    }

    override fun onAdClicked() {
        adapter.listener?.onAdClicked()
    }

    override fun onAdOpened() {
        adapter.listener?.onAdOpened()
        adapter.listener?.onAdLeftApplication()
    }

    override fun onAdClosed() {
        adapter.listener?.onAdClosed()
    }
}
