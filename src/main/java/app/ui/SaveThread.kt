/*
 * Saves the oxa and oxb names off the main thread. It writes both to the preference store, then
 * mirrors them into WeightChartData and marks it loaded. Finally it posts RefreshRunnable mode 7
 * to the main looper.
 */
package app.ui

import android.os.Handler
import android.os.Looper
import app.callbacks.AppDataHolder

class SaveThread(private val host: SettingsFragment, private val oxaName: String, private val oxbName: String) : Thread() {
    override fun run() {
        val handler = Handler(Looper.getMainLooper())
        val b = AppDataHolder(host.attachedContext)
        b.openDatabase(1)
        b.putPreference("oxa_name", oxaName)
        b.putPreference("oxb_name", oxbName)
        b.closeDatabase()
        WeightChartData.loaded = true
        WeightChartData.oxaName = oxaName
        WeightChartData.oxbName = oxbName

        handler.post(RefreshRunnable(host, 7))
    }
}
