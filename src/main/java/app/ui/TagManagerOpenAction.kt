/*
 * Opens the tag manager. When a context exists, it calls PrefsHelper.getPreferences and then
 * starts TagManagerLoadTask on a new thread; a null context does nothing.
 */
package app.ui

import android.content.Context
import android.view.ViewGroup
import app.prefs.PrefsHelper

class TagManagerOpenAction(val context: Context?, val container: ViewGroup?, val attr: String, val applier: ListApplier): Function2<CustomAlertDialog, Int, Unit> {

    override fun invoke(p: CustomAlertDialog, tag: Int) {
        context?.let { ctx ->
            PrefsHelper.getPreferences(ctx.applicationContext)
            Thread(TagManagerLoadTask(ctx, attr, true, container, applier)).start()
        }
    }

}
