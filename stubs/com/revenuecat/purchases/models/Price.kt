// Stand-in for RevenueCat's models.Price (com.revenuecat:purchases, not served here).
package com.revenuecat.purchases.models

class Price(val formatted: String, val amountMicros: Long, val currencyCode: String)
