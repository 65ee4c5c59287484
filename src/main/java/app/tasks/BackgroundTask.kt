/*
 * Bundles many unrelated deferred actions into one Runnable. The integer kind given to the
 * constructor picks a branch in run, and target and argument are cast to whatever that branch
 * expects, so a caller must pair each kind with matching types or run throws ClassCastException.
 * Several branches only forward the pair to static helpers. The others set the date style on first
 * start, show the keyboard or a loading dialog, write settings, and restore the database from a
 * cached file. Branches that touch the UI run their UI step directly when already on the main
 * looper, and otherwise post it there through a Handler.
 */
package app.tasks

import android.app.ApplicationExitInfo
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.WindowInsets
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.profileinstaller.ProfileInstallerInitializer

import com.braleria.weightwar.ActivityWW
import com.braleria.weightwar.R
import com.inmobi.media.b2_2
import com.inmobi.media.b8
import com.inmobi.media.b9
import com.inmobi.media.c9
import com.inmobi.media.e5
import com.inmobi.media.f2_2
import com.inmobi.media.h2_2
import com.inmobi.media.h9
import com.inmobi.media.ib
import com.inmobi.media.ie
import com.inmobi.media.j8_2
import com.inmobi.media.k6_2
import com.inmobi.media.kd
import com.inmobi.media.l9
import com.inmobi.media.n6_2
import com.inmobi.media.q3
import com.inmobi.media.rb
import com.inmobi.media.s0_2
import com.inmobi.media.tb
import com.inmobi.media.v7_2
import com.inmobi.media.w0_2
import com.inmobi.media.z1_2
import com.inmobi.sdk.InMobiSdk
import com.inmobi.sdk.SdkInitializationListener

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.Serializable
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Random
import kotlin.jvm.internal.Ref

import app.ui.AppUtils
import app.ui.CallbackRunnable
import app.ui.RestoreFinishTask
import app.ui.ContentFragment
import app.ui.DelayedActionRunnable
import app.ui.DietInputFragment
import app.ui.ListItem
import app.ui.LoadingView
import app.ui.MainUiRunnable
import app.ui.RefreshRunnable
import app.ui.SettingsFragment
import app.ui.DelayedRunnable
import app.ui.VoidCallback
import app.ui.WeightChartData
import app.ui.WeightInputFragment

import app.callbacks.AppDataHolder
import app.task.TaskRunner
import app.data.DataWriter
import androidx.core.provider.FontsContractCompat
import app.prefs.PrefsHelper
import app.settings.SettingsAdapter
import app.startup.ContextRunnable
import app.ui.actions.FormatUtil

/**
 * Any kind above 24 falls through to the last branch, so it must come with a FontRequestCallback
 * target and a Typeface argument.
 */
class BackgroundTask(val kind: Int, val target: Any?, val argument: Any?) :
    Runnable {

    override fun run() {
        when (kind) {
            // Kinds 0 to 13 each hand the pair to one static helper, and the casts fix the pair of
            // types each kind accepts. Kind 3 passes target without a cast, and kind 5 passes
            // argument without a cast.
            0 -> b8.a(target as b8, argument as ie)
            1 -> h2_2.a(target as f2_2, argument as e5)
            2 -> ib.a(target as ib, argument as String)
            3 -> j8_2.a(target, argument as j8_2)
            4 -> k6_2.a(target as k6_2, argument as h9)
            5 -> kd.a(target as kd, argument)
            6 -> l9.a(target as b9, argument as c9)
            7 -> n6_2.a(target as n6_2, argument as b2_2)
            8 -> q3.a(target as WindowInsets, argument as Context)
            9 -> rb.a(target as rb, argument as tb)
            10 -> s0_2.a(target as s0_2, argument as ApplicationExitInfo)
            11 -> v7_2.a(target as z1_2, argument as v7_2)
            12 -> w0_2.c.a(target as Context, argument as w0_2.c)
            13 -> InMobiSdk.c(target as SdkInitializationListener, argument as String?)
            14 -> {
                // The cast only checks that target is a ProfileInstallerInitializer; the work uses
                // argument as the Context handed to ContextRunnable with mode 2.
                target as ProfileInstallerInitializer
                // API 28 and up uses Handler.createAsync on the main looper; older releases
                // get a plain main-looper Handler.
                val handler = if (Build.VERSION.SDK_INT >= 28) Handler.createAsync(Looper.getMainLooper())
                else Handler(Looper.getMainLooper())
                // random delay of up to one second on top of five seconds
                val delay = Random().nextInt(Math.max(1000, 1))
                // nextInt(1000) returns 0 to 999, so ContextRunnable runs on the main thread
                // between 5000 and 5999 ms after posting.
                handler.postDelayed(ContextRunnable(argument as Context, 2), (delay + 5000).toLong())
            }
            15 -> {
                val defVal = ActivityWW.DEFAULT_STATE
                // Kind 15 can sleep for up to about three seconds, so running it on the main
                // thread would stall the UI. After the wait it stores a date style if none is
                // saved, refreshes chart data and runs MainUiRunnable mode 0 on the main thread.
                val contentPage  = target as ContentFragment?
                val contextWW = argument as ActivityWW
                if (contentPage != null) {
                    // wait up to three seconds while any tab is still visible
                    do {
                        // The check runs at least once, and a null tab counts as not visible. The
                        // loop ends as soon as no tab is visible, or once 3000 ms have passed
                        // since contextWW.createdTime; with the activity created 2950 ms ago, at
                        // most one more 100 ms sleep happens.
                        if (!(contentPage.weightTab?.isVisible == true ||
                                    contentPage.dietTab?.isVisible == true ||
                                    contentPage.statsTab?.isVisible == true ||
                                    contentPage.chartTab?.isVisible == true ||
                                    contentPage.analysisTab?.isVisible == true)) break
                        // An interrupted sleep is swallowed, so the loop just polls again.
                        try { Thread.sleep(100) } catch (e: java.lang.Exception) {}
                    } while (System.currentTimeMillis() - contextWW.createdTime < 3000L)
                }

                val baseContext = contextWW.baseContext
                if (baseContext != null) {
                    var savedStyle = ""
                    val preferences = PrefsHelper.getPreferences(baseContext.applicationContext)
                    if (preferences != null) {
                        try {
                            val string = preferences.getString("format_date_style", "")
                            if (string != null) {
                                savedStyle = string
                            }
                        } catch (e: java.lang.Exception) {}
                    }
                    // Missing preferences, a missing key, an empty string or non-numeric text all
                    // end as 100, the marker for no style chosen yet. Any stored number skips the
                    // detection below.
                    val old = try { savedStyle.toInt() } catch (e: java.lang.Exception) { 100 }
                    if (old == 100) {
                        // the first unquoted day, month or year letter of the long date pattern decides the style
                        val strCal = (DateFormat.getDateInstance(DateFormat.LONG) as SimpleDateFormat).toPattern()
                        // Quoted literals are skipped, so "d 'de' MMMM 'de' y" gives 0, "MMMM d,
                        // y" gives 1, and a pattern starting with y gives 2. A pattern with none
                        // of these letters leaves 0.
                        var quote = false
                        var new = 0
                        for (chr in strCal) {
                            if (chr == '\'') {
                                quote = !quote
                                continue
                            }
                            if (quote) continue
                            if (chr == 'd' || chr == 'D') {
                                new = 0
                                break
                            }
                            if (chr == 'm' || chr == 'M') {
                                new = 1
                                break
                            }
                            if (chr == 'y' || chr == 'Y') {
                                new = 2
                                break
                            }
                        }
                        // The value is stored as text, so later starts parse it through the same
                        // toInt path and skip detection.
                        AppUtils.savePreferences(
                            baseContext, ListItem(
                                "format_date_style",
                                new.toString()
                            )
                        )
                    }
                }
                val loaded = WeightChartData.loaded
                // The refresh finishes on this thread before the UI step is run or posted.
                WeightChartData.refresh(contextWW.baseContext, false)
                // On the main thread the UI step runs inline; otherwise it is posted wrapped in
                // DelayedRunnable with 0.
                Looper.getMainLooper().let { if (it == Looper.myLooper()) MainUiRunnable(contextWW, 0).run()
                else Handler(it).post(DelayedRunnable(MainUiRunnable(contextWW, 0), 0)) }
            }
            16 -> {
                // A null context or a missing input manager makes this branch do nothing.
                val imm = (target as Context?)?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.let {
                    // Focus is requested before showSoftInput because the keyboard attaches to the
                    // focused view.
                    val inputView = argument as EditText?
                    inputView?.requestFocus()
                    it.showSoftInput(inputView, 0)
                }
            }
            // Kinds 17 and 18 show the same LoadingView through the host activity's fragment
            // manager. They differ only in which input fragment supplies that activity, and both
            // fail on the cast if the host is not an ActivityWW.
            17 -> {
                (target as LoadingView).show(((argument as DietInputFragment).hostContext as ActivityWW).supportFragmentManager)
            }
            18 -> {
                (target as LoadingView).show(((argument as WeightInputFragment).context as ActivityWW).supportFragmentManager)
            }
            19 -> {
                // An empty message is shown as an en dash so the field never looks blank; other
                // text, including null, is passed through unchanged.
                val tv = target as TextView?
                val message = argument as String?
                val msg = if (message == "") "\u2013" else message
                tv!!.setText(msg)
            }
            20 -> {
                val handler = Handler(Looper.getMainLooper())
                // Kind 20 turns automatic backup off: the cycle becomes "0" and Wi-Fi-only becomes
                // false. The save is started on this thread before the optional callback is posted
                // to the main thread.
                AppUtils.savePreferences(
                    target as Context, ListItem("gd_autobackup_cycle", "0"), ListItem("gd_autobackup_wifi", false)
                )
                handler.post(CallbackRunnable(argument as VoidCallback?, 0))
            }
            21 -> {
                // Kind 21 stores "off" under whatever key is passed as argument, the same unset
                // value the restore branch uses for meal alarms. It then runs RefreshRunnable mode
                // 10 on the main thread, inline if already there.
                val setFrag = target as SettingsFragment
                var prefContext = setFrag.attachedContext
                AppUtils.savePreferences(
                    prefContext, ListItem(
                        argument as String, "off"
                    )
                )
                val callBack = RefreshRunnable(setFrag, 10)
                Looper.getMainLooper().let { if (it == Looper.myLooper()) callBack.run() else Handler(it).post(DelayedRunnable(callBack, 0)) }
            }
            // Kind 22 restores a backup. It shows a wait dialog, overwrites weight.db with
            // cache/weight.tmp, copies saved settings from the restored database into
            // SharedPreferences, reloads chart data and posts RestoreFinishTask. The copy must
            // come first because the settings are read from the restored file.
            22 -> {
                val handler = Handler(Looper.getMainLooper())
                val myContext = target as Context
                val dialog = LoadingView(myContext)
                dialog.setMessage(myContext.getString(R.string.lan_wait))
                // The dialog is only posted, so the copy below may already be running when it
                // appears.
                handler.post(DelayedActionRunnable(dialog, myContext, 1))
                val source = FormatUtil.concat(
                    myContext.cacheDir.toString(),
                    File.separator, "weight.tmp"
                )
                // FileOutputStream truncates the database file, and the whole temp file is then
                // transferred from position 0 for its full size.
                val destation = myContext.getDatabasePath("weight.db").path
                /* copy temp to original, replace original */
                try {
                    // A failed copy ends as an unreadable backup does: the wait dialog closes and
                    // the refusal shows, and the settings are left as they are.
                    FileInputStream(File(source)).use { inputStream ->
                        FileOutputStream(destation).use { outputStream ->
                            inputStream.channel.use { sourceChannel ->
                                outputStream.channel.use { destinationChannel ->
                                    sourceChannel.transferTo(
                                        0,
                                        sourceChannel.size(),
                                        destinationChannel
                                    )
                                }
                            }
                        }
                    }
                } catch (ee: Exception) {
                    // A fresh BooleanRef, which starts false, and null are passed with mode 7.
                    // Returning here skips both the settings restore and RestoreFinishTask.
                    handler.post(TaskRunner(dialog, myContext, Ref.BooleanRef(), null, 7))
                    return
                }
                //Restore shared preferences
                val preferences = PrefsHelper.getPreferences(myContext.applicationContext)
                if (preferences != null) {
                    val editor = preferences.edit()
                    // Each setting sits in the restored database under PRTMP_ plus the preference
                    // key, e.g. PRTMP_ww_theme. The second argument to getPreference is the
                    // default passed for that key.
                    val pubAppDB = AppDataHolder(myContext).apply { openDatabase(0) }
                    editor.putString(
                        "ww_theme",
                        pubAppDB.getPreference("PRTMP_%s".replace("%s", "ww_theme"), "0")
                    )
                    editor.putString(
                        "toweight",
                        pubAppDB.getPreference("PRTMP_%s".replace("%s", "toweight"), "")
                    )
                    val weightUnitKey = "PRTMP_%s".replace("%s", "weight_unit")
                    val weightUnitText = try {
                        preferences.getString("weight_unit", "") ?: ""
                    } catch (e: Exception) {
                        ""
                    }
                    // Unlike the fixed defaults, weight_unit falls back to the current preference.
                    // Text that is absent or not numeric becomes 1: stored "abc" gives a default
                    // of "1", while "2" stays "2".
                    val weightUnit = try { weightUnitText.toInt() } catch (e: Exception) { 1 }
                    editor.putString(
                        "weight_unit",
                        pubAppDB.getPreference(weightUnitKey, weightUnit.toString())
                    )
                    val dateStyleKey = "PRTMP_%s".replace("%s", "format_date_style")
                    val dateStyleText = try {
                        preferences.getString("format_date_style", "") ?: ""
                    } catch (e: Exception) {
                        ""
                    }
                    // The date style falls back the same way, but unparsable text becomes 0 rather
                    // than the 100 marker that kind 15 uses.
                    val dateStyle = try { dateStyleText.toInt() } catch (e: Exception) { 0 }
                    editor.putString(
                        "format_date_style",
                        pubAppDB.getPreference(dateStyleKey, dateStyle.toString())
                    )
                    // Booleans are kept as text, and only the exact string "true" restores as
                    // true, so "True" or "1" give false.
                    editor.putBoolean(
                        "autoinput",
                        pubAppDB.getPreference("PRTMP_%s".replace("%s", "autoinput"), "true") == "true"
                    )
                    editor.putBoolean(
                        "ongoingnoti",
                        pubAppDB.getPreference("PRTMP_%s".replace("%s", "ongoingnoti"), "false") == "true"
                    )
                    // Alarm times default to 07:00 for weight and to "off" for each meal.
                    editor.putString(
                        "alarmtime_weight",
                        pubAppDB.getPreference("PRTMP_%s".replace("%s", "alarmtime_weight"), "07:00")
                    )
                    editor.putString(
                        "alarmtime_breakfast",
                        pubAppDB.getPreference("PRTMP_%s".replace("%s", "alarmtime_breakfast"), "off")
                    )
                    editor.putString(
                        "alarmtime_lunch",
                        pubAppDB.getPreference("PRTMP_%s".replace("%s", "alarmtime_lunch"), "off")
                    )
                    editor.putString(
                        "alarmtime_dinner",
                        pubAppDB.getPreference("PRTMP_%s".replace("%s", "alarmtime_dinner"), "off")
                    )
                    editor.putString(
                        "alarmtime_snack",
                        pubAppDB.getPreference("PRTMP_%s".replace("%s", "alarmtime_snack"), "off")
                    )
                    val statsWeekPeriodKey = "PRTMP_%s".replace("%s", "stats_week_period")
                    // Numeric defaults are formatted with Locale.US, so they do not depend on the
                    // device locale.
                    val locale = Locale.US
                    editor.putString(
                        "stats_week_period",
                        pubAppDB.getPreference(statsWeekPeriodKey, AppUtils.formatNumberLocale(locale, 10, 3))
                    )
                    editor.putString(
                        "stats_week_longeverage",
                        pubAppDB.getPreference(
                            "PRTMP_%s".replace("%s", "stats_week_longeverage"),
                            AppUtils.formatNumberLocale(locale, 5, 3)
                        )
                    )
                    editor.putString(
                        "stats_month_longeverage",
                        pubAppDB.getPreference(
                            "PRTMP_%s".replace("%s", "stats_month_longeverage"),
                            AppUtils.formatNumberLocale(locale, 5, 3)
                        )
                    )
                    editor.putString(
                        "chart_day_longeverage_a",
                        pubAppDB.getPreference(
                            "PRTMP_%s".replace("%s", "chart_day_longeverage_a"),
                            AppUtils.formatNumberLocale(locale, 7, 3)
                        )
                    )
                    editor.putString(
                        "chart_day_longeverage_b",
                        pubAppDB.getPreference(
                            "PRTMP_%s".replace("%s", "chart_day_longeverage_b"),
                            AppUtils.formatNumberLocale(locale, 30, 3)
                        )
                    )
                    editor.putString(
                        "chart_week_longeverage_a",
                        pubAppDB.getPreference(
                            "PRTMP_%s".replace("%s", "chart_week_longeverage_a"),
                            AppUtils.formatNumberLocale(locale, 5, 3)
                        )
                    )
                    editor.putString(
                        "chart_week_longeverage_b",
                        pubAppDB.getPreference(
                            "PRTMP_%s".replace("%s", "chart_week_longeverage_b"),
                            AppUtils.formatNumberLocale(locale, 20, 3)
                        )
                    )
                    editor.putString(
                        "chart_month_longeverage_a",
                        pubAppDB.getPreference(
                            "PRTMP_%s".replace("%s", "chart_month_longeverage_a"),
                            AppUtils.formatNumberLocale(locale, 5, 3)
                        )
                    )
                    editor.putString(
                        "chart_month_longeverage_b",
                        pubAppDB.getPreference(
                            "PRTMP_%s".replace("%s", "chart_month_longeverage_b"),
                            AppUtils.formatNumberLocale(locale, 20, 3)
                        )
                    )
                    editor.putString(
                        "bodyheight",
                        pubAppDB.getPreference("PRTMP_%s".replace("%s", "bodyheight"), "")
                    )
                    editor.putBoolean(
                        "bodyheight_mode",
                        pubAppDB.getPreference("PRTMP_%s".replace("%s", "bodyheight_mode"), "true") == "true"
                    )
                    editor.putString(
                        "userage",
                        pubAppDB.getPreference("PRTMP_%s".replace("%s", "userage"), "")
                    )
                    editor.putString(
                        "usergender",
                        pubAppDB.getPreference("PRTMP_%s".replace("%s", "usergender"), "")
                    )
                    editor.putString(
                        "gd_autobackup_cycle",
                        pubAppDB.getPreference("PRTMP_%s".replace("%s", "gd_autobackup_cycle"), "0")
                    )
                    editor.putBoolean(
                        "gd_autobackup_wifi",
                        pubAppDB.getPreference("PRTMP_%s".replace("%s", "gd_autobackup_wifi"), "false") == "true"
                    )
                    // Every value is read before the database is closed. apply then commits them
                    // to memory at once and writes to disk asynchronously.
                    pubAppDB.closeDatabase()
                    editor.apply()
                }
                // This reload still runs when preferences are unavailable and the settings step
                // was skipped.
                WeightChartData.refresh(myContext, false)
                // The finish task gets the dialog to close and the SharedPreferences passed as
                // argument, which may be null.
                handler.post(
                    RestoreFinishTask(
                        dialog,
                        myContext,
                        argument as SharedPreferences?
                    )
                )
            }
            23 -> {
                // Kinds 23 and 24 hand their own instance and argument to static helpers of
                // SettingsAdapter and DataWriter.
                SettingsAdapter.setIndexes(target as SettingsAdapter, argument as Serializable)
            }
            24 -> {
                DataWriter.writeData(target as DataWriter, argument as String)
            }
            else -> (target as FontsContractCompat.FontRequestCallback).onTypefaceRetrieved(argument as Typeface)
        }
    }
}
