package app.ui

import com.revenuecat.purchases.PurchasesError
import functions.Callback
import kotlin.jvm.internal.Lambda

class PurchaseErrorCallback(
    lambda: Lambda<*>,
    @JvmField val kind: Int,
) : Lambda<Any?>(1), Callback {

    @JvmField
    val callback: Callback = lambda as Callback

    /**
     * Whatever the kind, the argument must be a PurchasesError or the cast throws, and the wrapped
     * callback always receives false.
     */
    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                o as PurchasesError
                callback.invoke(false)
            }
            1 -> {
                o as PurchasesError
                callback.invoke(false)
            }
            else -> {
                o as PurchasesError
                callback.invoke(false)
            }
        }
        return Unit
    }
}
