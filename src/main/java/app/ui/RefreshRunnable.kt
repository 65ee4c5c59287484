package app.ui

import android.os.Handler
import android.os.Looper
import app.callbacks.AppDataHolder
import com.braleria.weightwar.R

/**
 * Settings work and refreshes, chosen by mode. Modes 0, 1 and 4 run on a worker thread: 0 toggles
 * the ongoing reminder notification ("ongoingnoti"), 1 toggles automatic input ("autoinput") and 4
 * deletes every record. Every other mode runs on the main thread after a setting was saved and
 * refreshes the settings rows: 8 (theme) also re-themes the screen, and 10/11 (reminder times)
 * also reschedule the reminders.
 */
class RefreshRunnable(private val host: SettingsFragment, private val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0, 1 -> {
                val key = if (mode == 0) "ongoingnoti" else "autoinput"
                val current = try {
                    host.prefs.getBoolean(key, mode == 1)
                } catch (e: Exception) {
                    mode == 1
                }
                AppUtils.savePreferences(host.attachedContext, ListItem(key, !current))
                Handler(Looper.getMainLooper()).post(RefreshRunnable(host, 2))
            }
            4 -> {
                val handler = Handler(Looper.getMainLooper())
                val context = host.attachedContext
                val loadingView = LoadingView(context)
                loadingView.setMessage(context.getString(R.string.lan_wait))
                handler.post(ActionRunnable(0, loadingView, host))
                val data = AppDataHolder(context)
                data.openDatabase(1)
                val db = data.database
                db.delete("weightdatum", null, null)
                db.delete("dietdatum", null, null)
                db.delete("taglist", null, null)
                // The two check-item names go back to their defaults.
                data.deletePreference("oxa_name")
                data.deletePreference("oxb_name")
                data.closeDatabase()
                WeightChartData.loaded = true
                WeightChartData.refresh(context, false)
                handler.post(ActionRunnable(host, loadingView))
            }
            else -> {
                if (mode == 8) AppUtils.applyTheme(host.attachedContext, host.themeIndex)
                host.refreshSummaries()
                if (mode == 10 || mode == 11) AppUtils.scheduleReminders(host.attachedContext.applicationContext)
            }
        }
    }
}
