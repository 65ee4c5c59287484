/*
 * Runs one of three reminder or upload steps, chosen by iKind when the object is built, so one
 * Runnable type can be handed to executors and handlers. Kind 0 stores pending events under the
 * store guard. It then either calls the upload at once when a network is connected or queues it
 * under the guard, and schedules a retry when the guard fails. Kind 1 reads today's weight or meal
 * entry from the app database and passes the result to a kind 2 task on the main thread. Kind 2
 * shows a reminder notification when nothing was recorded and then always reschedules the
 * reminders.
 */
package app.ads

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import android.os.Looper

import androidx.core.app.NotificationCompat

import com.braleria.weightwar.ActivityWW
import com.braleria.weightwar.R
import com.braleria.weightwar.WWReminder

import app.callbacks.AppDataHolder
import app.event.EventContext
import app.notify.ChannelHelper
import app.prefs.PrefsHelper
import app.store.LocalEventStore
import app.sync.GuardException
import app.ui.AppUtils
import app.ui.DelayedRunnable

import java.util.Calendar

import kotlin.jvm.internal.Ref

/**
 * The secondary constructors fill first, second and third in different orders, so their meaning
 * depends on iKind. code is the attempt number for kind 0 and the reminder kind for kinds 1 and 2:
 * 0 for weight, 1 to 4 for meals.
 */
class ReminderTask private constructor(
    @JvmField val first: Any?,
    @JvmField val code: Int,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val iKind: Int
) : Runnable {
    /**
     * Kind 0: first is the uploader, second the event context and third the callback run after the
     * upload step; attempt becomes code.
     */
    constructor(uploader: EventUploader?, eventContext: EventContext?, attempt: Int, callback: Runnable?) : this(uploader, attempt, eventContext, callback, 0)
    /**
     * Kind 2: first is the recorded flag, second the preferences and third the context; the
     * reminder argument is not stored.
     */
    constructor(
        recorded: Ref.BooleanRef?,
        alarmKind: Int,
        preferences: SharedPreferences?,
        reminder: WWReminder?,
        context: Context?
    ) : this(recorded, alarmKind, preferences, context, 2)
    /**
     * Kind 1: first is the context, second the preferences and third the reminder, all of which
     * are passed on to the kind 2 task.
     */
    constructor(context: Context?, alarmKind: Int, preferences: SharedPreferences?, reminder: WWReminder?) : this(context, alarmKind, preferences, reminder, 1)

    override fun run() {
        when (iKind) {
            0 -> {
                val uploader = first as EventUploader
                val eventContext = second as EventContext?
                val callback = third as Runnable?
                val guard = uploader.guard
                // The store task runs under the guard before the network check. A GuardException
                // from it, or from the queued upload, skips the remaining steps and leads to a
                // retry.
                try {
                    val store = uploader.eventStore
                    (guard as LocalEventStore).runGuarded(StoreTask(store, 1))
                    val activeNetworkInfo = (uploader.context.getSystemService(
                        Context.CONNECTIVITY_SERVICE
                    ) as ConnectivityManager).activeNetworkInfo

                    // With a connected network the upload is called directly; otherwise an
                    // UploadTask carrying the same context and attempt number is run under the
                    // guard.
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
                        uploader.upload(eventContext, code)
                    } else {
                        (guard as LocalEventStore).runGuarded(
                            UploadTask(uploader, eventContext, code)
                        )
                    }
                } catch (e: GuardException) {
                    // The retry carries the next attempt number, so a failure on attempt 2
                    // schedules attempt 3.
                    uploader.retryScheduler.schedule(eventContext, code + 1, false)
                } finally {
                    // The callback runs after success and failure alike and must not be null, or
                    // the !! raises a NullPointerException once the work is done.
                    callback!!.run()
                }
                return
            }
            1 -> {
                val recorded = Ref.BooleanRef()
                // Calendar.MONTH is zero-based, hence the +1 in both queries: a March day gives
                // MONTH 2 and queries month 3.
                val calendar = Calendar.getInstance()
                val context = first as Context?
                val adc = AppDataHolder(context)
                // The database stays open only for the queries below and is closed before the
                // follow-up task is built.
                adc.openDatabase(0)
                val b = code
                if (b == 0) {
                    val cr = adc.queryWeightByDate(
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DATE)
                    )
                    // A null cursor leaves recorded at its default false, so the reminder is still
                    // shown.
                    cr?.let {
                        recorded.element = if (it.count == 0) false
                        else {
                            val columnIndex = it.getColumnIndex("w_weight")
                            val weight = if (columnIndex >= 0) it.getString(columnIndex) else ""
                            // The weight counts as recorded only when it parses as a nonzero
                            // integer. 72 is recorded, while 0, a missing column, or text that
                            // parseInt rejects, such as 72.5, all leave value at 0 and count as
                            // not recorded.
                            var value = 0
                            try {
                                value = Integer.parseInt(weight)
                            } catch (e: Exception) {
                            }
                            value != 0
                        }
                        it.close()
                    }
                } else if (b in 1..4) {
                    val cr = adc.queryDietByDate(
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DATE)
                    )
                    cr?.let {
                        // the meal counts as recorded when its column holds text
                        val column = when (b) {
                            1 -> "d_breakfast"
                            2 -> "d_lunch"
                            3 -> "d_dinner"
                            else -> "d_snack"
                        }
                        // An empty cursor means there is no diet row for today; otherwise text
                        // that is only whitespace counts as empty, so "  " is not recorded.
                        recorded.element = if (it.count == 0) false
                        else {
                            val columnIndex = it.getColumnIndex(column)
                            (if (columnIndex < 0) "" else it.getString(columnIndex)).trim().isNotEmpty()
                        }
                        it.close()
                    }
                } else {
                    // Codes outside 0 to 4 have no entry to check and count as recorded, so the
                    // kind 2 task shows nothing for them and only reschedules.
                    recorded.element = true
                }
                adc.closeDatabase()

                // The result moves to a kind 2 task that builds the notification. The task runs
                // inline when already on the main thread and is posted to the main looper from any
                // other thread.
                val crt = ReminderTask(recorded, b, second as SharedPreferences?, third as WWReminder?, context)
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    crt.run()
                } else {
                    Handler(Looper.getMainLooper()).post(DelayedRunnable(crt, 0))
                }
                return
            }
            else -> {
                // Kind 2: nothing is shown once the entry exists, but the reminders are
                // rescheduled in either case.
                val done = (first as Ref.BooleanRef).element
                val context = third as Context
                if (!done) {
                    val pref = second as SharedPreferences
                    val b = code

                    // WWInt_ALMKIND is set to 0 for a weight reminder and 1 for any meal reminder;
                    // other codes leave it as it was.
                    if (b == 0) {
                        pref.edit().putInt("WWInt_ALMKIND", 0).apply()
                    } else if (b in 1..4) {
                        pref.edit().putInt("WWInt_ALMKIND", 1).apply()
                    }

                    val title: String
                    val showNotification: Boolean
                    val startFragment: Int
                    // startFragment goes into the intent extra for ActivityWW: 1 for the weight
                    // reminder, 2 for any meal reminder.
                    when (b) {
                        0 -> { title = context.getString(R.string.pra_ptw); showNotification = true; startFragment = 1 }
                        1 -> { title = context.getString(R.string.pra_ptb); showNotification = true; startFragment = 2 }
                        2 -> { title = context.getString(R.string.pra_ptl); showNotification = true; startFragment = 2 }
                        3 -> { title = context.getString(R.string.pra_ptd); showNotification = true; startFragment = 2 }
                        4 -> { title = context.getString(R.string.pra_pts); showNotification = true; startFragment = 2 }
                        else -> { title = ""; showNotification = false; startFragment = 1 }
                    }

                    if (showNotification) {
                        val tickerText = context.resources.getString(R.string.app_name)
                        val appTitle = context.resources.getString(R.string.app_name)
                        // An empty or unparsable App_Execute_First value leaves firstRun at 0, so
                        // the first week counts as over and the ongoing preference decides.
                        val s3 = PrefsHelper.getPreferences(context.applicationContext)
                            .getString("App_Execute_First", "")!!.trim()
                        var firstRun = 0L
                        try {
                            firstRun = s3.toLong()
                        } catch (e: Exception) {
                        }

                        // ongoing during the first week (604800000 ms) after the first start, later only when enabled
                        val ongoing: Boolean
                        // Example: with firstRun at T and now at T plus three days, T + 604800000
                        // is later than now, so ongoing stays true without reading the preference.
                        // At T plus eight days the ongoingnoti setting is used, and it is false
                        // when missing or unreadable.
                        if (604800000L + firstRun <= System.currentTimeMillis()) {
                            val preferences1 = PrefsHelper.getPreferences(context)
                            ongoing = try {
                                preferences1?.getBoolean("ongoingnoti", false) ?: false
                            } catch (e: Exception) {
                                false
                            }
                        } else {
                            ongoing = true
                        }

                        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                        if (nm != null) {
                            val screenSur = Intent(context, ActivityWW::class.java)
                            screenSur.addFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                        or Intent.FLAG_ACTIVITY_NEW_TASK
                            )
                            screenSur.putExtra("com.braleria.weightwar.startfragment", startFragment)
                            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so
                            // its startfragment extra is replaced by that of the latest reminder.
                            val ai = PendingIntent.getActivity(context, 0, screenSur, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
                            val channelName = context.getString(R.string.app_name)

                            val noti: NotificationCompat.Builder
                            // On Android O and later the notification channel is registered first,
                            // and the builder is given the channel id notiData.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                ChannelHelper.prepare()
                                val channel = ChannelHelper.createChannel(channelName)
                                ChannelHelper.configure(channel)
                                nm.createNotificationChannel(channel)
                                noti = NotificationCompat.Builder(context, "notiData")
                            } else {
                                noti = NotificationCompat.Builder(context)
                            }

                            noti.setContentTitle(appTitle)
                            noti.setContentText(title)
                            noti.setTicker(tickerText)
                            noti.setSmallIcon(R.drawable.ic_noti)
                            val nIconBmp: Bitmap? = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher)
                            // a missing bitmap leaves the notification without a large icon
                            noti.setLargeIcon(nIconBmp)
                            noti.setContentIntent(ai)
                            noti.setAutoCancel(true)
                            noti.setOngoing(ongoing)
                            // The vibration pattern alternates wait and vibrate times in
                            // milliseconds, starting with a 100 ms wait.
                            noti.setVibrate(longArrayOf(100L, 1000L, 150L, 200L, 100L, 200L))
                            // The fixed id 1 makes each new reminder replace one that is still
                            // showing.
                            nm.notify(1, noti.build())
                        }
                    }
                }

                // Rescheduling runs whether or not the entry was recorded, so the next alarm is
                // set after every check.
                AppUtils.scheduleReminders(context)

                return
            }
        }
    }

}
