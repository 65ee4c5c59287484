/*
 * Adapts a Boolean callback into a RevenueCat PurchasesError handler. Every kind casts the error
 * and calls the callback with false, so the kind never changes the outcome.
 */
package app.ui

import com.revenuecat.purchases.PurchasesError
import kotlin.jvm.internal.Lambda

class PurchaseErrorCallback(
    lambda: Function1<*, *>,
    @JvmField val kind: Int,
) : Lambda<Unit>(1), (PurchasesError) -> Unit {

    /**
     * This cast is unchecked, so a function with another parameter type only fails when it is
     * invoked.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmField
    val callback: (Boolean) -> Any? = lambda as (Boolean) -> Any?

    override fun invoke(o: PurchasesError) {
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
    }
}
