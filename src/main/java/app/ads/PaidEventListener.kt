package app.ads

import android.content.Context
import app.ui.AppUtils
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.nativead.NativeAd

/**
 * Ad revenue of one ad, logged against that ad's own response info: mode 8 a native ad (the help
 * list's native card), mode 19 the AdMob banner of the main screen.
 */
class PaidEventListener(
    val mode: Int,
    val context: Context?,
    val nativeAd: NativeAd? = null,
    val banner: AdView? = null
) : OnPaidEventListener {
    override fun onPaidEvent(adValue: AdValue) {
        when (mode) {
            19 -> AppUtils.logAdImpression(context, banner?.responseInfo, "Banner", adValue)
            else -> AppUtils.logAdImpression(context, nativeAd?.responseInfo, "Native advanced", adValue)
        }
    }
}
