package app.ui

import android.content.Context
import android.content.Intent
import com.braleria.weightwar.ActivitySubscription
import com.braleria.weightwar.R

/**
 * Runs on the main thread once the store offerings were fetched (ActionHandler2 mode 9). With
 * offerings the paywall screen opens, which reads them from PremiumManager; without them the user
 * is told that the store cannot be reached, as AppUtils.loadOfferings does.
 */
class OfferingsResultRunnable(val context: Context?, val ok: Boolean) : Runnable {
    override fun run() {
        val ctx = context ?: return
        if (ok) {
            ctx.startActivity(Intent(ctx, ActivitySubscription::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
            return
        }
        val dialog = AppUtils.createDialogBuilder(ctx)
        dialog.setTitle(R.string.ads_spt)
        dialog.setMessage(R.string.ads_inn)
        dialog.setPositiveButton(android.R.string.ok, null)
        dialog.show(ctx)
    }
}
