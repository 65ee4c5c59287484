package app.ui

import android.widget.TextView
import kotlin.math.roundToInt

class ResultRecordAction(val dialog: CustomAlertDialog, val diff_val: ItemEditor, val m_id: TextView, val cb_center: TextView, val cb_time: ArrayList<WeightEntry>, val item_val2: WeightInputFragment):
    Function0<Unit> {

    override fun invoke() {
        dialog.dismissNow()

        // This exact value is stored as 0. Otherwise hundredths, e.g. 72.35 gives 7235.
        var item_val: Int = if(diff_val.weight == -0.521244891)  0 else (diff_val.weight * 100).roundToInt()

        // Only the label text "✓" counts as checked.
        var diff_key = if (m_id.text.toString() == "✓") 1 else 0

        var diff_list = if (cb_center.text.toString() == "✓") 1 else 0

        var text_adj = diff_val.memo

        // Updates the in-memory entry at once; the thread saves the same values and is not joined.
        val entry = cb_time[item_val2.currentPosition]
        entry.weight = item_val
        entry.exercise = diff_key
        entry.drunk = diff_list
        entry.memo = text_adj

        val thread = WeightSaveThread(item_val2, item_val, diff_key, diff_list, text_adj)
        thread.start()

    }
}
