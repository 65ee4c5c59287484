/*
 * Reacts to RevenueCat CustomerInfo by passing it to PremiumManager.refreshCustomerInfo together
 * with the PremiumManager instance captured at construction. Only the two secondary constructors
 * can build an instance, and each one fixes the kind.
 */
package app.ui

import android.content.Context
import com.braleria.weightwar.ActivitySubscription
import com.revenuecat.purchases.CustomerInfo
import kotlin.jvm.internal.Lambda

class SubscriptionCallback private constructor(
    @JvmField val kind: Int,
    @JvmField val plan: PremiumManager,
    @JvmField val context: Context,
    @JvmField val callback: (Boolean) -> Any?,
) : Lambda<Unit>(1), (CustomerInfo) -> Unit {

    /**
     * Kind 0 lets refreshCustomerInfo deal with the callback. Kind 1 passes null there and reports
     * true itself once refreshCustomerInfo returns.
     */
    constructor(context: Context, callback: MenuToggleAction) :
        this(0, PremiumManager.instance, context, callback)

    /**
     * Here the ActivitySubscription itself serves as the Context.
     */
    constructor(subscription: ActivitySubscription, callback: Callback) :
        this(1, PremiumManager.instance, subscription, callback)

    override fun invoke(o: CustomerInfo) {
        when (kind) {
            0 -> {
                val info = o as CustomerInfo
                PremiumManager.refreshCustomerInfo(plan, context, info, callback)
            }
            else -> {
                val info = o as CustomerInfo
                PremiumManager.refreshCustomerInfo(plan, context, info, null)
                // True is reported unconditionally, whatever the CustomerInfo contains.
                callback.invoke(true)
            }
        }
    }
}
