/*
 * Runs one of nine callbacks chosen by kind. owner and extra supply that callback's inputs, and
 * the invoke argument is cast to the type that kind expects, so a mismatched type throws
 * ClassCastException. Kinds 0 and 1 act on state held by owner, either from a completion outcome
 * or from an IOException. Kinds 2 and 3 turn a number into text and hand it to a worker thread.
 * Kinds 4 to 6 and the default act on a CustomAlertDialog: building a text-entry dialog, opening a
 * backup file picker, a Google sign-in step, or asking for the notification permission. Kind 7
 * stores a RevenueCat offering. Every branch that does not throw returns Unit.
 */
package app.ui.actions

import a7.l0_2
import a7.v_2
import a7.z_2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.braleria.weightwar.ActivityWW
import com.braleria.weightwar.R
import com.revenuecat.purchases.Offerings

import app.ui.AnalysisFragment
import app.ui.AppUtils
import app.ui.CloudBackupManager
import app.ui.CustomAlertDialog
import app.ui.FeetInchValue
import app.ui.GoogleSignOutHelper
import app.ui.ItemEditor
import app.ui.PremiumManager
import app.ui.SettingsFragment
import app.ui.SettingsSaveThread
import app.ui.TextActionHandler
import app.ui.ValueUpdateThread
import app.ui.VoidCallback

import java.io.IOException
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.concurrent.CancellationException

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

// Several callbacks sharing one class; kind selects which one runs.
class ActionLambda(val kind: Int, val owner: Any?, val extra: Any?) : Lambda<Any?>(1), (Any?) -> Any? {
    /**
     * Used for kind 7: the owner is the shared PremiumManager and the extra is the callback that
     * receives TRUE.
     */
    constructor(callback: Function1<*, *>) : this(7, PremiumManager.instance, callback)

    /**
     * Any kind other than 0 to 7 runs the final notification-permission branch.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            val error = p1 as Throwable?
            val target = owner as androidx.concurrent.futures.k_2<Any?>
            // A non-null p1 is a failure; null means success, and the value is then read from
            // extra instead.
            if (error != null) {
                // Coroutine cancellation uses this same java.util.concurrent type, so it cancels
                // b.b with interruption instead of recording an exception.
                if (error is CancellationException) {
                    target.d = true
                    val future = target.b
                    if (future != null) {
                        // d is set whatever happens, but a, b and c are cleared only when the call
                        // on b.b returns true; the same pattern repeats in all three outcomes.
                        if (future.b.cancel(true)) {
                            target.a = null
                            target.b = null
                            target.c = null
                        }
                    }
                } else {
                    target.d = true
                    val future = target.b
                    if (future != null) {
                        if (future.b.setException(error)) {
                            target.a = null
                            target.b = null
                            target.c = null
                        }
                    }
                }
            } else {
                // A state of type l0_2 makes invoke throw, so this path must only run once extra
                // has finished; an l_2 state rethrows its a from invoke rather than passing it to
                // setException.
                val state = (extra as z_2).r()
                if (state is l0_2) {
                    throw IllegalStateException("This job has not completed yet")
                }
                if (state is a7.l_2) {
                    throw state.a
                }
                val result = v_2.k(state)
                target.d = true
                val future = target.b
                if (future != null) {
                    if (future.b.set(result)) {
                        target.a = null
                        target.b = null
                        target.c = null
                    }
                }
            }
            Unit
        }
        1 -> {
            val e = p1 as IOException
            // c() runs while holding owner's monitor, so it cannot overlap other code synchronized
            // on the same r7.g.
            val lock = owner as r7.g
            val target = extra as o1.a_2
            synchronized(lock) {
                target.c()
            }
            Unit
        }
        2 -> {
            // Negative inputs give 0 inches; otherwise the value is clamped to 0..12 and
            // truncated, so 7.6 becomes 7.
            val doubleValue = (p1 as Number).toDouble()
            val input = owner as FeetInchValue
            // -0.521244891 is treated like a missing value
            if (doubleValue == -0.521244891) input.inch = 0
            else if (doubleValue < 0.0) input.inch = 0
            else input.inch = kotlin.math.max(0.0, kotlin.math.min(12.0, doubleValue)).toInt()
            // feet and inches to centimeters
            val feetInches = input.feet * 12
            // Inches above 11 count as 11 here, although inch itself may hold 12: with feet 5 and
            // inch 7, (7 + 60) * 2.54 = 170.18.
            val centimeters = (kotlin.math.min(input.inch, 11) + feetInches) * 2.54
            // Locale.US fixes the decimal separator as '.', unlike kind 3, which uses the default
            // locale. With no grouping and up to three optional decimals, 170.18 formats as
            // "170.18" and 152.4 as "152.4".
            val locale = Locale.US
            val format = DecimalFormat()
            format.decimalFormatSymbols = DecimalFormatSymbols(locale)
            format.isGroupingUsed = false
            format.minimumIntegerDigits = 1
            format.maximumFractionDigits = 3
            format.minimumFractionDigits = 0
            val s = format.format(centimeters)
            // The text, the fragment in extra and 2 go to a new SettingsSaveThread, which is
            // started and not awaited.
            SettingsSaveThread(extra as AnalysisFragment, s, 2).start()
            Unit
        }
        3 -> {
            val doubleValue = (p1 as Number).toDouble()
            val value = Ref.DoubleRef()
            value.element = doubleValue
            // The marker value or exactly 0.0 gives an empty string and leaves value at the raw
            // input. Otherwise value is clamped to 0.1..999.9 and shown with exactly two decimals
            // in the device locale, so 1234.5 gives "999.90" and -3 gives "0.10" where '.' is the
            // separator.
            val s: String = if (doubleValue == -0.521244891 || doubleValue == 0.0) "" else {
                value.element = kotlin.math.max(0.1, kotlin.math.min(999.9, doubleValue))
                val locale = Locale.getDefault()
                val format = DecimalFormat()
                format.decimalFormatSymbols = DecimalFormatSymbols(locale)
                format.isGroupingUsed = false
                format.minimumIntegerDigits = 1
                format.maximumFractionDigits = 2
                format.minimumFractionDigits = 2
                format.format(value.element)
            }
            // The thread gets the same DoubleRef, so it sees the clamped number rather than p1.
            ValueUpdateThread(owner as ItemEditor, value, extra as TextView, s).start()
            Unit
        }
        4 -> {
            val dialog = p1 as CustomAlertDialog
            val page = owner as SettingsFragment
            // Each page.context!! throws NullPointerException if the fragment has no context; the
            // layout is inflated against page.container without being attached to it.
            val layout = (page.context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.dialog_init, page.container, false) as LinearLayout
            val builder = AppUtils.createDialogBuilder(page.context!!)
            val padding = page.context!!.resources.getDimensionPixelSize(R.dimen.pad_maj)
            val editText = layout.findViewById<EditText>(R.id.initdialog_edit)
            AppUtils.setButtonBackground(page.context!!, editText as View, page.themeIndex, padding, 0, padding, 0)
            editText.setHintTextColor(AppUtils.getTintColor(page.themeIndex, false))
            editText.setTextColor(AppUtils.getTintColor(page.themeIndex, true))
            // Entry is limited to 50 characters on a single line.
            editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(50))
            editText.isSingleLine = true
            val textView = layout.findViewById<TextView>(R.id.initdialog_text)
            // A literal "%s" in pre_dbn is replaced with the trimmed pre_dbm text; no format
            // arguments are used.
            textView.text = page.context!!.getString(R.string.pre_dbn).replace("%s", page.context!!.getString(R.string.pre_dbm).trim())
            textView.setTextColor(AppUtils.getTintColor(page.themeIndex, true))
            builder.setTitle(R.string.pre_dbc)
            builder.setCustomView(layout as View)
            // Only OK gets a handler, a TextActionHandler given the page, the field, the builder
            // and 2; Cancel just closes the dialog.
            builder.setPositiveButton(android.R.string.ok, TextActionHandler(page, editText, builder, 2))
            builder.setNegativeButton(android.R.string.cancel, null)
            // The context must be an ActivityWW, since the dialog is shown through its
            // supportFragmentManager.
            builder.show((page.context as ActivityWW).supportFragmentManager)
            (extra as CustomAlertDialog).dismiss()
            Unit
        }
        5 -> {
            val dialog = p1 as CustomAlertDialog
            (owner as Ref.BooleanRef).element = true
            dialog.dismiss()
            CloudBackupManager.launchOpenFilePicker(extra as Context, true)
            Unit
        }
        6 -> {
            (p1 as CustomAlertDialog).dismiss()
            // Because of short-circuiting, the online check runs only when context is non-null and
            // Play services are available.
            val context = owner as Context?
            // With Play services and a connection, the account is signed in silently and then
            // signed out of Google (GoogleSignOutHelper).
            if (context != null && CloudBackupManager.isPlayServicesAvailable(context) && CloudBackupManager.isOnlineOrWarn(context)) CloudBackupManager.signIn(context, false, GoogleSignOutHelper(context))
            // The callback in extra, if any, runs in every case, including a null context or no
            // connection.
            val listener = extra as VoidCallback?
            listener?.onComplete()
            Unit
        }
        7 -> {
            val obj = p1 as Offerings
            // current may be null and is stored as is; the callback in extra still receives TRUE.
            val current = obj.current
            (owner as PremiumManager).offering = current
            java.lang.Boolean.TRUE.also { (extra as (Any?) -> Any?)(it) }
            Unit
        }
        else -> {
            (p1 as CustomAlertDialog).dismiss()
            val activity = owner as Activity
            // If the rationale should be shown, the app's details page in system settings is
            // opened for extra's package. Otherwise the permission is requested with request code
            // 1, and the result goes to the activity's permission callback.
            if (activity.shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")) (extra as Context).startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + extra.packageName)))
            else activity.requestPermissions(arrayOf("android.permission.POST_NOTIFICATIONS"), 1)
            Unit
        }
    }
}
