package app.ui

import android.widget.TextView

/**
 * OK of the input dialogs, one class for several dialogs; the selector says which. Selector 2 is
 * OK of the weight input dialog: it saves the edited day as ResultRecordAction does.
 */
class DialogActionHandler : (CustomAlertDialog) -> Unit {
    private val selector: Int
    private val host: Any?
    private val editor: Any?
    private val first: Any?
    private val second: Any?

    constructor(fragment: WeightInputFragment, editor: ItemEditor, exerciseView: TextView, drunkView: TextView, selector: Int) {
        this.selector = selector
        this.host = fragment
        this.editor = editor
        this.first = exerciseView
        this.second = drunkView
    }

    override fun invoke(dialog: CustomAlertDialog) {
        when (selector) {
            2 -> ResultRecordAction(dialog, editor as ItemEditor, first as TextView, second as TextView,
                WeightChartData.weightRecords, host as WeightInputFragment).invoke()
        }
    }
}
