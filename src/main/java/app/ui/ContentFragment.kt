/*
 * Hosts a five-page ViewPager2 (weight input, diet input, stats, chart, analysis) under a row of
 * tab buttons, a cursor bar and a floating action button, and changes the options menu to suit the
 * visible page. onViewCreated finds the tab views in the host activity, builds the cursor, creates
 * all five tab fragments and attaches the pager. After that, each page change runs
 * updateTabColors, which recolors the labels, moves the cursor and calls updateMenuItems.
 * onOptionsItemSelected routes menu choices by the current page: it builds export and search
 * dialogs on pages 0 and 1, or passes a mode of 0 to 2 to the stats or chart tab. onResume reads a
 * one-shot alarm marker from preferences and may schedule a deferred page action.
 */
package app.ui

import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.braleria.weightwar.ActivityWW
import com.braleria.weightwar.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.tasks.BackgroundTask
import app.prefs.PrefsHelper
import kotlin.jvm.internal.Ref
import kotlin.math.min

/**
 * updateMenuItems edits the menu last built in onPrepareOptionsMenu. While hostContext,
 * optionsMenu or pager is null, the updates that need it are skipped and page 0 is assumed, so
 * visibility changes only take effect once all three are set.
 */
class ContentFragment : Fragment() {

    /**
     * Set in onAttach and treated as the host activity: several steps cast it to ActivityWW, and
     * the early returns in updateMenuItems, onPrepareOptionsMenu and onViewCreated depend on
     * whether it is null.
     */
    var hostContext: Context? = null

    /**
     * Assigned in onViewCreated. onResume reads the alarm marker from it, and while it is still
     * null the marker falls back to -1.
     */
    var prefs: SharedPreferences? = null
    /**
     * Parsed from the string preference ww_theme. A missing value yields "0", and a non-numeric
     * one is caught and becomes 0.
     */
    var themeIndex = 0
    /**
     * Page to show when the pager is attached. setPage writes it even before the pager exists, and
     * onResume refreshes it from the live pager when no alarm is pending, so a later onViewCreated
     * reopens on that page.
     */
    var pendingPage = 0

    // Views
    var tabFrame: FrameLayout? = null
    /**
     * Shown only on pages 0 and 1 by updateMenuItems. Its click goes to a TabClickListener built
     * with 1, not the 0 that the tab buttons share.
     */
    var fab: FloatingActionButton? = null

    var weightButton: LinearLayout? = null
    var dietButton: LinearLayout? = null
    var statsButton: LinearLayout? = null
    var chartButton: LinearLayout? = null
    var analysisButton: LinearLayout? = null

    var weightLabel: TextView? = null
    var dietLabel: TextView? = null
    var statsLabel: TextView? = null
    var chartLabel: TextView? = null
    var analysisLabel: TextView? = null

    /**
     * Created in onViewCreated and added to tabFrame. updateTabColors sets its mode to the current
     * page index on each update.
     */
    var tabCursor: ColorBarView? = null
    var tabBelowLine: View? = null

    var pager: ViewPager2? = null
    /**
     * Attached to the pager only after all five tab fragments exist.
     */
    var pagerAdapter: PagerFragmentAdapter? = null

    /**
     * The menu last inflated in onPrepareOptionsMenu. updateMenuItems edits this instance directly
     * instead of asking for the menu to be rebuilt.
     */
    var optionsMenu: Menu? = null

    // Tab fragments
    @JvmField
    var weightTab: WeightInputFragment? = null
    @JvmField
    var dietTab: DietInputFragment? = null
    @JvmField
    var statsTab: StatsFragment? = null
    @JvmField
    var chartTab: ChartFragment? = null
    @JvmField
    var analysisTab: AnalysisFragment? = null

    /**
     * Registered in onViewCreated after the first page is set, so it fires only for later page
     * selections. onDestroy unregisters it.
     */
    val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            updateTabColors()
        }
    }

    /**
     * A single instance is attached to all five tab buttons.
     */
    val tabClickListener = TabClickListener(this, 0)

    /**
     * Shows the app name with no up arrow or home button. Does nothing unless the host is an
     * ActivityWW with a support action bar.
     */
    private fun setTitle() {
        val actionBar = (hostContext as? ActivityWW)?.supportActionBar
        if (actionBar != null) {
            actionBar.setTitle(R.string.app_name)
            actionBar.setDisplayHomeAsUpEnabled(false)
            actionBar.setHomeButtonEnabled(false)
        }
    }

    /**
     * Creates the analysis tab on first use and returns the same instance on every later call; the
     * four getters after it work the same way. onViewCreated calls all five before attaching the
     * adapter, and onOptionsItemSelected uses them to reach the tab for the current page.
     */
    fun getAnalysisTab(): AnalysisFragment {
        if (analysisTab == null) analysisTab = AnalysisFragment()
        return analysisTab!!
    }

    fun getChartTab(): ChartFragment {
        if (chartTab == null) chartTab = ChartFragment()
        return chartTab!!
    }

    fun getDietTab(): DietInputFragment {
        if (dietTab == null) dietTab = DietInputFragment()
        return dietTab!!
    }

    fun getStatsTab(): StatsFragment {
        if (statsTab == null) statsTab = StatsFragment()
        return statsTab!!
    }

    fun getWeightTab(): WeightInputFragment {
        if (weightTab == null) weightTab = WeightInputFragment()
        return weightTab!!
    }

    /**
     * Falls back to 0 before the pager is found, so menu, tab and alarm logic treat a view that is
     * not yet built as the weight page.
     */
    fun getCurrentPage(): Int {
        return if (pager != null) pager!!.currentItem else 0
    }

    /**
     * Records the page first so the request survives while the pager is still null; onViewCreated
     * applies pendingPage when it attaches the adapter.
     */
    fun setPage(page: Int) {
        pendingPage = page
        pager?.setCurrentItem(page)
    }

    /**
     * Runs on each page selection and once at the end of onViewCreated. Page indexes map to labels
     * in order (0 weight, 1 diet, 2 stats, 3 chart, 4 analysis). Exactly one label gets the active
     * color for 0 to 4, and any other index leaves all five inactive.
     */
    fun updateTabColors() {
        val page = getCurrentPage()
        updateMenuItems(page)

        tabCursor?.mode = page

        val inactive = 0xFF909090.toInt()
        val active = 0xFF5D4037.toInt()

        weightLabel?.setTextColor(if (page == 0) active else inactive)
        dietLabel?.setTextColor(if (page == 1) active else inactive)
        statsLabel?.setTextColor(if (page == 2) active else inactive)
        chartLabel?.setTextColor(if (page == 3) active else inactive)
        analysisLabel?.setTextColor(if (page == 4) active else inactive)
    }

    /**
     * Visibility by page: pages 0 and 1 show search, export and the fab; pages 2 and 3 show the
     * three stch items; remove ads appears on pages 0, 1 and 4 unless the user is premium.
     * Example: on page 3 a non-premium user sees only the stch items, and the fab is hidden.
     */
    fun updateMenuItems(page: Int) {
        val menu = optionsMenu ?: return
        if (hostContext == null) return

        val premium = PremiumManager.instance.premium

        val showSearchExport = page == 0 || page == 1
        val showStch = page == 2 || page == 3
        val showRemoveAds = page == 4

        // All three stch items get the same title: tab_text_c on page 2 and tab_text_d otherwise.
        // Because they are visible only on pages 2 and 3, "otherwise" means page 3.
        val labelRes = if (page == 2) R.string.tab_text_c else R.string.tab_text_d

        menu.findItem(R.id.menu_content_search)?.isVisible = showSearchExport

        menu.findItem(R.id.menu_content_stch_day)?.let {
            it.isVisible = showStch
            if (showStch) it.setTitle(labelRes)
        }
        menu.findItem(R.id.menu_content_stch_week)?.let {
            it.isVisible = showStch
            if (showStch) it.setTitle(labelRes)
        }
        menu.findItem(R.id.menu_content_stch_month)?.let {
            it.isVisible = showStch
            if (showStch) it.setTitle(if (page == 2) R.string.tab_text_c else R.string.tab_text_d)
        }

        menu.findItem(R.id.menu_content_export)?.isVisible = showSearchExport
        menu.findItem(R.id.menu_content_removeads)?.isVisible = (showSearchExport || showRemoveAds) && !premium

        fab?.let {
            if (showSearchExport) it.show() else it.hide()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        hostContext = context
    }

    /**
     * Without this, the system would not call onPrepareOptionsMenu or onOptionsItemSelected on
     * this fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_content, container, false)
    }

    /**
     * Detaches the page callback that onViewCreated registered, so the pager stops calling into
     * this fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        pager?.unregisterOnPageChangeCallback(pageChangeCallback)
    }

    /**
     * Dispatches on the current page first and the item id second, so the same id can act
     * differently per page. The day, week and month stch items pass 0, 1 and 2 to the stats or
     * chart tab. Any unmatched page and item pair does nothing, and every path returns the
     * superclass result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        val page = getCurrentPage()
        val premiumManager = PremiumManager.instance

        when (page) {
            0 -> {
                val currentTab = getWeightTab()

                when (itemId) {
                    R.id.menu_content_export -> {
                        // Without premium, the export item opens the upgrade menu instead of the
                        // period dialog.
                        if (premiumManager.premium) {
                            val weightList = WeightChartData.weightRecords

                            val padPx = currentTab.context!!.resources?.getDimensionPixelSize(R.dimen.pad_maj) ?: 30
                            val builder = AppUtils.createDialogBuilderNoTitle(currentTab.context!!)

                            // These Ref boxes are also passed to the date click listeners and the
                            // OK listener, so a date picked in the dialog changes the same indexes
                            // that the OK listener reads later. The start index is capped at 29:
                            // 45 records give 29 and 10 records give 9. The end index starts at 0.
                            val aftDay = Ref.IntRef()
                            aftDay.element = min(weightList.size, 30) - 1
                            val foreDay = Ref.IntRef()

                            // The records at the two indexes fill in the first label text. Each
                            // date listener gets its own record box to replace.
                            val rcdLast = Ref.ObjectRef<Any?>()
                            rcdLast.element = weightList[aftDay.element]
                            val rcdFirst = Ref.ObjectRef<Any?>()
                            rcdFirst.element = weightList[foreDay.element]

                            val inflater = currentTab.context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                            val promptsView = inflater.inflate(R.layout.dialog_getcsvperiod, currentTab.container, false) as LinearLayout

                            // The start-day field shows the record at aftDay and the end-day field
                            // shows the record at index 0, both in the weight tab's date style and
                            // format.
                            val txtView1 = promptsView.findViewById<TextView>(R.id.dialog_csv_sday)
                            AppUtils.setButtonBackground(currentTab.context!!, txtView1, currentTab.theme, padPx, 0, padPx, 0)
                            txtView1.setTextColor(AppUtils.getTintColor(currentTab.theme, true))
                            val lastRecord = rcdLast.element as WeightEntry
                            txtView1.text = AppUtils.formatDateByOrder(lastRecord.year, lastRecord.month, lastRecord.day,
                                currentTab.dateStyle, currentTab.dateFormat)

                            val txtView2 = promptsView.findViewById<TextView>(R.id.dialog_csv_eday)
                            AppUtils.setButtonBackground(currentTab.context!!, txtView2, currentTab.theme, padPx, 0, padPx, 0)
                            txtView2.setTextColor(AppUtils.getTintColor(currentTab.theme, true))
                            val firstRecord = rcdFirst.element as WeightEntry
                            txtView2.text = AppUtils.formatDateByOrder(firstRecord.year, firstRecord.month, firstRecord.day,
                                currentTab.dateStyle, currentTab.dateFormat)

                            promptsView.findViewById<TextView>(R.id.dialog_csv_sday_t).setTextColor(AppUtils.getTintColor(currentTab.theme, true))
                            promptsView.findViewById<TextView>(R.id.dialog_csv_eday_t).setTextColor(AppUtils.getTintColor(currentTab.theme, true))

                            // Start date listener
                            txtView1.setOnClickListener(ItemClickListener(0, txtView1, weightList, aftDay, rcdLast, currentTab))

                            // End date listener
                            txtView2.setOnClickListener(ItemClickListener(1, txtView2, weightList, foreDay, rcdFirst, currentTab))

                            builder.setTitle(R.string.exx_eyb)
                            builder.setCustomView(promptsView)
                            // The weight page passes 1 as the last argument; the diet page passes
                            // 0 at the same place.
                            builder.setPositiveButton(android.R.string.ok,
                                ExportPeriodOkListener(currentTab, builder, aftDay, foreDay, 1))
                            builder.setNegativeButton(android.R.string.cancel, null)
                            builder.show((currentTab.context!! as ActivityWW).supportFragmentManager)
                        } else {
                            AppUtils.showUpgradeMenu(currentTab.context!!, currentTab.getString(R.string.exx_mnt))
                        }
                    }

                    R.id.menu_content_removeads -> AppUtils.loadOfferings(currentTab.context!!)

                    R.id.menu_content_search -> {
                        val inflater = currentTab.context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                        val promptsView = inflater.inflate(R.layout.dialog_gettext, currentTab.container, false) as LinearLayout
                        val padPx = currentTab.context!!.resources?.getDimensionPixelSize(R.dimen.pad_maj) ?: 30
                        val builder = AppUtils.createDialogBuilderNoTitle(currentTab.context!!)

                        val editText = promptsView.findViewById<EditText>(R.id.gettext_edit)
                        AppUtils.setButtonBackground(currentTab.context!!, editText, currentTab.theme, padPx, 0, padPx, 0)
                        editText.setHintTextColor(AppUtils.getTintColor(currentTab.theme, false))
                        editText.setTextColor(AppUtils.getTintColor(currentTab.theme, true))
                        // Limits input to 30 characters on a single line and puts the cursor after
                        // any existing text.
                        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(30))
                        editText.setSingleLine(true)
                        editText.setSelection(editText.length())

                        // The task is queued on the main looper with a 150 ms delay before show()
                        // is called below, so it runs only after the dialog has been requested.
                        val task = BackgroundTask(16, currentTab.context!!, editText)
                        Handler(Looper.getMainLooper()).postDelayed(DelayedRunnable(task, 1), 150L)

                        builder.setTitle(R.string.lan_search)
                        // The int picks the action inside SearchInputHandler: 0 for the tag
                        // button, 1 OK, 2 cancel, 3 dismiss.
                        builder.setTitleLeftButton(R.drawable.ic_tag_white_24dp,
                            SearchInputHandler(currentTab, editText, 0))
                        builder.setCustomView(promptsView)
                        builder.setPositiveButton(android.R.string.ok,
                            SearchInputHandler(currentTab, editText, 1))
                        builder.setNegativeButton(android.R.string.cancel,
                            SearchInputHandler(currentTab, editText, 2))
                        builder.dismissListener = SearchInputHandler(currentTab, editText, 3)
                        builder.show((currentTab.context!! as ActivityWW).supportFragmentManager)
                    }
                }
            }

            1 -> {
                // Same flow as the weight page, with these differences: context and theme come
                // from the diet tab's hostContext and themeIndex, the listeners are
                // SelectionClickListener and SearchButtonListener, the export title is exx_eyc,
                // and the OK listener gets 0. Both pages export from the same
                // WeightChartData.weightRecords list.
                val currentTab = getDietTab()

                when (itemId) {
                    R.id.menu_content_export -> {
                        if (premiumManager.premium) {
                            val weightList = WeightChartData.weightRecords

                            val padPx = currentTab.hostContext.resources?.getDimensionPixelSize(R.dimen.pad_maj) ?: 30
                            val builder = AppUtils.createDialogBuilderNoTitle(currentTab.hostContext)

                            val aftDay = Ref.IntRef()
                            // Same 30-record cap as page 0: with 31 records the start index is 29
                            // and the end index is 0.
                            aftDay.element = min(weightList.size, 30) - 1
                            val foreDay = Ref.IntRef()

                            val rcdLast = Ref.ObjectRef<Any?>()
                            rcdLast.element = weightList[aftDay.element]
                            val rcdFirst = Ref.ObjectRef<Any?>()
                            rcdFirst.element = weightList[foreDay.element]

                            val inflater = currentTab.hostContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                            val promptsView = inflater.inflate(R.layout.dialog_getcsvperiod, currentTab.container, false) as LinearLayout

                            val txtView1 = promptsView.findViewById<TextView>(R.id.dialog_csv_sday)
                            AppUtils.setButtonBackground(currentTab.hostContext, txtView1, currentTab.themeIndex, padPx, 0, padPx, 0)
                            txtView1.setTextColor(AppUtils.getTintColor(currentTab.themeIndex, true))
                            val lastRecord = rcdLast.element as WeightEntry
                            txtView1.text = AppUtils.formatDateByOrder(lastRecord.year, lastRecord.month, lastRecord.day,
                                currentTab.dateStyle, currentTab.dateFormat)

                            val txtView2 = promptsView.findViewById<TextView>(R.id.dialog_csv_eday)
                            AppUtils.setButtonBackground(currentTab.hostContext, txtView2, currentTab.themeIndex, padPx, 0, padPx, 0)
                            txtView2.setTextColor(AppUtils.getTintColor(currentTab.themeIndex, true))
                            val firstRecord = rcdFirst.element as WeightEntry
                            txtView2.text = AppUtils.formatDateByOrder(firstRecord.year, firstRecord.month, firstRecord.day,
                                currentTab.dateStyle, currentTab.dateFormat)

                            promptsView.findViewById<TextView>(R.id.dialog_csv_sday_t).setTextColor(AppUtils.getTintColor(currentTab.themeIndex, true))
                            promptsView.findViewById<TextView>(R.id.dialog_csv_eday_t).setTextColor(AppUtils.getTintColor(currentTab.themeIndex, true))

                            // Start date listener
                            txtView1.setOnClickListener(SelectionClickListener(0, txtView1, weightList, aftDay, rcdLast, currentTab))

                            // End date listener
                            txtView2.setOnClickListener(SelectionClickListener(1, txtView2, weightList, foreDay, rcdFirst, currentTab))

                            builder.setTitle(R.string.exx_eyc)
                            builder.setCustomView(promptsView)
                            builder.setPositiveButton(android.R.string.ok,
                                ExportPeriodOkListener(currentTab, builder, aftDay, foreDay, 0))
                            builder.setNegativeButton(android.R.string.cancel, null)
                            builder.show((currentTab.hostContext as ActivityWW).supportFragmentManager)
                        } else {
                            AppUtils.showUpgradeMenu(currentTab.hostContext, currentTab.getString(R.string.exx_mnt))
                        }
                    }

                    // Remove ads opens the offerings from the diet tab's own Fragment context.
                    R.id.menu_content_removeads -> AppUtils.loadOfferings(currentTab.context!!)

                    R.id.menu_content_search -> {
                        val inflater = currentTab.hostContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                        val promptsView = inflater.inflate(R.layout.dialog_gettext, currentTab.container, false) as LinearLayout
                        val padPx = currentTab.hostContext.resources?.getDimensionPixelSize(R.dimen.pad_maj) ?: 30
                        val builder = AppUtils.createDialogBuilderNoTitle(currentTab.hostContext)

                        val editText = promptsView.findViewById<EditText>(R.id.gettext_edit)
                        AppUtils.setButtonBackground(currentTab.hostContext, editText, currentTab.themeIndex, padPx, 0, padPx, 0)
                        editText.setHintTextColor(AppUtils.getTintColor(currentTab.themeIndex, false))
                        editText.setTextColor(AppUtils.getTintColor(currentTab.themeIndex, true))
                        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(30))
                        editText.setSingleLine(true)
                        editText.setSelection(editText.length())

                        // Same 150 ms deferred task as the weight page's search dialog.
                        val task = BackgroundTask(16, currentTab.hostContext, editText)
                        Handler(Looper.getMainLooper()).postDelayed(DelayedRunnable(task, 1), 150L)

                        builder.setTitle(R.string.lan_search)
                        // SearchButtonListener uses tags 2 to 5 for the same four roles; the numbers
                        // differ from the page 0 dialog.
                        builder.setTitleLeftButton(R.drawable.ic_tag_white_24dp,
                            SearchButtonListener(currentTab, editText, 2))
                        builder.setCustomView(promptsView)
                        builder.setPositiveButton(android.R.string.ok,
                            SearchButtonListener(currentTab, editText, 3))
                        builder.setNegativeButton(android.R.string.cancel,
                            SearchButtonListener(currentTab, editText, 4))
                        builder.dismissListener = SearchButtonListener(currentTab, editText, 5)
                        builder.show((currentTab.hostContext as ActivityWW).supportFragmentManager)
                    }
                }
            }

            2 -> {
                val currentTab = getStatsTab()
                when (itemId) {
                    // The day, week and month items map to modes 0, 1 and 2 for the stats tab.
                    R.id.menu_content_stch_day -> currentTab.saveAndShow(0)
                    R.id.menu_content_stch_week -> currentTab.saveAndShow(1)
                    R.id.menu_content_stch_month -> currentTab.saveAndShow(2)
                }
            }

            3 -> {
                val currentTab = getChartTab()
                when (itemId) {
                    // The chart tab receives the mode together with its own current view, which is
                    // null until that tab's view has been created.
                    R.id.menu_content_stch_day -> currentTab.showChart(0, currentTab.view)
                    R.id.menu_content_stch_week -> currentTab.showChart(1, currentTab.view)
                    R.id.menu_content_stch_month -> currentTab.showChart(2, currentTab.view)
                }
            }

            4 -> {
                val currentTab = getAnalysisTab()
                // Remove ads is the only menu item handled on the analysis page.
                if (itemId == R.id.menu_content_removeads) {
                    AppUtils.loadOfferings(currentTab.context!!)
                }
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Rebuilds the menu on every prepare, keeps the new instance for updateMenuItems and applies
     * the current page's visibility at once. Without an attached context, it leaves the menu as
     * the superclass left it.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        val context = hostContext ?: return

        menu.clear()
        (context as ActivityWW).menuInflater.inflate(R.menu.menu_content, menu)
        optionsMenu = menu

        updateMenuItems(getCurrentPage())
    }

    override fun onResume() {
        super.onResume()

        // When suppressResume is set, this resume is skipped entirely and the flag is cleared, so
        // the next resume runs normally.
        if (suppressResume) {
            suppressResume = false
            return
        }

        // Read alarm kind from prefs
        val almKind = try {
            // The alarm kind is a one-shot marker: -1 (key missing or unreadable) means none. Any
            // other value clears all of the app's notifications and removes the key, so a later
            // resume does not act on it again.
            prefs?.getInt("WWInt_ALMKIND", -1) ?: -1
        } catch (e: Exception) { -1 }

        if (almKind != -1) {
            (hostContext?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.cancelAll()
            prefs?.edit()?.remove("WWInt_ALMKIND")?.apply()

            // The 100 ms deferred call is posted only when the visible page is not the one the
            // kind points to. Kind 0 does nothing on page 0. Kind 1 on page 0 first sets
            // skipNextInput on the weight tab and then posts with 1; on page 1 it does nothing; on
            // any other page it posts with 2. Other kinds only clear the notifications and the
            // key.
            if (almKind == 0) {
                if (getCurrentPage() != 0) {
                    Handler(Looper.getMainLooper()).postDelayed(DeferredCallRunnable(this, almKind, 0), 100L)
                }
            } else if (almKind == 1) {
                if (getCurrentPage() == 0) {
                    getWeightTab().skipNextInput = true
                    Handler(Looper.getMainLooper()).postDelayed(DeferredCallRunnable(this, almKind, 1), 100L)
                } else if (getCurrentPage() != 1) {
                    Handler(Looper.getMainLooper()).postDelayed(DeferredCallRunnable(this, almKind, 2), 100L)
                }
            }
        } else {
            // With no alarm pending, the visible page is saved so the next onViewCreated restores
            // it.
            pendingPage = getCurrentPage()
        }
    }

    /**
     * Order matters here. prefs and themeIndex are read before the tab buttons are styled with
     * them, the cursor exists before updateTabColors sets its mode, and the tab fragments exist
     * before the adapter is attached.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setTitle()

        // Enable drawer
        val menuFragment = (hostContext as ActivityWW).supportFragmentManager
            .findFragmentByTag("MenuFragment") as? MenuFragment
        // When the activity has a fragment tagged MenuFragment, its drawer is unlocked and its
        // toggle indicator is turned on and synced.
        if (menuFragment != null) {
            menuFragment.drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            menuFragment.drawerToggle?.let {
                it.setIndicatorEnabled(true)
                it.syncState()
            }
        }

        // Setup stops here when the fragment is not attached; the view fields stay null and later
        // ?. calls skip them.
        val context = hostContext ?: return

        prefs = PrefsHelper.getPreferences(context.applicationContext)
        themeIndex = try { prefs?.getString("ww_theme", "0")?.toInt() ?: 0 } catch (e: Exception) { 0 }

        // Views are looked up in the activity's hierarchy, not in this fragment's own view, so
        // these ids must be present in the activity layout. A missing id leaves its field null.
        tabFrame = (context as ActivityWW).findViewById(R.id.content_tab_frame)

        val tabLayout = context.findViewById<LinearLayout>(R.id.content_tab)
        tabLayout?.setBackgroundColor(0xFFFFFFFF.toInt())

        weightButton = context.findViewById(R.id.content_tab_button_a)
        weightButton?.let {
            it.setOnClickListener(tabClickListener)
            AppUtils.setSelectableBackground(it, themeIndex)
        }

        dietButton = context.findViewById(R.id.content_tab_button_b)
        dietButton?.let {
            it.setOnClickListener(tabClickListener)
            AppUtils.setSelectableBackground(it, themeIndex)
        }

        statsButton = context.findViewById(R.id.content_tab_button_c)
        statsButton?.let {
            it.setOnClickListener(tabClickListener)
            AppUtils.setSelectableBackground(it, themeIndex)
        }

        chartButton = context.findViewById(R.id.content_tab_button_d)
        chartButton?.let {
            it.setOnClickListener(tabClickListener)
            AppUtils.setSelectableBackground(it, themeIndex)
        }

        analysisButton = context.findViewById(R.id.content_tab_button_e)
        analysisButton?.let {
            it.setOnClickListener(tabClickListener)
            AppUtils.setSelectableBackground(it, themeIndex)
        }

        weightLabel = context.findViewById(R.id.content_tab_button_a_text)
        AppUtils.setSingleLineNoEllipsis(weightLabel)

        dietLabel = context.findViewById(R.id.content_tab_button_b_text)
        AppUtils.setSingleLineNoEllipsis(dietLabel)

        statsLabel = context.findViewById(R.id.content_tab_button_c_text)
        AppUtils.setSingleLineNoEllipsis(statsLabel)

        chartLabel = context.findViewById(R.id.content_tab_button_d_text)
        AppUtils.setSingleLineNoEllipsis(chartLabel)

        analysisLabel = context.findViewById(R.id.content_tab_button_e_text)
        AppUtils.setSingleLineNoEllipsis(analysisLabel)

        tabBelowLine = context.findViewById(R.id.content_tab_belowline)
        tabBelowLine?.setBackgroundColor(0xFFD6D6D6.toInt())

        // The cursor spans the frame's width at the tab-cursor height, pinned to the bottom. In a
        // right-to-left layout it is mirrored with a 180 degree Y rotation, so its position
        // follows the reversed tab order.
        tabCursor = ColorBarView(this, context).apply {
            layoutParams = android.widget.FrameLayout.LayoutParams(
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                this@ContentFragment.resources.getDimensionPixelSize(R.dimen.height_tabcursor),
                android.view.Gravity.BOTTOM
            )
        }
        if (!AppUtils.isLeftToRight(context)) {
            tabCursor?.rotationY = 180f
        }
        tabFrame?.addView(tabCursor)

        fab = context.findViewById(R.id.fab_content)
        // The fab gets a separate TabClickListener built with 1.
        fab?.setOnClickListener(TabClickListener(this, 1))

        // Initialize ViewPager
        pager = context.findViewById(R.id.content_pager)
        val adapter = PagerFragmentAdapter(this, this)
        pagerAdapter = adapter
        pager?.let { vp ->
            // Create all tab fragments before the adapter is attached
            getWeightTab()
            getDietTab()
            getStatsTab()
            getChartTab()
            getAnalysisTab()
            adapter.notifyItemRangeChanged(0, 5)
            vp.setBackgroundColor(0xFFFFFFFF.toInt())
            vp.adapter = pagerAdapter
            // Restores the saved page before the callback is registered, so this jump does not
            // trigger updateTabColors; the explicit call below covers the first state.
            vp.setCurrentItem(pendingPage)
            vp.registerOnPageChangeCallback(pageChangeCallback)
        }

        updateTabColors()
    }

    /**
     * suppressResume is shared by every instance: whichever instance resumes first after it is set
     * skips alarm handling and clears it.
     */
    companion object {
        @JvmField
        var suppressResume: Boolean = false
    }
}
