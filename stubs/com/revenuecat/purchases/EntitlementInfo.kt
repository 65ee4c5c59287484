// Stand-in for RevenueCat's EntitlementInfo (com.revenuecat:purchases, not served here).
package com.revenuecat.purchases

import java.util.Date

class EntitlementInfo(
    val identifier: String,
    val isActive: Boolean,
    val willRenew: Boolean,
    val expirationDate: Date?,
)
