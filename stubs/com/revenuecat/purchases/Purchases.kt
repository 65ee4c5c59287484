// Stand-in for RevenueCat's Purchases (com.revenuecat:purchases, not served here): no store, so it answers unpaid; only a test's own call grants an entitlement.
package com.revenuecat.purchases

import android.os.Handler
import android.os.Looper
import com.revenuecat.purchases.models.Period
import com.revenuecat.purchases.models.Price
import com.revenuecat.purchases.models.PricingPhase
import com.revenuecat.purchases.models.StoreProduct
import com.revenuecat.purchases.models.SubscriptionOption
import com.revenuecat.purchases.models.SubscriptionOptions
import java.text.NumberFormat
import java.util.Currency
import java.util.Date

class Purchases private constructor(val configuration: PurchasesConfiguration) {

    /** Customer info as this stand-in knows it: the entitlements a test granted, nothing else. */
    internal fun currentCustomerInfo(): CustomerInfo = synchronized(grants) {
        CustomerInfo(EntitlementInfos(grants.mapValues { (id, expiration) ->
            EntitlementInfo(id, expiration == null || expiration.after(Date()), expiration != null, expiration)
        }))
    }

    /** The offering the paywall shows: a monthly and a yearly subscription. */
    internal fun currentOfferings(): Offerings {
        val packages = listOf(
            Package("\$rc_monthly", PackageType.MONTHLY, product("monthly", 1_990_000L, Period(1, Period.Unit.MONTH, "P1M"))),
            Package("\$rc_annual", PackageType.ANNUAL, product("yearly", 9_990_000L, Period(1, Period.Unit.YEAR, "P1Y"))),
        )
        val current = Offering("default", packages)
        return Offerings(current, mapOf(current.identifier to current))
    }

    private fun product(id: String, amountMicros: Long, period: Period): StoreProduct {
        val format = NumberFormat.getCurrencyInstance()
        format.currency = Currency.getInstance(CURRENCY)
        val price = Price(format.format(amountMicros / 1_000_000.0), amountMicros, CURRENCY)
        return StoreProduct(id, price, period, SubscriptionOptions(listOf(SubscriptionOption(id, listOf(PricingPhase(period, price))))))
    }

    internal fun deliver(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post { block() }
    }

    companion object {
        private const val CURRENCY = "USD"

        /** Entitlement id → expiration date (null = lifetime). Written only by [setTestEntitlement]. */
        private val grants = LinkedHashMap<String, Date?>()

        @Volatile
        private var shared: Purchases? = null

        @JvmStatic
        val isConfigured: Boolean
            get() = shared != null

        @JvmStatic
        val sharedInstance: Purchases
            get() = shared ?: throw UninitializedPropertyAccessException(
                "Purchases.configure must be called before Purchases.sharedInstance")

        @JvmStatic
        fun configure(configuration: PurchasesConfiguration): Purchases =
            Purchases(configuration).also { shared = it }

        /**
         * Test only: grants ([active] true) or takes back an entitlement. A null [expirationDate]
         * means a lifetime grant. The app never calls this.
         */
        @JvmStatic
        @JvmOverloads
        fun setTestEntitlement(identifier: String, active: Boolean, expirationDate: Date? = null) {
            synchronized(grants) {
                if (active) grants[identifier] = expirationDate else grants.remove(identifier)
            }
        }
    }
}
