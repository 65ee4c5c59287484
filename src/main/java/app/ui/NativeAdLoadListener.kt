/*
 * Handles each native ad that finishes loading. Ads arriving after the host activity is destroyed,
 * or after the shared stop flag is set, are destroyed at once. Any other ad gets a paid-event
 * listener and is inflated into its slot, and the shared counter is incremented. Every load that
 * brings the count to threshold or beyond dismisses the IntentLauncher stored under key and starts
 * its intent.
 */
package app.ui

import android.app.Activity
import android.content.Context
import app.ads.PaidEventListener
import com.google.android.gms.ads.nativead.NativeAd
import kotlin.jvm.internal.Ref

internal class NativeAdLoadListener(
    val context: Context,
    val stopFlag: Ref.BooleanRef,
    val key: Int,
    val mode: Int,
    val slot: Int,
    val counter: Ref.IntRef,
    val threshold: Int
) : NativeAd.OnNativeAdLoadedListener {
    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        val activity = context as? Activity
        if (activity != null && activity.isDestroyed) {
            nativeAd.destroy()
            return
        }

        // Once stopped, later loads are released and not inflated.
        if (stopFlag.element) {
            nativeAd.destroy()
            return
        }

        nativeAd.setOnPaidEventListener(PaidEventListener(mode = 8, context = context, nativeAd = nativeAd))

        if (mode == 1) {
            NativeAdViews.inflateAdView(context, key, nativeAd, slot)
        }
        else {
            NativeAdViews.inflateAdView(context, key, nativeAd, slot)
        }

        counter.element += 1
        // For threshold 3, loads one and two return here, and load three dismisses the dialog and
        // launches the intent.
        if (counter.element < threshold) {
            return
        }

        val state = NativeAdViews.adStatesById[key] as IntentLauncher?
        if (state != null) {
            state.dialog.dismiss()
            state.activity.startActivity(state.intent)
        }

    }
}
