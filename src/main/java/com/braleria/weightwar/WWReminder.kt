/*
 * Handles broadcasts: after boot it reschedules reminders, and for any other broadcast it reads
 * the stored alarm kind and runs a ReminderTask on a new thread.
 */
package com.braleria.weightwar

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import app.ads.ReminderTask
import app.ui.AppUtils

import app.prefs.PrefsHelper

class WWReminder : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == Intent.ACTION_BOOT_COMPLETED)
            AppUtils.scheduleReminders(context)
        else {
            if (context == null) return
            val prefs = PrefsHelper.getPreferences(context)
            // This is -1 when no alarm kind is stored.
            val aKind = prefs.getInt("ww_alarm_kind", -1)
            // onReceive runs on the main thread, so the reminder work runs on a separate thread.
            Thread(ReminderTask(context, aKind, prefs, this)).start()
        }
    }

    companion object {
        /**
         * One preference key per alarm time.
         */
        @JvmField
        val ALARM_PREFERENCE_KEYS = arrayOf(
            "alarmtime_weight",
            "alarmtime_breakfast",
            "alarmtime_lunch",
            "alarmtime_dinner",
            "alarmtime_snack"
        )
    }
}
