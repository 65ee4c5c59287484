/*
 * Positive-button callback for tag dialogs. Modes 0 and 1 close the dialog and open the tag edit
 * dialog on items; any other mode saves the tag order on a new thread. The secondary constructor
 * picks mode 2, the saving path.
 */
package app.ui

import android.content.Context
import android.os.Looper
import android.view.ViewGroup

class TagDialogPositiveAction(val mode: Int, val context: Context?, val container: ViewGroup?, val tagAttribute: String?, val items: ArrayList<*>?, val handler: ListApplier?) : (CustomAlertDialog) -> Unit {

    constructor(context: Context?, container: ViewGroup?, tagAttribute: String?, items: ArrayList<*>?, handler: ListApplier?) : this(2, context, container, tagAttribute, items, handler)

    override fun invoke(dialog: CustomAlertDialog) {
        when (mode) {
            0 -> {
                dialog.dismiss()
                // The cast is unchecked because of type erasure, so a list of other element types
                // fails only where an element is read.
                AppUtils.showTagEditDialog(context, container, tagAttribute, handler, items as ArrayList<TimestampedText>, 0L)
            }
            1 -> {
                dialog.dismiss()
                AppUtils.showTagEditDialog(context, container, tagAttribute, handler, items as ArrayList<TimestampedText>, 0L)
            }
            else -> {
                // In this branch the dialog is not dismissed but handed to the task together with
                // the items.
                val task = TagOrderSaveTask(context, items, dialog, container, tagAttribute, handler)
                val t1 = Thread(task)
                t1.start()
                try {
                    // Blocks a caller off the main thread until the task finishes; an interrupt
                    // only ends the wait early.
                    if (Looper.myLooper() != Looper.getMainLooper()) t1.join()
                } catch (e: InterruptedException) {
                }
            }
        }
    }
}
