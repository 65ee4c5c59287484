// Stand-in for RevenueCat's Offering (com.revenuecat:purchases, not served here).
package com.revenuecat.purchases

class Offering(val identifier: String, val availablePackages: List<Package>)
