package app.ui

import com.braleria.weightwar.ActivityWW

// The start's interstitial: a loaded ad is shown, and nothing waits while one loads.
class StartAdListener(private val host: ActivityWW, private val kind: Int) : ScreenListener {
    override fun onShow() {}

    override fun onHide() {
        InterstitialAds.showAd(host)
    }

    override fun onRefresh() {}
}
