// Stand-in for RevenueCat's EntitlementInfos (com.revenuecat:purchases, not served here).
package com.revenuecat.purchases

class EntitlementInfos(val all: Map<String, EntitlementInfo>) {
    val active: Map<String, EntitlementInfo>
        get() = all.filterValues { it.isActive }

    operator fun get(identifier: String): EntitlementInfo? = all[identifier]
}
