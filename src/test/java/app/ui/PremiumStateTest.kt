package app.ui

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.util.Base64
import app.prefs.PrefsHelper
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.PackageType
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getCustomerInfoWith
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.purchaseWith
import crypto.AesCipher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PremiumStateTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    // PremiumManager's hidden constants, through the same cipher call it makes.
    private val entitlementId = AesCipher(10).decrypt(null, "WddLEzxlxvLx7SLV6IbUxw==")
    private val flagKey = AesCipher(10).decrypt(null, "EoJEiaLC0fgzmkpH3VaIrg==")

    @After
    fun tearDown() {
        Purchases.setTestEntitlement(entitlementId, false)
        PremiumManager.instance.apply {
            premium = false; subscribed = false; adsRemoved = false; willRenew = false; lifetime = false
            customerInfo = null; offering = null
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun refresh() {
        var reported = false
        PremiumManager.getPurchases(context).getCustomerInfoWith({ fail("customer info failed") }) { info ->
            PremiumManager.refreshCustomerInfo(PremiumManager.instance, context, info) { reported = it; Unit }
        }
        idle()
        assertTrue(reported)
    }

    private fun storedFlag(): String? = PrefsHelper.getPreferences(context).getString(flagKey, null)

    @Test
    fun standInAnswersUnpaid() {
        refresh()
        assertFalse(PremiumManager.instance.premium)
        assertFalse(PremiumManager.instance.adsRemoved)
        assertEquals(null, storedFlag())
    }

    @Test
    fun offeringsHaveMonthlyAndYearlyPlansWithPrices() {
        var offerings: Offerings? = null
        PremiumManager.getPurchases(context).getOfferingsWith({ fail("offerings failed") }) { offerings = it }
        idle()
        val packages = offerings!!.current!!.availablePackages
        val monthly = packages.first { it.packageType == PackageType.MONTHLY }
        val yearly = packages.first { it.packageType == PackageType.ANNUAL }
        assertTrue(monthly.product.price.formatted.isNotEmpty())
        assertTrue(yearly.product.price.formatted.isNotEmpty())
    }

    @Test
    fun purchaseDoesNotCompleteAndTheAppStaysFree() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val purchases = PremiumManager.getPurchases(context)
        var offerings: Offerings? = null
        purchases.getOfferingsWith({ fail("offerings failed") }) { offerings = it }
        idle()
        val monthly = offerings!!.current!!.availablePackages.first { it.packageType == PackageType.MONTHLY }
        var failed = false
        var completed = false
        purchases.purchaseWith(PurchaseParams.Builder(activity, monthly).build(),
            { error, userCancelled -> assertNotNull(error.message); assertFalse(userCancelled); failed = true }) { _, _ ->
            completed = true
        }
        idle()
        assertTrue(failed)
        assertFalse(completed)
        refresh()
        assertFalse(PremiumManager.instance.premium)
    }

    @Test
    fun testGrantMakesThePremiumStateAndStoresTheFlag() {
        Purchases.setTestEntitlement(entitlementId, true)
        refresh()
        assertTrue(PremiumManager.instance.premium)
        assertTrue(PremiumManager.instance.subscribed)
        assertTrue(PremiumManager.instance.adsRemoved)
        assertTrue(PremiumManager.instance.lifetime)
        assertEquals("1", String(Base64.decode(storedFlag(), Base64.DEFAULT), Charsets.UTF_8))

        Purchases.setTestEntitlement(entitlementId, false)
        refresh()
        assertFalse(PremiumManager.instance.premium)
        assertEquals(null, storedFlag())
    }
}
