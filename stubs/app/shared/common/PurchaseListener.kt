// Stand-in for the app's Play Billing purchase listener (its code is not in the tree; Play Billing is not served): keeps the last result it heard.
package app.shared.common

import android.app.Activity

class PurchaseListener(val activity: Activity) {

    /** Null until a result arrives; false when no purchase was made. */
    var purchaseCompleted: Boolean? = null
        private set

    fun onPurchaseResult(completed: Boolean) {
        purchaseCompleted = completed
    }
}
