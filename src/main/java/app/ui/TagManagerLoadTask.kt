package app.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup

/**
 * Loads the tags of one kind on the worker thread, then opens the tag manager (TagDialogRunnable)
 * on the main thread.
 */
class TagManagerLoadTask(
    private val context: Context,
    private val attr: String?,
    private val addIfEmpty: Boolean,
    private val container: ViewGroup?,
    private val applier: ListApplier?
) : Runnable {
    override fun run() {
        val tags = AppUtils.loadTagList(context, attr, true)
        Handler(Looper.getMainLooper()).post(TagDialogRunnable(context, tags, addIfEmpty, container, attr, applier))
    }
}
