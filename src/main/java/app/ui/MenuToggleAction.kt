package app.ui

import com.braleria.weightwar.ActivityWW

/**
 * Runs only when key differs from the current premium state; with premium on it hides the ad
 * banner, with premium off it asks for ad consent again so that ads come back.
 */
class MenuToggleAction(
    val key: Boolean,
    val activity: ActivityWW
) : (Boolean) -> Unit {

    override fun invoke(v: Boolean) {
        val premiumManager = PremiumManager.instance
        val premium = premiumManager.premium
        // Only react when the premium state differs from the expected one
        if (key != premium) {
            val ww = activity
            if (premium) {
                premiumManager.updateAdBanner(ww, -1)
                val fragment = ww.supportFragmentManager.findFragmentByTag("MenuFragment")
                val f = fragment as? MenuFragment
                if (f != null) {
                    // The menu is redrawn only if a MenuFragment is attached under the
                    // "MenuFragment" tag.
                    val f2 = ww.supportFragmentManager.findFragmentByTag("MenuFragment")
                    val f3 = f2 as? MenuFragment
                    if (f3 != null) {
                        f3.refreshMenu(false)
                    }
                }
            } else {
                ww.requestConsent(true)
            }
        }
        return
    }
}
