package app.ui

import android.content.Context
import com.braleria.weightwar.ActivitySubscription
import com.revenuecat.purchases.CustomerInfo
import functions.Callback
import kotlin.jvm.internal.Lambda

class SubscriptionCallback private constructor(
    @JvmField val kind: Int,
    @JvmField val plan: PremiumManager,
    @JvmField val context: Context,
    @JvmField val callback: Callback,
) : Lambda<Any?>(1), Callback {

    /**
     * Kind 0 lets handleCustomerInfo deal with the callback. Kind 1 passes null there and reports
     * true itself once handleCustomerInfo returns.
     */
    constructor(context: Context, callback: MenuToggleAction) :
        this(0, PremiumManager.instance, context, callback)

    constructor(subscription: ActivitySubscription, callback: common.Callback) :
        this(1, PremiumManager.instance, subscription, callback)

    /**
     * Both kinds require a CustomerInfo argument, or the cast throws.
     */
    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                val info = o as CustomerInfo
                PremiumManager.handleCustomerInfo(plan, context, info, callback)
            }
            else -> {
                val info = o as CustomerInfo
                PremiumManager.handleCustomerInfo(plan, context, info, null)
                callback.invoke(true)
            }
        }
        return Unit
    }
}
