package app.ads

import app.ui.AppUtils
import app.ui.UpdateDialogs
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem

/**
 * The user watched the rewarded ad of the "VIDEO" remove-ads offer to the end: the reward is
 * recorded in AppUtils.rewardedAdFlag (cleared when the main screen is destroyed).
 */
class UserEarnedRewardListener(val owner: UpdateDialogs?, val mode: Int) : OnUserEarnedRewardListener {
    override fun onUserEarnedReward(rewardItem: RewardItem) {
        AppUtils.rewardedAdFlag = true
    }
}
