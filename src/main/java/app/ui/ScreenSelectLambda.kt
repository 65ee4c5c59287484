/*
 * Dialog callback that closes the dialog, then opens the input dialog for its selection.
 */
package app.ui

class ScreenSelectLambda(val screen: WeightInputFragment, val selection: Int) : (CustomAlertDialog) -> Unit {
    override fun invoke(dialog: CustomAlertDialog) {
        dialog.dismiss()
        screen.showInputDialog(selection)
    }
}
