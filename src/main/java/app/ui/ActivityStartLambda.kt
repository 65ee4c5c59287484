/*
 * Runs one of five start-up actions against the ActivityWW it holds, chosen by caseIndex when
 * invoke is called. Cases 0 and 1 clear remoteConfigStarted. Case 0 also removes three
 * launch-tracking preference keys when case 3 has set useRemoteConfigFirst, and reruns
 * initRemoteConfig if a refresh was queued in the meantime. Case 2 runs after consent: for
 * non-premium users it sets up the Amazon ad SDK the first time, starts or defers the banner, and
 * schedules a full-screen task unless remote config turns it off. Any other index shows the update
 * dialog.
 */
package app.ui

import android.os.Handler
import android.os.Looper
import crypto.AesCipher
import app.prefs.PrefsHelper
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.DTBAdNetwork
import com.amazon.device.ads.DTBAdNetworkInfo
import com.amazon.device.ads.MRAIDPolicy
import com.braleria.weightwar.ActivityWW

class ActivityStartLambda(val activity: ActivityWW, val caseIndex: Int) : Function0<Unit> {
    override fun invoke() {
        when (caseIndex) {
            0 -> {
                // The keys are removed only after case 3 has set useRemoteConfigFirst, and prefs
                // must be non-null here because of the !! operator.
                if (activity.useRemoteConfigFirst) {
                    val prefs = PrefsHelper.getPreferences(activity.applicationContext)
                    prefs!!.edit().remove("App_Execute_First").remove("App_Execute_Last").remove("App_Version_Last").apply()
                }
                // remoteConfigStarted is cleared first so that initRemoteConfig can begin a new
                // round. pendingRefresh is reset before the call, so a queued refresh runs once.
                activity.remoteConfigStarted = false
                if (activity.pendingRefresh) {
                    activity.pendingRefresh = false
                    activity.initRemoteConfig()
                }
            }
            1 -> {
                activity.remoteConfigStarted = false
            }
            2 -> {
                // refreshPending stays true after the first pass, so this branch runs at most once
                // until something else resets it. It also waits for AppUtils.consentChecked.
                if (!activity.refreshPending && AppUtils.consentChecked) {
                    activity.refreshPending = true
                    val premium = PremiumManager.instance
                    // SDK setup is skipped for premium users, and AppUtils.initialized stops it
                    // from repeating while that flag stays true.
                    if (!premium.premium && !AppUtils.initialized) {
                        AppUtils.initialized = true
                        AppUtils.paywall = null
                        // The app id is decoded from AppUtils.encodedSixth and then decrypted with
                        // AesCipher before it is registered.
                        val keyProvider = AesCipher(10)
                        val lifecycleAppId = ConfigStrings().decode(6, AppUtils.encodedSixth)
                        val derivedKey = keyProvider.decrypt(null, lifecycleAppId)
                        AdRegistration.getInstance(derivedKey, activity)
                        AdRegistration.setAdNetworkInfo(DTBAdNetworkInfo(DTBAdNetwork.ADMOB))
                        AdRegistration.setMRAIDSupportedVersions(arrayOf("1.0", "2.0", "3.0"))
                        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM)
                        AdRegistration.useGeoLocation(false)
                        if (AppUtils.paywall == null) {
                            val pendingCallbacks = ArrayList<(Boolean) -> Any?>()
                            val paywall = AdsInitializer().apply {
                                this.pendingCallbacks = pendingCallbacks
                                this.pendingCallbacks.clear()
                            }
                            AppUtils.paywall = paywall
                        }
                        AppUtils.paywall!!.whenInitialized(activity, ActionCallbacks.MUTE_ADS)
                    }
                    val ctrl = activity.getAdController()
                    // ctrl.locked is set before loading, so a later pass leaves the controller
                    // alone. Subscribers get a zero-height ad area instead of a banner.
                    if (!ctrl.locked) {
                        if (premium.subscribed) {
                            ctrl.setAdHeight(0f)
                        } else {
                            ctrl.locked = true
                            ctrl.showBlankPlaceholder()
                            ctrl.currentProvider = "none"
                            val mediatorLine = AdBannerManager.resolveMediatorLine(ctrl.baseActivity, "")
                            // A blank mediator line defers the controller task by one second on
                            // the main looper. Otherwise the provider list parsed from the "admob"
                            // line is loaded at once.
                            if (mediatorLine.isBlank()) {
                                val cold = AdManagerTask(ctrl, 2)
                                Handler(Looper.getMainLooper()).postDelayed(DelayedRunnable(cold, 1), 1000)
                            } else {
                                ctrl.providerQueue = AppUtils.parseAdNetworks(AdBannerManager.resolveMediatorLine(ctrl.baseActivity, "admob"))
                                ctrl.refreshAds()
                            }
                        }
                    }
                    val prefs = PrefsHelper.getPreferences(activity.applicationContext)
                    // A read error or a missing value becomes an empty string before it is split
                    // on '|'.
                    val flag = (try { prefs?.getString("fbconfig_and_ad_full_action", "") } catch (e: Exception) { null }).orEmpty().trim()
                    val actions = AppUtils.splitString(true, flag.ifEmpty { "" }, '|')
                    // Full-screen ads are skipped when the remote action list contains "off"
                    if (!actions.contains("off")) {
                        // Posted 200 ms later on the main looper, after banner setup above has
                        // started.
                        val mainTask = MainUiRunnable(activity, 1)
                        Handler(Looper.getMainLooper()).postDelayed(DelayedRunnable(mainTask, 1), 200)
                    }
                }
            }
            3 -> {
                activity.useRemoteConfigFirst = true
            }
            else -> {
                // Every index other than 0 to 3 ends up here and shows the update dialog, passing
                // true.
                AppUtils.showUpdateDialog(activity, true)
            }
        }
    }
}
