package app.ui

import android.os.Handler
import android.os.Looper

class AdManagerTask(val mgr: AdBannerManager, val type: Int) : Runnable {
    override fun run() {
        when (type) {
            1 -> {
                mgr.waiting = false
                if (mgr.active) {
                    val activeProv = mgr.currentProvider
                    // Requests again when no real ad is showing: the provider is "none" or
                    // "house", or no ad is held.
                    val missingAdmob = (activeProv == "none" || activeProv == "house") || mgr.currentAd == null
                    if (missingAdmob) {
                        mgr.requestAd()
                    }
                }
            }
            2 -> {
                // The source list is rebuilt before requesting, so the request uses it.
                val raw = AdBannerManager.resolveMediatorLine(mgr.appContext, "admob")
                mgr.adSources = AppUtils.parseAdSourceList(raw)
                mgr.requestAd()
            }
            3 -> {
                mgr.rollbackContainers()
                val t = AdManagerTask(mgr, 4)
                // The follow-up request runs 100 ms later on the main thread, not inside this
                // call.
                Handler(Looper.getMainLooper()).postDelayed(TaggedRunnable(t, 1), 100L)
                mgr.unregisterCallbacks()
            }
            else -> {
                mgr.requestAd()
            }
        }
    }
}
