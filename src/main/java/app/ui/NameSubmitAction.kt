package app.ui

import android.content.Context
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

class NameSubmitAction(val _diff_key: EditText, val _diff_list: Context?, val _diff_id: Int, val _diff_val: ArrayList<TimestampedText>, val _item_list: String, val _item_adj: ViewGroup?, val _item_id: ListApplier): Function1<CustomAlertDialog, Unit> {

    override fun invoke(dialog: CustomAlertDialog) {
        // Removes ASCII and full-width '#', and ASCII and ideographic spaces, anywhere in the
        // text. Other whitespace goes only at the ends.
        val trim_diff_key = (_diff_key.text.toString()
            .replace("#", "")
            .replace("＃", "")
            .replace(" ", "")
            .replace("　", ""))
            .trim()


        // If nothing is left, nothing happens and the dialog stays open.
        if (trim_diff_key.isNotEmpty()) {
            val imm =
                _diff_list?.let { ctx ->
                    ctx.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                }

            if (imm != null) {
                imm.hideSoftInputFromWindow(_diff_key.windowToken , 0)
            }

            val l_list = TagSaveTask(
                dialog,
                _diff_list,
                _diff_id,
                _diff_val,
                trim_diff_key,
                _item_list,
                _item_adj,
                _item_id
            )
            val l2th = Thread(l_list)
            l2th.start()
            // Blocks the caller until TagSaveTask finishes; an interrupt is ignored.
            try { l2th.join() } catch (e: InterruptedException) {}
        }

    }
}
