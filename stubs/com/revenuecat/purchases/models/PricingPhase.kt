// Stand-in for RevenueCat's models.PricingPhase (com.revenuecat:purchases, not served here).
package com.revenuecat.purchases.models

class PricingPhase(val billingPeriod: Period, val price: Price)
