package app.ui

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd

/**
 * The one cached native ad of the full-screen native ad screen (AdUtilFullscreenActivity): what
 * ActionHandler2 mode 1 loads, AdCallback stores, AdLoadListener2 resets and DelayedActionRunnable
 * shows. Mirrors InterstitialAds' state.
 */
object NativeAdCache {
    @JvmField
    var nativeAd: NativeAd? = null
    /** A load is in flight. */
    @JvmField
    var loading: Boolean = false
    /** The held ad was already shown once. */
    @JvmField
    var shown: Boolean = false
    @JvmField
    var loadTime: Long = 0L
    @JvmField
    var shownAtMillis: Long = 0L
    @JvmField
    var loadError: LoadAdError? = null
    /** Pref key under which the last full-screen show time is stored (millisecond string). */
    @JvmField
    var lastAdTimeKey: String? = null
    /** Minimum minutes between two full-screen shows. */
    @JvmField
    var minIntervalMinutes: Long = 0L

    /** Whether a loaded native ad is still fresh enough (under an hour old) to be shown. */
    @JvmStatic
    fun canShowAd(): Boolean {
        return nativeAd != null && !AppUtils.isExpired(loadTime, 59L)
    }
}
