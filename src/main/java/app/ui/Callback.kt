/*
 * Reacts to a Boolean result on the subscription screen by dismissing the loading view first, then
 * choosing a dialog by mode. Mode 0 shows a notice whose OK runs ActionHandler mode 11. Other
 * modes, on true, leave the app when premium is now active and otherwise show an explanation
 * dialog.
 */
package app.ui

import app.util.ActionHandler
import com.braleria.weightwar.ActivitySubscription
import com.braleria.weightwar.R

class Callback : (Any) -> Unit {

    private val mode: Int
    private val button: LoadingView
    private val window: ActivitySubscription

    constructor(button: LoadingView, window: ActivitySubscription, mode: Int) {
        this.mode = mode
        this.button = button
        this.window = window
    }

    override fun invoke(arg0: Any) {
        if (mode == 0) {
            val wifiNetwork = arg0 as Boolean
            button.dismiss()

            // A false result only dismisses the loading view, with no dialog.
            if (wifiNetwork) {
                val dialogBuilder = AppUtils.createDialogBuilder(window)
                dialogBuilder.setCancelable(false, false)
                dialogBuilder.setTitle(R.string.app_name)
                dialogBuilder.setMessage(R.string.ads_rmt)
                dialogBuilder.setPositiveButton(android.R.string.ok, ActionHandler(window, 11))
                dialogBuilder.show(window.supportFragmentManager)
            }
        } else {
            val closed = arg0 as Boolean
            button.dismiss()

            if (closed) {
                // Premium state is read only after the result arrives, so it reflects whatever the
                // flow that produced it has set.
                if (PremiumManager.instance.premium) {
                    // finishAffinity closes this activity and every activity below it in the same
                    // task.
                    window.finishAffinity()
                } else {
                    val dialogBuilder = AppUtils.createDialogBuilder(window)
                    dialogBuilder.setTitle(R.string.ads_rmc)
                    dialogBuilder.setMessage(R.string.ads_rme)
                    dialogBuilder.setPositiveButton(android.R.string.ok, null)
                    dialogBuilder.show(window.supportFragmentManager)
                }
            }
        }
    }
}
