package app.ui

import android.os.Handler
import android.os.Looper
import app.callbacks.AppDataHolder
import kotlin.jvm.internal.Ref

/**
 * Writes both names to the database off the main thread, then posts the UI update back to the main
 * looper.
 */
class SaveThread(private val host: SettingsFragment, private val oxaHolder: Ref.ObjectRef<*>, private val oxbHolder: Ref.ObjectRef<*>) : Thread() {
    override fun run() {
        val handler = Handler(Looper.getMainLooper())
        val b = AppDataHolder(host.ctx)
        b.openDatabase(1)
        b.putPreference("oxa_name", oxaHolder.element as String?)
        b.putPreference("oxb_name", oxbHolder.element as String?)
        b.closeDatabase()
        // Memory is updated only after the database is closed. After that, settings action 7 runs
        // on the main thread.
        WeightChartData.needsRefresh = true
        WeightChartData.oxaName = oxaHolder.element as String?
        WeightChartData.oxbName = oxbHolder.element as String?

        handler.post(SettingsUiAction(host, 7))
    }
}
