/*
 * Hosts every screen of the app in one activity and ties launch, consent, ads, Remote Config,
 * subscriptions and automatic cloud backup to its lifecycle. onCreate reads preferences, requests
 * consent, sets up the toolbar, stores the requested start screen in startFragment, starts data
 * loading on a background thread, records first-launch and version markers, then starts Remote
 * Config. onResume refreshes config and customer info, restarts ads and, when
 * dayChangeCheckPending is set, passes startFragment to routeToFragment, which may start a backup
 * and then shows the password screen or the target screen. onPause stamps lastPauseTime, which
 * routeToFragment later uses for its 20-second password rule, pauses ads and, when the activity is
 * finishing, clears the static ad and chart state.
 */
package com.braleria.weightwar

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity


import callbacks.RemoteConfigCompleteListener
import callbacks.TaskContinuation

import app.tasks.BackgroundTask

import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import app.ui.ConsentCallback
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.revenuecat.purchases.getCustomerInfoWith

import consent.ConsentFlags
import consent.ConsentSnapshot

import app.prefs.PrefsHelper

import display.EdgeToEdgeHelper

import app.ui.ActivityResultHandler
import app.ui.ActivityStartLambda
import app.ui.ActivityStateUpdater
import app.ui.AdBannerManager
import app.ui.AdManagerTask
import app.ui.AppInfoFragment
import app.ui.AppUtils
import app.ui.CloudBackupManager
import app.ui.ContentFragment
import app.ui.DeferredActionRunnable
import app.ui.InterstitialAds
import app.ui.LoadingView
import app.ui.MenuFragment
import app.ui.MenuToggleAction
import app.ui.NativeAdViews
import app.ui.OslWebFragment
import app.ui.PasswordFragment
import app.ui.PremiumManager
import app.ui.PurchaseErrorCallback
import app.ui.SettingsFragment
import app.ui.SubscriptionCallback
import app.ui.DelayedRunnable
import app.ui.AutoBackupSignInCallback
import app.ui.TipDialogLambda
import app.ui.WeightChartData

import java.util.Calendar
import java.util.Locale

/**
 * Main activity of the app; hosts the content, menu and password fragments and drives
 * consent, ads, Remote Config and automatic cloud backups.
 */
class ActivityWW : AppCompatActivity() {
    /**
     * Assigned in onCreate from PrefsHelper; onKeyUp and onPause reach it through safe calls.
     */
    @JvmField var preferences: SharedPreferences? = null // Cached shared preferences
    @JvmField var adController: AdBannerManager? = null // Manages ad loading and display logic
    /**
     * Cleared by requestConsent when it is called with true; onCreate calls it with false, which
     * leaves it unchanged.
     */
    @JvmField var refreshPending = false
    /**
     * Reset to the current time each time onResume issues a customer info request, before the
     * answer arrives.
     */
    @JvmField var lastCustomerInfoCheck: Long = 0 // Timestamp of the last RevenueCat customer info check
    /**
     * onKeyUp compares it with the current time to detect a second press within 2000 ms.
     */
    @JvmField var lastBackPressTime: Long = 0 // Timestamp of the last 'Back' button press
    /**
     * Starts at 0, so the first routeToFragment with startFragment 0 sees a gap far above 20000 ms
     * and shows the password screen if a password is set.
     */
    @JvmField var lastPauseTime: Long = 0 // Timestamp of when the activity was last moved to the background (paused)
    /**
     * BACK presses within 1500 ms of this value are ignored once the drawer, settings, OSL and
     * info checks have passed.
     */
    @JvmField var createdTime: Long = 0
    /**
     * Set at creation and at every pause; onResume passes it to isExpired with 30 to decide
     * whether Remote Config is refreshed.
     */
    @JvmField var lastActivityTime: Long = 0
    /**
     * 0 means a normal launch; any other value is a screen id still waiting to be opened.
     * routeToFragment resets it to 0 once it has handled that id, and onNewIntent only overwrites
     * it while it is 0.
     */
    @JvmField var startFragment: Int = 0
    /**
     * Parsed from the "ww_theme" string preference; a missing or non-numeric value gives 0.
     */
    @JvmField var themeMode = 0
    /**
     * When true, onResume checks whether the chart data is still for today before routing;
     * onCreate sets it to false.
     */
    @JvmField var dayChangeCheckPending: Boolean = false

    // Whether the tip dialog may still be shown when exiting
    @JvmField var tipDialogPending: Boolean = false
    // Feature flag selecting the Remote Config branch
    @JvmField var useRemoteConfigFirst = false

    // Remote Config fetch state
    @JvmField var remoteConfigStarted = false
    /**
     * Set by onPause only when useRemoteConfigFirst is on and a fetch has already been started.
     */
    @JvmField var pendingRefresh = false
    /**
     * While false, onResume calls initRemoteConfig, which still returns at once if
     * remoteConfigStarted is already set.
     */
    @JvmField var configFetched = false


    // Activity result launchers
    @JvmField val resultLauncher1 = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(this, 0))
    /**
     * The launchers are created as field initializers, so they are registered before the activity
     * is started, as the Activity Result API requires. Each handler gets its own index, 0 to 5 in
     * order.
     */
    @JvmField val resultLauncher2 = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(this, 1))
    @JvmField val resultLauncher3 = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(this, 2))
    @JvmField val resultLauncher4 = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(this, 3))
    @JvmField val resultLauncher5 = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(this, 4))
    @JvmField val resultLauncher6 = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(this, 5))

    // Starts the Remote Config fetch once and hands the result to the follow-up callbacks
    fun initRemoteConfig() {
        // Guards against repeated calls from onResume; only the first call after the flag is
        // cleared starts a fetch.
        if (remoteConfigStarted) return
        remoteConfigStarted = true

        // The two branches differ only in the index given to ActivityStateUpdater and
        // ActivityStartLambda, 0 here and 1 below.
        if (useRemoteConfigFirst) {
            val onComplete = ActivityStateUpdater(this, 0)
            val onContinue = ActivityStartLambda(this, 0)
            
            // Safety check: If no Firebase App, skip to continue
            if (FirebaseApp.getApps(this).isEmpty()) {
                // Without an initialized Firebase app, FirebaseRemoteConfig.getInstance cannot be
                // used, so both follow-ups run at once with false and startup goes on without
                // config.
                onComplete.invoke(false)
                onContinue.invoke()
                return
            }
            
            val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            val configSettings = FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(1800).build() // Cache data for 30 minutes
            firebaseRemoteConfig.setConfigSettingsAsync(configSettings)
            // The listener is bound to this activity, so Play services removes it when the
            // activity stops. The continuation is chained onto the returned task and runs once
            // that task completes, whether or not the fetch succeeded.
            firebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, RemoteConfigCompleteListener(this, firebaseRemoteConfig, onComplete))
                .continueWithTask(TaskContinuation(onContinue, 22))
        } else {
            val onComplete = ActivityStateUpdater(this, 1)
            val onContinue = ActivityStartLambda(this, 1)
            
            // Safety check: If no Firebase App, skip to continue
            if (FirebaseApp.getApps(this).isEmpty()) {
                onComplete.invoke(false)
                onContinue.invoke()
                return
            }
            
            val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            val configSettings = FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(1800).build() // Cache data for 30 minutes
            firebaseRemoteConfig.setConfigSettingsAsync(configSettings)
            firebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, RemoteConfigCompleteListener(this, firebaseRemoteConfig, onComplete))
                .continueWithTask(TaskContinuation(onContinue, 22))
        }
    }
    // Getter for AdBannerManager; initializes it if needed
    fun getAdController(): AdBannerManager {
        // Created on first use, so onPause and onDestroy may create a controller only to reset it.
        if (adController == null) {
            adController = AdBannerManager(this)
        }
        return adController!! // safe because we just set it
    }


    /**
     * Requests a consent information update unless ads are removed.
     * [ignoredFirst] clears refreshPending first.
     */
    fun requestConsent(ignoredFirst: Boolean) {
        if (ignoredFirst) refreshPending = false
        val continueAction = ActivityStartLambda(this, 2)
        // When ads are removed no request is made and continueAction is not invoked from here.
        val adsRemoved = PremiumManager.instance.adsRemoved
        if (!adsRemoved) {
            // Build request
            val consentFlags = ConsentFlags()
            // The request marks the user as not under the age of consent.
            consentFlags.tagForUnderAgeOfConsent = false
            val requestParameters = ConsentSnapshot(consentFlags)
            // Request a consent information update
            val consentInformation = UserMessagingPlatform.getConsentInformation(this)
            // Kept in AppUtils so code outside this activity can read the same consent object.
            AppUtils.consentInformation = consentInformation
            // The update runs asynchronously; success goes to ConsentCallback wrapping
            // continueAction, and a failure reaches the empty listener, so nothing more happens on
            // that path.
            consentInformation.requestConsentInfoUpdate(this, requestParameters, ConsentCallback(continueAction), ConsentInformation.OnConsentInfoUpdateFailureListener { })
            // If ads can be requested, app can start
            if (consentInformation.canRequestAds() == true) {
                AppUtils.consentChecked = true
                continueAction.invoke()
            }
        }
    }
    /**
     * Runs the automatic backup check first, then chooses a screen. With startFragment 0 it only
     * puts the password screen back after a long pause. Any other value is treated as a target
     * that goes through the password screen when a password is set.
     */
    fun routeToFragment(startFragment: Int) {
        // --- Cloud backup trigger ---
        // Starts an automatic cloud backup when one is due and the network allows it.
        val cloudPrefs = PrefsHelper.getPreferences(applicationContext)
        // The cycle is kept as a string preference; a missing or non-numeric value gives 0.
        val backupCycle = try {
            (cloudPrefs.getString("gd_autobackup_cycle", "0") ?: "0").toInt()
        } catch (e: Exception) { 0 }

        // Only 0, 1 and 7 are kept as day counts; any other number, for example 3, becomes 0 and
        // disables the automatic backup here.
        val backupCycleDays = when (backupCycle) {
            0, 1, 7 -> backupCycle
            else -> 0
        }

        // A cycle of 0 skips the backup block entirely.
        if (backupCycleDays != 0) {
            val backupNeeded = try {
                cloudPrefs.getBoolean("gd_autobackup_need", false)
            } catch (e: Exception) { false }
            // The need flag is set by onPause after chart data was loaded, so a backup is only
            // tried after data has been used in this process.
            if (backupNeeded) {
                val lastBackupMs = AppUtils.parseLongOrZero(AppUtils.readString("gd_autobackup_lastbackup", cloudPrefs, "0"))
                val timeShieldMs = AppUtils.parseLongOrZero(AppUtils.readString("gd_autobackup_timeshield", cloudPrefs, "0"))
                val nowMs = Calendar.getInstance().timeInMillis
                // Worked example: cycle 7 and last backup at 1,000,000 ms make a backup due once
                // now reaches 7 * 86,400,000 + 1,000,000 = 605,800,000 ms.
                val backupDue = nowMs >= backupCycleDays * 86400000L + lastBackupMs
                // At least 60,000 ms must pass since the last attempt stamp, so several quick
                // resumes start at most one attempt per minute.
                val shieldExpired = nowMs >= timeShieldMs + 60000L
                if (backupDue && shieldExpired) {
                    val wifiOnly = try {
                        cloudPrefs.getBoolean("gd_autobackup_wifi", false)
                    } catch (e: Exception) { false }

                    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val activeNetwork = connectivityManager.activeNetwork
                    val activeCapabilities = if (activeNetwork != null) connectivityManager.getNetworkCapabilities(activeNetwork) else null
                    // General internet needs both the INTERNET and VALIDATED capabilities on the
                    // active network; a null network or null capabilities gives false.
                    val hasInternet = activeCapabilities != null &&
                                      activeCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                                      activeCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)

                    val wifiConnectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val wifiNetwork = wifiConnectivityManager.activeNetwork
                    val wifiCapabilities = if (wifiNetwork != null) wifiConnectivityManager.getNetworkCapabilities(wifiNetwork) else null
                    // The Wi-Fi test only checks the transport type of the active network, not
                    // whether it is validated.
                    val isWifi = wifiCapabilities != null && wifiCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)

                    // The shield is stamped before the network checks, so an attempt stopped by
                    // the network rules also waits another minute before retrying.
                    cloudPrefs.edit().putString("gd_autobackup_timeshield", nowMs.toString(10)).apply()
                    // With wifiOnly set, only an active Wi-Fi transport qualifies; otherwise any
                    // validated internet connection does.
                    if ((!wifiOnly && hasInternet) || (wifiOnly && isWifi)) {
                        // Play services must be available and isOnlineOrWarn must pass before
                        // sign-in starts the backup through AutoBackupSignInCallback.
                        if (CloudBackupManager.isPlayServicesAvailable(this)) {
                            if (CloudBackupManager.isOnlineOrWarn(this))
                                CloudBackupManager.signIn(this, true, AutoBackupSignInCallback(this, false))
                        }
                    }
                }
            }
        }

        // If startFragment is 0 (Normal launch) and password is set, show PasswordFragment
        if (startFragment == 0) {
            // Check if we are returning from background (>20 seconds)
            val isBackgroundReturn = PasswordFragment.isPasswordSet(this) && (System.currentTimeMillis() - lastPauseTime > 20000)
            
            // True only when a password exists and more than 20000 ms passed since onPause; for
            // example a pause at 100,000 and a check at 125,000 gives 25,000 and asks for the
            // password again.
            if (isBackgroundReturn) {
                val pwFragment = supportFragmentManager.findFragmentByTag("PasswordFragment") as? PasswordFragment
                val contentFragment = supportFragmentManager.findFragmentByTag("ContentFragment") as? ContentFragment
                val prefFragment = supportFragmentManager.findFragmentByTag("PrefFragment") as? SettingsFragment
                val oslFragment = supportFragmentManager.findFragmentByTag("OSLFragment") as? OslWebFragment
                val infoFragment = supportFragmentManager.findFragmentByTag("AppInfoFragment") as? AppInfoFragment
                
                // Records which screen is visible: 0 for the password screen, the content page
                // plus 1, 100 for settings, 900 for OSL, 930 for app info, and -1 when none is
                // visible.
                var currentFragment = -1
                
                if (pwFragment != null && pwFragment.isVisible) {
                    currentFragment = 0
                } else if (contentFragment != null && contentFragment.isVisible) {
                    // Worked example: content page 2 gives 3, so a visible content page never
                    // collides with the password code 0.
                    currentFragment = contentFragment.getCurrentPage() + 1
                } else if (prefFragment != null && prefFragment.isVisible) {
                    currentFragment = 100
                } else if (oslFragment != null && oslFragment.isVisible) {
                    currentFragment = 900
                } else if (infoFragment != null && infoFragment.isVisible) {
                    currentFragment = 930
                }

                // Every value but 0, including -1 when nothing is visible, puts the password
                // screen in front.
                if (currentFragment != 0) {
                    // Password screen not showing: force the PasswordFragment
                    val bundle = Bundle().apply {
                        // Check mode with target 0, which is the normal-launch value.
                        putInt("PassMode", 1)
                        putInt("NextFragment", 0)
                    }

                    ContentFragment.suppressResume = true // Prevent premature load
                    val fragment = PasswordFragment()
                    val pwFrag = supportFragmentManager.findFragmentByTag("PasswordFragment")
                    
                    // Skip if already showing
                    if (pwFrag == null || !pwFrag.isAdded) {
                        fragment.arguments = bundle
                        // Added to the back stack, unlike the launch path below.
                        // commitAllowingStateLoss lets the commit run even after instance state
                        // was saved, at the cost of losing this change if the activity is
                        // restored.
                        supportFragmentManager.beginTransaction()
                            .replace(R.id.ContentLayout, fragment, "PasswordFragment")
                            .addToBackStack(null)
                            .commitAllowingStateLoss()
                    }
                }
            }
        } else {
            // Reset before routing, so later resumes treat the screen as a normal launch and
            // onNewIntent accepts new extras.
            this.startFragment = 0
            
            // Check password if set
            if (PasswordFragment.isPasswordSet(this)) {
                // Launch PasswordFragment in check mode with the target fragment
                val bundle = Bundle().apply {
                    putInt("PassMode", 1)
                    // The requested screen travels with the password screen in the arguments.
                    putInt("NextFragment", startFragment)
                }
                
                val pwFragment = PasswordFragment()
                val existing = supportFragmentManager.findFragmentByTag("PasswordFragment")
                
                // Only standard replace if not present
                if (existing == null || !existing.isAdded) {
                    // The same check mode as above, but this transaction is not added to the back
                    // stack.
                    pwFragment.arguments = bundle
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.ContentLayout, pwFragment, "PasswordFragment")
                        .commitAllowingStateLoss()
                }
            } else {
                // No password, load directly
                AppUtils.openFragmentById(this, startFragment)
            }
        }
    }

    // Creates/restores the Activity; applies theme, wires ActionBar to toolbar, sets content view.
    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate must run first, before fragments are touched or the activity is finished.
        super.onCreate(savedInstanceState)

        // A launcher instance that is not the task root is finished immediately
        if (!isTaskRoot
            && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
            && intent.action == Intent.ACTION_MAIN) {
            // A launcher MAIN intent reaching an instance that is not the task root means the task
            // already runs; finishing returns to that task instead of stacking a second copy. The
            // early return skips all setup below for this instance.
            finish()
            return
        }

        // With the fix_orientation resource false, the orientation is left to the system and
        // sensor.
        if (!resources.getBoolean(R.bool.fix_orientation)) {
            requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        preferences = PrefsHelper.getPreferences(applicationContext)
        
        themeMode = try {
            (preferences!!.getString("ww_theme", "0") ?: "0").toInt()
        } catch (e: Exception) {
            0
        }
        // setTheme has to come before setContentView so the inflated views use the theme.
        setTheme(R.style.Theme_WW_Default)
        setContentView(R.layout.activity_ww)
        // false leaves refreshPending as it was.
        requestConsent(false)

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        val toolbar = findViewById<Toolbar>(R.id.ToolbarLayout)
        toolbar.setBackgroundColor(0xFF5D4037.toInt())
        toolbar.popupTheme = R.style.Theme_PopupOverlay_Light
        setSupportActionBar(findViewById(R.id.ToolbarLayout))

        // window may be null, so the decor view is taken with a safe call.
        val decorView: View? = window?.decorView
        // Edge-to-edge is applied on Android 8.0 (Oreo) and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && decorView != null) {
            EdgeToEdgeHelper.applyEdgeToEdge(decorView)
        }

        PremiumManager.instance.updateAdBanner(this, 0xFFFFFFFF.toInt())

        // Sync launch time
        createdTime = System.currentTimeMillis()
        // Both timestamps start at launch, so the first onResume measures its expiry from
        // creation.
        lastActivityTime = System.currentTimeMillis()

        // 1 is the default target; a restored instance first detaches its fragments with
        // detachFragments(this, true).
        var launchFragment = 1
        if (savedInstanceState != null) {
            AppUtils.detachFragments(this, true)
        }

        // Handle incoming intent: override startFragment if provided.
        val requestedFragment = intent?.getIntExtra("com.braleria.weightwar.startfragment", -1) ?: -1
        // -1 means the intent has no target extra; for example an extra of 5 detaches the current
        // fragments and makes 5 the start screen.
        if (requestedFragment != -1) {
            AppUtils.detachFragments(this, false)
            launchFragment = requestedFragment
        }
        // routeToFragment later takes this value and resets it to 0.
        this.startFragment = launchFragment
        
        dayChangeCheckPending = false
        
        // Schedule reminders
        AppUtils.scheduleReminders(this)
        
        // ===== DATA LOADING =====
        val contentFragment = supportFragmentManager.findFragmentByTag("ContentFragment") as? ContentFragment
        // The content fragment is null on a fresh launch, so the background task may receive null.
        Thread(BackgroundTask(15, contentFragment, this)).start()
        
        // ===== FIRST LAUNCH / VERSION UPDATE =====
        val onFirstLaunch = ActivityStartLambda(this, 3)
        val onExecuteUpdate = ActivityStartLambda(this, 4)

        val execPrefs = PrefsHelper.getPreferences(applicationContext)
        val execEditor = execPrefs.edit()

        val pm = packageManager
        var packageInfo: PackageInfo? = null
        // Android 13 and later use the PackageInfoFlags overload; older versions use the int flags
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (pm != null) {
                packageInfo = pm.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0))
            }
        } else if (pm != null) {
            packageInfo = pm.getPackageInfo(packageName, 0)
        }
        // A missing PackageInfo counts as version 1; Android 9 and later read the long version
        // code, older versions the int one.
        val execInstalledVersion: Long = when {
            packageInfo == null -> 1L
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> packageInfo.longVersionCode
            else -> @Suppress("DEPRECATION") packageInfo.versionCode.toLong()
        }

        // A value that parses to 0 means no version was recorded before.
        val execLastVersion = AppUtils.parseLongOrZero(AppUtils.readString("App_Version_Last", execPrefs, ""))
        val nowTime = System.currentTimeMillis()
        // First launch is decided by the missing first-run stamp, and the else-if keeps a first
        // launch from also counting as an update. Worked example: stored version 41 and installed
        // 42 run onExecuteUpdate, while equal versions run neither.
        if (AppUtils.parseLongOrZero(AppUtils.readString("App_Execute_First", execPrefs, "")) == 0L) {
            execEditor.putString("App_Execute_First", nowTime.toString(10))
            onFirstLaunch.invoke()
        } else if (execLastVersion != 0L && execInstalledVersion > execLastVersion) {
            onExecuteUpdate.invoke()
        }

        // The first-run stamp from above is saved in this same edit, together with the last-run
        // time and the installed version.
        execEditor.putString("App_Execute_Last", nowTime.toString(10))
            .putString("App_Version_Last", execInstalledVersion.toString(10)).apply()
        
        // ===== REMOTE CONFIG =====
        initRemoteConfig()
    }

    // Releases ad resources when the Activity is finishing.
    override fun onDestroy() {
        // Skipped when the activity is only recreated, for example on a configuration change, so
        // ads survive recreation.
        if (isFinishing) {
            val controller = getAdController()
            controller.admobView?.let {
                it.destroy()
                controller.admobView = null
                // The banner view is destroyed and marked unloaded so a later controller loads a
                // fresh one.
                controller.admobLoaded = false
            }
            AppUtils.initialized = false
            InneractiveAdManager.destroy()
        }
        super.onDestroy()
    }

    // Handles hardware key: BACK closes drawer or confirms exit; MENU toggles the toolbar overflow menu.
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // The BACK checks run in a fixed order: create the menu, close the drawer, settings back,
        // OSL, app info, the 1500 ms startup guard, the password screen, then double back to exit.
        // Each step returns false after acting.
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                val menuFragment = supportFragmentManager.findFragmentByTag("MenuFragment") as? MenuFragment
                val prefFragment = supportFragmentManager.findFragmentByTag("PrefFragment") as? SettingsFragment
                val passFragment = supportFragmentManager.findFragmentByTag("PasswordFragment") as? PasswordFragment
                val oslFragment = supportFragmentManager.findFragmentByTag("OSLFragment") as? OslWebFragment
                val infoFragment = supportFragmentManager.findFragmentByTag("AppInfoFragment") as? AppInfoFragment

                // Without a menu fragment this press only creates it and does nothing else.
                if (menuFragment == null) {
                    // If nav_drawer not yet created (e.g., app just started), create it.
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.MenuLayout, MenuFragment(), "MenuFragment")
                        .commitAllowingStateLoss()
                    return false
                }

                // Close the drawer if it is open
                if (menuFragment.drawerLayout != null) {
                    val navigationView = menuFragment.navigationView
                    // The double-bang is reached only after the null check just above.
                    if (navigationView != null && menuFragment.drawerLayout!!.isDrawerOpen(navigationView)) {
                        menuFragment.closeDrawer()
                        return false
                    }
                }
                
                // If Menu is closed, check if Settings are open (Fragments)
                if (prefFragment != null && prefFragment.isVisible) {
                    prefFragment.navigateBack()
                    return false
                }

                // If OSL Fragment is open, pop back stack (since it's added to stack)
                if (oslFragment != null && oslFragment.isVisible) {
                    (oslFragment.attachedContext as? FragmentActivity)?.supportFragmentManager?.popBackStack()
                    return false
                }

                // If AppInfo Fragment is open, pop back stack
                if (infoFragment != null && infoFragment.isVisible) {
                    (infoFragment.hostContext as? FragmentActivity)?.supportFragmentManager?.popBackStack()
                    return false
                }

                if (System.currentTimeMillis() - createdTime < 1500) return false
                
                // If PasswordFragment is open, let it handle the back key
                if (passFragment != null && passFragment.isVisible) {
                    passFragment.handleBack()
                    return false
                }
                
                // Double back to exit mechanism for MainFragment
                val currentTime = System.currentTimeMillis()
                // Worked example: a first press at 10,000 ms stores the time; a second at 11,500
                // gives 1,500 < 2000 and exits, while one at 12,500 shows the toast again and
                // starts a new window.
                if (currentTime - lastBackPressTime < 2000) {
                    
                    // Show the tip dialog once before exiting
                    if (tipDialogPending) {
                        // A read failure counts as not shown.
                        val tipShowed = try {
                            preferences?.getBoolean("Other_TipDlg_Showed", false) ?: false
                        } catch (e: Exception) {
                            false
                        }
                        // The tip needs three things: it is still pending, it was never marked
                        // shown, and the user is not premium.
                        if (!tipShowed && !PremiumManager.instance.premium) {
                            val tipPref = PrefsHelper.getPreferences(applicationContext)
                            var tipFlag = ""
                            try {
                                tipFlag = tipPref.getString("HELPPRLPS_ZTZQT_RBM", "") ?: ""
                            } catch (e: Exception) {}
                            var tipFlagSet = true
                            try {
                                // The tip is treated as already handled only when the stored
                                // string is exactly "true".
                                if (tipFlag != "true") {
                                    tipFlagSet = false
                                }
                            } catch (e: Exception) {
                                tipPref.edit().remove("HELPPRLPS_ZTZQT_RBM").apply()
                                tipFlagSet = false
                            }
                            if (!tipFlagSet) {
                                // Cleared before the dialog is shown, and the return keeps the app
                                // open, so the next double back exits.
                                tipDialogPending = false

                                val tipPreferences = PrefsHelper.getPreferences(applicationContext)
                                val dlg = AppUtils.createDialogBuilder(this)
                                dlg.setCancelable(false, false)
                                dlg.setTitle(R.string.app_name)
                                dlg.setMessage(R.string.hlp_gtt)
                                dlg.setPositiveButton(android.R.string.ok, TipDialogLambda(tipPreferences, this))
                                dlg.setNegativeButton(android.R.string.cancel, null)
                                dlg.show(supportFragmentManager)

                                return false
                            }
                        }
                    }
                    
                    // Finishes this activity and every activity below it in the task that shares
                    // its affinity.
                    finishAffinity()
                    return false
                } else {
                    // Show Toast, at most once every 3 seconds
                    val msg = getString(R.string.app_exit)
                    // An empty exit string skips the toast, but the press is still recorded below.
                    if (msg.isNotEmpty()) {
                        val toastTime = System.currentTimeMillis()
                        // The toast time lives in AppUtils, so a toast shown at 5,000 ms blocks
                        // another until after 8,000 ms.
                        if (AppUtils.lastToastTime + 3000L < toastTime) {
                            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                            AppUtils.lastToastTime = toastTime
                        }
                    }
                    // Stored even when the toast was throttled, so the 2000 ms exit window always
                    // starts at this press.
                    lastBackPressTime = currentTime
                    AppUtils.detachFragments(this, false)
                    return false
                }
            }
            KeyEvent.KEYCODE_MENU -> {
                val toolbar = findViewById<Toolbar>(R.id.ToolbarLayout)
                if (toolbar != null) {
                    if (toolbar.isOverflowMenuShowing) {
                        toolbar.hideOverflowMenu()
                    } else {
                        toolbar.showOverflowMenu()
                    }
                }
                // Returning true consumes MENU even when no toolbar was found.
                return true
            }
        }
        // Other keys get the default handling.
        return super.onKeyUp(keyCode, event)
    }



    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // A target that has not been handled yet (non-zero) is kept, so a new intent cannot
        // replace it.
        if (startFragment == 0) {
            // Always check for new intent extras first
            val newFragment = intent?.getIntExtra("com.braleria.weightwar.startfragment", -1)
            
            // For example an extra of 3 detaches the current fragments and sets startFragment to
            // 3; with no extra it stays 0.
            startFragment = if (newFragment != null && newFragment != -1) {
                // If a specific fragment is requested via intent, use it
                AppUtils.detachFragments(this, false)
                newFragment
            } else {
                // Standard launch (Launcher clicked)
                0
            }

        }
    }

    // Life Cycle Handlers
    override fun onPause() {
        // Record when the activity went to background (used for password timers, etc.)
        lastPauseTime = System.currentTimeMillis()
        // Sharing the pause time lets onResume measure how long the app was in the background.
        lastActivityTime = lastPauseTime

        if (useRemoteConfigFirst && remoteConfigStarted) {
            pendingRefresh = true
        }


        // Once chart data was loaded, any non-zero cycle preference sets the backup need flag.
        // Clearing loaded ensures the flag is set only once per load.
        if (WeightChartData.loaded) {
            var autoCycle = 0
            try {
                autoCycle = (preferences?.getString("gd_autobackup_cycle", "0") ?: "0").toInt()
            } catch (e: Exception) {}
            if (autoCycle != 0) {
                preferences?.edit()?.putBoolean("gd_autobackup_need", true)?.apply()
            }
            WeightChartData.loaded = false
        }
        // Disable ad updates while the app is not in the foreground.
        val controller = getAdController()
        // Ads stop updating and the banner is paused while in the background; onResume turns them
        // back on.
        controller.adsEnabled = false
        controller.unregisterCallbacks()
        controller.admobView?.pause() // Pause AdMob (non-destructive)

        // The chart data and ad state live in static objects that outlive the activity, so they
        // are cleared only when it is finishing.
        if (isFinishing) {
            WeightChartData.loaded = false
            WeightChartData.weightRecords.clear()
            WeightChartData.dailyEntries = null
            WeightChartData.weeklyEntries = null
            WeightChartData.monthlyEntries = null
            
            // Reset ad singletons so the next launch starts fresh.
            AppUtils.rewardedAdFlag = false
            
            InterstitialAds.interstitialAd = null
            InterstitialAds.pending = false
            InterstitialAds.isShown = false
            InterstitialAds.loadedMillis = 0L
            InterstitialAds.fcm = 0L
            InterstitialAds.prefKey = null
            InterstitialAds.listener = null
            
            // The ads of each default slot are destroyed before the maps that hold them are
            // cleared.
            val adSlots = NativeAdViews.defaults.keys
            for (res in adSlots) {
                NativeAdViews.destroyAds(res)
            }
            NativeAdViews.adViewsById.clear()
            NativeAdViews.adStatesById.clear()
            AppUtils.rewardedAd = null
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Refresh Remote Config when expired or not yet fetched
        if (AppUtils.isExpired(lastActivityTime, 30) || !configFetched) {
            initRemoteConfig()
        }

        // RevenueCat customer info sync, throttled by isExpired.
        // Updates the MenuSubscribe state if the status changes.
        val premiumManager = PremiumManager.instance
        // The time is stamped before the request, so a failed request also waits out the throttle.
        if (AppUtils.isExpired(lastCustomerInfoCheck, 3)) {
            lastCustomerInfoCheck = System.currentTimeMillis()
            // Captured before the request so the callback can compare the new status with the old
            // one.
            val initialPremiumState = premiumManager.premium // Capture current state
            val callback: MenuToggleAction = MenuToggleAction(initialPremiumState, this)
            PremiumManager.getPurchases(this).getCustomerInfoWith(
                PurchaseErrorCallback(callback, 1),
                SubscriptionCallback(this, callback)
            )
        }
        // Resume Logic
        val controller = getAdController()
        controller.adsEnabled = true

        // Only a locked controller is handled. A subscriber's banner height is set to 0. A none or
        // house provider, or a missing AdMob view, shows the blank placeholder unless the provider
        // is house, and posts AdManagerTask to the main looper after 100 ms. Otherwise the
        // existing view resumes.
        if (controller.locked) {
            val admobAdView = controller.admobView // Safe null handling
            val isPremium = premiumManager.subscribed
            if (isPremium) {
                controller.setAdHeight(0f)
            } else if (controller.currentProvider == "none" || controller.currentProvider == "house" || admobAdView == null) {
                if (controller.currentProvider != "house") controller.showBlankPlaceholder()
                val adTask = AdManagerTask(controller, 0)
                Handler(Looper.getMainLooper()).postDelayed(DelayedRunnable(adTask, 1), 100)
            } else {
                admobAdView.resume() // Resumes existing view (InMobi/Fyber/AdMob)
            }
        }

        if (dayChangeCheckPending) {
            val startFrag = this.startFragment
            val checkCal = Calendar.getInstance()
            // Calendar.MONTH is zero-based, so March gives 2 and becomes 3. Locale.US keeps the
            // digits ASCII whatever the device locale is.
            val isToday = WeightChartData.dateLabel == AppUtils.formatIsoDate(Locale.US, checkCal.get(Calendar.YEAR), checkCal.get(Calendar.MONTH) + 1, checkCal.get(Calendar.DAY_OF_MONTH))
            if (isToday) {
                // The data is still for today, so routing happens at once; otherwise a loader is
                // shown and DeferredActionRunnable runs on its own thread with the same start
                // screen.
                routeToFragment(startFrag)
            } else {
                val loader = LoadingView(this)
                loader.setMessage(getString(R.string.lan_wait))
                loader.show(supportFragmentManager)

                val th = Thread(DeferredActionRunnable(this, loader, startFrag))
                th.start()
            }
        }
    }

    companion object {
        @JvmField
        val DEFAULT_STATE = 0
    }
}
