/*
 * Submits a new tag name typed into a dialog. It cleans the text, hides the keyboard and saves the
 * name on a worker thread through TagSaveTask, which also receives the dialog, the tag list, the
 * position and the listener.
 */
package app.ui

import android.content.Context
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

class NameSubmitAction(val input: EditText, val context: Context?, val position: Int, val tags: ArrayList<TimestampedText>, val attr: String, val parent: ViewGroup?, val listener: ListApplier): Function1<CustomAlertDialog, Unit> {

    override fun invoke(dialog: CustomAlertDialog) {
        // Removes ASCII and full-width hash signs and spaces anywhere in the text, so " #my tag "
        // becomes "mytag".
        val title = (input.text.toString()
            .replace("#", "")
            .replace("＃", "")
            .replace(" ", "")
            .replace("　", ""))
            .trim()


        // Input that is blank or only hash signs does nothing, and the dialog stays open.
        if (title.isNotEmpty()) {
            val imm =
                context?.let { ctx ->
                    ctx.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                }

            if (imm != null) {
                imm.hideSoftInputFromWindow(input.windowToken , 0)
            }

            val task = TagSaveTask(
                dialog,
                context,
                position,
                tags,
                title,
                attr,
                parent,
                listener
            )
            val thread = Thread(task)
            thread.start()
            // Blocks the caller until TagSaveTask finishes; an interrupt is ignored.
            try { thread.join() } catch (e: InterruptedException) {}
        }

    }
}
