package ads.mediation.support

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import com.mopub.nativeads.StaticNativeAd

/** The privacy information icon of a MoPub static native banner opens the ad's privacy page. */
class PrivacyIconClickListener(val context: Context, val ad: StaticNativeAd) : View.OnClickListener {
    override fun onClick(v: View?) {
        val url = ad.privacyInformationIconClickThroughUrl ?: return
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (ignored: Exception) {
        }
    }
}
