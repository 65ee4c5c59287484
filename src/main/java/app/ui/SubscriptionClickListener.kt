/*
 * One listener serves four views, told apart by view id. Each plan row writes
 * activity.selectedPlan and redraws, and the button later reads that field to pick the package.
 * Restore and purchase each build a Callback holding the wait view, with flag 1 for restore and 0
 * for purchase, and hand it to both the error and success handlers of the RevenueCat call.
 */
package app.ui

import android.view.View
import com.braleria.weightwar.ActivitySubscription
import com.braleria.weightwar.R
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.purchaseWith
import com.revenuecat.purchases.restorePurchasesWith

/**
 * Clicks of the subscription screen: the two plan rows pick the plan, the restore link restores
 * purchases, and the button buys the selected plan. Restore and purchase show a wait view until
 * [Callback] reports the outcome.
 */
class SubscriptionClickListener(private val activity: ActivitySubscription) : View.OnClickListener {

    override fun onClick(v: View) {
        when (v.id) {
            R.id.activity_subscription_plan_monthly_chooser -> {
                activity.selectedPlan = BillingPeriod.MONTHLY
                activity.updatePlanSelection()
            }
            R.id.activity_subscription_plan_yearly_chooser -> {
                activity.selectedPlan = BillingPeriod.YEARLY
                activity.updatePlanSelection()
            }
            R.id.activity_subscription_restore_text -> {
                val callback = Callback(showWait(), activity, 1)
                PremiumManager.getPurchases(activity).restorePurchasesWith(
                    PurchaseErrorCallback(callback, 0),
                    SubscriptionCallback(activity, callback)
                )
            }
            R.id.activity_subscription_cta_btn -> {
                // The when covers both BillingPeriod values; a null package ends the click before
                // any wait view is shown.
                val rcPackage = when (activity.selectedPlan) {
                    BillingPeriod.MONTHLY -> activity.monthlyPackage
                    BillingPeriod.YEARLY -> activity.yearlyPackage
                } ?: return
                val callback = Callback(showWait(), activity, 0)
                PremiumManager.getPurchases(activity).purchaseWith(
                    PurchaseParams.Builder(activity, rcPackage).build(),
                    DialogCallback(callback, 1),
                    ActionHandler(activity, callback)
                )
            }
        }
    }

    /**
     * The wait view is shown before the request starts and is returned so the Callback can close
     * it; nothing in this class dismisses it.
     */
    private fun showWait(): LoadingView {
        val loader = LoadingView(activity)
        loader.setMessage(activity.getString(R.string.lan_wait))
        loader.show(activity.supportFragmentManager)
        return loader
    }
}
