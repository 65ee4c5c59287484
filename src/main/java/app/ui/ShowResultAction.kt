package app.ui

import android.content.Context
import app.callbacks.Callback

class ShowResultAction(
    val context: Context,
    val key: String,
    val callback: ResultCallback,
    val mode: Int
) : Callback<CustomAlertDialog, Unit> {
    // Every mode dismisses the dialog and asks for restore confirmation
    override fun invoke(v: CustomAlertDialog) {
        // This dialog is dismissed first, then the restore confirmation is shown for key.
        v.dismissNow()
        DriveBackup.showRestoreConfirm(context, key, callback)
    }
}
