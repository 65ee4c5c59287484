// Stand-in for RevenueCat's models.SubscriptionOptions (com.revenuecat:purchases, not served here).
package com.revenuecat.purchases.models

class SubscriptionOptions(val options: List<SubscriptionOption>) {
    /** The first option that starts with a free phase, if any. */
    val freeTrial: SubscriptionOption?
        get() = options.firstOrNull { it.freePhase != null }
}
