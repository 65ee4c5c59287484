// Stand-in for RevenueCat's PackageType (com.revenuecat:purchases, not served here).
package com.revenuecat.purchases

enum class PackageType { MONTHLY, ANNUAL }
