/*
 * A dialog action callback for WeightInputFragment whose constructor caseId picks the branch run
 * on each invoke: start a background load with a ListApplier bound to searchField, run a weight
 * search, hide the keyboard and dismiss, or only hide the keyboard. Case 0 and any unlisted caseId
 * share the background-load path and differ only in the applyId given to ListApplier, 2 versus 3.
 */
package app.ui

import android.content.Context
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.google.firebase.analytics.FirebaseAnalytics
import app.prefs.PrefsHelper

class SearchInputHandler(
    private val holder: WeightInputFragment,
    private val searchField: EditText,
    private val caseId: Int,
) : (CustomAlertDialog) -> Unit {

    override fun invoke(dialog: CustomAlertDialog) {
        when (caseId) {
            0 -> {
                val applyId = 2

                val fragmentActivity: Context? = holder.context
                val targetView: ViewGroup? = holder.container
                val performTask = ListApplier(searchField, applyId)

                // Returns before starting any work when holder.context is null; the ListApplier
                // built above is then discarded.
                if (fragmentActivity == null) return

                val storageType = PrefsHelper.getPreferences(fragmentActivity.applicationContext)
                val iconNumber = try { (storageType?.getString("ww_theme", "0") ?: "0").toInt() }
                catch (e: Exception) { 0 }

                val backgroundTask = BackgroundLoadTask(
                    fragmentActivity,
                    targetView,
                    "memo",
                    performTask
                )
                // BackgroundLoadTask runs on its own new thread, so invoke returns without waiting
                // for the load.
                Thread(backgroundTask).start()
            }

            1 -> {
                // Search weight
                hideKeyboard()
                dialog.dismissNow()

                val inputText = searchField.getText().toString().trim()
                // The text is trimmed first, so an empty or spaces-only entry closes the dialog
                // without logging or searching.
                if (inputText.isNotEmpty()) {
                    holder.context?.let {
                        FirebaseAnalytics.getInstance(it)
                            .logEvent("user_action_search_weight", null)
                    }
                    // The analytics event is logged before RecordSearchThread starts the search on
                    // its own thread with the same holder and field.
                    RecordSearchThread(2, holder, searchField).start()
                }
            }

            2 -> {
                // Hide keyboard and dismiss
                hideKeyboard()
                dialog.dismissNow()
            }

            3 -> {
                // Hide keyboard
                hideKeyboard()
            }

            else -> {
                val applyId = 3

                val fragmentActivity: Context? = holder.context
                val targetView: ViewGroup? = holder.container
                val performTask = ListApplier(searchField, applyId)

                if (fragmentActivity == null) return

                val storageType = PrefsHelper.getPreferences(fragmentActivity.applicationContext)
                val iconNumber = try { (storageType?.getString("ww_theme", "0") ?: "0").toInt() }
                catch (e: Exception) { 0 }

                val backgroundTask = BackgroundLoadTask(
                    fragmentActivity,
                    targetView,
                    "memo",
                    performTask
                )
                Thread(backgroundTask).start()
            }
        }
    }

    private fun hideKeyboard() {
        val context: Context? = holder.context
        // The as? cast and ?. calls make this do nothing when the context is null or the service
        // is not an InputMethodManager.
        val inputManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputManager?.hideSoftInputFromWindow(searchField.windowToken, 0)
    }

}
