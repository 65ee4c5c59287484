// Stand-in for RevenueCat's PurchasesError (com.revenuecat:purchases, not served here).
package com.revenuecat.purchases

class PurchasesError(val code: PurchasesErrorCode, val underlyingErrorMessage: String? = null) {
    val message: String
        get() = code.description
}
