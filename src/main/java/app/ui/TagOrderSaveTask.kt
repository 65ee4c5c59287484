package app.ui

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import app.callbacks.AppDataHolder

/**
 * OK of the tag reorder dialog: stores the new order (tg_sort = 1..n in list order) of the tags,
 * then closes the dialog and opens the tag manager again on the main thread.
 */
class TagOrderSaveTask(
    val context: Context?,
    val items: ArrayList<*>?,
    val dialog: CustomAlertDialog,
    val container: ViewGroup?,
    val attr: String?,
    val listApplier: ListApplier?
) : Runnable {
    override fun run() {
        val ctx = context ?: return
        val dataHelper = AppDataHolder(ctx)
        dataHelper.openDatabase(1)
        (dataHelper.database as SQLiteDatabase).beginTransaction()
        try {
            items?.forEachIndexed { i, item -> dataHelper.updateTagSort(i + 1, (item as TimedMessage).timeMillis) }
            (dataHelper.database as SQLiteDatabase).setTransactionSuccessful()
        } catch (ignored: Exception) {
        } finally {
            dataHelper.endTransaction()
        }
        dataHelper.closeDatabase()
        Handler(Looper.getMainLooper()).post {
            dialog.dismissNow()
            Thread(TagManagerLoadTask(ctx, attr, false, container, listApplier)).start()
        }
    }
}
