// Stand-in for RevenueCat's models.SubscriptionOption (com.revenuecat:purchases, not served here).
package com.revenuecat.purchases.models

class SubscriptionOption(val id: String, val pricingPhases: List<PricingPhase>) {
    /** A leading phase that costs nothing. */
    val freePhase: PricingPhase?
        get() = pricingPhases.firstOrNull()?.takeIf { it.price.amountMicros == 0L && pricingPhases.size > 1 }
}
