/*
 * Three shared one-argument callbacks, chosen by mode. MUTE_ADS sets the ads SDK app volume to
 * zero and ignores its argument. LINKIFY and LINKIFY_EXTRA each take a CustomAlertDialog and turn
 * web URLs in its message view into links, skipping a null view.
 */
package app.ui

import android.text.util.Linkify
import com.google.android.gms.ads.MobileAds

class ActionCallbacks private constructor(private val mode: Int) : (Any?) -> Unit {
    override fun invoke(v: Any?) {
        when(mode) {
            0 -> {
                MobileAds.setAppVolume(0f)
            }
            1 -> { val h = (v as CustomAlertDialog).messageView
                if (h != null) {
                    Linkify.addLinks(h, Linkify.WEB_URLS)
                } }
            else -> { val h = (v as CustomAlertDialog).messageView
                if (h != null) {
                    Linkify.addLinks(h, Linkify.WEB_URLS)
                } }
        }
    }

    companion object {
        @JvmField
        val MUTE_ADS = ActionCallbacks(0)
        @JvmField
        val LINKIFY = ActionCallbacks(1)
        @JvmField
        val LINKIFY_EXTRA = ActionCallbacks(2)
    }
}
