/*
 * Shows an ad consent screen in three stages and provides static helpers that keep consent state
 * in shared preferences and pass it on to ad networks. The activity reads the theme and the
 * force-show flag, and wires the accept, deny and exit views to ConsentClickListener with indices
 * 0, 1 and 2. It redraws all text and visibility through updateContent, based on the stage field.
 * The back key and the toolbar home button return stage 1 or 2 to stage 0. The companion
 * ConsentHelper reads and writes preference keys, logs analytics events, styles buttons, and
 * either opens this screen or asks the consent SDK for a status update.
 */
package com.braleria.weightwar

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.applovin.sdk.AppLovinPrivacySettings
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.firebase.analytics.FirebaseAnalytics

import java.util.regex.Pattern

import unnamed.LinkFilters
import unnamed.ConsentClickListener

import androidx.appcompat.app.AppCompatActivity
import app.prefs.PrefsHelper
import app.ui.PremiumManager

import ads.mediation.support.AdManager
import app.ui.AppUtils
import app.core.common.AdmobConsentCallback
import app.core.common.MopubConsentCallback
import app.core.common.ConsentInfoCallback

class ActivityConsent : AppCompatActivity() {

    //UI
    lateinit var scrollView: ScrollView
    lateinit var messageView: TextView
    lateinit var acceptButton: Button
    lateinit var denyButton: Button
    lateinit var exitView: TextView

    /**
     * Parsed from the "ww_theme" preference by readTheme, with 0 when missing or not numeric, and
     * passed to applyButtonStyle for both buttons.
     */
    private var theme: Int = 0
    /**
     * 0 is the main prompt, 1 follows accepting and 2 follows denying; updateContent renders any
     * value other than 1 or 2 as the main prompt.
     */
    var stage = 0
    /**
     * True when requestConsent opened the screen with forceShow; it is kept across recreation
     * under "vsForceShow" by onSaveInstanceState.
     */
    var forceShow = false
    var prefs: SharedPreferences? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prefs= PrefsHelper.getPreferences(applicationContext)
        theme= ConsentHelper.readTheme(prefs)
        // When fix_orientation is true, the orientation from the manifest or theme stays in force;
        // otherwise the system picks it.
        if (!resources.getBoolean(R.bool.fix_orientation)) requestedOrientation= ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setTheme(R.style.Theme_WW_Default)
        setContentView(R.layout.activity_consent)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Setting the status bar color only takes effect with the system-bar-backgrounds flag
        // added just before.
        window.statusBarColor = 0xFF4E342E.toInt()
        (findViewById<View>(R.id.ToolbarLayout_Consent) as Toolbar).setBackgroundColor(0xFF5D4037.toInt())
        val toolBar=findViewById<View>(R.id.ToolbarLayout_Consent) as Toolbar
        toolBar.popupTheme= R.style.Theme_PopupOverlay_Light
        setSupportActionBar(toolBar)
        val decorView= window?.decorView
        // importantForAutofill exists only from API 26, so older devices skip this; on newer
        // devices the whole view tree is excluded from autofill.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O && decorView != null) {
            decorView.importantForAutofill= View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
        }

        // Saved state wins over the intent, so a recreated activity keeps its flag; a missing
        // intent or extra gives false.
        forceShow=if (savedInstanceState != null) {
            savedInstanceState.getBoolean("vsForceShow")
        }else {
            intent?.getBooleanExtra("ConsentForceShow",false) ?: false
        }
        // Stage is not saved, so recreation always starts again at the main prompt even if the
        // user was on stage 1 or 2.
        stage=0
        scrollView= findViewById<View>(R.id.activity_consent_overall) as ScrollView
        scrollView.setBackgroundColor(Color.WHITE)
        messageView= (findViewById<View>(R.id.activity_consent_msg) as TextView)
        messageView.setTextColor(0xFF202020.toInt())
        acceptButton= (findViewById<View>(R.id.activity_consent_btn_ok) as Button)
        acceptButton.setTextColor(0xFFF2F2F5.toInt())
        // Index 0 is accept, 1 deny and 2 exit; each listener holds this activity.
        acceptButton.setOnClickListener(ConsentClickListener(0, this))
        ConsentHelper.applyButtonStyle(this,acceptButton,theme)
        denyButton=(findViewById<View>(R.id.activity_consent_btn_cancel) as Button)
        denyButton.setTextColor(0xFFF2F2F5.toInt())
        denyButton.setOnClickListener(ConsentClickListener(1, this))
        ConsentHelper.applyButtonStyle(this,denyButton,theme)
        exitView= (findViewById<View>(R.id.activity_consent_exit) as TextView)
        exitView.setTextColor(exitView.linkTextColors)
        exitView.paintFlags= exitView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        exitView.setText(R.string.con_msg_exit_title)
        exitView.setOnClickListener(ConsentClickListener(2, this))
        // Must run after every lateinit view above is assigned, because updateContent touches all
        // of them.
        updateContent()

        // Only the exact default "UNKNOWN", meaning no status has been saved or it could not be
        // read, sets the analytics property.
        if (ConsentHelper.readConsentStatus(this) == "UNKNOWN")
            FirebaseAnalytics.getInstance(this).setUserProperty("ConsentAD", "unknown")
        // Forced showings are not counted as a "seen" event.
        if (!forceShow)
            ConsentHelper.logEvent2(this@ActivityConsent,"user_seen_activity_consent")
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // From stage 1 or 2 the back key returns to the main prompt. At stage 0 it closes
                // the screen only when forced; otherwise it does nothing here.
                if (stage==1 || stage==2) {
                    stage=0
                    updateContent()
                }
                else if (forceShow)
                    finish()
                return false
            }
            else -> return super.onKeyUp(keyCode, event)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId== android.R.id.home) {
            // The home button appears at stage 0 only when forceShow is true (see
            // configureActionBar(forceShow)), so finishing here happens only for forced showings.
            if (stage == 0)
                finish()
            else {
                stage = 0
                updateContent()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only forceShow is saved; stage is rebuilt as 0 in onCreate.
        outState.putBoolean("vsForceShow", forceShow)
        super.onSaveInstanceState(outState)
    }

    //UI related
    fun configureActionBar(home:Boolean) {
        // The same flag turns on both the up arrow and the clickable home button.
        val actionBar=supportActionBar
        actionBar?.setTitle(R.string.app_name)
        actionBar?.setDisplayHomeAsUpEnabled(home)
        actionBar?.setHomeButtonEnabled(home)
    }

    fun updateContent() {
        when (stage) {
            //First stage
            !in 1..2 -> {
                configureActionBar(forceShow)
                // The "[tolink]" placeholder is replaced with the link text. The same text is then
                // compiled as a regex so Linkify turns exactly that text into a link, rewritten by
                // LinkFilters.adNetwork.
                messageView.text=getString(R.string.con_msg_main).replace("[tolink]",getString(R.string.con_lnk_adnetwork))
                messageView.movementMethod= LinkMovementMethod.getInstance()
                Linkify.addLinks(messageView,Pattern.compile(getString(R.string.con_lnk_adnetwork)),"",null,LinkFilters.adNetwork)
                acceptButton.setText(R.string.con_btn_accept)
                denyButton.setText(R.string.con_btn_deny)
                denyButton.visibility=View.VISIBLE
                // The exit link is offered only on a normal showing; a forced showing hides it.
                exitView.visibility=if (!forceShow) View.VISIBLE else View.GONE
            }
            //After accepting consent
            1 -> {
                configureActionBar(true)
                // Both placeholders are replaced in turn. The privacy text is then linked with the
                // filter for the accepted path, while stage 2 uses the filter for the denied path.
                messageView.text=getString(R.string.con_msg_accept).replace("[anal_msg]",getString(R.string.con_msg_analytics)).replace("[prv_str]",getString(R.string.con_lnk_privacy))
                messageView.movementMethod= LinkMovementMethod.getInstance()
                Linkify.addLinks(messageView,Pattern.compile(getString(R.string.con_lnk_privacy)),"",null,LinkFilters.privacyAccepted)
                acceptButton.setText(R.string.con_btn_understand)
                // After a choice only the single "understand" button remains.
                denyButton.visibility=View.GONE
                exitView.visibility=View.GONE
            }
            //After denying consent
            2 -> {
                configureActionBar(true)
                messageView.text=getString(R.string.con_msg_deny).replace("[anal_msg]",getString(R.string.con_msg_analytics)).replace("[prv_str]",getString(R.string.con_lnk_privacy))
                messageView.movementMethod= LinkMovementMethod.getInstance()
                Linkify.addLinks(messageView,Pattern.compile(getString(R.string.con_lnk_privacy)),"",null,LinkFilters.privacyDenied)
                acceptButton.setText(R.string.con_btn_understand)
                denyButton.visibility=View.GONE
                exitView.visibility=View.GONE
            }
        }
    }

    //Static functions for outer referencing
    companion object ConsentHelper {

        fun logEvent2(context: Context?,eventName:String) {
            // A null context logs nothing; the event carries no parameters.
            context?.let { FirebaseAnalytics.getInstance(it).logEvent(eventName, null) }
        }

        fun applyButtonStyle(context: Context,view:View, toMod: Int) {
            // The pressed color and the pressed border color come from the same blend of the brown
            // fill and near-white at ratio 0.9, so a pressed button looks lighter than its normal
            // solid brown.
            val colorBack=AppUtils.blendColors(0.9f, 0xFF5D4037.toInt(), 0xFFF6F5F5.toInt())
            // Both gradient ends use the same color, which draws a solid fill with rounded corners
            // and a 1dp stroke.
            val pressedBackground= GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                intArrayOf(colorBack, colorBack))
            val normalBackground= GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                intArrayOf(0xFF5D4037.toInt(), 0xFF5D4037.toInt()))
            val stateBackground= StateListDrawable()
            val colorBorder=AppUtils.blendColors(0.9f, 0xFF5D4037.toInt(), 0xFFF6F5F5.toInt())
            val cornerRadius=context.resources.getDimensionPixelSize(R.dimen.mar_micro)
            pressedBackground.gradientRadius=90f
            normalBackground.gradientRadius=90f
            pressedBackground.cornerRadius=cornerRadius.toFloat()
            normalBackground.cornerRadius=cornerRadius.toFloat()
            pressedBackground.setStroke(AppUtils.dpToPx(context,1f).toInt(), colorBorder)
            normalBackground.setStroke(AppUtils.dpToPx(context,1f).toInt(), 0xFF5D4037.toInt())

            stateBackground.addState(intArrayOf(android.R.attr.state_pressed), pressedBackground)
            stateBackground.addState(intArrayOf(android.R.attr.state_selected), pressedBackground)
            // StateListDrawable picks the first matching state set, so the empty set must come
            // last as the fallback for the normal state.
            stateBackground.addState(intArrayOf(), normalBackground)
            view.background=stateBackground
        }

        fun setNetworkConsent(context: Context, consent:Boolean, forcePass:Boolean) {
            val prefs=PrefsHelper.getPreferences(context.applicationContext)
            // Each network has its own flag. A value of "false", whether missing, unreadable or no
            // preferences at all, sends consent again, and forcePass sends it regardless of the
            // flag.
            if ((if (prefs!=null) try { prefs.getString("CONSSTBNTWK_ADMB","false") ?: "false" } catch (e:Exception) { "false" } else "false") == "false" || forcePass) {
                AdManager.admob().updateConsent(context, AdmobConsentCallback(consent, context, prefs))
            }
            if ((if (prefs!=null) try { prefs.getString("CONSSTBNTWK_MOPB","false") ?: "false" } catch (e:Exception) { "false" } else "false") == "false" || forcePass) {
                // MoPub's callback gets the consent value and preferences, but no context, unlike
                // the AdMob callback.
                AdManager.mopub().updateConsent(context, AdManager.mopubSettings(), MopubConsentCallback(consent, prefs))
            }
            if ((if (prefs!=null) try { prefs.getString("CONSSTBNTWK_APLV","false") ?: "false" } catch (e:Exception) { "false" } else "false") == "false" || forcePass) {
                AppLovinPrivacySettings.setHasUserConsent(consent, context)
                // Only the AppLovin branch sets its own flag here, so later calls without
                // forcePass skip AppLovin.
                prefs.edit().putString("CONSSTBNTWK_APLV","true").apply()
            }
        }

        fun readConsentStatus(context: Context):String {
            val prefs=PrefsHelper.getPreferences(context.applicationContext)
            // Returns "UNKNOWN" when there are no preferences, the key is absent, or reading
            // throws, for example when the stored value is not a string.
            return if (prefs!=null) try { prefs.getString("APPREFCONST_GPGV","UNKNOWN") ?: "UNKNOWN" } catch (e:Exception) { "UNKNOWN" } else "UNKNOWN"
        }

        fun readConsentLocation(context: Context):String {
            val prefs=PrefsHelper.getPreferences(context.applicationContext)
            return if (prefs!=null) try { prefs.getString("APPREFCONST_GPLC","UNKNOWN") ?: "UNKNOWN" } catch (e:Exception) { "UNKNOWN" } else "UNKNOWN"
        }

        fun readTheme(prefs:SharedPreferences?):Int {
            return try {
                (if (prefs!=null) try { prefs.getString("ww_theme", 0.toString()) ?: 0.toString() } catch (e:Exception) { 0.toString() } else 0.toString()).toInt()
            } catch (e: Exception) {
                0
            }
        }

        fun saveConsentStatus(context: Context, consentStatus:String) {
            // The current epoch millis are stored beside the status as a decimal string, so the
            // time of the decision is recorded with it.
            PrefsHelper.getPreferences(context.applicationContext).edit().putString("APPREFCONST_GPGV",consentStatus).putString("APPREFCONST_GPGT",System.currentTimeMillis().toString(10)).apply()
        }

        fun saveConsentLocation(context: Context, consentLocation:String) {
            // Same pattern as saveConsentStatus, with a separate timestamp key for the location.
            PrefsHelper.getPreferences(context.applicationContext).edit().putString("APPREFCONST_GPLC",consentLocation).putString("APPREFCONST_GPTI",System.currentTimeMillis().toString(10)).apply()
        }

        fun requestConsent(context: Context, forceShow:Boolean) {
            val inAppBilling= PremiumManager.instance
            // Users who have removed ads are never asked.
            if (inAppBilling.adsRemoved) return
            // FLAG_ACTIVITY_SINGLE_TOP reuses an instance already at the top instead of stacking a
            // second screen.
            if (forceShow) context.startActivity(Intent(context,ActivityConsent::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("ConsentForceShow",true))
            else ConsentInformation.getInstance(context).requestConsentInfoUpdate(arrayOf(AdManager.getPublisherId(0,AdManager.publisherIds)), ConsentInfoCallback(context))
        }

        fun buildAdExtras(context: Context):Bundle {
            val bundle = Bundle()
            // For example, a user in the EEA (or with unknown location) whose status is
            // NON_PERSONALIZED or UNKNOWN gets "npa"="1", which asks AdMob for non-personalized
            // ads. A user outside the EEA, or a personalized one, gets an empty bundle.
            if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown && ConsentInformation.getInstance(context).consentStatus != ConsentStatus.PERSONALIZED) {
                bundle.putString("npa","1")
            }
            return bundle
        }
    }
}
