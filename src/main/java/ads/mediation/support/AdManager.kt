package ads.mediation.support

import android.content.Context
import app.ui.AdsInitializer
import app.ui.AppUtils
import com.braleria.weightwar.WWAD_Adapter_AdMob
import com.braleria.weightwar.WWAD_Adapter_MoPub
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener

/**
 * The app's bookkeeping for its mediation custom events (WWAD_Adapter_AdMob, WWAD_Adapter_MoPub):
 * only the newest shown banner and the newest interstitial are kept, the others are destroyed.
 * It also starts the networks' SDKs and passes the user's consent choice to them (ActivityConsent).
 */
object AdManager {
    /** AdMob banners requested and not yet destroyed. */
    @JvmField
    val requestedBanners: MutableList<WWAD_Adapter_AdMob> = ArrayList()
    /** MoPub banners requested and not yet destroyed. */
    @JvmField
    val bannerAdapters: MutableList<WWAD_Adapter_MoPub> = ArrayList()
    /** MoPub interstitials requested and not yet destroyed. */
    @JvmField
    val interstitialAdapters: MutableList<WWAD_Adapter_MoPub> = ArrayList()

    /** AdMob publisher ids for the EU consent lookup; the tree holds none. */
    @JvmField
    var publisherIds: Array<String> = arrayOf()

    /** The MoPub ad unit the SDK was last started with. */
    @JvmField
    var mopubAdUnitId: String = ""

    /** The shared ads initializer: the AdMob custom event waits on it before loading. */
    @JvmStatic
    val loader: AdsInitializer
        get() = AppUtils.paywall ?: AdsInitializer().also { AppUtils.paywall = it }

    @JvmStatic
    fun onBannerShown(adapter: WWAD_Adapter_AdMob) {
        for (i in requestedBanners.size - 1 downTo 0) {
            if (requestedBanners[i] != adapter) {
                requestedBanners[i].TreatOnDestroy()
                requestedBanners.removeAt(i)
            }
        }
    }

    @JvmStatic
    fun onBannerDestroyed(adapter: WWAD_Adapter_AdMob) {
        adapter.TreatOnDestroy()
        requestedBanners.remove(adapter)
    }

    @JvmStatic
    fun destroyOtherBanners(adapter: WWAD_Adapter_MoPub) {
        for (i in bannerAdapters.size - 1 downTo 0) {
            if (bannerAdapters[i] != adapter) {
                bannerAdapters[i].TreatOnDestroy()
                bannerAdapters.removeAt(i)
            }
        }
    }

    @JvmStatic
    fun destroyBanner(adapter: WWAD_Adapter_MoPub) {
        adapter.TreatOnDestroy()
        bannerAdapters.remove(adapter)
    }

    /** The caller removes the adapter from interstitialAdapters. */
    @JvmStatic
    fun destroyInterstitial(adapter: WWAD_Adapter_MoPub) {
        adapter.TreatOnDestroy()
    }

    @JvmStatic
    fun getSdkInitializer(): SdkInitializer = SdkInitializer

    /** Starts the MoPub SDK once; later callers are answered at once. */
    object SdkInitializer {
        fun initialize(context: Context?, adUnitId: String, listener: SdkInitializationListener) {
            if (MoPub.isSdkInitialized()) {
                listener.onInitializationFinished()
                return
            }
            mopubAdUnitId = adUnitId
            MoPub.initializeSdk(context, SdkConfiguration.Builder(adUnitId).build(), listener)
        }
    }

    @JvmStatic
    fun getPublisherId(index: Int, ids: Array<String>): String = ids.getOrNull(index) ?: ""

    @JvmStatic
    fun admob(): AdmobNetwork = AdmobNetwork

    @JvmStatic
    fun mopub(): MopubNetwork = MopubNetwork

    @JvmStatic
    fun mopubSettings(): SdkConfiguration = SdkConfiguration.Builder(mopubAdUnitId).build()

    /** AdMob needs no start for a consent change: the callback applies it at once. */
    object AdmobNetwork {
        fun updateConsent(context: Context, callback: Runnable) {
            callback.run()
        }
    }

    /** MoPub takes a consent change only once its SDK is started. */
    object MopubNetwork {
        fun updateConsent(context: Context, settings: SdkConfiguration, callback: SdkInitializationListener) {
            if (MoPub.isSdkInitialized()) callback.onInitializationFinished()
            else MoPub.initializeSdk(context, settings, callback)
        }
    }
}
