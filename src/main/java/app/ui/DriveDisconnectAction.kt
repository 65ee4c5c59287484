package app.ui

import android.content.Context

/**
 * OK of the Google account confirmation (CloudBackupManager.showRestoreConfirm): signs out of
 * Google, drops the Drive client and tells the caller, whose callbacks then turn automatic
 * backup off.
 */
class DriveDisconnectAction(
    private val context: Context,
    private val callback: VoidCallback
) : (CustomAlertDialog) -> Unit {

    override fun invoke(dialog: CustomAlertDialog) {
        dialog.dismissNow()
        GoogleSignOutHelper(context).onResult("")
        CloudBackupManager.driveHolder = null
        callback.onComplete()
    }
}
