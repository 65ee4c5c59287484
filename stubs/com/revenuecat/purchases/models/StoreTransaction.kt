// Stand-in for RevenueCat's models.StoreTransaction (com.revenuecat:purchases, not served here).
package com.revenuecat.purchases.models

class StoreTransaction(val productIds: List<String>, val purchaseTime: Long)
