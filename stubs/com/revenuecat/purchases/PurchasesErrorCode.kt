// Stand-in for RevenueCat's PurchasesErrorCode (com.revenuecat:purchases, not served here).
package com.revenuecat.purchases

enum class PurchasesErrorCode(val description: String) {
    StoreProblemError("There was a problem with the store."),
}
