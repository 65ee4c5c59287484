/*
 * Carries either a meal-entry edit (mode 0) or a tag deletion (mode 1) in untyped fields whose
 * meaning depends on which constructor ran. Mode 0 closes the dialog, hides the keyboard, shows
 * the trimmed text or a grey dash in the target view, writes the text into the ItemEditor meal
 * chosen by index and refreshes the share action. Mode 1 deletes the tag at index from the taglist
 * table, then posts a BackgroundLoadTask to the main looper to rebuild the list.
 */
package app.ui

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import app.callbacks.AppDataHolder

class TextFieldHandler : (Any) -> Unit {

    private var mode: Int = 0
    /**
     * Meal slot 0 to 3 in mode 0, where other values update no field. List position in mode 1.
     */
    private var index = 0
    /**
     * By mode: mContext holds the EditText or the Context, mSource the fragment or the tag list,
     * mKeyWindow the TextView or the container, mEnd the ItemEditor or the key, and mFooter the
     * dialog or the ListApplier.
     */
    private var mContext: Any? = null
    private var mSource: Any? = null
    private var mKeyWindow: Any? = null
    private var mEnd: Any? = null
    private var mFooter: Any? = null

    constructor(index: Int, context: Context, container: ViewGroup?, key: String, listIsFull: ArrayList<*>, listBusinessModel: ListApplier) {
        this.mode = 1
        this.index = index
        this.mContext = context
        this.mSource = listIsFull
        this.mKeyWindow = container
        this.mEnd = key
        this.mFooter = listBusinessModel
    }

    constructor(context: EditText, host: DietInputFragment, view: TextView, index: Int, uriString: ItemEditor, notificationInUse: CustomAlertDialog) {
        this.mode = 0
        this.index = index
        this.mContext = context
        this.mSource = host
        this.mKeyWindow = view
        this.mEnd = uriString
        this.mFooter = notificationInUse
    }

    override fun invoke(arg0: Any) {
        val deleteList: Int

        if (mode == 0) {
            val mInSubtitles = arg0 as CustomAlertDialog
            val mFormat = mContext as EditText
            val enteredText = mFormat.text.toString().trim()
            mInSubtitles.dismissNow()
            val saveTagList = mSource as DietInputFragment
            val inputMethodManager =
                saveTagList.hostContext.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            inputMethodManager?.hideSoftInputFromWindow(mFormat.windowToken, 0)
            // 1 for empty input, 0 otherwise. An empty entry still overwrites the meal field with
            // an empty string.
            deleteList = if (enteredText.isEmpty()) 1 else 0
            val fileNameBuilder = mKeyWindow as TextView
            if (deleteList != 0) {
                // Empty input shows a centred en dash in grey. Text is shown start-aligned in
                // another colour.
                fileNameBuilder.setTextColor(0xFF909090.toInt())
                fileNameBuilder.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                fileNameBuilder.text = "\u2013"
            } else {
                fileNameBuilder.setTextColor(0xFF5D4037.toInt())
                fileNameBuilder.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                fileNameBuilder.text = enteredText
            }
            val editor = mEnd as ItemEditor
            when (index) {
                0 -> editor.breakfast = enteredText
                1 -> editor.lunch = enteredText
                2 -> editor.dinner = enteredText
                3 -> editor.snack = enteredText
            }
            // The dialog passed to the share update is the one stored at construction, not the one
            // just dismissed.
            saveTagList.updateShareAction(mFooter as CustomAlertDialog, editor)
        } else {
            val actionName = arg0 as CustomAlertDialog
            actionName.dismissNow()
            val mainHandler = Handler(Looper.getMainLooper())
            val nextStatus = mContext as Context
            val deleteViaNull = AppDataHolder(nextStatus)
            deleteViaNull.openDatabase(1)
            val listing = mSource as ArrayList<*>
            deleteList = index
            // An index at or past the list size skips the delete, but the database is still closed
            // and the reload still posted.
            if (deleteList < listing.size) {
                // The row is matched by using the entry's timestamp as its _id.
                val tagId = (listing[deleteList] as TimestampedText).timestamp
                (deleteViaNull.database as SQLiteDatabase).delete("taglist", "_id='$tagId'", null)
            }
            deleteViaNull.closeDatabase()
            // Set even when nothing was deleted.
            WeightChartData.loaded = true
            val evt = mFooter as ListApplier
            val listView = mKeyWindow as ViewGroup?
            val deleteNote = mEnd as String
            // Posted rather than run inline, so the reload runs on the main thread in a later turn
            // of its message queue.
            mainHandler.post(BackgroundLoadTask(2, nextStatus, listView, deleteNote, evt))
        }
    }
}
