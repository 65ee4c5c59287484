package review

import android.content.Context
import app.prefs.PrefsHelper
import app.ui.AppUtils
import app.ui.InterstitialAds
import app.ui.StartAdListener
import com.braleria.weightwar.ActivityWW

// Goes on after the review prompt: a full-screen ad where the remote action list names the screen that saved.
class ReviewAction(private val kind: Int, private val context: Context?, private val target: String?) : () -> Unit {
    override fun invoke() {
        if (context == null) return
        val actions = AppUtils.readString("fbconfig_and_ad_full_action", PrefsHelper.getPreferences(context.applicationContext), "")
        if (AppUtils.splitString(true, actions.trim(), '|').contains(target)) {
            InterstitialAds.listener = StartAdListener(context as ActivityWW, kind)
            InterstitialAds.requestAd(context)
        }
    }
}
