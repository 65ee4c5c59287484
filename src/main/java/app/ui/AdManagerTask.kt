/*
 * Runs one of several ad-banner actions on the given AdBannerManager, picked by the type code
 * fixed at construction, so one Runnable class can be posted for a retry, a provider reload, a
 * teardown or a plain refresh.
 */
package app.ui

import android.os.Handler
import android.os.Looper

class AdManagerTask(val mgr: AdBannerManager, val type: Int) : Runnable {
    override fun run() {
        when (type) {
            // A scheduled retry clears the flag first, so a later retry can be scheduled again,
            // then refreshes only when ads are on and no AdMob banner is shown.
            1 -> {
                mgr.retryScheduled = false
                if (mgr.adsEnabled) {
                    val activeProv = mgr.currentProvider
                    val missingAdmob = (activeProv == "none" || activeProv == "house") || mgr.admobView == null
                    if (missingAdmob) {
                        mgr.refreshAds()
                    }
                }
            }
            2 -> {
                val raw = AdBannerManager.resolveMediatorLine(mgr.baseActivity, "admob")
                mgr.providerQueue = AppUtils.parseAdNetworks(raw)
                mgr.refreshAds()
            }
            // Queues a type 4 task 100 ms later on the main looper; type 4 falls to the else
            // branch and refreshes.
            3 -> {
                mgr.rollbackContainers()
                val t = AdManagerTask(mgr, 4)
                Handler(Looper.getMainLooper()).postDelayed(DelayedRunnable(t, 1), 100L)
                mgr.unregisterCallbacks()
            }
            else -> {
                mgr.refreshAds()
            }
        }
    }
}
