/*
 * Handles AnalysisFragment callbacks by kind. Kinds 0 and 2 turn a number into a clamped string
 * and save it on a SettingsSaveThread with flag 0 or 1. Kind 1 starts a BodyStatsTask thread and
 * then dismisses the dialog it was given.
 */
package app.ui

import functions.Callback
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.jvm.internal.Lambda

class ValueFormatter(
    @JvmField val owner: AnalysisFragment,
    @JvmField val kind: Int,
) : Lambda<Any?>(1), Callback {

    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                val value = (o as Number).toDouble()
                // That exact value and zero both become an empty string, which is still saved.
                val result = if (value != -0.521244891 && value != 0.0) {
                    // The value is clamped to 1..200 and then truncated. For example, 0.4 gives
                    // "1", 72.9 gives "72" and 350 gives "200".
                    Math.max(1.0, Math.min(200.0, value)).toInt().toString()
                } else {
                    ""
                }
                SettingsSaveThread(owner, result, 0).start()
            }
            1 -> {
                val dialog = o as CustomAlertDialog
                // The thread is started before the dialog is dismissed.
                Thread(BodyStatsTask(owner, 4)).start()
                dialog.dismissNow()
            }
            else -> {
                val value = (o as Number).toDouble()
                val result = if (value != -0.521244891 && value != 0.0) {
                    // The value is clamped to 1..999.9. For example, 1234 becomes 999.9 and 0.2
                    // becomes 1.
                    val clamped = Math.max(1.0, Math.min(999.9, value))
                    val df = DecimalFormat().apply {
                        decimalFormatSymbols = DecimalFormatSymbols(Locale.US)
                        isGroupingUsed = false
                        minimumIntegerDigits = 1
                        maximumFractionDigits = 3
                        minimumFractionDigits = 0
                    }
                    // The Locale.US symbols force a dot as the decimal separator. Grouping is off
                    // and at most three decimals are kept, so 72.5 gives "72.5" and 80.0 gives
                    // "80".
                    df.format(clamped)
                } else {
                    ""
                }
                SettingsSaveThread(owner, result, 1).start()
            }
        }
        return Unit
    }
}
