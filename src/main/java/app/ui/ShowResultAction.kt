package app.ui

import android.content.Context

class ShowResultAction(
    val context: Context?,
    val key: String?,
    val callback: VoidCallback?,
    val mode: Int
) : (CustomAlertDialog) -> Unit {
    // Every mode dismisses the dialog and asks for restore confirmation
    override fun invoke(v: CustomAlertDialog) {
        // This dialog is dismissed first, then the restore confirmation is shown for key.
        v.dismissNow()
        CloudBackupManager.showRestoreConfirm(context, key, callback)
    }
}
