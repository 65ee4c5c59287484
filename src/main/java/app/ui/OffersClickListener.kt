package app.ui

import android.content.Context
import android.view.View

/**
 * Click on the self-drawn "remove ads" house banner: opens the remove-ads offers, like the
 * "ads_rma" button of the full-screen native ad.
 */
class OffersClickListener(val context: Context?) : View.OnClickListener {
    override fun onClick(v: View?) {
        context?.let { AppUtils.loadOfferings(it) }
    }
}
