// Stand-in for RevenueCat's CustomerInfo (com.revenuecat:purchases, not served here).
package com.revenuecat.purchases

import android.net.Uri

class CustomerInfo(val entitlements: EntitlementInfos) {
    /** The store page that manages a subscription; this stand-in has no store, so none. */
    val managementURL: Uri? = null
}
