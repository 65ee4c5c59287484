package unnamed

import android.text.util.Linkify

/**
 * Targets of the links on the consent screen: the ad partners' ad personalisation page and the
 * privacy policy.
 */
object LinkFilters {
    const val AD_NETWORK_URL = "http://www.appmaker.example/asset/opt-out-of-ads-personalization.html"
    const val PRIVACY_URL = "http://www.appmaker.example/asset/privacy-policy.html"

    @JvmField
    val adNetwork = Linkify.TransformFilter { _, _ -> AD_NETWORK_URL }

    @JvmField
    val privacyAccepted = Linkify.TransformFilter { _, _ -> PRIVACY_URL }

    @JvmField
    val privacyDenied = Linkify.TransformFilter { _, _ -> PRIVACY_URL }
}
