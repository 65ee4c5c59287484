package app.ui

import com.braleria.weightwar.ActivityWW

// The interstitial of the start and of a saved day: a loaded ad is shown, and nothing waits while one loads.
class StartAdListener(private val host: ActivityWW, private val kind: Int) : ScreenListener {
    override fun onShow() {}

    override fun onHide() {
        InterstitialAds.showAd(host)
    }

    override fun onRefresh() {}
}
