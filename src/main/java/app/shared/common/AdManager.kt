package app.shared.common

import android.app.Activity
import app.ui.AppUtils
import com.google.android.gms.ads.OnUserEarnedRewardListener

/**
 * Shows the rewarded ad that AppUtils holds; without a loaded ad nothing is shown.
 */
class AdManager private constructor() {

    fun showRewarded(activity: Activity, listener: OnUserEarnedRewardListener) {
        AppUtils.rewardedAd?.show(activity, listener)
    }

    companion object {
        private val instance = AdManager()

        @JvmStatic
        fun getInstance(): AdManager = instance
    }
}
