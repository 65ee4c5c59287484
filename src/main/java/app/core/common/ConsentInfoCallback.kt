package app.core.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.braleria.weightwar.ActivityConsent
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus

/**
 * Result of the EU consent lookup (ActivityConsent.requestConsent): the location is saved; a user
 * in the EEA (or of unknown location) who never chose gets the consent screen, everyone else has
 * the saved choice passed on to the ad networks.
 */
class ConsentInfoCallback(val context: Context) : ConsentInfoUpdateListener {
    override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {
        val inEea = ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown
        ActivityConsent.saveConsentLocation(context, if (inEea) "EEA" else "NOT_EEA")
        val saved = ActivityConsent.readConsentStatus(context)
        if (inEea && saved == ConsentStatus.UNKNOWN.name) {
            val intent = Intent(context, ActivityConsent::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } else {
            ActivityConsent.setNetworkConsent(context, !inEea || saved == ConsentStatus.PERSONALIZED.name, false)
        }
    }

    override fun onFailedToUpdateConsentInfo(reason: String?) {
    }
}
