/*
 * Builds a screen offering two ways to premium: a trial unlocked by a rewarded ad, and a purchase
 * through BillingManager. Remote config sets the trial length and the purchase wording. onCreate
 * fills the views, and one shared click listener handles both buttons. The trial path checks
 * connectivity, then either grants the reward at once for purchased users or shows a rewarded ad.
 * The purchase path creates the billing manager on first use, and onDestroy disposes of it. The
 * placement string comes from the launching intent and is kept across recreation through the saved
 * state.
 */
package com.braleria.weightwar

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager

import com.google.firebase.analytics.FirebaseAnalytics

import app.shared.common.AdManager
import app.shared.common.AdRegistry
import app.shared.common.AdRequest2
import app.shared.common.BillingManager
import app.shared.common.PurchaseCallback
import app.shared.common.PurchaseListener
import app.shared.common.RewardAction
import app.shared.common.TokenFactory
import app.ui.AppUtils
import app.ui.CustomAlertDialog
import app.ui.LoadingView
import app.ui.RemoteConfigPrefs

import display.EdgeToEdgeHelper

class ActivityGetPremium : AppCompatActivity() {

    interface ActionCallback {
        fun onConfirm()
        fun onDismiss()
    }

    companion object {

        /**
         * Reads the stored theme index from the ww_theme preference and uses it to build the state
         * drawables for all three dialog buttons; the colours are fixed. The caller sets the
         * title, message and buttons and then shows the dialog.
         */
        fun createStyledDialog(context: Context): CustomAlertDialog {

            val preferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)

            // The inner catch covers a failed preference read, and the outer catch covers a
            // non-numeric value, so a stored "abc" gives theme 0.
            val theme = try {
                val stored = try {
                    preferences?.getString("ww_theme", "0") ?: "0"
                } catch (e: Exception) { "0" }
                stored.toInt()
            } catch (e: Exception) { 0 }

            val builder: CustomAlertDialog = CustomAlertDialog()
            builder.context = context
            builder.setTitleBackgroundColor(0xFF5D4037.toInt())
            builder.setTitleTextColor(0xFFF2F2F5.toInt())
            builder.messageTextColor = 0xFF202020.toInt()
            builder.setMessageBackgroundColor(0xFFFFFFFF.toInt())
            builder.setDividerColor(0xFFECECEC.toInt())
            builder.setPositiveButtonStyle(AppUtils.createStateDrawable(context, theme), 0xFFF2F2F5.toInt())
            builder.setNegativeButtonStyle(AppUtils.createStateDrawable(context, theme), 0xFFF2F2F5.toInt())
            builder.setNeutralButtonStyle(AppUtils.createStateDrawable(context, theme), 0xFFF2F2F5.toInt())

            return builder
        }

        /**
         * Returns the trial length, the minutes per unit and a display text, read from the
         * and_rewarded_durationmin remote value. For example, "2 hour" gives (2, 60, the ads_rmf
         * text with %d replaced by "2").
         */
        fun parseDuration(context: Context): Triple<Int, Int, String> {
            val str = RemoteConfigPrefs.getString(context, "and_rewarded_durationmin", "0 min")

            val duration = AppUtils.splitFixed(str, ' ', 2, false)
            var number = 0

            // A number that fails to parse stays 0, which hides the trial section and makes a
            // trial tap do nothing.
            try {
                number = duration[0].toInt()
            } catch (e: Exception) { }

            var multiplier = 1
            var idDes = R.string.ads_rmh

            // Units are matched by prefix, so "hours" or "days" also match. An unrecognised unit
            // keeps multiplier 1 and the minute text ads_rmh.
            if (duration[1].startsWith("min")) {
                multiplier = 1
                idDes = R.string.ads_rmh
            } else if (duration[1].startsWith("hour")) {
                multiplier = 60
                idDes = R.string.ads_rmf
            } else if (duration[1].startsWith("day")) {
                multiplier = 24 * 60
                idDes = R.string.ads_rmg
            }

            // The template builds the format "%01d", so the number prints in plain digits; for
            // example, 5 becomes "5".
            return Triple(
                number, multiplier,
                context.getString(idDes).replace("%d", String.format("%0${1}d", number))
            )
        }
    }

    private var preferences: SharedPreferences? = null
    private var theme = 0
    private var placement: String? = null
    private var overallScroll: ScrollView? = null
    private var trialLayout: LinearLayout? = null
    private var trialButton: Button? = null
    private var trialDescription: TextView? = null
    private var trialGap: View? = null
    private var purchaseLayout: LinearLayout? = null
    private var purchaseButton: Button? = null
    private var purchaseDescription: TextView? = null
    /**
     * Stays null until the first purchase tap, or until onDestroy creates it only to dispose of
     * it.
     */
    private var billing: BillingManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)

        // Uses the same two-level fallback as createStyledDialog: a read failure or a non-numeric
        // value gives theme 0.
        theme = try {
            val stored = try {
                preferences?.getString("ww_theme", "0") ?: "0"
            } catch (e: Exception) { "0" }
            stored.toInt()
        } catch (e: Exception) { 0 }

        // When fix_orientation is true, the requested orientation is left as it is.
        if ( ! resources.getBoolean(R.bool.fix_orientation) ) requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        // Set before setContentView so the layout is inflated with this theme.
        setTheme(R.style.Theme_WW_Default)
        setContentView(R.layout.activity_getpremium)

        var window: Window = this.window
        // This flag must be set for the status bar colour on the next line to be drawn.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.setStatusBarColor(0xFF4E342E.toInt())

        var toolbar: Toolbar = findViewById(R.id.ToolbarLayout_GetPremium)
        toolbar.setBackgroundColor(0xFF5D4037.toInt())
        toolbar.popupTheme = R.style.Theme_PopupOverlay_Light

        // After this call supportActionBar is the toolbar, which the title and up-button setup at
        // the end of onCreate relies on.
        setSupportActionBar(findViewById<Toolbar>(R.id.ToolbarLayout_GetPremium))

        EdgeToEdgeHelper.applyEdgeToEdge(window.decorView)

        // Logged on every onCreate, including recreations such as rotation.
        FirebaseAnalytics.getInstance(this).logEvent("user_seen_activity_getpremium", null)

        // On first launch the value comes from the intent extra; after recreation it comes from
        // the bundle written in onSaveInstanceState. It can be null in either case, and the later
        // code handles that with isBlank and ?: "".
        placement = if (savedInstanceState == null) {
            if (intent != null) intent.getStringExtra("itHMMDYHVP") else ""
        } else
            savedInstanceState.getString("stTIRFTPYP")

        val remoteConfig: RemoteConfigPrefs = RemoteConfigPrefs
        var purchaseText = remoteConfig.getString(this,
            "and_iab_text", "")
        var purchaseButtonText = remoteConfig.getString(this,
            "and_iab_button", "")
        val durationInfo = parseDuration(this)

        // A remote value of "default" is treated as blank, so the built-in strings are used
        // instead.
        if (purchaseText == "default") purchaseText = ""
        if (purchaseButtonText == "default") purchaseButtonText = ""

        overallScroll = findViewById(R.id.activity_getpremium_overall)
        overallScroll?.setBackgroundColor(0xFFFFFFFF.toInt())

        trialLayout = findViewById(R.id.activity_getpremium_trial_lay)
        trialLayout?.setBackgroundColor(0xFFFFFFFF.toInt())
        // The trial section is hidden whenever the parsed length is 0, including under the default
        // "0 min".
        trialLayout?.visibility = if (durationInfo.first != 0) View.VISIBLE else View.GONE
        trialButton = findViewById(R.id.activity_getpremium_trial_btn)
        trialButton?.setTextColor(0xFFF2F2F5.toInt())
        trialButton?.text = getString(R.string.ads_rmu)
        trialButton?.setOnClickListener(clickListener)
        styleButton(this, trialButton, theme)
        trialDescription = findViewById(R.id.activity_getpremium_trial_des)
        trialDescription?.setTextColor(0xFF202020.toInt())
        trialDescription?.text = durationInfo.third
        trialGap = findViewById(R.id.activity_getpremium_trial_gap)
        trialGap?.setBackgroundColor(0xFFECECEC.toInt())

        purchaseLayout = findViewById(R.id.activity_getpremium_purchase_lay)
        purchaseLayout?.setBackgroundColor(0xFFFFFFFF.toInt())
        purchaseButton = findViewById(R.id.activity_getpremium_purchase_btn)
        purchaseButton?.setTextColor(0xFFF2F2F5.toInt())
        // A blank remote text falls back to one of two built-in strings, chosen by whether
        // placement is blank. Otherwise each "|" in the remote text becomes a line break. Then
        // "%s" is replaced by the placement, or removed when it is null; for example, "Unlock
        // %s|now" with placement "charts" becomes "Unlock charts\nnow".
        val purchaseButtonTextFinal =
            if (AppUtils.isBlank(purchaseButtonText)) getString(
                if (AppUtils.isBlank(placement)) R.string.ads_rmz else R.string.ads_rmr) else
                    purchaseButtonText.replace("|", "\n")
        purchaseButton?.text = purchaseButtonTextFinal.replace("%s", placement ?: "")
        purchaseButton?.setOnClickListener(clickListener)
        styleButton(this, purchaseButton, theme)
        purchaseDescription = findViewById(R.id.activity_getpremium_purchase_des)
        purchaseDescription?.setTextColor(0xFF202020.toInt())
        // Blank here means empty after trimming every character at or below a space. Blank text
        // falls back to ads_rmy; otherwise each "|" becomes a line break.
        purchaseDescription?.text =
            if (purchaseText == null || purchaseText.trim { it <= ' ' }.isEmpty()) getString(R.string.ads_rmy) else
                purchaseText.replace("|", "\n")

        var actBar = supportActionBar
        actBar?.setTitle(R.string.ads_rmp)
        actBar?.setDisplayHomeAsUpEnabled(true)
        actBar?.setHomeButtonEnabled(true)
    }

    /**
     * Creating the manager when it is null means dispose is called on every destroy, even if the
     * purchase button was never tapped.
     */
    override fun onDestroy() {
        if (billing == null) billing = BillingManager(this)
        billing?.dispose()
        super.onDestroy()
    }

    /**
     * Up navigation finishes the screen but still returns the result of super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Stores placement under the same key that onCreate reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("stTIRFTPYP", placement)
        super.onSaveInstanceState(outState)
    }

    /**
     * Declared after onCreate, but as a property initializer it runs during construction, so it is
     * already set when onCreate attaches it to the buttons.
     */
    private val clickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.activity_getpremium_trial_btn -> {
                    val activity: ActivityGetPremium? = this@ActivityGetPremium
                    if (activity != null) {
                        // This non-cancelable wait dialog is shown only when the device is online
                        // and the trial length is nonzero.
                        val dialog = LoadingView(activity)
                        dialog.style = 0
                        val waitText = activity.getString(R.string.lan_wait)
                        dialog.title = ""
                        dialog.message = waitText
                        dialog.cancelable = false

                        // Read again at tap time, so a remote config change since onCreate is
                        // picked up here.
                        val durationInfo = parseDuration(activity)

                        val connectivityManager =
                            activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                        // On API 23 and later, the active network must report both the INTERNET
                        // and VALIDATED capabilities. Older versions only check that the active
                        // network info is connected.
                        val active = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            val network = connectivityManager.activeNetwork
                            if (network == null) false else {
                                val capabilities = connectivityManager.getNetworkCapabilities(network)
                                capabilities != null &&
                                        capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                                        capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                            }
                        } else { // API < 23
                            connectivityManager.activeNetworkInfo?.isConnected == true
                        }

                        // When offline, only a styled alert with an OK button is shown, and the
                        // loading dialog never appears.
                        if (!active) {
                            val builder: CustomAlertDialog = createStyledDialog(activity)
                            builder.setTitle(R.string.ads_rmv)
                            builder.setMessage(R.string.ads_inn)
                            builder.setPositiveButton(android.R.string.ok, null)
                            builder.show(activity.supportFragmentManager, null)
                        } else if (durationInfo.first != 0) {
                            dialog.show(activity.supportFragmentManager)

                            // The request is stored under key 1 only when a loader is registered
                            // under key 1. Otherwise the reward lookup below finds whatever entry
                            // key 1 already holds, if any.
                            val adRegistry = AdRegistry
                            val adRequest = AdRequest2(dialog, null, activity, durationInfo)
                            if (adRegistry.loaders.get(1) != null) {
                                adRegistry.requests.put(1, adRequest)
                            }
                            // True when the billing instance reports a purchase.
                            val showed =
                                if (BillingManager.getInstance(activity).isPurchased) {
                                    BillingManager.getInstance(activity)
                                    true
                                } else false
                            // Purchased users get the reward right away, others watch a rewarded ad
                            if (showed) AdRegistry.requests.get(1)?.listener?.onRewarded() else
                                AdManager.getInstance().showRewarded(activity, RewardAction(1, activity))
                        }
                    }
                }
                // Reuses one manager across taps but installs a new PurchaseListener each time
                // before connecting. The product id from TokenFactory is passed to
                // PurchaseCallback along with the manager.
                R.id.activity_getpremium_purchase_btn -> {
                    if (billing == null) billing = BillingManager(this@ActivityGetPremium)
                    val billingManager = billing!!
                    val productId = TokenFactory().build(0)
                    billingManager.listener = PurchaseListener(this@ActivityGetPremium)
                    billingManager.connect(
                        billingManager.listener,
                        PurchaseCallback(billingManager, productId)
                    )
                }
            }
        }
    }

    /**
     * Builds a rounded, 1dp-stroked background whose pressed and selected states use the blended
     * colour, while every other state uses the solid brown. The corner radius comes from
     * mar_micro, or 9 px when resources is null.
     */
    fun styleButton(context: Context, view: View?, theme: Int) {
        val utils: AppUtils = AppUtils
        val normalColor: Int = utils.blendColors(0.9f, 0xFF5D4037.toInt(), 0xFFF6F5F5.toInt())
        val strokeColor: Int = utils.blendColors(0.9f, 0xFF5D4037.toInt(), 0xFFF6F5F5.toInt())
        val resources: Resources? = context.getResources()
        val borderRadius =
            resources?.getDimensionPixelSize(R.dimen.mar_micro) ?: 9

        // Passing the same colour at both ends makes each gradient a solid fill.
        val normalGradient = GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP,
            intArrayOf(normalColor, normalColor)
        )
        val pressedGradient = GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP,
            intArrayOf(0xFF5D4037.toInt(), 0xFF5D4037.toInt())
        )
        val stateList = StateListDrawable()

        normalGradient.gradientRadius = 90f
        pressedGradient.gradientRadius = 90f

        val floatRadius = borderRadius.toFloat()
        normalGradient.cornerRadius = floatRadius
        pressedGradient.cornerRadius = floatRadius

        normalGradient.setStroke(utils.dpToPx(context, 1f).toInt(), strokeColor)
        pressedGradient.setStroke(utils.dpToPx(context, 1f).toInt(), 0xFF5D4037.toInt())

        stateList.addState(intArrayOf(android.R.attr.state_pressed), normalGradient)
        stateList.addState(intArrayOf(android.R.attr.state_selected), normalGradient)
        // An empty state set matches any state, so it has to be added last: StateListDrawable uses
        // the first matching entry, and added earlier it would hide the pressed and selected
        // entries.
        stateList.addState(intArrayOf(), pressedGradient)
        view?.background = stateList
    }
}
