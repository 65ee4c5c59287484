package unnamed

import android.view.View
import com.braleria.weightwar.ActivityConsent
import com.google.ads.consent.ConsentStatus

/**
 * Buttons of the consent screen: 0 accept, 1 deny (on the main stage; afterwards the button closes
 * the screen), 2 exit the app without choosing.
 */
class ConsentClickListener(val index: Int, val activity: ActivityConsent) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (index) {
            0, 1 -> {
                if (activity.stage != 0) {
                    activity.finish()
                    return
                }
                val accepted = index == 0
                val status = if (accepted) ConsentStatus.PERSONALIZED else ConsentStatus.NON_PERSONALIZED
                ActivityConsent.saveConsentStatus(activity, status.name)
                ActivityConsent.setNetworkConsent(activity, accepted, true)
                ActivityConsent.logEvent2(activity, if (accepted) "user_accept_consent" else "user_deny_consent")
                activity.stage = if (accepted) 1 else 2
                activity.updateContent()
            }
            else -> activity.finishAffinity()
        }
    }
}
