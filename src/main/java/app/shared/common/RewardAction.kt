package app.shared.common

import android.app.Activity
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem

/**
 * Passes an earned reward to the request registered in [slot], once.
 */
class RewardAction(val slot: Int, val activity: Activity) : OnUserEarnedRewardListener {
    override fun onUserEarnedReward(rewardItem: RewardItem) {
        val request = AdRegistry.requests.get(slot) ?: return
        AdRegistry.requests.remove(slot)
        request.listener.onRewarded()
    }
}
