package support

import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper
import app.ui.AdBannerManager
import app.ui.AdManagerTask

/**
 * Waits for a validated network after every banner provider failed. When it is back, the banner
 * manager is reset and asked again on the main looper (AdManagerTask type 3), once per registration.
 */
class NetworkCallbackHandler(val mgr: AdBannerManager, val mode: Int) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        if (mgr.networkAvailable == true) return
        mgr.networkAvailable = true
        Handler(Looper.getMainLooper()).post(AdManagerTask(mgr, 3))
    }
}
