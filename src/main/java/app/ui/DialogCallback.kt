package app.ui

import com.revenuecat.purchases.PurchasesError
import kotlin.jvm.internal.Lambda

/**
 * Two-argument callback; [kind] 0 handles a dialog item click,
 * any other value handles a purchase error.
 */
class DialogCallback(val target: Any?, val kind: Int) : Lambda<Unit>(2), (Any?, Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(first: Any?, second: Any?) {
        when (kind) {
            // first = dialog, second = clicked index
            0 -> {
                val dialog = first as CustomAlertDialog
                val index = (second as Number).toInt()
                // Runs the work on a new thread. The dialog is dismissed right away, without
                // waiting for it. target must be an AlarmFragment or null.
                Thread(PrefSaveRunnable(target, index, 5)).start()
                dialog.dismissNow()
            }
            // first = purchase error, second = flag; reports failure to the target
            else -> {
                // These casts only check the argument types. The error and flag are otherwise
                // ignored, and the target always receives false.
                first as PurchasesError
                second as Boolean
                (target as (Boolean) -> Unit).invoke(false)
            }
        }
    }
}
