package app.shared.common

import android.app.Activity
import android.os.Handler
import android.os.Looper
import app.ui.LoadingView
import app.ui.PremiumManager
import com.google.android.gms.ads.rewarded.RewardedAd

/**
 * A rewarded trial waiting for its reward. [duration] is (count, minutes per unit, label) as
 * ActivityGetPremium.parseDuration gives it; the reward removes ads for count × minutes.
 */
class AdRequest2(
    val dialog: LoadingView,
    val ad: RewardedAd?,
    val activity: Activity,
    val duration: Triple<Int, Int, String>,
) {
    fun interface RewardListener {
        fun onRewarded()
    }

    val listener = RewardListener {
        dialog.dismiss()
        val manager = PremiumManager.instance
        manager.adsRemoved = true
        // Ads come back when the time is up, unless the user has premium by then.
        Handler(Looper.getMainLooper()).postDelayed(
            { manager.adsRemoved = manager.premium },
            duration.first * duration.second * 60_000L
        )
    }
}
