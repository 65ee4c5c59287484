package app.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.braleria.weightwar.ActivityWW
import com.braleria.weightwar.R
import com.google.android.ump.UserMessagingPlatform
import compat.CompatActivity
import com.google.android.ump.ConsentInformation.PrivacyOptionsRequirementStatus as ConsentStatus
import listeners.ResetConfirmListener
import permission.PermissionRequestListener
import app.prefs.PrefsHelper
import tasks.DismissTask
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import kotlin.math.roundToInt

class SettingsFragment : PreferenceFragment() {

    /**
     * Set in onAttach; reading it before that throws.
     */
    lateinit var attachedContext: Context
    /**
     * Set in onViewCreated, so refreshSummaries and the dialogs must not run earlier.
     */
    lateinit var prefs: SharedPreferences
    var container: ViewGroup? = null
    var themeIndex = 0
    var dateSeparator = "/"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachedContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Kept so the target-weight keypad and the name dialog can inflate against it; it may be
        // null.
        this.container = container
        val view = super.onCreateView(inflater, container, savedInstanceState)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        prefs = PrefsHelper.getPreferences(attachedContext.applicationContext)
        // A missing or non-numeric theme value gives theme 0.
        themeIndex = try { prefs.getString("ww_theme", "0")?.toInt() ?: 0 } catch (e: Exception) { 0 }

        // Setup menu (toolbar)
        activity?.addMenuProvider(SettingsMenuProvider(this), viewLifecycleOwner)

        // Setup drawer
        val menuFragment = (attachedContext as ActivityWW).supportFragmentManager.findFragmentByTag("MenuFragment") as? MenuFragment
        // The drawer is only locked when a MenuFragment is found by tag. The host must be an
        // ActivityWW, or the cast throws.
        menuFragment?.lockDrawerWithAction(com.google.android.material.datepicker.d_2(this, 8))

        // The stored date style is parsed here but not used
        try { (try { prefs.getString("format_date_style", "") ?: "" } catch (e: Exception) { "" }).toInt() } catch (e: Exception) { 0 }
        // The separator must be set before refreshSummaries builds the date style samples from it.
        dateSeparator = AppUtils.getDateSeparator(attachedContext)

        val rootTitle = hostContext.getString(R.string.pre_cma)
        // startTag_ defaults to the root id; navigateBack treats both as the top level.
        if (startTag_.isEmpty()) {
            startTag_ = "SCREEN_ID_ROOT"
        }
        // The list is cleared first so that a recreated view doesn't add every row a second time.
        items.clear()
        restoring = true
        adapter = RowAdapter(this, hostContext, visibleItems)
        pLV.adapter = adapter
        rootTitle_ = rootTitle
        applyTitle(rootTitle)

        setColors(
            AppUtils.getPrimaryColor(themeIndex),
            AppUtils.getBackgroundColor(themeIndex, false),
            AppUtils.getBackgroundColor(themeIndex, true),
            AppUtils.getHighlightColor(themeIndex),
            AppUtils.getMixedColor(themeIndex),
            AppUtils.getTextColor(themeIndex),
            AppUtils.getAccentColor(themeIndex),
            AppUtils.getDividerColor(themeIndex)
        )

        // Group: General Settings
        addPreferenceItem(this, "General_Group", null, true, R.string.pre_bsg, 0, false, false, 234)
        addPreferenceItem(this, "General_Check", null, false, R.string.pre_oxt, 0, false, false, 238)
        addPreferenceItem(this, "General_Target", null, false, R.string.pre_tgt, 0, false, false, 238)

        // Group: Display Settings
        addPreferenceItem(this, "Display_Group", null, true, R.string.pre_dsp, 0, false, false, 234)
        addPreferenceItem(this, "Display_Theme", null, false, R.string.pre_tmt, 0, false, false, 238)
        addPreferenceItem(this, "Display_WeightUnit", null, false, R.string.pre_uwt, 0, false, false, 238)
        addPreferenceItem(this, "Display_DateFormat", null, false, R.string.pre_njh, 0, false, false, 238)

        // Group: Password Settings
        addPreferenceItem(this, "Pass_Group", null, true, R.string.pre_yjq, 0, false, false, 234)
        addPreferenceItem(this, "Pass_Switch", null, false, R.string.pre_yjw, R.string.pre_yje, true, false, 142)
        addPreferenceItem(this, "Pass_Edit", "", false, R.string.pre_yjr, R.string.pre_yjt, false, false, 196)

        // Group: App Functions
        addPreferenceItem(this, "Detail_Group", null, true, R.string.pre_afg, 0, false, false, 234)
        addPreferenceItem(this, "Detail_AutoInput", null, false, R.string.pre_ait, R.string.pre_ais, true, false, 142)
        addPreferenceItem(this, "Detail_Alarm", null, false, R.string.pre_btt, R.string.pre_bth, false, false, 206)
        addPreferenceItem(this, "Detail_StatsChart", null, false, R.string.pre_sct, R.string.pre_scs, false, false, 206)

        // Group: Data Backup
        addPreferenceItem(this, "Data_Group", null, true, R.string.pre_dbb, 0, false, false, 234)
        addPreferenceItem(this, "Data_Manage", null, false, R.string.pre_dbt, R.string.pre_dbz, false, false, 206)
        addPreferenceItem(this, "Data_Init", null, false, R.string.pre_dbc, R.string.pre_dbq, false, false, 206)

        // Group: Application Info
        addPreferenceItem(this, "App_Group", null, true, R.string.pre_api, 0, false, false, 234)

        // Subscription buttons
        val pm = PremiumManager.instance
        // The flag is true for at most one of the two subscription rows. It is true for
        // Unsubscribe while a plan will renew, and for Subscribe when nothing renews and there is
        // no lifetime purchase. A non-renewing lifetime purchase sets it for neither.
        addPreferenceItem(this, "App_Unsubscribe", null, false,
            R.string.ads_spt, R.string.ads_scd, false, pm.willRenew, 78)
        addPreferenceItem(this, "App_Subscribe", null, false,
            R.string.ads_spt, R.string.ads_spd, false, !pm.willRenew && !pm.isLifetime, 78)

        // App version
        val appInfoTitle = attachedContext.getString(R.string.pre_dli)
        val versionFormat = attachedContext.getString(R.string.ADS_STR_VER)
        val packageManager = attachedContext.packageManager
        var versionName: String? = null
        // From API 33, getPackageInfo takes a flags object and the int overload is deprecated, so
        // the overload is chosen by SDK level.
        if (Build.VERSION.SDK_INT >= 33) {
            if (packageManager != null) {
                val packageInfo = packageManager.getPackageInfo(attachedContext.packageName, androidx.activity.o_2.b())
                if (packageInfo != null) {
                    versionName = packageInfo.versionName
                }
            }
        } else if (packageManager != null) {
            @Suppress("DEPRECATION")
            val packageInfo = packageManager.getPackageInfo(attachedContext.packageName, 0)
            if (packageInfo != null) {
                versionName = packageInfo.versionName
            }
        }
        // "%s" is replaced literally instead of formatted. For example, "Ver %s" with "2.3" gives
        // "Ver 2.3", and a null versionName shows "1.0.0".
        val appVersion = versionFormat.replace("%s", versionName ?: "1.0.0")

        addItem(this, "App_Info", null, appInfoTitle, appVersion, 206)

        // Contact
        addItem(this, "App_Maker", null, "Example Studio", "support@studio.example", 206)

        // Group: Consent (if applicable)
        val showConsent = !pm.isPremium &&
            AppUtils.consentForm?.privacyOptionsRequirementStatus == ConsentStatus.REQUIRED
        addPreferenceItem(this, "Consent_Group", null, true, R.string.prvc_pref_group, 0, false, showConsent, 106)
        val showConsentAds = !pm.isPremium &&
            AppUtils.consentForm?.privacyOptionsRequirementStatus == ConsentStatus.REQUIRED
        addPreferenceItem(this, "Consent_Ads", null, false,
            R.string.prvc_pref_ads_title, R.string.prvc_pref_ads_body, false, showConsentAds, 78)

        // Alarm Detail Page
        addPreferenceItem(this, "AR_KeepNoti", "Detail_Alarm", false, R.string.pra_art, R.string.pra_ars, true, false, 140)
        addPreferenceItem(this, "AR_Weight", "Detail_Alarm", false, R.string.pra_alw, 0, false, false, 236)
        addPreferenceItem(this, "AR_Breakfast", "Detail_Alarm", false, R.string.pra_alb, 0, false, false, 236)
        addPreferenceItem(this, "AR_Lunch", "Detail_Alarm", false, R.string.pra_all, 0, false, false, 236)
        addPreferenceItem(this, "AR_Dinner", "Detail_Alarm", false, R.string.pra_ald, 0, false, false, 236)
        addPreferenceItem(this, "AR_Snack", "Detail_Alarm", false, R.string.pra_als, 0, false, false, 236)

        // Stats Chart Detail Page
        addPreferenceItem(this, "SC_SC_Group", "Detail_StatsChart", true, R.string.prs_bas, 0, false, false, 232)
        addPreferenceItem(this, "SC_SC_Day", "Detail_StatsChart", false, R.string.prs_sdw, 0, false, false, 236)
        addPreferenceItem(this, "SC_ST_Group", "Detail_StatsChart", true, R.string.prs_sta, 0, false, false, 232)
        addPreferenceItem(this, "SC_ST_Week", "Detail_StatsChart", false, R.string.prs_slw, 0, false, false, 236)
        addPreferenceItem(this, "SC_ST_Month", "Detail_StatsChart", false, R.string.prs_slm, 0, false, false, 236)
        addPreferenceItem(this, "SC_CD_Group", "Detail_StatsChart", true, R.string.prs_cga, 0, false, false, 232)
        // One template with 1 or 2 labels the A and B rows; onScreenOpened rebuilds the same text
        // as the dialog title.
        addItem(this, "SC_CD_A", "Detail_StatsChart", attachedContext.getString(R.string.prs_mma).replace("%d", "1"), null, 236)
        addItem(this, "SC_CD_B", "Detail_StatsChart", attachedContext.getString(R.string.prs_mma).replace("%d", "2"), null, 236)
        addPreferenceItem(this, "SC_CW_Group", "Detail_StatsChart", true, R.string.prs_cgb, 0, false, false, 232)
        addItem(this, "SC_CW_A", "Detail_StatsChart", attachedContext.getString(R.string.prs_mma).replace("%d", "1"), null, 236)
        addItem(this, "SC_CW_B", "Detail_StatsChart", attachedContext.getString(R.string.prs_mma).replace("%d", "2"), null, 236)
        addPreferenceItem(this, "SC_CM_Group", "Detail_StatsChart", true, R.string.prs_cgc, 0, false, false, 232)
        addItem(this, "SC_CM_A", "Detail_StatsChart", attachedContext.getString(R.string.prs_mma).replace("%d", "1"), null, 236)
        addItem(this, "SC_CM_B", "Detail_StatsChart", attachedContext.getString(R.string.prs_mma).replace("%d", "2"), null, 236)

        // Data Backup Detail Page
        addPreferenceItem(this, "DM_HP_Group", "Data_Manage", true, R.string.dhb_hlp, 0, false, false, 232)
        addPreferenceItem(this, "DM_HP_Change", "Data_Manage", false, R.string.dhb_dct, R.string.dhb_dcs, false, false, 204)

        addPreferenceItem(this, "DM_GD_Group", "Data_Manage", true, R.string.dhb_gdg, 0, false, false, 232)
        addPreferenceItem(this, "DM_GD_Backup", "Data_Manage", false, R.string.dhb_gdb, R.string.dhb_gds, false, false, 204)
        addPreferenceItem(this, "DM_GD_Restore", "Data_Manage", false, R.string.dhb_gdr, R.string.dhb_gda, false, false, 204)
        addPreferenceItem(this, "DM_GD_Auto", "Data_Manage", false, R.string.dhb_gar, 0, false, false, 236)

        addPreferenceItem(this, "DM_SD_Group", "Data_Manage", true, R.string.dhb_isg, 0, false, false, 232)
        addPreferenceItem(this, "DM_SD_Backup", "Data_Manage", false, R.string.dhb_tdb, R.string.dhb_sdb, false, false, 204)
        addPreferenceItem(this, "DM_SD_Email", "Data_Manage", false, R.string.dhb_emt, R.string.dhb_ems, false, false, 204)
        addPreferenceItem(this, "DM_SD_Restore", "Data_Manage", false, R.string.dhb_tbr, R.string.dhb_sbr, false, false, 204)

        // Update summaries
        refreshSummaries()
    }

    /**
     * Only the two Drive rows react to a click here; every other id is ignored.
     */
    override fun onPreferenceClicked(screenId: String?) {
        if (screenId == "DM_GD_Backup") {
            DriveBackup.launchCreateFilePicker(attachedContext, true)
        } else if (screenId == "DM_GD_Restore") {
            DriveBackup.launchOpenFilePicker(attachedContext, true)
        }
    }

    /**
     * The title is only applied when the host is a CompatActivity with a bar.
     */
    override fun applyTitle(sequence: CharSequence) {
        val compatActivity = attachedContext as? CompatActivity
        val bar = compatActivity?.getBar()
        if (bar != null) {
            bar.setBarTitle(sequence)
            bar.setDisplayUp(true)
            bar.setHomeEnabled(true)
        }
    }

    override fun onScreenOpened(screenId: String?) {
        when (screenId) {
            "Detail_StatsChart" -> {
                navigateToScreen("Detail_StatsChart")
            }
            "Detail_AutoInput" -> {
                // The refresh runs on a new thread, off the main thread; mode 1 is for auto input
                // and mode 0 for AR_KeepNoti.
                Thread(RefreshRunnable(this, 1)).start()
            }
            "Pass_Switch" -> {
                if (PasswordFragment.isPasswordSet(attachedContext)) {
                    // Remove password
                    val preferences = PrefsHelper.getPreferences(attachedContext)
                    // The flag and the stored password are removed in one edit. refreshSummaries
                    // then unchecks the switch and disables Pass_Edit.
                    preferences?.edit()?.putBoolean("ispassword", false)?.remove("EncryptMainPass")?.apply()
                    refreshSummaries()
                } else {
                    // Set password
                    val bundle = Bundle()
                    bundle.putInt("PassMode", 2)
                    val hostActivity = attachedContext as ActivityWW
                    val passwordFragment = PasswordFragment()
                    val fragment = hostActivity.supportFragmentManager.findFragmentByTag("PasswordFragment")
                    // The fragment is only replaced when no PasswordFragment is added, so repeated
                    // taps don't stack copies on the back stack.
                    if (fragment == null || !fragment.isAdded) {
                        passwordFragment.arguments = bundle
                        val transaction = hostActivity.supportFragmentManager.beginTransaction()
                        transaction.replace(R.id.ContentLayout, passwordFragment, "PasswordFragment")
                        transaction.addToBackStack(null)
                        // This commits even after state is saved, where commit() would throw. The
                        // transaction can be lost if the activity is restored.
                        transaction.commitAllowingStateLoss()
                    }
                }
            }
            "Display_WeightUnit" -> {
                val lbl = AppUtils.getWeightUnitLabel(attachedContext, true)
                val kg = AppUtils.getWeightUnitLabel(attachedContext, false)
                val options = arrayOf(lbl, kg)

                val dialog = AppUtils.getDialogBuilderThemed(attachedContext)
                dialog.setTitle(R.string.pre_uwt)
                // The stored unit is one-based, while the checked position is zero-based. "2"
                // checks the second option. A missing, empty or non-numeric value falls back to 1
                // and checks the first option, the label used when getWeightUnit is 1.
                val unitValue = try { (prefs.getString("weight_unit", "") ?: "").toInt() } catch (e: Exception) { 1 }
                dialog.setSingleChoiceItems(DialogBuilder.toCharSequences(options), unitValue - 1, SingleChoiceListener(this, 1), null)
                dialog.setNegativeButton(android.R.string.cancel, null)
                dialog.show((attachedContext as ActivityWW).supportFragmentManager)
            }
            "SC_CD_A" -> {
                showChartPeriodPicker(0, "chart_day_longeverage_a",
                    attachedContext.getString(R.string.prs_mma).replace("%d", "1"))
            }
            "SC_CD_B" -> {
                showChartPeriodPicker(0, "chart_day_longeverage_b",
                    attachedContext.getString(R.string.prs_mma).replace("%d", "2"))
            }
            "SC_CM_A" -> {
                showChartPeriodPicker(2, "chart_month_longeverage_a",
                    attachedContext.getString(R.string.prs_mma).replace("%d", "1"))
            }
            "SC_CM_B" -> {
                showChartPeriodPicker(2, "chart_month_longeverage_b",
                    attachedContext.getString(R.string.prs_mma).replace("%d", "2"))
            }
            "SC_CW_A" -> {
                showChartPeriodPicker(1, "chart_week_longeverage_a",
                    attachedContext.getString(R.string.prs_mma).replace("%d", "1"))
            }
            "SC_CW_B" -> {
                showChartPeriodPicker(1, "chart_week_longeverage_b",
                    attachedContext.getString(R.string.prs_mma).replace("%d", "2"))
            }
            "DM_SD_Restore" -> {
                DriveBackup.launchOpenFilePicker(attachedContext, false)
            }
            "DM_HP_Change" -> {
                AppUtils.showDataChangeInfo(attachedContext)
            }
            "General_Target" -> {
                val targetWeight = try { prefs.getString("toweight", "") ?: "" } catch (e: Exception) { "" }
                // The unit label follows the stored weight unit, with the first label used when
                // the unit is 1.
                val unitLabel = AppUtils.getWeightUnitLabel(attachedContext, AppUtils.getWeightUnit(attachedContext) == 1)
                val config = PickerConfig(targetWeight, unitLabel, 7)
                val callback = SettingsActionListener(this, 0)
                val keypad = GetValueKeypad(
                    attachedContext, container, attachedContext.getString(R.string.iwf_tib),
                    true,
                    config,
                    callback
                )
                keypad.show()
            }
            "Data_Manage" -> {
                navigateToScreen("Data_Manage")
            }
            "Display_Theme" -> {
                val themeOptions = attachedContext.resources.getStringArray(R.array.ww_theme_string)
                var curTheme = 0
                // An unreadable theme value checks the first option.
                try { curTheme = (prefs.getString("ww_theme", "0") ?: "0").toInt() } catch (e: Exception) { /* ignore */ }
                val dialog = AppUtils.getDialogBuilderThemed(attachedContext)
                dialog.setTitle(R.string.pre_tmt)
                dialog.setSingleChoiceItems(DialogBuilder.toCharSequences(themeOptions), curTheme, ChoiceDialogListener(dialog, this, 4), null)
                dialog.setNegativeButton(android.R.string.cancel, null)
                dialog.show((attachedContext as ActivityWW).supportFragmentManager)
            }
            "App_Maker" -> {
                val menu = AppUtils.getCustomDialogBuilder(attachedContext)
                menu.addTextItem("EMAIL", ActionItemType.ITEM, "support@studio.example")
                menu.addTextItem("SNS", ActionItemType.GROUP, "Social media")
                menu.addTextItem("FACEBOOK", ActionItemType.ITEM, "Facebook")
                menu.addTextItem("INSTAGRAM", ActionItemType.ITEM, "Instagram")
                menu.addTextItem("TWITTER", ActionItemType.ITEM, "Twitter")
                val dialog = AppUtils.getDialogBuilderNoTitle(attachedContext)
                dialog.setTitle("Example Studio")
                dialog.setNegativeButton(android.R.string.cancel, null)
                menu.showIn(dialog, SettingsActionListener(this, 1))
            }
            "Consent_Ads" -> {
                val hostActivity = attachedContext as Activity
                UserMessagingPlatform.showPrivacyOptionsForm(hostActivity, ConsentFormListener())
            }
            "General_Check" -> {
                // The container only supplies layout params, since the view is not attached to it;
                // container can be null.
                val dm = (attachedContext.getSystemService("layout_inflater") as LayoutInflater)
                    .inflate(R.layout.dialog_getoxitem, container, false) as LinearLayout
                val dialog = AppUtils.getViewDialogBuilder(attachedContext)
                val resources = attachedContext.resources
                // With no resources, the horizontal padding falls back to 30 px.
                val paddingSmall = resources?.getDimensionPixelSize(R.dimen.pad_maj) ?: 30

                val oxANameView = dm.findViewById<EditText>(R.id.getoxitem_a)
                AppUtils.setButtonBackground(attachedContext, oxANameView, themeIndex, paddingSmall, 0, paddingSmall, 0)
                oxANameView.setHintTextColor(AppUtils.getTintColor(themeIndex, false))
                oxANameView.setTextColor(AppUtils.getTintColor(themeIndex, true))
                // Each name is limited to 15 characters on a single line.
                oxANameView.filters = arrayOf(InputFilter.LengthFilter(15))
                oxANameView.isSingleLine = true

                val oxBNameView = dm.findViewById<EditText>(R.id.getoxitem_b)
                AppUtils.setButtonBackground(attachedContext, oxBNameView, themeIndex, paddingSmall, 0, paddingSmall, 0)
                oxBNameView.setHintTextColor(AppUtils.getTintColor(themeIndex, false))
                oxBNameView.setTextColor(AppUtils.getTintColor(themeIndex, true))
                oxBNameView.filters = arrayOf(InputFilter.LengthFilter(15))
                oxBNameView.isSingleLine = true

                oxANameView.setText(WeightChartData.oxaName)
                // The cursor is placed after the restored text.
                oxANameView.setSelection(oxANameView.length())
                oxBNameView.setText(WeightChartData.oxbName)
                oxBNameView.setSelection(oxBNameView.length())

                dialog.setTitle(R.string.pre_oxt)
                dialog.setCustomView(dm)
                dialog.setPositiveButton(android.R.string.ok, EditTextsConfirmListener(this, oxANameView, oxBNameView, 3))
                dialog.setNegativeButton(android.R.string.cancel, null)
                dialog.show((attachedContext as ActivityWW).supportFragmentManager)
            }
            "SC_ST_Month" -> {
                showChartPeriodPicker(2, "stats_month_longeverage",
                    attachedContext.getString(R.string.prs_slm))
            }
            "AR_Lunch" -> {
                showAlarmPicker(R.string.pra_all, "alarmtime_lunch")
            }
            "AR_Snack" -> {
                showAlarmPicker(R.string.pra_als, "alarmtime_snack")
            }
            "Display_DateFormat" -> {
                // December 31 is used for the samples so the month (12) and day (31) are never
                // confused, whichever order a style puts them in. The option index 0, 1 or 2 is
                // the value stored as the date style.
                val year = Calendar.getInstance().get(Calendar.YEAR)
                var dateStyle = 0
                try {
                    // An empty or invalid style leaves style 0 checked.
                    dateStyle = (prefs.getString("format_date_style", "") ?: "").toInt()
                } catch (e: Exception) {
                    // ignore
                }
                val options = arrayOf(
                    AppUtils.formatDateByOrder(year, 12, 31, 0, dateSeparator),
                    AppUtils.formatDateByOrder(year, 12, 31, 1, dateSeparator),
                    AppUtils.formatDateByOrder(year, 12, 31, 2, dateSeparator)
                )
                val dialog = AppUtils.getDialogBuilderThemed(attachedContext)
                dialog.setTitle(R.string.pre_njh)
                dialog.setSingleChoiceItems(DialogBuilder.toCharSequences(options), dateStyle, SingleChoiceListener(this, 0), null)
                dialog.setNegativeButton(android.R.string.cancel, null)
                dialog.show((attachedContext as ActivityWW).supportFragmentManager)
            }
            "AR_Dinner" -> {
                showAlarmPicker(R.string.pra_ald, "alarmtime_dinner")
            }
            "AR_KeepNoti" -> {
                Thread(RefreshRunnable(this, 0)).start()
            }
            "AR_Weight" -> {
                showAlarmPicker(R.string.pra_alw, "alarmtime_weight")
            }
            "DM_GD_Auto" -> {
                val ctxAuto = attachedContext
                val callback = DriveResultCallback(this, 7)
                // The online check only runs once Play services are available, and sign-in starts
                // only if both pass.
                if (DriveBackup.isPlayServicesAvailable(ctxAuto) && DriveBackup.isOnlineOrWarn(ctxAuto)) {
                    DriveBackup.signIn(ctxAuto, true, DismissTask(callback, 12))
                }
            }
            "Detail_Alarm" -> {
                val ctxAlarm = attachedContext
                val onGranted = androidx.lifecycle.o0_2(this, 6)
                // A non-Activity context ends here before any permission check or navigation.
                val hostActivity = ctxAlarm as? Activity ?: return
                // Notification permission is only checked from API 33 on. Below that, or once it
                // is granted (0), the alarm page opens directly through onGranted.
                if (Build.VERSION.SDK_INT >= 33 &&
                    ctxAlarm.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != 0) {
                    // When the system asks for a rationale, only the rationale is shown and no
                    // request is made from here.
                    if (hostActivity.shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")) {
                        AppUtils.showPermissionRationale(ctxAlarm)
                        return
                    }
                    val dialog = AppUtils.getMessageDialogBuilder(ctxAlarm)
                    // The dialog can't be dismissed, so the request is only made through its OK
                    // button.
                    dialog.setDismissible(false, false)
                    dialog.setTitle(R.string.app_name)
                    val message = hostActivity.getString(R.string.perm_first)
                    var groupLabel = ""
                    try {
                        val packageManager = ctxAlarm.packageManager
                        groupLabel = packageManager.getPermissionGroupInfo("android.permission-group.NOTIFICATIONS", 128)
                            .loadLabel(packageManager).toString()
                    } catch (e: PackageManager.NameNotFoundException) {
                        // label stays empty
                    }
                    // If the permission group label can't be found, "[perm]" is replaced by an
                    // empty string rather than left in the text.
                    dialog.setMessage(message.replace("[perm]", groupLabel))
                    dialog.setPositiveButton(android.R.string.ok, PermissionRequestListener(hostActivity, 16))
                    dialog.show((ctxAlarm as FragmentActivity).supportFragmentManager)
                    return
                }
                onGranted.invoke()
            }
            "DM_SD_Backup" -> {
                val dialog = AppUtils.getMessageDialogBuilder(attachedContext)
                dialog.setTitle(R.string.dhb_tdb)
                // Placeholders are filled with the same localized labels the user sees on the
                // button and the Drive rows.
                dialog.setMessage(attachedContext.getString(R.string.dhb_bdb)
                    .replace("[okbtn]", attachedContext.getString(android.R.string.ok))
                    .replace("[gdrive]", attachedContext.getString(R.string.dhb_gdg))
                    .replace("[restore]", attachedContext.getString(R.string.dhb_gdr)))
                dialog.setPositiveButton(android.R.string.ok, SettingsActionListener(this, 2))
                dialog.setNegativeButton(android.R.string.cancel, null)
                dialog.show((attachedContext as ActivityWW).supportFragmentManager)
            }
            "Pass_Edit" -> {
                // Pass_Edit does nothing without a password; refreshSummaries also disables the
                // row in that case.
                if (!PasswordFragment.isPasswordSet(attachedContext)) return
                val bundle = Bundle()
                bundle.putInt("PassMode", 2)
                val hostActivity = attachedContext as ActivityWW
                val passwordFragment = PasswordFragment()
                val fragment = hostActivity.supportFragmentManager.findFragmentByTag("PasswordFragment")
                if (fragment == null || !fragment.isAdded) {
                    passwordFragment.arguments = bundle
                    val transaction = hostActivity.supportFragmentManager.beginTransaction()
                    transaction.replace(R.id.ContentLayout, passwordFragment, "PasswordFragment")
                    transaction.addToBackStack(null)
                    transaction.commitAllowingStateLoss()
                }
            }
            "DM_GD_Restore" -> {
                val ctxRestore = attachedContext
                val callback = DriveResultCallback(this, 3)
                if (DriveBackup.isPlayServicesAvailable(ctxRestore) && DriveBackup.isOnlineOrWarn(ctxRestore)) {
                    // Restore and backup use the same sign-in; only the DriveTask mode differs (1
                    // here, 0 for backup).
                    DriveBackup.signIn(ctxRestore, true, DriveTask(ctxRestore, callback, 1))
                }
            }
            "App_Info" -> {
                AppUtils.openFragmentById(attachedContext as FragmentActivity, 930)
            }
            "DM_GD_Backup" -> {
                val ctxBackup = attachedContext
                val callback = DriveResultCallback(this, 1)
                if (DriveBackup.isPlayServicesAvailable(ctxBackup) && DriveBackup.isOnlineOrWarn(ctxBackup)) {
                    DriveBackup.signIn(ctxBackup, true, DriveTask(ctxBackup, callback, 0))
                }
            }
            "SC_ST_Week" -> {
                showChartPeriodPicker(1, "stats_week_longeverage",
                    attachedContext.getString(R.string.prs_slw))
            }
            "App_Subscribe" -> {
                AppUtils.checkNetworkAndShowOffers(attachedContext)
            }
            "AR_Breakfast" -> {
                showAlarmPicker(R.string.pra_alb, "alarmtime_breakfast")
            }
            "App_Unsubscribe" -> {
                val pm = PremiumManager.instance
                val ctxUnsub = attachedContext
                try {
                    // A null managementURL still starts a VIEW intent. Any failure, such as no
                    // handler, is swallowed and the tap does nothing.
                    val uri = pm.customerInfo?.managementURL
                    ctxUnsub.startActivity(Intent("android.intent.action.VIEW", uri))
                } catch (e: Exception) {
                    // ignore
                }
            }
            "Data_Init" -> {
                val dialog = AppUtils.getMessageDialogBuilder(attachedContext)
                dialog.setTitle(R.string.pre_dbc)
                dialog.setMessage(R.string.pre_dbw)
                dialog.setPositiveButton(android.R.string.ok, ResetConfirmListener(4, this, dialog))
                dialog.setNegativeButton(android.R.string.cancel, null)
                dialog.show((attachedContext as ActivityWW).supportFragmentManager)
            }
            "DM_SD_Email" -> {
                // The helper is created before it is checked, so only a helper that is still null
                // blocks the picker.
                DriveBackup.ensureDriveHelper()
                val ctxEmt = attachedContext
                if (DriveBackup.driveHelper != null && DriveBackup.isOnlineOrWarn(ctxEmt)) {
                    val ww = ctxEmt as ActivityWW
                    // The picker accepts any openable document as a binary stream, and its result
                    // goes to resultLauncher4 on the host.
                    val intent = Intent("android.intent.action.OPEN_DOCUMENT")
                    intent.addCategory("android.intent.category.OPENABLE")
                    intent.type = "application/octet-stream"
                    ww.resultLauncher4.launch(intent)
                }
            }
            "SC_SC_Day" -> {
                val builder = AppUtils.getDialogBuilderThemed(attachedContext)
                val dlg = LoadingDialog(attachedContext)
                dlg.setMessage(attachedContext.getString(R.string.lan_wait))
                val days = Array(7) { "" }
                // The weekday source array is read from index 1 and has at least eight entries.
                // Seven names are copied, so dialog position 0 is source entry 1, which matches
                // the offset + 1 lookup in refreshSummaries.
                System.arraycopy(AppUtils.getWeekdayNames("EEEE", AppUtils.getAppLocale(attachedContext)), 1, days, 0, 7)

                builder.setTitle(R.string.prs_sdw)
                val startDay = AppUtils.getWeekStartOffset(prefs)
                builder.setSingleChoiceItems(DialogBuilder.toCharSequences(days), startDay, ChoiceDialogListener(this, dlg, 3), null)
                builder.setNegativeButton(android.R.string.cancel, null)
                builder.show((attachedContext as ActivityWW).supportFragmentManager)
            }
        }
    }

    // ======================== Navigation ========================

    fun navigateBack() {
        // Inside a sub-screen, Back moves to the item's parent screen. Only on the root or start
        // screen is the fragment back stack popped. If the current id has no item, nothing
        // happens.
        if (currentScreenId.isNotEmpty() && currentScreenId != "SCREEN_ID_ROOT" && currentScreenId != startTag_) {
            val item = items.find { it.id == currentScreenId }
            if (item != null) {
                navigateToScreen(item.parentId)
            }
            return
        }
        parentFragmentManager.popBackStack()
    }

    // ======================== Summary management ========================

    fun refreshSummaries() {
        val cal = Calendar.getInstance()
        val year = cal.get(Calendar.YEAR)
        val styleOptions = arrayOf(
            AppUtils.formatDateByOrder(year, 12, 31, 0, dateSeparator),
            AppUtils.formatDateByOrder(year, 12, 31, 1, dateSeparator),
            AppUtils.formatDateByOrder(year, 12, 31, 2, dateSeparator)
        )
        var autoBackupIndex = 0

        val targetWeight = try { prefs.getString("toweight", "") ?: "" } catch (e: Exception) { "" }
        val themeOptions = attachedContext.resources.getStringArray(R.array.ww_theme_string)
        val oxa = WeightChartData.oxaName
        val oxb = WeightChartData.oxbName
        val oxaEmpty = AppUtils.isBlank(oxa)
        val oxbEmpty = AppUtils.isBlank(oxb)

        val isPassword = PasswordFragment.isPasswordSet(attachedContext)

        // Blank names appear as empty text around the comma, so two blank names give ", ".
        setItemSummary("General_Check", "${if (oxaEmpty) "" else oxa}, ${if (oxbEmpty) "" else oxb}")

        // Target weight summary
        val targetSummary = run {
            if (AppUtils.isBlank(targetWeight)) {
                attachedContext.getString(R.string.pre_tgs)
            } else {
                // A target that doesn't parse is shown as 60.0. The weight is passed as rounded
                // hundredths, so 72.5 becomes 7250.
                val kg = try { targetWeight.toDouble() } catch (e: Exception) { 60.0 }
                val wString = AppUtils.formatWeightKg((kg * 100.0).roundToInt())
                "$wString ${AppUtils.getWeightUnitLabel(attachedContext, AppUtils.getWeightUnit(attachedContext) == 1)}"
            }
        }
        setItemSummary("General_Target", targetSummary)

        // Theme summary
        setItemSummary("Display_Theme", themeOptions[AppUtils.getThemeIndex(prefs)])

        // Weight unit summary
        val isKg = AppUtils.getWeightUnit(attachedContext) == 1
        setItemSummary("Display_WeightUnit", AppUtils.getWeightUnitLabel(attachedContext, isKg))

        // Date style
        setItemSummary("Display_DateFormat", styleOptions[AppUtils.getDateFormatStyle(prefs)])

        // Password
        setItemChecked("Pass_Switch", isPassword)
        val pswEditItem = items.find { it.id == "Pass_Edit" }
        // Pass_Edit stays disabled until a password exists.
        pswEditItem?.enabled = isPassword

        // Auto input
        val autoInput = try { prefs.getBoolean("autoinput", true) } catch (e: Exception) { true }
        setItemChecked("Detail_AutoInput", autoInput)

        // Ongoing notification
        val ongoingNoti = try { prefs.getBoolean("ongoingnoti", false) } catch (e: Exception) { false }
        setItemChecked("AR_KeepNoti", ongoingNoti)

        // Alarm summaries
        val alarmWeight = try { prefs.getString("alarmtime_weight", "07:00") ?: "07:00" } catch (e: Exception) { "07:00" }
        // Alarm values are "H:mm" text or "off". A part that doesn't parse gives hour 21 or minute
        // 0. For example, "07:30" sets 7 and 30 and is shown in the locale's short time format.
        // The shared calendar keeps today's date, and each block resets both fields before
        // formatting.
        val awl = AppUtils.splitFixed(alarmWeight, ':', 2, false)
        cal.set(Calendar.HOUR_OF_DAY, AppUtils.parseIntOrDefault(awl[0], 21))
        cal.set(Calendar.MINUTE, AppUtils.parseIntOrDefault(awl[1], 0))
        // The off label is chosen by the first part alone, so "off" never reaches the time
        // formatter.
        val lawl = if (awl[0] == "off") attachedContext.getString(R.string.pra_btz) else {
            DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(cal.timeInMillis))
        }
        setItemSummary("AR_Weight", lawl)

        val alarmBf = try { prefs.getString("alarmtime_breakfast", "off") ?: "off" } catch (e: Exception) { "off" }
        val abfl = AppUtils.splitFixed(alarmBf, ':', 2, false)
        cal.set(Calendar.HOUR_OF_DAY, AppUtils.parseIntOrDefault(abfl[0], 21))
        cal.set(Calendar.MINUTE, AppUtils.parseIntOrDefault(abfl[1], 0))
        val labf = if (abfl[0] == "off") attachedContext.getString(R.string.pra_btz) else {
            DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(cal.timeInMillis))
        }
        setItemSummary("AR_Breakfast", labf)

        val alarmLunch = try { prefs.getString("alarmtime_lunch", "off") ?: "off" } catch (e: Exception) { "off" }
        val alrl = AppUtils.splitFixed(alarmLunch, ':', 2, false)
        cal.set(Calendar.HOUR_OF_DAY, AppUtils.parseIntOrDefault(alrl[0], 21))
        cal.set(Calendar.MINUTE, AppUtils.parseIntOrDefault(alrl[1], 0))
        val larl = if (alrl[0] == "off") attachedContext.getString(R.string.pra_btz) else {
            DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(cal.timeInMillis))
        }
        setItemSummary("AR_Lunch", larl)

        val alarmDinner = try { prefs.getString("alarmtime_dinner", "off") ?: "off" } catch (e: Exception) { "off" }
        val adrl = AppUtils.splitFixed(alarmDinner, ':', 2, false)
        cal.set(Calendar.HOUR_OF_DAY, AppUtils.parseIntOrDefault(adrl[0], 21))
        cal.set(Calendar.MINUTE, AppUtils.parseIntOrDefault(adrl[1], 0))
        val ladr = if (adrl[0] == "off") attachedContext.getString(R.string.pra_btz) else {
            DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(cal.timeInMillis))
        }
        setItemSummary("AR_Dinner", ladr)

        val alarmSnack = try { prefs.getString("alarmtime_snack", "off") ?: "off" } catch (e: Exception) { "off" }
        val aksl = AppUtils.splitFixed(alarmSnack, ':', 2, false)
        cal.set(Calendar.HOUR_OF_DAY, AppUtils.parseIntOrDefault(aksl[0], 21))
        cal.set(Calendar.MINUTE, AppUtils.parseIntOrDefault(aksl[1], 0))
        val lask = if (aksl[0] == "off") attachedContext.getString(R.string.pra_btz) else {
            DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(cal.timeInMillis))
        }
        setItemSummary("AR_Snack", lask)

        // Stats week start day
        val weekDayNames = AppUtils.getWeekdayNames("EEEE", AppUtils.getAppLocale(attachedContext))
        // The week-start offset is zero-based, but the weekday names start at index 1. For
        // example, offset 0 shows weekDayNames[1], the same name as position 0 in the SC_SC_Day
        // dialog.
        setItemSummary("SC_SC_Day", weekDayNames[AppUtils.getWeekStartOffset(prefs) + 1])
        setItemSummary("SC_ST_Week",
            attachedContext.getString(R.string.prs_pcw).replace("%d", AppUtils.getStatsWeekLongevity(prefs).toString()))
        setItemSummary("SC_ST_Month",
            attachedContext.getString(R.string.prs_pcm).replace("%d", AppUtils.getStatsMonthLongevity(prefs).toString()))

        // Chart longevity
        setItemSummary("SC_CD_A",
            attachedContext.getString(R.string.prs_pcd).replace("%d", AppUtils.getChartDayLongevityA(prefs).toString()))
        setItemSummary("SC_CD_B",
            attachedContext.getString(R.string.prs_pcd).replace("%d", AppUtils.getChartDayLongevityB(prefs).toString()))
        setItemSummary("SC_CW_A",
            attachedContext.getString(R.string.prs_pcw).replace("%d", AppUtils.getChartWeekLongevityA(prefs).toString()))
        setItemSummary("SC_CW_B",
            attachedContext.getString(R.string.prs_pcw).replace("%d", AppUtils.getChartWeekLongevityB(prefs).toString()))
        setItemSummary("SC_CM_A",
            attachedContext.getString(R.string.prs_pcm).replace("%d", AppUtils.getChartMonthLongevityA(prefs).toString()))
        setItemSummary("SC_CM_B",
            attachedContext.getString(R.string.prs_pcm).replace("%d", AppUtils.getChartMonthLongevityB(prefs).toString()))

        // Auto backup cycle; unknown values fall back to the first option
        val abc = AppUtils.getAutoBackupCycle(prefs, true)
        // Only cycles 0, 1 and 7 are accepted; any other stored value leaves index 0. Cycle 7
        // reaches the else branch, so 7 shows dhb_bpc and 3 shows dhb_bpa.
        if (abc == 0 || abc == 1 || abc == 7) {
            autoBackupIndex = abc
        }
        val abId = when (autoBackupIndex) {
            0 -> R.string.dhb_bpa
            1 -> R.string.dhb_bpb
            else -> R.string.dhb_bpc
        }
        setItemSummary("DM_GD_Auto",
            attachedContext.getString(abId))

        // Refresh the ListView
        val id = currentScreenId.orEmpty().ifEmpty { startTag_ }
        navigateToScreen(id)
    }

    // ======================== Picker helpers ========================

    fun showChartPeriodPicker(idx: Int, key: String, desc: String) {
        // Each value array must match the Array size built from it below: 7 for days, 6 for weeks
        // and months. The arrays also go to PeriodChoiceListener, so the chosen position maps back
        // to the same value.
        val daysArr = intArrayOf(5, 7, 10, 15, 20, 30, 60)
        val weekArr = intArrayOf(3, 5, 7, 10, 15, 20)
        val monthArr = intArrayOf(3, 5, 7, 10, 15, 20)
        val builder = AppUtils.getDialogBuilderThemed(attachedContext)
        val dlg = LoadingDialog(attachedContext)
        dlg.setMessage(attachedContext.getString(R.string.lan_wait))

        // idx selects the unit: 0 is days, 1 is weeks, anything else is months. The onScreenOpened
        // callers pass 0, 1 or 2 to match the key's period.
        val arr = when (idx) {
            0 -> Array(7) { attachedContext.getString(R.string.prs_pcd).replace("%d", daysArr[it].toString()) }
            1 -> Array(6) { attachedContext.getString(R.string.prs_pcw).replace("%d", weekArr[it].toString()) }
            else -> Array(6) { attachedContext.getString(R.string.prs_pcm).replace("%d", monthArr[it].toString()) }
        }

        builder.setTitle(desc)
        builder.setItems(arr, PeriodChoiceListener(idx, daysArr, weekArr, monthArr, this, key, dlg))
        builder.setNegativeButton(android.R.string.cancel, null)
        builder.show((attachedContext as ActivityWW).supportFragmentManager)
    }

    fun showAlarmPicker(titleRes: Int, prefKey: String) {
        val dialog = AppUtils.getCustomDialogBuilder(attachedContext)

        // AlarmMenuListener gets the "OFF" and "SETTIME" ids together with prefKey to decide what
        // to store.
        dialog.addStringItem("OFF", ActionItemType.ITEM, 0, R.string.pra_btz)
        dialog.addStringItem("SETTIME", ActionItemType.ITEM, 0, R.string.pra_bts)

        val alertDialog = AppUtils.getDialogBuilderNoTitle(attachedContext)
        alertDialog.setTitle(titleRes)
        alertDialog.setNegativeButton(android.R.string.cancel, null)
        dialog.showIn(alertDialog, AlarmMenuListener(prefKey, this, titleRes))
    }

}
