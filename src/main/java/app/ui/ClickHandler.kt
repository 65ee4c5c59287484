/*
 * Handles SettingsFragment clicks by mode. Mode 0 turns a number into a two-decimal string and
 * saves it on a TargetWeightSaveThread. Mode 1 opens a social profile or a support email draft,
 * chosen by a key string. Any other mode closes the given dialog and opens the cloud backup file
 * picker.
 */
package app.ui

import android.content.Intent
import android.net.Uri
import com.braleria.weightwar.R
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class ClickHandler(private val host: SettingsFragment, private val mode: Int) : (Any?) -> Unit {
    override fun invoke(v: Any?) {
        when (mode) {
            0 -> {
                val number = v as Number
                var ml = ""
                val mlDouble = number.toDouble()
                // -0.521244891 and 0.0 are treated as no value
                if(mlDouble != -0.521244891 && mlDouble != 0.0) {
                    // 10 ~ 500 범위로 제한
                    val mlValue = Math.max(10.0, Math.min(500.0, mlDouble))
                    // The formatter uses US symbols, no grouping and exactly two decimals. So
                    // 72.456 becomes 72.46, 5 is raised to 10.00 and 1234 is lowered to 500.00.
                    val df = DecimalFormat()
                    val decimalFormatSymbols = DecimalFormatSymbols(Locale.US)
                    df.decimalFormatSymbols = decimalFormatSymbols
                    df.isGroupingUsed = false
                    df.minimumIntegerDigits = 1
                    df.maximumFractionDigits = 2
                    df.minimumFractionDigits = 2
                    ml = df.format(mlValue)
                }
                // The sentinel value and zero reach the save thread as an empty string.
                TargetWeightSaveThread(host, ml).start()
            }
            1 -> {
                // Keys other than the four below do nothing.
                when(v as String) {
                    "INSTAGRAM" -> {
                        // Each profile first tries the service's own app or URI scheme. If
                        // starting it throws, for instance when no app handles the intent, the web
                        // page opens instead, and that second start is not guarded.
                        try {
                            val urlIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/_u/sampleprofile"))
                            urlIntent.setPackage("com.instagram.android")
                            host.startActivity(urlIntent)
                        } catch (e: Exception) {
                            host.startActivity(Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://www.instagram.com/sampleprofile")
                            ))
                        }
                    }
                    "TWITTER" -> {
                        try {
                            host.startActivity(Intent(Intent.ACTION_VIEW,
                                Uri.parse("twitter://user?screen_name=SampleProfile")
                            ))
                        } catch (e: Exception) {
                            host.startActivity(Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://twitter.com/SampleProfile")
                            ))
                        }
                    }
                    "EMAIL" -> {
                        // Email has no fallback: any failure, such as having no mail app, is
                        // swallowed.
                        try {
                            val urlIntent = Intent(Intent.ACTION_SENDTO)
                            val address = arrayOf("support@studio.example")
                            // ACTION_SENDTO with a mailto: data URI limits the handlers to email
                            // apps. The subject is the app name followed by " - Android".
                            urlIntent.data = Uri.parse("mailto:")
                            urlIntent.putExtra(Intent.EXTRA_EMAIL, address)
                            urlIntent.putExtra(Intent.EXTRA_TEXT, "")
                            urlIntent.putExtra(Intent.EXTRA_SUBJECT, host.attachedContext!!.getString(R.string.app_name) + " - Android")
                            host.startActivity(urlIntent)
                        } catch (e: Exception) {
                        }
                    }
                    "FACEBOOK" ->  {
                        try {
                            host.startActivity(Intent(Intent.ACTION_VIEW,
                                Uri.parse("fb://page/000000000000000")
                            ))
                        } catch (e: Exception) {
                            host.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/SampleProfile")))
                        }
                    }
                }
            }
            else -> {
                val dlg = v as CustomAlertDialog
                // The picker is called with false after the dialog has been dismissed.
                dlg.dismissNow()
                // The dialog is dismissed before the backup document is picked.
                CloudBackupManager.launchCreateFilePicker(host.attachedContext, false)
            }
        }
    }
}
