/*
 * Runs when a task yields a list of NamedTimestamp entries and, unless state is set, turns them
 * into a selectable backup dialog. Titles and subtitles are copied into index-aligned name and
 * date arrays; the dates become the dialog items, and both arrays go to the item handler. The
 * title bar gets a search button and a cloud-off button that leads to restore confirmation. An
 * empty list skips the dialog and opens the file picker.
 */
package app.ui

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.braleria.weightwar.R
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import kotlin.jvm.internal.Ref

class SelectionDialogContinuation(
    val state: Ref.BooleanRef,
    val reader: LoadingView,
    val dialogBuilder: CustomAlertDialog,
    val context: Context,
    val key: String,
    val callback: VoidCallback
) : Continuation<Any?, Any> {

    override fun then(task: Task<Any?>): Any {
        // When state is true the result is ignored, the loading view stays up and nothing is
        // shown.
        if (!state.element) {
            @Suppress("UNCHECKED_CAST")
            val list = task.result as List<NamedTimestamp>
            // Both arrays start with every slot as "", so an entry with a null title or subtitle
            // leaves an empty pair at its index.
            val n = list.size
            val nameArray = Array<String>(n) { "" }
            val dateArray = Array<CharSequence>(n) { "" }
            for (i in nameArray.indices) {
                nameArray[i] = ""
            }
            for (i in dateArray.indices) {
                dateArray[i] = ""
            }
            // The loading view is dismissed before either the dialog or the file picker appears.
            reader.dismiss()
            for (i in list.indices) {
                if (list[i].title != null && list[i].subtitle != null) {
                    nameArray[i] = list[i].title
                    dateArray[i] = list[i].subtitle
                }
            }
            // The arrays have as many slots as the list has entries, so only an empty result
            // reaches the file picker, even if every entry lacked text.
            val cond = dateArray.size == 0
            if (!cond) {
                dialogBuilder.setTitle(R.string.dhb_ubr)
                dialogBuilder.setTitleLeftButton(R.drawable.ic_search_white_24dp, ActionHandler2(context, 6))
                val k = key
                val cb = callback
                val c = context
                // ShowResultAction dismisses this dialog and then shows restore confirmation for
                // key and callback.
                dialogBuilder.setTitleRightButton(R.drawable.ic_cloud_off_white_24dp, ShowResultAction(c, k, cb, 2))
                val names = nameArray
                val dates = dateArray
                // The handler gets both arrays so that a tapped date index maps to the name at the
                // same index.
                dialogBuilder.setItems(dates, ActionHandler(context, names, dates, 4), null)

                dialogBuilder.setNegativeButton(android.R.string.cancel, null)
                // The context must be a FragmentActivity to supply the fragment manager.
                dialogBuilder.show((context as FragmentActivity).supportFragmentManager)
            } else {
                // Nothing to choose from, go straight to the file picker
                CloudBackupManager.launchOpenFilePicker(context, true)
            }
        }
        // Unit is returned on every path, so chained tasks receive no data.
        return Unit
    }
}
