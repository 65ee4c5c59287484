/*
 * Handles events from the diet input fragment by a mode fixed at construction. Modes 0 and 2 start
 * a BackgroundLoadTask for the "diet" key on a new thread and differ only in the ListApplier mode
 * they pass. Modes 1, 3 and 4 take a CustomAlertDialog, close it and hide the soft keyboard for
 * the input field. Mode 3 also starts a RecordSearchThread when the trimmed text is not empty. Any
 * other mode only hides the keyboard. Every keyboard step reads the host context each time and
 * silently skips hiding when it is null.
 */
package app.ui

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import app.prefs.PrefsHelper
import com.google.firebase.analytics.FirebaseAnalytics

class SearchButtonListener(
    private val holder: DietInputFragment,
    private val input: EditText,
    private val mode: Int
) : (Any) -> Unit {

    override fun invoke(arg0: Any) {
        when (mode) {
            0 -> {
                val context = holder.hostContext
                val parent = holder.container
                // ListApplier mode 0 is tied to the input field and handed to the loader as its
                // result target.
                val notification = ListApplier(input, 0)

                // Nothing loads when the fragment has no host context.
                if (context != null) {
                    val prefs = PrefsHelper.getPreferences(context.applicationContext)
                    try {
                        var themeValue = "0"
                        if (prefs != null) {
                            try {
                                val stored = prefs.getString("ww_theme", "0")
                                if (stored != null) {
                                    themeValue = stored
                                }
                            } catch (e: Exception) {
                            }
                        }
                        Integer.parseInt(themeValue)
                    } catch (e: Exception) {
                    }

                    val loader = BackgroundLoadTask(context, parent, "diet", notification)
                    // The load runs on a plain new thread, off the calling thread, with the
                    // fragment's container as its parent view.
                    Thread(loader).start()
                }
            }
            1 -> {
                val dialog = arg0 as CustomAlertDialog
                // The dialog closes before the keyboard is hidden. With no host context, the as?
                // cast yields null and the keyboard is left as it is.
                dialog.dismissNow()

                val filterText = input
                val context = holder.hostContext
                val inputMethodManager =
                    context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                inputMethodManager?.hideSoftInputFromWindow(filterText.windowToken, 0)
            }
            2 -> {
                val context = holder.hostContext
                val parent = holder.container
                // Identical to mode 0 except that ListApplier receives mode 1.
                val listener = ListApplier(input, 1)

                if (context != null) {
                    val prefs = PrefsHelper.getPreferences(context.applicationContext)
                    try {
                        var themeValue = "0"
                        if (prefs != null) {
                            try {
                                val stored = prefs.getString("ww_theme", "0")
                                if (stored != null) {
                                    themeValue = stored
                                }
                            } catch (e: Exception) {
                            }
                        }
                        Integer.parseInt(themeValue)
                    } catch (e: Exception) {
                    }

                    val loader = BackgroundLoadTask(context, parent, "diet", listener)
                    Thread(loader).start()
                }
            }
            3 -> {
                val dialog = arg0 as CustomAlertDialog

                val filterText = input
                // Unlike mode 1, the keyboard is hidden before the dialog is dismissed.
                val inputMethodManager =
                    holder.hostContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                inputMethodManager?.hideSoftInputFromWindow(filterText.windowToken, 0)

                dialog.dismissNow()

                // Whitespace-only input counts as empty, so no analytics event is logged and no
                // search thread starts.
                val query = filterText.text.toString().trim()
                if (query.isNotEmpty()) {
                    val context = holder.hostContext
                    if (context != null) {
                        // The event is logged without parameters, so the query text is not sent
                        // with it.
                        FirebaseAnalytics.getInstance(context)
                            .logEvent("user_action_search_diet", null)
                    }

                    // The thread receives the input field itself, not the trimmed query, together
                    // with mode 1 and the fragment.
                    val t = RecordSearchThread(1, holder, input)
                    t.start()
                }
            }
            4 -> {
                // Runs the same keyboard and dismiss steps as mode 3 but never searches.
                val dialog = arg0 as CustomAlertDialog

                val filterText = input
                val inputMethodManager =
                    holder.hostContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                inputMethodManager?.hideSoftInputFromWindow(filterText.windowToken, 0)
                dialog.dismissNow()
            }
            else -> {
                // Ignores the argument, so any value works for modes outside 0 to 4.
                val filterText = input
                val context = holder.hostContext
                var inputMethodManager: InputMethodManager? = null

                if (context != null) {
                    inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                }
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(filterText.windowToken, 0)
                }
            }
        }
    }
}
