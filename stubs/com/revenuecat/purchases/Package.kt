// Stand-in for RevenueCat's Package (com.revenuecat:purchases, not served here).
package com.revenuecat.purchases

import com.revenuecat.purchases.models.StoreProduct

class Package(val identifier: String, val packageType: PackageType, val product: StoreProduct)
