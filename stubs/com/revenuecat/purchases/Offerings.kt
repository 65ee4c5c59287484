// Stand-in for RevenueCat's Offerings (com.revenuecat:purchases, not served here).
package com.revenuecat.purchases

class Offerings(val current: Offering?, val all: Map<String, Offering>)
