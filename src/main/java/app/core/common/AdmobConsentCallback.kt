package app.core.common

import android.content.Context
import android.content.SharedPreferences
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus

/**
 * Passes the user's choice on the consent screen to AdMob (personalised or not) and marks AdMob
 * as updated, so later calls without forcePass skip it.
 */
class AdmobConsentCallback(val consent: Boolean, val context: Context, val prefs: SharedPreferences?) : Runnable {
    override fun run() {
        ConsentInformation.getInstance(context).setConsentStatus(
            if (consent) ConsentStatus.PERSONALIZED else ConsentStatus.NON_PERSONALIZED
        )
        prefs?.edit()?.putString("CONSSTBNTWK_ADMB", "true")?.apply()
    }
}
