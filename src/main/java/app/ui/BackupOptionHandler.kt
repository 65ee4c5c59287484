/*
 * Routes backup menu events to MenuFragment.handleMenuAction. Mode 0 closes a dialog and sends
 * action 7, and other modes map an option string to an action or help dialog.
 */
package app.ui

class BackupOptionHandler(
    private val owner: MenuFragment,
    private val mode: Int
) : (Any) -> Unit {

    override fun invoke(arg0: Any) {
        if (mode == 0) {
            val dialog = arg0 as CustomAlertDialog
            dialog.dismissNow()
            MenuFragment.handleMenuAction(owner, 7)
        } else {
            val option = arg0 as String
            // Unknown option strings are ignored. CHANGEDEVICE does nothing when the host context
            // is null.
            when (option) {
                "CHANGEDEVICE" -> owner.hostContext?.let { AppUtils.showBackupHelpDialog(it) }
                "AUTO" -> MenuFragment.handleMenuAction(owner, 6)
                "RESTORE" -> MenuFragment.handleMenuAction(owner, 5)
                "BACKUP" -> MenuFragment.handleMenuAction(owner, 4)
            }
        }
    }
}
