// Stand-in for the app's Play Billing connection callback (its code is not in the tree; Play Billing is not served): keeps whether the set-up succeeded.
package app.shared.common

class PurchaseCallback(val billingManager: BillingManager, val productId: String) {

    /** Null until the set-up ends. */
    var setupSucceeded: Boolean? = null
        private set

    fun onSetupFinished(success: Boolean) {
        setupSucceeded = success
    }
}
