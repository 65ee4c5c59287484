package app.ads

import android.content.Context
import app.ui.AppUtils
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.nativead.NativeAd

/**
 * Ad revenue of one native ad (mode 8: the help list's native card), logged against that ad's
 * own response info.
 */
class PaidEventListener(val mode: Int, val context: Context?, val nativeAd: NativeAd?) : OnPaidEventListener {
    override fun onPaidEvent(adValue: AdValue) {
        AppUtils.logAdImpression(context, nativeAd?.responseInfo, "Native advanced", adValue)
    }
}
