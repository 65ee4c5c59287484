// Stand-in for RevenueCat's models.StoreProduct (com.revenuecat:purchases, not served here).
package com.revenuecat.purchases.models

class StoreProduct(
    val id: String,
    val price: Price,
    val period: Period?,
    val subscriptionOptions: SubscriptionOptions?,
)
