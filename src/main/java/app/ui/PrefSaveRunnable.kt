package app.ui

import android.content.Context
import android.os.Handler
import android.os.Looper

// Saves a choice on a worker thread: kind 5 the gender picked in the analysis tab, any other kind the weight unit.
class PrefSaveRunnable(private val target: Any?, private val value: Int, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            5 -> {
                val owner = target as AnalysisFragment
                AppUtils.savePreferences(owner.context, ListItem("usergender", if (value == 0) "M" else "W"))
                Handler(Looper.getMainLooper()).post(BodyStatsTask(owner, 3))
            }
            else -> AppUtils.savePreferences(target as Context, ListItem("weight_unit", value.toString()))
        }
    }
}
