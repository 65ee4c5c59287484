// Stand-in for RevenueCat's Kotlin "…With" helpers (com.revenuecat:purchases, not served here): results come on the main looper; a purchase never completes (no store).
package com.revenuecat.purchases

import com.revenuecat.purchases.models.StoreTransaction

fun Purchases.getCustomerInfoWith(
    onError: (PurchasesError) -> Unit,
    onSuccess: (CustomerInfo) -> Unit,
) {
    val info = currentCustomerInfo()
    deliver { onSuccess(info) }
}

fun Purchases.getOfferingsWith(
    onError: (PurchasesError) -> Unit,
    onSuccess: (Offerings) -> Unit,
) {
    val offerings = currentOfferings()
    deliver { onSuccess(offerings) }
}

/** There is no store behind this stand-in, so the purchase fails with a store problem. */
fun Purchases.purchaseWith(
    purchaseParams: PurchaseParams,
    onError: (PurchasesError, Boolean) -> Unit,
    onSuccess: (StoreTransaction?, CustomerInfo) -> Unit,
) {
    val error = PurchasesError(PurchasesErrorCode.StoreProblemError,
        "Billing is not available for " + purchaseParams.packageToPurchase.product.id)
    deliver { onError(error, false) }
}

fun Purchases.restorePurchasesWith(
    onError: (PurchasesError) -> Unit,
    onSuccess: (CustomerInfo) -> Unit,
) {
    val info = currentCustomerInfo()
    deliver { onSuccess(info) }
}
