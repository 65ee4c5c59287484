/*
 * Dialog button callback that, by mode, loads either the tag picker or the tag manager for item
 * into container on a new thread, reporting through listener. Modes 1, 3 and 6 leave the dialog
 * open, and every other mode dismisses it first. With a null context, no mode does more than
 * dismiss.
 */
package app.ui

import android.content.Context
import android.view.ViewGroup
import app.prefs.PrefsHelper
import app.tasks.ViewAttachTask

class TagDialogButtonAction(val mode: Int, val context: Context?, val container: ViewGroup?, val item: String?, val listener: ListApplier?) : (CustomAlertDialog) -> Unit {

    /**
     * The loader thread is started and not awaited, so this returns at once.
     */
    private fun openTagPicker() {
        if (context != null) {
            val prefs = PrefsHelper.getPreferences(context.applicationContext)
            val themeIdx = try {
                prefs?.getString("ww_theme", "0")?.toInt() ?: 0
            } catch (e: Exception) { 0 }
            val task = BackgroundLoadTask(context, container, item, listener)
            Thread(task).start()
        }
    }

    /**
     * addIfEmpty is passed unchanged to TagManagerLoadTask.
     */
    private fun openTagManager(addIfEmpty: Boolean) {
        if (context != null) {
            PrefsHelper.getPreferences(context.applicationContext)
            val task = TagManagerLoadTask(context, item, addIfEmpty, container, listener)
            Thread(task).start()
        }
    }

    override fun invoke(dialog: CustomAlertDialog) {
        when (mode) {
            0, 2 -> {
                dialog.dismiss()
                openTagPicker()
            }
            1, 3 -> {
                openTagPicker()
            }
            // The theme index is read from "ww_theme", with 0 when it is missing or not a number.
            // Unlike the other modes, this one waits for its thread to finish, blocking the
            // caller, and an interrupt only ends the wait.
            4 -> {
                dialog.dismiss()
                if (context != null) {
                    val prefs = PrefsHelper.getPreferences(context.applicationContext)
                    val themeIdx = try {
                        prefs?.getString("ww_theme", "0")?.toInt() ?: 0
                    } catch (e: Exception) { 0 }
                    val task = ViewAttachTask(themeIdx, context, container, item, listener)
                    val t = Thread(task)
                    t.start()
                    try { t.join() } catch (e: InterruptedException) {}
                }
            }
            5, 7, 8 -> {
                dialog.dismiss()
                openTagManager(false)
            }
            6 -> {
                openTagManager(false)
            }
            // 9, 10 and any unlisted mode open the tag manager with addIfEmpty true.
            9, 10 -> {
                dialog.dismiss()
                openTagManager(true)
            }
            else -> {
                dialog.dismiss()
                openTagManager(true)
            }
        }
    }
}
