package app.ui

import android.os.Handler
import android.os.Looper

/**
 * Saves the target weight ("toweight", an empty value clears it) off the main thread, then
 * refreshes the settings summaries on the main thread.
 */
class TargetWeightSaveThread(private val host: SettingsFragment, private val value: String) : Thread() {
    override fun run() {
        AppUtils.savePreferences(host.attachedContext, ListItem("toweight", value))
        Handler(Looper.getMainLooper()).post { host.refreshSummaries() }
    }
}
