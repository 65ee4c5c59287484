// Stand-in for the app's Play Billing wrapper (its code is not in the tree and Play Billing is not served): the billing service never connects, so nothing is bought; only a test's own call marks the purchase made.
package app.shared.common

import android.content.Context
import android.os.Handler
import android.os.Looper

class BillingManager(private val context: Context) {

    @JvmField
    var listener: PurchaseListener? = null

    /** True while a connection is open; this stand-in never opens one. */
    var connected: Boolean = false
        private set

    val isPurchased: Boolean
        get() = purchased

    /**
     * Starts the billing connection. There is no billing service, so [callback] hears that the
     * set-up failed and [listener] that no purchase was made.
     */
    fun connect(listener: PurchaseListener?, callback: PurchaseCallback) {
        this.listener = listener
        Handler(Looper.getMainLooper()).post {
            callback.onSetupFinished(false)
            listener?.onPurchaseResult(false)
        }
    }

    fun dispose() {
        connected = false
        listener = null
    }

    companion object {
        @Volatile
        private var purchased = false

        @Volatile
        private var shared: BillingManager? = null

        @JvmStatic
        fun getInstance(context: Context): BillingManager = synchronized(this) {
            shared ?: BillingManager(context.applicationContext ?: context).also { shared = it }
        }

        /** Test only: marks the one-time purchase as made (or not). The app never calls this. */
        @JvmStatic
        fun setTestPurchased(value: Boolean) {
            purchased = value
        }
    }
}
