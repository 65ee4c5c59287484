package ads.mediation.support

import android.view.View
import com.braleria.weightwar.WWAD_Adapter_MoPub

/**
 * Runs on the main thread when the 4 s flip timer fires: swaps the title row and the body row of
 * the native banner, then re-arms the one-shot timer while the banner is showing.
 */
class FlipTimerTask(val adapter: WWAD_Adapter_MoPub) : Runnable {
    override fun run() {
        if (!adapter.nativeLayoutReady) return
        val showTop = adapter.topRow?.visibility != View.VISIBLE
        adapter.topRow?.visibility = if (showTop) View.VISIBLE else View.INVISIBLE
        adapter.bottomRow?.visibility = if (showTop) View.INVISIBLE else View.VISIBLE
        adapter.flipCount++
        if (adapter.adShowing) adapter.scheduleFlipTimer()
    }
}
