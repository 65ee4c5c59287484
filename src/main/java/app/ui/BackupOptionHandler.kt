package app.ui

/**
 * Mode 0 closes the dialog and triggers action 7. Other modes map a menu option string to an
 * action number, and unknown strings do nothing.
 */
class BackupOptionHandler(
    private val owner: MenuFragment,
    private val mode: Int
) : (Any) -> Unit {

    override fun invoke(arg0: Any) {
        if (mode == 0) {
            val dialog = arg0 as CustomAlertDialog
            dialog.dismissNow()
            MenuFragment.onAction(owner, 7)
        } else {
            val option = arg0 as String
            when (option) {
                "CHANGEDEVICE" -> AppUtils.showBackupHelpDialog(owner.context)
                "AUTO" -> MenuFragment.onAction(owner, 6)
                "RESTORE" -> MenuFragment.onAction(owner, 5)
                "BACKUP" -> MenuFragment.onAction(owner, 4)
            }
        }
    }
}
