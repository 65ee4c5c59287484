package common.ads.core

import android.view.View
import com.braleria.weightwar.WWAD_Adapter_AdMob

/**
 * Runs on the main thread when the 4 s flip timer fires: swaps the headline row and the body row
 * of the native banner, then re-arms the one-shot timer while the banner is showing.
 */
class FlipRunnable(val adapter: WWAD_Adapter_AdMob) : Runnable {
    override fun run() {
        if (!adapter.hasLayout) return
        val showA = adapter.NBLayMA?.visibility != View.VISIBLE
        adapter.NBLayMA?.visibility = if (showA) View.VISIBLE else View.INVISIBLE
        adapter.NBLayMB?.visibility = if (showA) View.INVISIBLE else View.VISIBLE
        adapter.flipIndex++
        if (adapter.NBAdShowing) adapter.startFlipTimer()
    }
}
