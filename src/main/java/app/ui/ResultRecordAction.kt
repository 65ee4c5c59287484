/*
 * Saves a weight entry. It updates the in-memory record at the fragment's current position, then
 * persists the same values on a WeightSaveThread.
 */
package app.ui

import android.widget.TextView
import kotlin.math.roundToInt

class ResultRecordAction(val dialog: CustomAlertDialog, val editor: ItemEditor, val exerciseLabel: TextView, val drunkLabel: TextView, val records: ArrayList<WeightEntry>, val fragment: WeightInputFragment):
    Function0<Unit> {

    override fun invoke() {
        dialog.dismissNow()

        // Weight is stored in hundredths, so 65.5 becomes 6550; the exact value -0.521244891
        // stores 0.
        var weight: Int = if(editor.weight == -0.521244891)  0 else (editor.weight * 100).roundToInt()

        // Each flag is 1 only when its label shows a check mark.
        var exercise = if (exerciseLabel.text.toString() == "✓") 1 else 0

        var drunk = if (drunkLabel.text.toString() == "✓") 1 else 0

        var memo = editor.memo

        val entry = records[fragment.currentPosition]
        entry.weight = weight
        entry.exercise = exercise
        entry.drunk = drunk
        entry.memo = memo

        val thread = WeightSaveThread(fragment, weight, exercise, drunk, memo)
        thread.start()

    }
}
