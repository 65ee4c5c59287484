/*
 * The two public constructors differ only in parameter order, and that order picks the mode.
 * (item, fragment) shares the current day's entries as plain text through a chooser. (fragment,
 * item) requests notification permission and passes a DietRecordSaveAction built from the clicked
 * dialog.
 */
package app.ui

import android.content.Intent
import android.util.Log
import com.braleria.weightwar.R
import java.text.DateFormat
import java.util.GregorianCalendar

class ShareHandler : (Any) -> Unit {

    private var activity: DietInputFragment? = null
    /**
     * 0 shares; any other value takes the permission-and-save path. Set only by the private
     * constructor.
     */
    private var caller: Int? = null
    private var title: ItemEditor? = null

    private constructor(mode: Int, activity: DietInputFragment, title: ItemEditor) {
        this.caller = mode
        this.activity = activity
        this.title = title
    }

    constructor(activity: DietInputFragment, title: ItemEditor) : this(1, activity, title)

    constructor(title: ItemEditor, activity: DietInputFragment) : this(0, activity, title)

    override fun invoke(arg0: Any) {
        if (caller == 0) {
            val dialog = activity!!
            // Any exception abandons sharing and is logged.
            try {
                val shareText = title!!.shareText.trim()

                // Throws when no item is current, and the catch below absorbs that.
                val t = dialog.currentItem!!
                // The stored month is 1-based while GregorianCalendar expects 0-based, so month 3
                // becomes index 2. The date is then formatted in the locale's full style.
                val date: String =
                    DateFormat.getDateInstance(DateFormat.FULL).format(GregorianCalendar(t.year, t.month - 1, t.day).timeInMillis)
                // Two blank lines separate the entries from the date and app name. With empty
                // share text, the outer trim removes the leading newlines so the message starts at
                // the date.
                val footerFormat = "\n\n\n[date]" + "\n[app_name]"
                val footer = footerFormat.replace("[date]", date).replace("[app_name]", dialog.hostContext.getString(R.string.app_name))
                val share = Intent(Intent.ACTION_SEND)
                share.putExtra(Intent.EXTRA_TEXT, (shareText + footer).trim())
                share.type = "text/plain"
                dialog.hostContext.startActivity(Intent.createChooser(share, dialog.hostContext.resources?.getString(R.string.idf_dit)))
            } catch (e: Exception) {
                Log.w("ShareHandler", "Sharing failed", e)
            }
        } else {
            val click = arg0 as CustomAlertDialog
            val dialog = activity!!
            // Only the dialog click triggers this path. The save action receives mode 0 and the
            // same editor and fragment.
            AppUtils.requestNotificationPermission(dialog.hostContext, DietRecordSaveAction(click, title!!, dialog, 0))
        }
    }
}
