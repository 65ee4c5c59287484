package app.ui

import com.google.android.ump.ConsentForm
import com.google.android.ump.FormError

/**
 * Closing of the privacy options form opened from Settings. The choice is kept by the consent
 * SDK itself, so nothing is left to do here.
 */
class ConsentFormListener : ConsentForm.OnConsentFormDismissedListener {
    override fun onConsentFormDismissed(formError: FormError?) {
    }
}
