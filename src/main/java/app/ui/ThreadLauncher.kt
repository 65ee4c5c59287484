/*
 * Starts a PrefSaveTask thread with the chosen index, kind 0 in mode 0 and kind 2 otherwise, then
 * dismisses the dialog without waiting.
 */
package app.ui

class ThreadLauncher(private val host: SettingsFragment, private val mode: Int) : (CustomAlertDialog, Int) -> Unit {
    override fun invoke(dlg: CustomAlertDialog, index: Int) {
        when(mode) {
            0 -> {
                Thread(PrefSaveTask(host, index, 0)).start()
                dlg.dismissNow()
            }
            else -> {
                Thread(PrefSaveTask(host, index, 2)).start()
                dlg.dismissNow()
            }
        }
    }
}
