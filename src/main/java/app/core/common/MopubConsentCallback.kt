package app.core.common

import android.content.SharedPreferences
import com.mopub.common.MoPub
import com.mopub.common.SdkInitializationListener

/**
 * Runs once the MoPub SDK is started: grants or revokes the user's consent there and marks MoPub
 * as updated, so later calls without forcePass skip it.
 */
class MopubConsentCallback(val consent: Boolean, val prefs: SharedPreferences?) : SdkInitializationListener {
    override fun onInitializationFinished() {
        val manager = MoPub.getPersonalInformationManager()
        if (consent) manager.grantConsent() else manager.revokeConsent()
        prefs?.edit()?.putString("CONSSTBNTWK_MOPB", "true")?.apply()
    }
}
