/*
 * Builds and runs the app's settings screen as a list of rows keyed by string ids, with a top
 * screen and sub-screens for alarms, stats charts and data backup. onViewCreated reads the
 * preferences and theme, registers every row, then calls refreshSummaries. refreshSummaries writes
 * each summary and switch state from SharedPreferences and app singletons, then reloads the
 * current screen. When a row is tapped, onScreenOpened matches its id and opens a dialog, a
 * picker, a sub-screen, a fragment or a backup flow. navigateBack moves from a sub-screen to its
 * parent, or pops the fragment back stack from the top screen. onAttach must run before everything
 * else, and onViewCreated must run before the summary and picker code, because attachedContext and
 * prefs are lateinit.
 */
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
import consent.ConsentStatus
import androidx.appcompat.app.AppCompatActivity
import app.ui.actions.ActionLambda
import app.util.ActionHandler
import app.prefs.PrefsHelper
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import kotlin.math.roundToInt

/**
 * The same string ids link three places: registration in onViewCreated, the dispatch in
 * onScreenOpened and the updates in refreshSummaries. Renaming an id means changing it in all of
 * them, or the row silently loses its handler or summary.
 */
class SettingsFragment : PreferenceFragment() {

    /**
     * Assigned in onAttach and read by nearly every method. Many paths cast it to ActivityWW,
     * FragmentActivity, AppCompatActivity or Activity, and the hard casts throw if the host is a
     * different type.
     */
    lateinit var attachedContext: Context
    /**
     * Assigned in onViewCreated before any summary or dialog code reads it, so refreshSummaries
     * and the pickers must not run before the view exists.
     */
    lateinit var prefs: SharedPreferences
    /**
     * The parent passed to onCreateView, or null. The target-weight keypad gets it, and the
     * General_Check dialog layout is inflated against it.
     */
    @JvmField var container: ViewGroup? = null
    /**
     * Parsed from the ww_theme preference, where a missing or non-numeric value gives 0. It
     * selects the colours given to applyColors and the styling of the General_Check text fields.
     */
    @JvmField var themeIndex = 0
    /**
     * Placed between the day, month and year parts of the date-style samples. onViewCreated
     * replaces the "/" default with AppUtils.getDateSeparator before the first refreshSummaries.
     */
    var dateSeparator = "/"

    /**
     * Runs before any view callback, which makes it the earliest point where the lateinit
     * attachedContext can be filled.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Holding the context here lets later code use it without checking whether the fragment is
        // still attached.
        attachedContext = context
    }

    /**
     * The view comes from the base class unchanged; only the container is kept for later dialogs.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Must be stored before the base call returns, because the keypad and inflation code in
        // onScreenOpened read the field and not a parameter.
        this.container = container
        val view = super.onCreateView(inflater, container, savedInstanceState)
        return view
    }

    /**
     * The order is required. prefs and themeIndex come first because applyColors and
     * refreshSummaries read them. Every row is registered before refreshSummaries, because that
     * method writes into rows found by tag and then loads a screen that has to contain them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The application context is used so the preferences object does not hold on to the
        // activity.
        prefs = PrefsHelper.getPreferences(attachedContext.applicationContext)
        // For example, ww_theme "2" gives 2, while "x" throws NumberFormatException and gives 0.
        themeIndex = try { prefs.getString("ww_theme", "0")?.toInt() ?: 0 } catch (e: Exception) { 0 }

        // Setup menu (toolbar)
        activity?.addMenuProvider(MenuActionListener(this), viewLifecycleOwner)

        // Setup drawer
        val menuFragment = (attachedContext as ActivityWW).supportFragmentManager.findFragmentByTag("MenuFragment") as? MenuFragment
        // The drawer is locked and its button routed to navigateBack, so the toolbar's home action
        // walks up through sub-screens instead of opening the drawer. If no MenuFragment has that
        // tag, the step is skipped. The cast on the line above throws if the host is not an
        // ActivityWW.
        menuFragment?.lockDrawerWithAction(View.OnClickListener { navigateBack() })

        // The stored date style is parsed here but not used
        try { (try { prefs.getString("format_date_style", "") ?: "" } catch (e: Exception) { "" }).toInt() } catch (e: Exception) { 0 }
        // Must be set before refreshSummaries, which builds the Display_DateFormat samples with
        // this separator.
        dateSeparator = AppUtils.getDateSeparator(attachedContext)

        val rootTitle = attachedContext.getString(R.string.pre_cma)
        // defaultRoot defaults to the root id; navigateBack treats both as the top level.
        if (defaultRoot.isEmpty()) {
            // Filled only when empty, so a value the base class already holds is kept.
            defaultRoot = "SCREEN_ID_ROOT"
        }
        // Emptied before registration so that rows are not added twice when the view is created
        // again, for example after returning from the back stack.
        allItems.clear()
        restoring = true
        adapter = RowAdapter(this, attachedContext, visibleItems)
        // The !! throws if the base class has not created its ListView by this point. The adapter
        // shows visibleItems, which the base class fills from allItems when a screen loads.
        listView!!.adapter = adapter
        // Stored before applyTitle so that returning to the top screen can show the same title
        // again.
        this.rootTitle = rootTitle
        applyTitle(rootTitle)

        // The eight theme colours are passed in a fixed order: card, state colour for false, state
        // colour for true, highlight, mixed, text, muted and primary.
        applyColors(
            AppUtils.getCardColor(themeIndex),
            AppUtils.getStateColor(themeIndex, false),
            AppUtils.getStateColor(themeIndex, true),
            AppUtils.getHighlightColor(themeIndex),
            AppUtils.getMixedColor(themeIndex),
            AppUtils.getTextColor(themeIndex),
            AppUtils.getMutedColor(themeIndex),
            AppUtils.getPrimaryColor(themeIndex)
        )

        // Group: General Settings
        addPreferenceItem("General_Group", group = true, title = R.string.pre_bsg)
        // Rows without a root_key belong to the top screen, under the group = true header
        // registered just above them.
        addPreferenceItem("General_Check", title = R.string.pre_oxt)
        addPreferenceItem("General_Target", title = R.string.pre_tgt)

        // Group: Display Settings
        addPreferenceItem("Display_Group", group = true, title = R.string.pre_dsp)
        addPreferenceItem("Display_Theme", title = R.string.pre_tmt)
        addPreferenceItem("Display_WeightUnit", title = R.string.pre_uwt)
        addPreferenceItem("Display_DateFormat", title = R.string.pre_njh)

        // Group: Password Settings
        addPreferenceItem("Pass_Group", group = true, title = R.string.pre_yjq)
        addPreferenceItem("Pass_Switch", title = R.string.pre_yjw, summary = R.string.pre_yje, isTitleMarquee = true)
        // Registered as inactive; refreshSummaries enables it only while
        // PasswordFragment.isPasswordSet is true.
        addPreferenceItem("Pass_Edit", root_key = "", isActive = false, title = R.string.pre_yjr, summary = R.string.pre_yjt)

        // Group: App Functions
        addPreferenceItem("Detail_Group", group = true, title = R.string.pre_afg)
        // The switch state comes from the autoinput preference and is set in refreshSummaries; a
        // tap starts RefreshRunnable with argument 1 in onScreenOpened.
        addPreferenceItem("Detail_AutoInput", title = R.string.pre_ait, summary = R.string.pre_ais, isTitleMarquee = true)
        // Tapping this row checks the notification permission and then opens the sub-screen built
        // from rows whose root_key is Detail_Alarm.
        addPreferenceItem("Detail_Alarm", title = R.string.pre_btt, summary = R.string.pre_bth)
        // Opens the sub-screen built from the rows registered later with root_key
        // Detail_StatsChart.
        addPreferenceItem("Detail_StatsChart", title = R.string.pre_sct, summary = R.string.pre_scs)

        // Group: Data Backup
        addPreferenceItem("Data_Group", group = true, title = R.string.pre_dbb)
        // Opens the sub-screen built from the DM_ rows registered at the end of this method.
        addPreferenceItem("Data_Manage", title = R.string.pre_dbt, summary = R.string.pre_dbz)
        // A tap asks for confirmation first; the OK button hands control to ActionLambda with code
        // 4.
        addPreferenceItem("Data_Init", title = R.string.pre_dbc, summary = R.string.pre_dbq)

        // Group: Application Info
        addPreferenceItem("App_Group", group = true, title = R.string.pre_api)

        // Subscription buttons
        val pm = PremiumManager.instance
        // At most one subscription row is enabled. Unsubscribe is enabled when willRenew is true,
        // and Subscribe when neither willRenew nor lifetime is true. A lifetime purchase without
        // renewal enables neither row.
        addPreferenceItem("App_Unsubscribe",
            title = R.string.ads_spt, summary = R.string.ads_scd, enable = pm.willRenew)
        addPreferenceItem("App_Subscribe",
            title = R.string.ads_spt, summary = R.string.ads_spd, enable = !pm.willRenew && !pm.lifetime)

        // App version
        val appInfoTitle = attachedContext.getString(R.string.pre_dli)
        // The %s placeholder in this string is filled with a plain replace, not String.format.
        val versionFormat = attachedContext.getString(R.string.ADS_STR_VER)
        val packageManager = attachedContext.packageManager
        var versionName: String? = null
        // API 33 added the getPackageInfo overload that takes PackageInfoFlags; older releases use
        // the deprecated overload that takes int flags.
        if (Build.VERSION.SDK_INT >= 33) {
            if (packageManager != null) {
                val packageInfo = packageManager.getPackageInfo(attachedContext.packageName, PackageManager.PackageInfoFlags.of(0))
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
        // If neither branch finds a version name, "1.0.0" is shown instead.
        val appVersion = versionFormat.replace("%s", versionName ?: "1.0.0")

        // addItem takes ready-made strings, while addPreferenceItem takes string resource ids, so
        // text built at runtime goes through addItem.
        addItem("App_Info", title = appInfoTitle, summary = appVersion)

        // Contact
        addItem("App_Maker", title = "Example Studio", summary = "support@studio.example")

        // Group: Consent (if applicable)
        val showConsent = !pm.premium &&
            AppUtils.consentInformation?.privacyOptionsRequirementStatus == ConsentStatus.REQUIRED
        // The consent rows are enabled only for non-premium users whose consent information
        // reports privacy options as REQUIRED. A null consentInformation compares unequal to
        // REQUIRED, so the rows stay disabled.
        addPreferenceItem("Consent_Group", group = true, title = R.string.prvc_pref_group, enable = showConsent)
        val showConsentAds = !pm.premium &&
            AppUtils.consentInformation?.privacyOptionsRequirementStatus == ConsentStatus.REQUIRED
        addPreferenceItem("Consent_Ads",
            title = R.string.prvc_pref_ads_title, summary = R.string.prvc_pref_ads_body, enable = showConsentAds)

        // Alarm Detail Page
        addPreferenceItem("AR_KeepNoti", root_key = "Detail_Alarm", title = R.string.pra_art, summary = R.string.pra_ars, isTitleMarquee = true)
        addPreferenceItem("AR_Weight", root_key = "Detail_Alarm", title = R.string.pra_alw)
        addPreferenceItem("AR_Breakfast", root_key = "Detail_Alarm", title = R.string.pra_alb)
        addPreferenceItem("AR_Lunch", root_key = "Detail_Alarm", title = R.string.pra_all)
        addPreferenceItem("AR_Dinner", root_key = "Detail_Alarm", title = R.string.pra_ald)
        addPreferenceItem("AR_Snack", root_key = "Detail_Alarm", title = R.string.pra_als)

        // Stats Chart Detail Page
        addPreferenceItem("SC_SC_Group", root_key = "Detail_StatsChart", group = true, title = R.string.prs_bas)
        addPreferenceItem("SC_SC_Day", root_key = "Detail_StatsChart", title = R.string.prs_sdw)
        addPreferenceItem("SC_ST_Group", root_key = "Detail_StatsChart", group = true, title = R.string.prs_sta)
        addPreferenceItem("SC_ST_Week", root_key = "Detail_StatsChart", title = R.string.prs_slw)
        addPreferenceItem("SC_ST_Month", root_key = "Detail_StatsChart", title = R.string.prs_slm)
        addPreferenceItem("SC_CD_Group", root_key = "Detail_StatsChart", group = true, title = R.string.prs_cga)
        // The label comes from prs_mma with %d replaced by "1" for an A row and "2" for a B row.
        // onScreenOpened builds the same text again as the picker title.
        addItem("SC_CD_A", root_key = "Detail_StatsChart", title = attachedContext.getString(R.string.prs_mma).replace("%d", "1"))
        addItem("SC_CD_B", root_key = "Detail_StatsChart", title = attachedContext.getString(R.string.prs_mma).replace("%d", "2"))
        addPreferenceItem("SC_CW_Group", root_key = "Detail_StatsChart", group = true, title = R.string.prs_cgb)
        addItem("SC_CW_A", root_key = "Detail_StatsChart", title = attachedContext.getString(R.string.prs_mma).replace("%d", "1"))
        addItem("SC_CW_B", root_key = "Detail_StatsChart", title = attachedContext.getString(R.string.prs_mma).replace("%d", "2"))
        addPreferenceItem("SC_CM_Group", root_key = "Detail_StatsChart", group = true, title = R.string.prs_cgc)
        addItem("SC_CM_A", root_key = "Detail_StatsChart", title = attachedContext.getString(R.string.prs_mma).replace("%d", "1"))
        addItem("SC_CM_B", root_key = "Detail_StatsChart", title = attachedContext.getString(R.string.prs_mma).replace("%d", "2"))

        // Data Backup Detail Page
        addPreferenceItem("DM_HP_Group", root_key = "Data_Manage", group = true, title = R.string.dhb_hlp)
        addPreferenceItem("DM_HP_Change", root_key = "Data_Manage", title = R.string.dhb_dct, summary = R.string.dhb_dcs)

        addPreferenceItem("DM_GD_Group", root_key = "Data_Manage", group = true, title = R.string.dhb_gdg)
        // The cloud backup and restore rows are handled in both onPreferenceClicked and
        // onScreenOpened, so a single tap can take both paths.
        addPreferenceItem("DM_GD_Backup", root_key = "Data_Manage", title = R.string.dhb_gdb, summary = R.string.dhb_gds)
        addPreferenceItem("DM_GD_Restore", root_key = "Data_Manage", title = R.string.dhb_gdr, summary = R.string.dhb_gda)
        addPreferenceItem("DM_GD_Auto", root_key = "Data_Manage", title = R.string.dhb_gar)

        addPreferenceItem("DM_SD_Group", root_key = "Data_Manage", group = true, title = R.string.dhb_isg)
        addPreferenceItem("DM_SD_Backup", root_key = "Data_Manage", title = R.string.dhb_tdb, summary = R.string.dhb_sdb)
        addPreferenceItem("DM_SD_Email", root_key = "Data_Manage", title = R.string.dhb_emt, summary = R.string.dhb_ems)
        addPreferenceItem("DM_SD_Restore", root_key = "Data_Manage", title = R.string.dhb_tbr, summary = R.string.dhb_sbr)

        // Update summaries
        refreshSummaries()
    }

    /**
     * Only the two cloud-backup ids react here, and each launches a file picker with the flag set
     * to true. All other ids are ignored, and their work happens in onScreenOpened.
     */
    override fun onPreferenceClicked(screenId: String?) {
        if (screenId == "DM_GD_Backup") {
            CloudBackupManager.launchCreateFilePicker(attachedContext, true)
        } else if (screenId == "DM_GD_Restore") {
            CloudBackupManager.launchOpenFilePicker(attachedContext, true)
        }
    }

    /**
     * Puts the title and an up arrow on the support action bar. Nothing happens if the host is not
     * an AppCompatActivity or has no support action bar.
     */
    override fun applyTitle(sequence: CharSequence) {
        val compatActivity = attachedContext as? AppCompatActivity
        val bar = compatActivity?.supportActionBar
        if (bar != null) {
            bar.title = sequence
            bar.setDisplayHomeAsUpEnabled(true)
            bar.setHomeButtonEnabled(true)
        }
    }

    /**
     * Matches the tapped row id. Ids with no branch, such as group headers, do nothing, and
     * several branches cast attachedContext to ActivityWW with a cast that throws for any other
     * host.
     */
    override fun onScreenOpened(screenId: String?) {
        when (screenId) {
            "Detail_StatsChart" -> {
                loadScreen("Detail_StatsChart")
            }
            "Detail_AutoInput" -> {
                // Runs on a new thread. The AR_KeepNoti branch starts the same runnable with
                // argument 0 instead of 1.
                Thread(RefreshRunnable(this, 1)).start()
            }
            "Pass_Switch" -> {
                // Works as a toggle. If a password is set, it clears ispassword and
                // EncryptMainPass and refreshes the summaries so the switch and Pass_Edit update.
                // Otherwise it opens PasswordFragment in PassMode 2 to set a password.
                if (PasswordFragment.isPasswordSet(attachedContext)) {
                    // Remove password
                    val preferences = PrefsHelper.getPreferences(attachedContext)
                    // The safe-call chain skips the whole write if the preferences or the editor
                    // is null.
                    preferences?.edit()?.putBoolean("ispassword", false)?.remove("EncryptMainPass")?.apply()
                    refreshSummaries()
                } else {
                    // Set password
                    val bundle = Bundle()
                    bundle.putInt("PassMode", 2)
                    val hostActivity = attachedContext as ActivityWW
                    val passwordFragment = PasswordFragment()
                    val fragment = hostActivity.supportFragmentManager.findFragmentByTag("PasswordFragment")
                    // The fragment is added only when no PasswordFragment is already attached, so
                    // repeated taps do not stack copies on the back stack.
                    if (fragment == null || !fragment.isAdded) {
                        passwordFragment.arguments = bundle
                        val transaction = hostActivity.supportFragmentManager.beginTransaction()
                        transaction.replace(R.id.ContentLayout, passwordFragment, "PasswordFragment")
                        transaction.addToBackStack(null)
                        // commitAllowingStateLoss lets the transaction go ahead even after the
                        // activity has saved its state; the trade-off is that the change can be
                        // lost if that state is restored.
                        transaction.commitAllowingStateLoss()
                    }
                }
            }
            "Display_WeightUnit" -> {
                val kgLabel = AppUtils.getWeightUnitLabel(attachedContext, true)
                val lbsLabel = AppUtils.getWeightUnitLabel(attachedContext, false)
                val options = arrayOf(kgLabel, lbsLabel)

                val dialog = AppUtils.createThemedDialog(attachedContext)
                dialog.setTitle(R.string.pre_uwt)
                // weight_unit is stored starting at 1, but list positions start at 0. For example,
                // "2" checks the second option; an empty or non-numeric value gives 1, which
                // checks the first.
                val unitValue = try { (prefs.getString("weight_unit", "") ?: "").toInt() } catch (e: Exception) { 1 }
                dialog.setSingleChoiceItems(CustomAlertDialog.toCharSequences(options), unitValue - 1, ThreadLauncher(this, 1), null)
                dialog.setNegativeButton(android.R.string.cancel, null)
                dialog.show((attachedContext as ActivityWW).supportFragmentManager)
            }
            "SC_CD_A" -> {
                // idx 0 selects the day option set; the key and title go to ActionStarter along
                // with the user's choice.
                showChartPeriodPicker(0, "chart_day_longeverage_a",
                    attachedContext.getString(R.string.prs_mma).replace("%d", "1"))
            }
            "SC_CD_B" -> {
                showChartPeriodPicker(0, "chart_day_longeverage_b",
                    attachedContext.getString(R.string.prs_mma).replace("%d", "2"))
            }
            "SC_CM_A" -> {
                // idx 2 selects the month option set; idx 1 in the SC_CW branches selects the week
                // set.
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
                // The flag is false here, while the DM_GD_Restore path in onPreferenceClicked
                // passes true.
                CloudBackupManager.launchOpenFilePicker(attachedContext, false)
            }
            "DM_HP_Change" -> {
                AppUtils.showBackupHelpDialog(attachedContext)
            }
            "General_Target" -> {
                val targetWeight = try { prefs.getString("toweight", "") ?: "" } catch (e: Exception) { "" }
                val unitLabel = AppUtils.getWeightUnitLabel(attachedContext, AppUtils.getWeightUnit(attachedContext) == 1)
                // The keypad starts with the stored toweight text. Its unit label is the one for
                // true when getWeightUnit returns 1 and the one for false otherwise, which is the
                // same label the summary shows.
                val config = GetValueInfo(targetWeight, unitLabel, 7)
                val callback = ClickHandler(this, 0)
                val keypad = GetValueKeypad(
                    attachedContext, container, attachedContext.getString(R.string.iwf_tib),
                    true,
                    config,
                    callback
                )
                // The typed value is returned through ClickHandler with code 0; this branch does
                // not save anything itself.
                keypad.show()
            }
            "Data_Manage" -> {
                loadScreen("Data_Manage")
            }
            "Display_Theme" -> {
                val themeOptions = attachedContext.resources.getStringArray(R.array.ww_theme_string)
                var curTheme = 0
                // A missing or non-numeric ww_theme leaves curTheme at 0, so the first theme
                // option is checked.
                try { curTheme = (prefs.getString("ww_theme", "0") ?: "0").toInt() } catch (e: Exception) { /* ignore */ }
                val dialog = AppUtils.createThemedDialog(attachedContext)
                dialog.setTitle(R.string.pre_tmt)
                // The selection handler is given the dialog as well as the fragment, so it can
                // close the dialog.
                dialog.setSingleChoiceItems(CustomAlertDialog.toCharSequences(themeOptions), curTheme, FragmentActionLambda(dialog, this, 4), null)
                dialog.setNegativeButton(android.R.string.cancel, null)
                dialog.show((attachedContext as ActivityWW).supportFragmentManager)
            }
            "App_Maker" -> {
                // In this list the SNS entry is a GROUP header and the other entries are
                // selectable ITEM rows. A tap on an item goes to ClickHandler with code 1.
                val menu = AppUtils.createThemedBuilder(attachedContext)
                menu.addTextItem("EMAIL", ListRowType.ITEM, "support@studio.example")
                menu.addTextItem("SNS", ListRowType.GROUP, "Social media")
                menu.addTextItem("FACEBOOK", ListRowType.ITEM, "Facebook")
                menu.addTextItem("INSTAGRAM", ListRowType.ITEM, "Instagram")
                menu.addTextItem("TWITTER", ListRowType.ITEM, "Twitter")
                val dialog = AppUtils.createBasicDialog(attachedContext)
                dialog.setTitle("Example Studio")
                dialog.setNegativeButton(android.R.string.cancel, null)
                menu.showIn(dialog, ClickHandler(this, 1))
            }
            "Consent_Ads" -> {
                val hostActivity = attachedContext as Activity
                // Shows the User Messaging Platform privacy options form so the user can change
                // their ad consent; ConsentFormListener is notified when the form is dismissed.
                UserMessagingPlatform.showPrivacyOptionsForm(hostActivity, ConsentFormListener())
            }
            "General_Check" -> {
                // The container supplies only layout parameters. With attachToRoot false, the
                // inflated view stays unattached and the dialog can host it.
                val dm = (attachedContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                    .inflate(R.layout.dialog_getoxitem, container, false) as LinearLayout
                val dialog = AppUtils.createDialogBuilderNoTitle(attachedContext)
                val resources = attachedContext.resources
                // The 30 px fallback applies only when resources is null.
                val paddingSmall = resources?.getDimensionPixelSize(R.dimen.pad_maj) ?: 30

                val oxANameView = dm.findViewById<EditText>(R.id.getoxitem_a)
                AppUtils.setButtonBackground(attachedContext, oxANameView, themeIndex, paddingSmall, 0, paddingSmall, 0)
                oxANameView.setHintTextColor(AppUtils.getTintColor(themeIndex, false))
                oxANameView.setTextColor(AppUtils.getTintColor(themeIndex, true))
                // Each name is limited to 15 characters and a single line; the B field below gets
                // the same limits.
                oxANameView.filters = arrayOf(InputFilter.LengthFilter(15))
                oxANameView.isSingleLine = true

                val oxBNameView = dm.findViewById<EditText>(R.id.getoxitem_b)
                AppUtils.setButtonBackground(attachedContext, oxBNameView, themeIndex, paddingSmall, 0, paddingSmall, 0)
                oxBNameView.setHintTextColor(AppUtils.getTintColor(themeIndex, false))
                oxBNameView.setTextColor(AppUtils.getTintColor(themeIndex, true))
                oxBNameView.filters = arrayOf(InputFilter.LengthFilter(15))
                oxBNameView.isSingleLine = true

                // The current names are filled in with the cursor at the end, so the user can
                // append text or delete from the end.
                oxANameView.setText(WeightChartData.oxaName)
                oxANameView.setSelection(oxANameView.length())
                oxBNameView.setText(WeightChartData.oxbName)
                oxBNameView.setSelection(oxBNameView.length())

                dialog.setTitle(R.string.pre_oxt)
                dialog.setCustomView(dm)
                // Only OK passes both fields to TextActionHandler with code 3; Cancel discards the
                // edits.
                dialog.setPositiveButton(android.R.string.ok, TextActionHandler(this, oxANameView, oxBNameView, 3))
                dialog.setNegativeButton(android.R.string.cancel, null)
                dialog.show((attachedContext as ActivityWW).supportFragmentManager)
            }
            "SC_ST_Month" -> {
                showChartPeriodPicker(2, "stats_month_longeverage",
                    attachedContext.getString(R.string.prs_slm))
            }
            "AR_Lunch" -> {
                // Each meal alarm uses the same two-row picker, which differs only by title and
                // preference key.
                showAlarmPicker(R.string.pra_all, "alarmtime_lunch")
            }
            "AR_Snack" -> {
                showAlarmPicker(R.string.pra_als, "alarmtime_snack")
            }
            "Display_DateFormat" -> {
                // The samples use 31 December of the current year. Since 31 cannot be a month, the
                // day, month and year can be told apart in each of the three orders.
                val year = Calendar.getInstance().get(Calendar.YEAR)
                var dateStyle = 0
                try {
                    // A missing or non-numeric style leaves dateStyle at 0, which checks the first
                    // sample.
                    dateStyle = (prefs.getString("format_date_style", "") ?: "").toInt()
                } catch (e: Exception) {
                    // ignore
                }
                val options = arrayOf(
                    AppUtils.formatDateByOrder(year, 12, 31, 0, dateSeparator),
                    AppUtils.formatDateByOrder(year, 12, 31, 1, dateSeparator),
                    AppUtils.formatDateByOrder(year, 12, 31, 2, dateSeparator)
                )
                val dialog = AppUtils.createThemedDialog(attachedContext)
                dialog.setTitle(R.string.pre_njh)
                // The samples are built the same way as in refreshSummaries, so the checked option
                // matches the summary text.
                dialog.setSingleChoiceItems(CustomAlertDialog.toCharSequences(options), dateStyle, ThreadLauncher(this, 0), null)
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
                val callback = DialogCallback2(this, 7)
                // Sign-in is attempted only if Play services are available and the device is
                // online. The checks short-circuit, so the connectivity check is skipped when Play
                // services are missing.
                if (CloudBackupManager.isPlayServicesAvailable(ctxAuto) && CloudBackupManager.isOnlineOrWarn(ctxAuto)) {
                    // SignInForwarder passes the sign-in result on to DialogCallback2 with code 7.
                    CloudBackupManager.signIn(ctxAuto, true, SignInForwarder(callback))
                }
            }
            "Detail_Alarm" -> {
                val ctxAlarm = attachedContext
                val onGranted = { loadScreen("Detail_Alarm") }
                // If the host is not an Activity, the branch returns without opening the alarm
                // screen.
                val hostActivity = ctxAlarm as? Activity ?: return
                // On API 33 and above, posting notifications needs a runtime permission, and the
                // alarm screen opens only after it is granted. Below API 33, or once the
                // permission is granted, onGranted runs at once.
                if (Build.VERSION.SDK_INT >= 33 &&
                    ctxAlarm.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != 0) {
                    // When Android suggests showing a rationale, an AppUtils dialog handles it
                    // instead, and the sub-screen is not opened.
                    if (hostActivity.shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")) {
                        AppUtils.showNotificationPermissionDialog(ctxAlarm)
                        return
                    }
                    val dialog = AppUtils.createDialogBuilder(ctxAlarm)
                    // The explanation dialog cannot be cancelled, so the user has to press OK,
                    // which passes control to ActionHandler with code 16.
                    dialog.setCancelable(false, false)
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
                    // The [perm] placeholder is replaced with the system label of the
                    // notifications permission group. If the lookup fails, it is replaced with an
                    // empty string.
                    dialog.setMessage(message.replace("[perm]", groupLabel))
                    dialog.setPositiveButton(android.R.string.ok, ActionHandler(hostActivity, 16))
                    dialog.show((ctxAlarm as FragmentActivity).supportFragmentManager)
                    return
                }
                onGranted.invoke()
            }
            "DM_SD_Backup" -> {
                val dialog = AppUtils.createDialogBuilder(attachedContext)
                dialog.setTitle(R.string.dhb_tdb)
                // The three placeholders are filled with the OK button text and the titles of the
                // cloud-backup group and its restore row, so the message matches the labels on
                // screen.
                dialog.setMessage(attachedContext.getString(R.string.dhb_bdb)
                    .replace("[okbtn]", attachedContext.getString(android.R.string.ok))
                    .replace("[gdrive]", attachedContext.getString(R.string.dhb_gdg))
                    .replace("[restore]", attachedContext.getString(R.string.dhb_gdr)))
                dialog.setPositiveButton(android.R.string.ok, ClickHandler(this, 2))
                dialog.setNegativeButton(android.R.string.cancel, null)
                dialog.show((attachedContext as ActivityWW).supportFragmentManager)
            }
            "Pass_Edit" -> {
                // Does nothing unless a password is set; otherwise it opens the same
                // PasswordFragment flow as Pass_Switch.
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
                val callback = DialogCallback2(this, 3)
                if (CloudBackupManager.isPlayServicesAvailable(ctxRestore) && CloudBackupManager.isOnlineOrWarn(ctxRestore)) {
                    // Restore passes mode 1 and callback code 3; the backup branch below passes
                    // mode 0 and code 1 under the same checks.
                    CloudBackupManager.signIn(ctxRestore, true, DriveBackupListLauncher(ctxRestore, callback, 1))
                }
            }
            "App_Info" -> {
                AppUtils.openFragmentById(attachedContext as FragmentActivity, 930)
            }
            "DM_GD_Backup" -> {
                val ctxBackup = attachedContext
                val callback = DialogCallback2(this, 1)
                if (CloudBackupManager.isPlayServicesAvailable(ctxBackup) && CloudBackupManager.isOnlineOrWarn(ctxBackup)) {
                    CloudBackupManager.signIn(ctxBackup, true, DriveBackupListLauncher(ctxBackup, callback, 0))
                }
            }
            "SC_ST_Week" -> {
                showChartPeriodPicker(1, "stats_week_longeverage",
                    attachedContext.getString(R.string.prs_slw))
            }
            "App_Subscribe" -> {
                AppUtils.loadOfferings(attachedContext)
            }
            "AR_Breakfast" -> {
                showAlarmPicker(R.string.pra_alb, "alarmtime_breakfast")
            }
            "App_Unsubscribe" -> {
                // The management link comes from the current customer info and may be null.
                val pm = PremiumManager.instance
                val ctxUnsub = attachedContext
                try {
                    val uri = pm.customerInfo?.managementURL
                    // If starting the view intent throws, for example because no app can handle
                    // it, the tap does nothing.
                    ctxUnsub.startActivity(Intent("android.intent.action.VIEW", uri))
                } catch (e: Exception) {
                    // ignore
                }
            }
            "Data_Init" -> {
                val dialog = AppUtils.createDialogBuilder(attachedContext)
                dialog.setTitle(R.string.pre_dbc)
                dialog.setMessage(R.string.pre_dbw)
                // Nothing is reset until the user presses OK, which passes the dialog to
                // ActionLambda with code 4.
                dialog.setPositiveButton(android.R.string.ok, ActionLambda(4, this, dialog))
                dialog.setNegativeButton(android.R.string.cancel, null)
                dialog.show((attachedContext as ActivityWW).supportFragmentManager)
            }
            "DM_SD_Email" -> {
                // The drive helper is prepared first because the next check tests whether it
                // exists.
                CloudBackupManager.ensureDriveHelper()
                val ctxEmt = attachedContext
                // Continues only if the helper exists and the device is online.
                if (CloudBackupManager.driveHelper != null && CloudBackupManager.isOnlineOrWarn(ctxEmt)) {
                    val ww = ctxEmt as ActivityWW
                    val intent = Intent("android.intent.action.OPEN_DOCUMENT")
                    intent.addCategory("android.intent.category.OPENABLE")
                    intent.type = "application/octet-stream"
                    // Opens the system document picker for any openable binary file; the result
                    // goes to resultLauncher4 on the host activity.
                    ww.resultLauncher4.launch(intent)
                }
            }
            "SC_SC_Day" -> {
                val builder = AppUtils.createThemedDialog(attachedContext)
                val dlg = LoadingView(attachedContext)
                dlg.setMessage(attachedContext.getString(R.string.lan_wait))
                val days = Array(7) { "" }
                // Copies seven names starting at source index 1, so list position n holds source
                // index n+1. For example, startDay 0 checks the name at index 1, the same offset
                // refreshSummaries uses for the SC_SC_Day summary.
                System.arraycopy(AppUtils.getWeekdayNames("EEEE", AppUtils.getLocale(attachedContext)), 1, days, 0, 7)

                builder.setTitle(R.string.prs_sdw)
                val startDay = AppUtils.getStatsWeekPeriod(prefs)
                // The LoadingView is handed to the selection handler rather than shown here.
                builder.setSingleChoiceItems(CustomAlertDialog.toCharSequences(days), startDay, FragmentActionLambda(this, dlg, 3), null)
                builder.setNegativeButton(android.R.string.cancel, null)
                builder.show((attachedContext as ActivityWW).supportFragmentManager)
            }
        }
    }

    // ======================== Navigation ========================

    fun navigateBack() {
        // On a sub-screen, meaning curRoot is neither empty, the root id nor defaultRoot, it loads
        // the parent recorded for the row whose tag equals curRoot. If no row has that tag,
        // nothing happens and the fragment stays put.
        if (curRoot.isNotEmpty() && curRoot != "SCREEN_ID_ROOT" && curRoot != defaultRoot) {
            val item = allItems.find { it.tag == curRoot }
            if (item != null) {
                loadScreen(item.parent)
            }
            return
        }
        // Only the top level leaves the settings fragment.
        parentFragmentManager.popBackStack()
    }

    // ======================== Summary management ========================

    fun refreshSummaries() {
        // Rebuilds every summary and switch state from preferences and shared objects, then
        // reloads the current screen so the new text is shown. It is called at the end of
        // onViewCreated and after a password is removed.
        val cal = Calendar.getInstance()
        val year = cal.get(Calendar.YEAR)
        val styleOptions = arrayOf(
            AppUtils.formatDateByOrder(year, 12, 31, 0, dateSeparator),
            AppUtils.formatDateByOrder(year, 12, 31, 1, dateSeparator),
            AppUtils.formatDateByOrder(year, 12, 31, 2, dateSeparator)
        )
        // Stays 0 unless the stored backup cycle is one of the recognised values checked near the
        // end.
        var autoBackupIndex = 0

        val targetWeight = try { prefs.getString("toweight", "") ?: "" } catch (e: Exception) { "" }
        val themeOptions = attachedContext.resources.getStringArray(R.array.ww_theme_string)
        val oxa = WeightChartData.oxaName
        val oxb = WeightChartData.oxbName
        val oxaEmpty = AppUtils.isBlank(oxa)
        val oxbEmpty = AppUtils.isBlank(oxb)

        val isPassword = PasswordFragment.isPasswordSet(attachedContext)

        // A blank name shows as empty text; for example, a set B with a blank A gives ", B".
        updateSummary("General_Check", "${if (oxaEmpty) "" else oxa}, ${if (oxbEmpty) "" else oxb}")

        // Target weight summary
        val targetSummary = run {
            if (AppUtils.isBlank(targetWeight)) {
                attachedContext.getString(R.string.pre_tgs)
            } else {
                // A non-numeric target falls back to 60.0. The value is then multiplied by 100 and
                // rounded, so "65.456" becomes 6546 before formatWeightValue.
                val target = try { targetWeight.toDouble() } catch (e: Exception) { 60.0 }
                val wString = AppUtils.formatWeightValue((target * 100.0).roundToInt())
                "$wString ${AppUtils.getWeightUnitLabel(attachedContext, AppUtils.getWeightUnit(attachedContext) == 1)}"
            }
        }
        updateSummary("General_Target", targetSummary)

        // Theme summary
        updateSummary("Display_Theme", themeOptions[AppUtils.getThemeIndex(prefs)])

        // Weight unit summary
        val isKg = AppUtils.getWeightUnit(attachedContext) == 1
        // getWeightUnit returning 1 selects the label for true; any other value selects the label
        // for false.
        updateSummary("Display_WeightUnit", AppUtils.getWeightUnitLabel(attachedContext, isKg))

        // Date style
        updateSummary("Display_DateFormat", styleOptions[AppUtils.getDateStyle(prefs)])

        // Password
        setChecked("Pass_Switch", isPassword)
        val pswEditItem = allItems.find { it.tag == "Pass_Edit" }
        // Enables Pass_Edit only while a password exists, matching the early return in its
        // onScreenOpened branch.
        pswEditItem?.isEnabled = isPassword

        // Auto input
        val autoInput = try { prefs.getBoolean("autoinput", true) } catch (e: Exception) { true }
        // A missing autoinput key reads as true, so the switch starts checked.
        setChecked("Detail_AutoInput", autoInput)

        // Ongoing notification
        val ongoingNoti = try { prefs.getBoolean("ongoingnoti", false) } catch (e: Exception) { false }
        // A missing ongoingnoti key reads as false.
        setChecked("AR_KeepNoti", ongoingNoti)

        // Alarm summaries
        val alarmWeight = try { prefs.getString("alarmtime_weight", "07:00") ?: "07:00" } catch (e: Exception) { "07:00" }
        // Each time is stored as "HH:mm" or "off" and split into two parts. For example, "07:30"
        // sets hour 7 and minute 30 on today's calendar, and only the short time is shown. An
        // unparseable hour becomes 21 and minute 0, but a first part of "off" shows the off label
        // instead.
        val awl = AppUtils.splitFixed(alarmWeight, ':', 2, false)
        cal.set(Calendar.HOUR_OF_DAY, AppUtils.parseIntOrDefault(awl[0], 21))
        cal.set(Calendar.MINUTE, AppUtils.parseIntOrDefault(awl[1], 0))
        val lawl = if (awl[0] == "off") attachedContext.getString(R.string.pra_btz) else {
            DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(cal.timeInMillis))
        }
        updateSummary("AR_Weight", lawl)

        // Every meal alarm follows the weight pattern, but defaults to "off" rather than "07:00".
        val alarmBf = try { prefs.getString("alarmtime_breakfast", "off") ?: "off" } catch (e: Exception) { "off" }
        val abfl = AppUtils.splitFixed(alarmBf, ':', 2, false)
        cal.set(Calendar.HOUR_OF_DAY, AppUtils.parseIntOrDefault(abfl[0], 21))
        cal.set(Calendar.MINUTE, AppUtils.parseIntOrDefault(abfl[1], 0))
        val labf = if (abfl[0] == "off") attachedContext.getString(R.string.pra_btz) else {
            DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(cal.timeInMillis))
        }
        updateSummary("AR_Breakfast", labf)

        val alarmLunch = try { prefs.getString("alarmtime_lunch", "off") ?: "off" } catch (e: Exception) { "off" }
        val alrl = AppUtils.splitFixed(alarmLunch, ':', 2, false)
        cal.set(Calendar.HOUR_OF_DAY, AppUtils.parseIntOrDefault(alrl[0], 21))
        cal.set(Calendar.MINUTE, AppUtils.parseIntOrDefault(alrl[1], 0))
        val larl = if (alrl[0] == "off") attachedContext.getString(R.string.pra_btz) else {
            DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(cal.timeInMillis))
        }
        updateSummary("AR_Lunch", larl)

        val alarmDinner = try { prefs.getString("alarmtime_dinner", "off") ?: "off" } catch (e: Exception) { "off" }
        val adrl = AppUtils.splitFixed(alarmDinner, ':', 2, false)
        cal.set(Calendar.HOUR_OF_DAY, AppUtils.parseIntOrDefault(adrl[0], 21))
        cal.set(Calendar.MINUTE, AppUtils.parseIntOrDefault(adrl[1], 0))
        val ladr = if (adrl[0] == "off") attachedContext.getString(R.string.pra_btz) else {
            DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(cal.timeInMillis))
        }
        updateSummary("AR_Dinner", ladr)

        val alarmSnack = try { prefs.getString("alarmtime_snack", "off") ?: "off" } catch (e: Exception) { "off" }
        val aksl = AppUtils.splitFixed(alarmSnack, ':', 2, false)
        cal.set(Calendar.HOUR_OF_DAY, AppUtils.parseIntOrDefault(aksl[0], 21))
        cal.set(Calendar.MINUTE, AppUtils.parseIntOrDefault(aksl[1], 0))
        val lask = if (aksl[0] == "off") attachedContext.getString(R.string.pra_btz) else {
            DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(cal.timeInMillis))
        }
        updateSummary("AR_Snack", lask)

        // Stats week start day
        val weekDayNames = AppUtils.getWeekdayNames("EEEE", AppUtils.getLocale(attachedContext))
        // The +1 offset matches the SC_SC_Day picker, which drops source index 0.
        updateSummary("SC_SC_Day", weekDayNames[AppUtils.getStatsWeekPeriod(prefs) + 1])
        updateSummary("SC_ST_Week",
            attachedContext.getString(R.string.prs_pcw).replace("%d", AppUtils.getStatsWeekAverage(prefs).toString()))
        updateSummary("SC_ST_Month",
            attachedContext.getString(R.string.prs_pcm).replace("%d", AppUtils.getStatsMonthAverage(prefs).toString()))

        // Chart longevity
        updateSummary("SC_CD_A",
            attachedContext.getString(R.string.prs_pcd).replace("%d", AppUtils.getChartDayShortAverage(prefs).toString()))
        // The A rows use the short averages and the B rows the long ones, for the day, week and
        // month pairs alike.
        updateSummary("SC_CD_B",
            attachedContext.getString(R.string.prs_pcd).replace("%d", AppUtils.getChartDayLongAverage(prefs).toString()))
        updateSummary("SC_CW_A",
            attachedContext.getString(R.string.prs_pcw).replace("%d", AppUtils.getChartWeekShortAverage(prefs).toString()))
        updateSummary("SC_CW_B",
            attachedContext.getString(R.string.prs_pcw).replace("%d", AppUtils.getChartWeekLongAverage(prefs).toString()))
        updateSummary("SC_CM_A",
            attachedContext.getString(R.string.prs_pcm).replace("%d", AppUtils.getChartMonthShortAverage(prefs).toString()))
        updateSummary("SC_CM_B",
            attachedContext.getString(R.string.prs_pcm).replace("%d", AppUtils.getChartMonthLongAverage(prefs).toString()))

        // Auto backup cycle; unknown values fall back to the first option
        val abc = AppUtils.getAutoBackupCycle(prefs, true)
        // Only 0, 1 and 7 are recognised. For example, 7 leads to the else branch and dhb_bpc,
        // while 3 leaves the index at 0 and shows dhb_bpa.
        if (abc == 0 || abc == 1 || abc == 7) {
            autoBackupIndex = abc
        }
        val abId = when (autoBackupIndex) {
            0 -> R.string.dhb_bpa
            1 -> R.string.dhb_bpb
            else -> R.string.dhb_bpc
        }
        updateSummary("DM_GD_Auto",
            attachedContext.getString(abId))

        // Refresh the ListView
        val id = curRoot.orEmpty().ifEmpty { defaultRoot }
        // Reloads the current screen, or defaultRoot when curRoot is null or empty, so the new
        // summaries show without changing page.
        loadScreen(id)
    }

    // ======================== Picker helpers ========================

    fun showChartPeriodPicker(idx: Int, key: String, desc: String) {
        // The values offered for each period: idx 0 uses daysArr, 1 uses weekArr and anything else
        // uses monthArr. For example, idx 1 gives six rows, and the third reads prs_pcw with 7.
        val daysArr = intArrayOf(5, 7, 10, 15, 20, 30, 60)
        val weekArr = intArrayOf(3, 5, 7, 10, 15, 20)
        val monthArr = intArrayOf(3, 5, 7, 10, 15, 20)
        val builder = AppUtils.createThemedDialog(attachedContext)
        // Created here but given to ActionStarter, which receives all three arrays and idx so it
        // can map a tapped position back to its value.
        val dlg = LoadingView(attachedContext)
        dlg.setMessage(attachedContext.getString(R.string.lan_wait))

        val arr = when (idx) {
            0 -> Array(7) { attachedContext.getString(R.string.prs_pcd).replace("%d", daysArr[it].toString()) }
            1 -> Array(6) { attachedContext.getString(R.string.prs_pcw).replace("%d", weekArr[it].toString()) }
            else -> Array(6) { attachedContext.getString(R.string.prs_pcm).replace("%d", monthArr[it].toString()) }
        }

        builder.setTitle(desc)
        // setItems chooses on the first tap, with no radio mark for the current value, unlike the
        // single-choice dialogs in onScreenOpened.
        builder.setItems(arr, ActionStarter(idx, daysArr, weekArr, monthArr, this, key, dlg))
        builder.setNegativeButton(android.R.string.cancel, null)
        builder.show((attachedContext as ActivityWW).supportFragmentManager)
    }

    /**
     * Offers two rows, OFF and SETTIME. AlarmTimeAction receives the preference key and title, so
     * one helper serves all five alarm rows.
     */
    fun showAlarmPicker(titleRes: Int, prefKey: String) {
        val dialog = AppUtils.createThemedBuilder(attachedContext)

        dialog.addStringItem("OFF", ListRowType.ITEM, 0, R.string.pra_btz)
        dialog.addStringItem("SETTIME", ListRowType.ITEM, 0, R.string.pra_bts)

        val alertDialog = AppUtils.createBasicDialog(attachedContext)
        alertDialog.setTitle(titleRes)
        alertDialog.setNegativeButton(android.R.string.cancel, null)
        // The list rows are shown inside the basic dialog, and the Cancel button closes it without
        // changes.
        dialog.showIn(alertDialog, AlarmTimeAction(prefKey, this, titleRes))
    }

}
