/*
 * Dispatches UI callbacks by a mode number fixed at construction. Mode 0 reacts to a "VIDEO" or
 * "PREMIUM" sender string. Modes 1 and 2 start native and interstitial ad loads. Modes 3 to 12 act
 * on dialog clicks, backup sign-in results and settings links, and any other mode shows a help
 * dialog. Each call casts its single argument to the type its mode expects, so the caller must
 * pair mode and argument correctly or the cast throws. The video path shows a loading view, then
 * hands a rewarded-ad loader to the shared AppUtils.paywall initializer, which is created on first
 * use.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.fragment.app.FragmentActivity
import crypto.AesCipher
import com.braleria.weightwar.ActivityWW
import com.braleria.weightwar.R
import com.google.ads.mediation.fyber.FyberMediationAdapter
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import java.io.File

/**
 * Implements a one-argument function type, so an instance can be handed over directly as a plain
 * (Any?) -> Unit callback.
 */
class ActionHandler2 : (Any?) -> Unit {

    /**
     * Selects the branch. Values 0 to 12 have their own branches, and any other value, negative
     * ones included, reaches the reorder help dialog.
     */
    private val mode: Int
    /**
     * Nullable. Some branches skip their work when it is null, but modes 1 and 2 (after a
     * non-empty id), 4, 5 and the fallback branch use !! and throw.
     */
    private val context: Context?

    constructor(context: Context?, mode: Int) {
        this.mode = mode
        this.context = context
    }

    override fun invoke(arg0: Any?) {
        if (mode == 0) {
            // Mode 0 expects a String. Any other argument, null included, makes this cast throw.
            val sender = arg0 as String
            if (sender == "VIDEO") {
                // Set true only when the active network reports both the internet and validated
                // capabilities, and transport type is not checked. A null context, network or
                // capability set leaves it false.
                var isOnWifi = false

                context?.let { ctx ->
                    val connectivityManager =
                        ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val network = connectivityManager.activeNetwork
                    if (network != null) {
                        val capabilities = connectivityManager.getNetworkCapabilities(network)
                        if (capabilities != null) {
                            isOnWifi = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                                    capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                        }
                    }
                }

                // Without a validated connection, an OK-only dialog is shown and the request ends
                // before any loading view or ad work.
                if (!isOnWifi) {
                    context?.let {
                        val alertDialog =
                            AppUtils.createDialogBuilder(it)
                        alertDialog.setTitle(R.string.ads_rmv)
                        alertDialog.setMessage(R.string.ads_inn)
                        alertDialog.setPositiveButton(android.R.string.ok, null)
                        // The context must be a FragmentActivity here, or the cast throws.
                        alertDialog.show((it as FragmentActivity).supportFragmentManager)
                    }
                    return
                }

                context?.let {
                    val loadingView = LoadingView(it)
                    loadingView.setMessage(it.getString(R.string.lan_wait))
                    loadingView.show((it as FragmentActivity).supportFragmentManager)

                    // Decrypted from AppUtils.encodedFifth and used as the rewarded ad unit id.
                    // RewardedAdLoader skips loading when it comes out empty.
                    val decrypted = AesCipher(10).decrypt(null, ConfigStrings().decode(4, AppUtils.encodedFifth))

                    // Built before the premium check, so it goes unused when the user is premium.
                    val result = AdFlowCallback(it, loadingView)

                    // Premium users get no ad: the loading view just shown is dismissed and
                    // nothing is loaded.
                    if (PremiumManager.instance.premium) {
                        loadingView.dismiss()
                        return
                    }

                    // The initializer is created once and reused across calls through
                    // AppUtils.paywall. A fresh one starts with an empty pendingCallbacks list.
                    if (AppUtils.paywall == null) {
                        val adsInitializer = AdsInitializer()
                        adsInitializer.pendingCallbacks = ArrayList()
                        adsInitializer.pendingCallbacks?.clear()
                        AppUtils.paywall = adsInitializer
                    }

                    val callback = RewardedAdLoader(decrypted, it, result)
                    // The load is not started here. It runs only if AdsInitializer.whenInitialized
                    // invokes the loader it is given.
                    AppUtils.paywall?.whenInitialized(it, callback)
                }
            } else if (sender == "PREMIUM") {
                // PREMIUM loads offerings. Any other sender string does nothing.
                context?.let { AppUtils.loadOfferings(it) }
            }
        } else {
            if (mode == 1) {
                // Mode 1 is the native ad. An empty id returns before the context is touched.
                val adUnitId = AesCipher(10).decrypt(null, ConfigStrings().decode(2, AppUtils.encodedSecond))
                if (adUnitId.isEmpty()) return

                // The final inversion maps layout direction to AdChoices placement. LTR leaves
                // true, which becomes false and places the icon bottom-right. RTL sets false,
                // which becomes true and places it bottom-left. A missing configuration, or one
                // that throws, counts as LTR.
                var useLeftAd = true
                try {
                    val configuration = context?.resources?.configuration
                    if (configuration != null && configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                        useLeftAd = false
                    }
                } catch (_: Exception) {
                }
                useLeftAd = !useLeftAd

                AdLoader.Builder(context!!, adUnitId)
                    .forNativeAd(AdCallback(context, 0))
                    .withAdListener(AdLoadListener2())
                    .withNativeAdOptions(
                        NativeAdOptions.Builder()
                            .setAdChoicesPlacement(if (useLeftAd) NativeAdOptions.ADCHOICES_BOTTOM_LEFT else NativeAdOptions.ADCHOICES_BOTTOM_RIGHT)
                            .build()
                    )
                    .build()
                    .loadAd(AdRequest.Builder().build())

                // Set only after loadAd returns, so an exception while building the request leaves
                // the flag unchanged.
                NativeAdCache.loading = true
            } else if (mode == 2) {
                val adUnitId = AesCipher(10).decrypt(null, ConfigStrings().decode(2, AppUtils.encodedThird))
                if (adUnitId.isEmpty()) return

                val adRequestBuilder = AdRequest.Builder()
                // The muteVideo extra is attached only for the Fyber mediation adapter's class, so
                // other networks in the request do not receive it.
                val extras = Bundle().apply { putBoolean("muteVideo", true) }
                adRequestBuilder.addNetworkExtrasBundle(FyberMediationAdapter::class.java, extras)
                InterstitialAd.load(context!!, adUnitId, adRequestBuilder.build(), AdLoadCallback(context))

                // Marked pending once the load is requested. The outcome arrives later through
                // AdLoadCallback.
                InterstitialAds.pending = true
            } else {
                when (mode) {
                    3 -> {
                        // Modes 3, 4, 6, 7, 10, 11 and 12 expect the clicked CustomAlertDialog and
                        // close it before acting.
                        val click = arg0 as CustomAlertDialog
                        click.dismissNow()
                        val decoder = ConfigStrings()
                        // A decrypt failure is swallowed, and the market link is still launched
                        // with this empty default.
                        var packageName = ""
                        try {
                            packageName = AesCipher(10).decrypt(null, decoder.decode(11, AppUtils.encodedEighth)).trim()
                        } catch (_: Exception) {
                        }

                        context?.let {
                            // Without a handler for the market URI, startActivity throws
                            // ActivityNotFoundException, which is swallowed, so the click just
                            // does nothing.
                            try {
                                it.startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=$packageName")
                                    )
                                )
                            } catch (_: Exception) {
                            }
                        }
                    }

                    4 -> {
                        val dialog = arg0 as CustomAlertDialog
                        dialog.dismissNow()
                        // Modes 4 and 5 both delete weight.tmp in the cache directory, but only
                        // mode 4 closes a dialog. When the file is absent, delete() returns false
                        // instead of throwing.
                        File(context!!.cacheDir.toString() + File.separator + "weight.tmp").delete()
                    }

                    5 -> {
                        File(context!!.cacheDir.toString() + File.separator + "weight.tmp").delete()
                    }

                    6 -> {
                        val isRestore = arg0 as CustomAlertDialog
                        isRestore.dismissNow()
                        CloudBackupManager.launchOpenFilePicker(context, true)
                    }

                    7 -> {
                        val toggled = arg0 as CustomAlertDialog
                        toggled.dismissNow()
                        // Sign-in runs only when Play services are available and the online check
                        // passes. A null context fails the first check because null == true is
                        // false.
                        if (context?.let { CloudBackupManager.isPlayServicesAvailable(it) } == true) {
                            val isAvailable = context?.let { CloudBackupManager.isOnlineOrWarn(it) }
                            if (isAvailable == true) {
                                CloudBackupManager.signIn(context, false, GoogleSignOutHelper(context))
                            }
                        }
                    }

                    8 -> {
                        // Mode 8 receives the signed-in account rather than a dialog and hands it
                        // to Drive setup.
                        val account = arg0 as GoogleSignInAccount
                        CloudBackupManager.initDriveService(context, account)
                    }

                    9 -> {
                        val booleanValue = arg0 as Boolean
                        val isRestore = OfferingsResultRunnable(context, booleanValue)
                        // On the main thread the runnable runs at once. Otherwise it is wrapped in
                        // DelayedRunnable with 0 and posted to the main looper.
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            isRestore.run()
                        } else {
                            Handler(Looper.getMainLooper()).post(DelayedRunnable(isRestore, 0))
                        }
                    }

                    10 -> {
                        val clicked = arg0 as CustomAlertDialog
                        clicked.dismissNow()
                        try {
                            // Opens the system details page for this app's own package name. A
                            // failure to start it is swallowed.
                            context?.startActivity(
                                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                    .setData(Uri.parse("package:" + context?.packageName))
                            )
                        } catch (_: Exception) {
                        }
                    }

                    11, 12 -> {
                        val click = arg0 as CustomAlertDialog
                        click.dismissNow()
                        // Modes 11 and 12 share this branch. The package id comes from
                        // UpdateDialogs.readConfigValue instead of the encrypted value used by
                        // mode 3.
                        val packageName = UpdateDialogs.readConfigValue()
                        context?.let {
                            try {
                                it.startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=$packageName")
                                    )
                                )
                            } catch (_: Exception) {
                            }
                        }
                    }

                    else -> {
                        // Used for any other mode. Every literal %s in the help text is replaced
                        // with the localized OK label, so the message names the button shown. The
                        // context must be an ActivityWW, or the cast at show throws.
                        val builder = AppUtils.createDialogBuilder(context!!)
                        builder.setTitle(R.string.bas_reorder)
                        var message = context?.getString(R.string.hlp_ror)
                        message = message?.replace("%s", context?.getString(android.R.string.ok) ?: "")
                        builder.setMessage(message ?: "")
                        builder.setPositiveButton(android.R.string.ok, null)
                        builder.show((context as ActivityWW).supportFragmentManager)
                    }
                }
            }
        }
    }
}
