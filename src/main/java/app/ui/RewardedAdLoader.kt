/*
 * Starts a rewarded ad load when invoked, ignoring its argument, and routes the result to
 * RewardedAdLoadHandler with the given flow callback and context.
 */
package app.ui

import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd

class RewardedAdLoader : (Any) -> Unit {

    private val adUnitId: String
    private val mixedRate: Context
    private val callback: AdFlowCallback

    constructor(adUnitId: String, mixedRate: Context, callback: AdFlowCallback) {
        this.adUnitId = adUnitId
        this.mixedRate = mixedRate
        this.callback = callback
    }

    override fun invoke(arg0: Any) {
        // An empty id makes the call do nothing, so nothing reaches the flow callback from here.
        if (adUnitId.isNotEmpty()) {
            val t = AdRequest.Builder().build()
            RewardedAd.load(mixedRate, adUnitId, t, RewardedAdLoadHandler(callback, mixedRate))
        }
    }
}
