package app.ui

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAdOptions
import kotlin.jvm.internal.Ref

/**
 * Runs once the ads SDK is initialised when the help screen is opened by a free user: loads the
 * native ad of the help list (NativeAdViews key 1) while the wait dialog shows. NativeAdLoadListener
 * builds the card and then closes the dialog and opens the help screen; a failed load or an empty
 * unit id opens it at once.
 */
class NativeAdLoader(val activity: FragmentActivity, val launcher: IntentLauncher) : (Any) -> Unit {
    override fun invoke(initialized: Any) {
        val key = 1
        NativeAdViews.destroyAds(key)
        NativeAdViews.adStatesById[key] = launcher
        val adUnitId = NativeAdViews.defaults[1] ?: ""
        val stopFlag = Ref.BooleanRef()
        if (adUnitId.isEmpty() || activity.isDestroyed) {
            open(stopFlag)
            return
        }
        val rtl = activity.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
        AdLoader.Builder(activity, adUnitId)
            .forNativeAd(NativeAdLoadListener(activity, stopFlag, key, 0, 0, Ref.IntRef(), 1))
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    open(stopFlag)
                }
            })
            .withNativeAdOptions(
                NativeAdOptions.Builder()
                    .setAdChoicesPlacement(if (rtl) NativeAdOptions.ADCHOICES_BOTTOM_LEFT else NativeAdOptions.ADCHOICES_BOTTOM_RIGHT)
                    .build()
            )
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    private fun open(stopFlag: Ref.BooleanRef) {
        if (stopFlag.element) return
        stopFlag.element = true
        launcher.dialog.dismiss()
        launcher.activity.startActivity(launcher.intent)
    }
}
