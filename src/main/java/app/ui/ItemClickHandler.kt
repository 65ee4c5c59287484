/*
 * A dialog item callback: the picked position selects an entry of itemsList, and that entry's
 * timestamp goes with the other constructor values to AppUtils.showTagEditDialog.
 */
package app.ui

import android.content.Context
import android.view.ViewGroup
import java.util.ArrayList

class ItemClickHandler(
    private val fragmentActivity: Context,
    private val targetView: ViewGroup?,
    private val itemTag: String,
    private val itemsList: ArrayList<TimestampedText>,
    private val itemUpdateTask: ListApplier,
) : (CustomAlertDialog, Int) -> Unit {
    override fun invoke(alertDialog: CustomAlertDialog, which: Int) {
        val target = itemsList[which].timestamp
        AppUtils.showTagEditDialog(fragmentActivity, targetView, itemTag, itemUpdateTask, itemsList, target)
    }
}
