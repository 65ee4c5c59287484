/*
 * Renders a subscription paywall from the RevenueCat offering held by PremiumManager. onCreate
 * first scans the offering's packages for the monthly and annual prices and a free-trial length,
 * and finishes at once if there is no offering or it has no packages. It then binds and styles the
 * views, preselects a plan from a saved promo setting, and paints the selection. The chosen plan
 * lives in selectedPlan: updatePlanSelection restyles both plan choosers and their text, then
 * calls updatePriceLabels to rebuild the terms line and button label from the cached price strings
 * and freeTrialDays. Both plan choosers, the restore link and the button share one
 * SubscriptionClickListener created with this activity.
 */
package com.braleria.weightwar

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.MenuItem
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.analytics.FirebaseAnalytics
import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.PackageType
import com.revenuecat.purchases.models.Period

import app.ui.AppUtils
import app.ui.BillingPeriod
import app.ui.PremiumManager
import app.ui.SubscriptionClickListener

import display.EdgeToEdgeHelper

import app.prefs.PrefsHelper

import java.util.Locale

class ActivitySubscription : AppCompatActivity() {

    @JvmField
    var theme: Int = 0
    @JvmField
    var prefs: SharedPreferences? = null
    @JvmField
    var benefitA: TextView? = null
    @JvmField
    var benefitB: TextView? = null
    @JvmField
    var monthlyChooser: LinearLayout? = null
    @JvmField
    var monthlyTitle: TextView? = null
    @JvmField
    var monthlyPriceView: TextView? = null
    @JvmField
    var yearlyChooser: LinearLayout? = null
    @JvmField
    var yearlyTitle: TextView? = null
    @JvmField
    var yearlyPriceView: TextView? = null
    @JvmField
    var termsText: TextView? = null
    @JvmField
    var detailText: TextView? = null
    @JvmField
    var restoreText: TextView? = null
    @JvmField
    var ctaButton: Button? = null

    @JvmField
    var monthlyPackage: com.revenuecat.purchases.Package? = null
    @JvmField
    var yearlyPackage: com.revenuecat.purchases.Package? = null
    /**
     * Approximate trial length in days, derived in onCreate from the trial phase's period; 0 means
     * no trial and selects the non-trial terms and button strings.
     */
    @JvmField
    var freeTrialDays: Int = 0
    @JvmField
    var selectedPlan: BillingPeriod = BillingPeriod.MONTHLY

    /**
     * Read once when the activity object is constructed, so later changes to PremiumManager's
     * offering are not seen by this screen; onCreate finishes the activity when it is null.
     */
    @JvmField
    val offering: Offering? = PremiumManager.instance.offering
    /**
     * Stays empty when the offering has no package of that type, and then the price view and terms
     * line for that plan show no amount.
     */
    @JvmField
    var monthlyPriceText: String = ""
    @JvmField
    var yearlyPriceText: String = ""
    @JvmField
    val clickListener = SubscriptionClickListener(this)

    val whiteColor: Int
        get() = 0xFFFFFFFF.toInt()

    val primaryColor: Int
        get() = 0xFF5D4037.toInt()

    /**
     * True gives the dark color used for regular and selected text; false gives the grey used for
     * the unselected plan's text and its chooser border.
     */
    fun getTextColor(y: Boolean): Int = if (y) 0xFF202020.toInt() else 0xFF909090.toInt()

    /**
     * Builds a rounded white card whose border marks selection: 3.5 dp in a blend of primaryColor
     * and a near-white when selected, 1 dp grey otherwise. The same drawable serves the pressed,
     * selected and default states, so the card only changes when this is called again, which
     * replaces the background.
     */
    fun applyChooserBackground(yStr: Context?, ll: LinearLayout?, yVar: Boolean) {
        var resr: Int
        val display = yStr?.resources
        // Falls back to a 30 px corner radius when no context is given.
        resr = display?.getDimensionPixelSize(R.dimen.subsc_margin_mid) ?: 30

        val strHigh = AppUtils.dpToPx(yStr, if (yVar) 3.5f else 1.0f).toInt()
        val colorPrimary = whiteColor
        val colorSecond =
            if (yVar) AppUtils.blendColors(
                0.9f,
                primaryColor,
                0xFFF6F5F5.toInt()
            ) else getTextColor(false)

        val gdMiddle = GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP,
            intArrayOf(colorPrimary, colorPrimary)
        ).apply {
            gradientRadius = 90f
            cornerRadius = resr.toFloat()
            setStroke(strHigh, colorSecond)
        }

        val sld = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_pressed), gdMiddle)
            addState(intArrayOf(android.R.attr.state_selected), gdMiddle)
            addState(intArrayOf(), gdMiddle)
        }
        ll?.background = sld
    }

    /**
     * Picks the monthly or yearly template and inserts the price with a plain "%s" replace rather
     * than String.format. With a trial it uses the trial template and also replaces "%d": yearly,
     * price "$29.99" and 7 trial days fills ads_sty with both values. The view writes are
     * null-safe, so calling this before views are bound has no effect on them.
     */
    fun updatePriceLabels() {
        val useTrial = (freeTrialDays > 0)
        var pMessage =
            if (selectedPlan == BillingPeriod.MONTHLY) getString(R.string.ads_sim).replace(
                "%s",
                monthlyPriceText
            ) else getString(R.string.ads_siy).replace("%s", yearlyPriceText)
        val pATrial =
            if (selectedPlan == BillingPeriod.MONTHLY) getString(R.string.ads_stm).replace(
                "%s",
                monthlyPriceText
            ) else getString(R.string.ads_sty).replace("%s", yearlyPriceText)
        if (useTrial) pMessage = pATrial.replace("%d", freeTrialDays.toString())
        ctaButton?.text = if (useTrial) getString(R.string.ads_sbb) else getString(R.string.ads_sba)
        termsText?.text = pMessage
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Allow free rotation unless orientation is fixed
        if (!resources.getBoolean(R.bool.fix_orientation)) {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }

        // Read saved theme index and apply the default theme before inflating layout
        prefs = PrefsHelper.getPreferences(applicationContext)
        // A saved value that is not a number falls back to theme index 0.
        theme = try {
            Integer.parseInt(prefs?.getString("ww_theme", "0") ?: "0")
        } catch (_: Exception) {
            0
        }
        setTheme(R.style.Theme_WW_Default)

        setContentView(R.layout.activity_subscription)
        window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = 0xFF4E342E.toInt()
        }
        findViewById<Toolbar>(R.id.ToolbarLayout_Subscription).apply {
            setBackgroundColor(0xFF5D4037.toInt())
            setPopupTheme(R.style.Theme_PopupOverlay_Light)
        }
        setSupportActionBar(findViewById(R.id.ToolbarLayout_Subscription))

        // Setup Appearence
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window?.decorView?.let { EdgeToEdgeHelper.applyEdgeToEdge(it) }
        }

        // Setup Revenuecat
        offering?.let { o ->
            if (o.availablePackages.isNotEmpty()) {
                // Packages that are neither monthly nor annual set no price but are still checked
                // for a trial; if several packages have a free phase, the last one scanned sets
                // freeTrialDays.
                for (rcPackage in o.availablePackages) {
                    if (rcPackage.packageType == PackageType.MONTHLY) {
                        monthlyPackage = rcPackage
                        monthlyPriceText = rcPackage.product.price.formatted
                    } else if (rcPackage.packageType == PackageType.ANNUAL) {
                        yearlyPackage = rcPackage
                        yearlyPriceText = rcPackage.product.price.formatted
                    }
                    val subscriptionOption = rcPackage.product.subscriptionOptions
                    val freeTrialPhase =
                        subscriptionOption?.freeTrial?.freePhase ?: continue
                    // Days are the unit size times the count: a two-week trial gives 7 × 2 = 14, a
                    // one-month trial gives 30; DAY and UNKNOWN count 1 per unit.
                    freeTrialDays = when (freeTrialPhase.billingPeriod.unit) {
                        Period.Unit.DAY, Period.Unit.UNKNOWN -> 1
                        Period.Unit.WEEK -> 7
                        Period.Unit.MONTH -> 30
                        Period.Unit.YEAR -> 365
                    } * freeTrialPhase.billingPeriod.value
                }
            } else {
                // finish() does not end onCreate by itself, so the return stops the view setup
                // below.
                finish()
                return
            }
        } ?: run {
            finish()
            return
        }

        // The promo config's first part picks the preselected plan
        val promoConfig = try {
            PrefsHelper.getPreferences(applicationContext)
                ?.getString("fbconfig_and_promo_subs", "")
        } catch (_: Exception) {
            ""
        }?.trim().takeIf { !it.isNullOrEmpty() } ?: ""
        // Only a first field exactly equal to "yearly" (case-sensitive) preselects the yearly
        // plan; any other value, including an empty config, selects monthly.
        selectedPlan = if (AppUtils.splitFixed(promoConfig, '/', 3, true)[0] == "yearly") {
            BillingPeriod.YEARLY
        } else {
            BillingPeriod.MONTHLY
        }

        // Firebase Analyst
        FirebaseAnalytics.getInstance(this).logEvent("user_seen_activity_subscription", null)
        // Records the time of this visit as epoch milliseconds in string form.
        prefs?.edit()?.putString(
            "SUBSACTIV_VISIT_LST",
            System.currentTimeMillis().toString()
        )?.apply()

        findViewById<LinearLayout>(R.id.activity_subscription_overall)?.setBackgroundColor(whiteColor)

        findViewById<LinearLayout>(R.id.activity_subscription_benefit_lay)?.setBackgroundColor(
            whiteColor
        )

        benefitA = findViewById<TextView>(R.id.activity_subscription_benefit_a)?.apply {
            setTextColor(getTextColor(true))
        }
        benefitA?.text = "\u2022 ${getString(R.string.ads_sra)}"

        benefitB = findViewById<TextView>(R.id.activity_subscription_benefit_b)?.apply {
            setTextColor(getTextColor(true))
        }
        benefitB?.text = "\u2022 ${getString(R.string.ads_srb)}"

        findViewById<LinearLayout>(R.id.activity_subscription_plan_lay)?.setBackgroundColor(
            whiteColor
        )

        monthlyChooser = findViewById<LinearLayout>(R.id.activity_subscription_plan_monthly_chooser)
            ?.also {
                it.setOnClickListener(clickListener)
            }
        // Both choosers start drawn unselected; updatePlanSelection at the end of onCreate
        // repaints the chosen one.
        applyChooserBackground(this, monthlyChooser, false)

        monthlyTitle =
            findViewById<TextView>(R.id.activity_subscription_plan_monthly_title)?.also {
                it.setTextColor(getTextColor(true))
                it.text = getString(R.string.ads_sdm)
            }

        monthlyPriceView =
            findViewById<TextView?>(R.id.activity_subscription_plan_monthly_price)?.also {
                it.setTextColor(getTextColor(true))
                // monthlyPriceText was filled from the offering above, so this binding must stay
                // after the package scan.
                it.text = monthlyPriceText
            }

        yearlyChooser = findViewById<LinearLayout>(R.id.activity_subscription_plan_yearly_chooser)
            ?.also {
                it.setOnClickListener(clickListener)
            }
        applyChooserBackground(this, yearlyChooser, false)

        yearlyTitle =
            findViewById<TextView>(R.id.activity_subscription_plan_yearly_title)?.also {
                it.setTextColor(getTextColor(true))
                it.text = getString(R.string.ads_sdy)
            }

        yearlyPriceView =
            findViewById<TextView>(R.id.activity_subscription_plan_yearly_price)?.also {
                it.setTextColor(getTextColor(true))
                it.text = yearlyPriceText
            }

        termsText = findViewById<TextView>(R.id.activity_subscription_terms_text)?.apply {
            setTextColor(getTextColor(true))
        }

        detailText = findViewById<TextView>(R.id.activity_subscription_detail_text)?.apply {
            setTextColor(getTextColor(true))
            // Six numbered lines joined with newlines; trim drops the trailing newline after the
            // last one.
            text = (("\u2474 " + getString(R.string.ads_sea) + "\n") +
                    ("\u2475 " + getString(R.string.ads_seb) + "\n") +
                    ("\u2476 " + getString(R.string.ads_sec) + "\n") +
                    ("\u2477 " + getString(R.string.ads_sed) + "\n") +
                    ("\u2478 " + getString(R.string.ads_see) + "\n") +
                    ("\u2479 " + getString(R.string.ads_sef) + "\n")).trim()
        }

        restoreText = findViewById<TextView>(R.id.activity_subscription_restore_text)?.apply {
            setTextColor(getTextColor(true))
            // The restore label is uppercased with the root locale so the case mapping does not
            // depend on the device language, then underlined through HTML.
            text = Html.fromHtml(
                "<u>${getString(R.string.ads_rmc).uppercase(Locale.ROOT)}</u>",
                Html.FROM_HTML_MODE_LEGACY
            )
            setOnClickListener(clickListener)
        }

        findViewById<LinearLayout>(R.id.activity_subscription_cta_lay)?.setBackgroundColor(
            whiteColor
        )

        ctaButton = findViewById<Button>(R.id.activity_subscription_cta_btn)?.apply {
            setTextColor(0xFFF2F2F5.toInt())
            setOnClickListener(clickListener)
        }
        val a = ctaButton
        // Falls back to a 15 px corner radius when resources are unavailable.
        val rad = resources?.getDimensionPixelSize(R.dimen.subsc_margin_min) ?: 15
        val strokeH = AppUtils.dpToPx(this, 1f).toInt()
        val dPrimary = primaryColor
        // The pressed and selected states use this lighter blend, and the default state uses plain
        // primaryColor; each border matches its fill, so no separate outline shows.
        val dPrimaryHigh = AppUtils.blendColors(0.9f, dPrimary, 0xFFF6F5F5.toInt())
        val gdMiddle = GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP,
            intArrayOf(dPrimaryHigh, dPrimaryHigh)
        ).apply {
            gradientRadius = 90f
            cornerRadius = rad.toFloat()
            setStroke(strokeH, dPrimaryHigh)
        }
        val gdNormal = GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP,
            intArrayOf(primaryColor, primaryColor)
        ).apply {
            gradientRadius = 90f
            cornerRadius = rad.toFloat()
            setStroke(strokeH, primaryColor)
        }
        val s = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_pressed), gdMiddle)
            addState(intArrayOf(android.R.attr.state_selected), gdMiddle)
            addState(intArrayOf(), gdNormal)
        }
        a?.background = s

        // Runs after every view field is bound, since both methods write through these nullable
        // fields and would skip any that are still null.
        updatePriceLabels()
        updatePlanSelection()

        supportActionBar?.apply {
            setTitle(R.string.ads_spt)
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
        }
    }

    /**
     * The toolbar's up arrow closes the screen; the result still comes from the superclass call.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Repaints both choosers and their text for the current selectedPlan, highlighting one and
     * greying the other, then refreshes the terms and button text. Any other BillingPeriod value
     * leaves the screen unchanged.
     */
    fun updatePlanSelection() {
        when (selectedPlan) {
            BillingPeriod.MONTHLY -> {
                applyChooserBackground(this, monthlyChooser, true)
                applyChooserBackground(this, yearlyChooser, false)
                monthlyTitle?.setTextColor(getTextColor(true))
                monthlyPriceView?.setTextColor(getTextColor(true))
                yearlyTitle?.setTextColor(getTextColor(false))
                yearlyPriceView?.setTextColor(getTextColor(false))
                updatePriceLabels()
            }

            BillingPeriod.YEARLY -> {
                applyChooserBackground(this, monthlyChooser, false)
                applyChooserBackground(this, yearlyChooser, true)
                monthlyTitle?.setTextColor(getTextColor(false))
                monthlyPriceView?.setTextColor(getTextColor(false))
                yearlyTitle?.setTextColor(getTextColor(true))
                yearlyPriceView?.setTextColor(getTextColor(true))
                updatePriceLabels()
            }

            else -> {}
        }
    }
}
