package app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.braleria.weightwar.R

/**
 * Dialog buttons that take the user elsewhere. 11 (rate the app) and 12 (new version) close the
 * dialog and open the app's store page; 13 explains how to reorder the tag list.
 */
class SearchAction(private val context: Context, private val mode: Int) : (CustomAlertDialog) -> Unit {
    override fun invoke(dialog: CustomAlertDialog) {
        when (mode) {
            11, 12 -> {
                dialog.dismissNow()
                try {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + UpdateDialogs.readConfigValue())))
                } catch (e: Exception) {
                }
            }
            else -> {
                val help = AppUtils.createDialogBuilder(context)
                help.setTitle(R.string.hlp_hlp)
                help.setMessage(context.getString(R.string.hlp_ror).replace("%s", context.getString(android.R.string.ok)))
                help.setPositiveButton(android.R.string.ok, null)
                help.show((context as FragmentActivity).supportFragmentManager)
            }
        }
    }
}
