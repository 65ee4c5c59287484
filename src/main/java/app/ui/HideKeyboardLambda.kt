/*
 * Handles a dialog result. Case 0 hides the soft keyboard for editText and dismisses the dialog.
 * Any other index leaves the dialog open and posts BackgroundTask 16 on the main looper after 150
 * ms.
 */
package app.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import app.tasks.BackgroundTask

class HideKeyboardLambda(val context: Context?, val editText: EditText, val caseIndex: Int) : (Any) -> Any {
    override fun invoke(p1: Any): Any {
        when (caseIndex) {
            0 -> {
                val dialog = (p1 as CustomAlertDialog)
                // A null context or a missing service skips hiding the keyboard, but the dialog is
                // still dismissed.
                val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                if (editText != null && imm != null) imm.hideSoftInputFromWindow(editText.windowToken, 0)

                dialog.dismissNow()
            }
            else -> {
                val dialog = p1 as CustomAlertDialog
                val startRequest = BackgroundTask(16, context, editText)
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed(DelayedRunnable(startRequest, 1), 150.toLong())
            }
        }
        return Unit
    }
}
