package app.ui

class DialogDismissAction(
    val action: (() -> Unit)?,
    val mode: Int
) : (CustomAlertDialog) -> Unit {

    // Every mode dismisses the dialog and then runs the optional action
    override fun invoke(dialogBuilder: CustomAlertDialog) {
        dialogBuilder.dismissNow()
        // The action runs after the dismissal; with a null action the dialog is only dismissed.
        action?.invoke()
    }
}
