/*
 * Shows weight statistics in one of three modes: a summary over a date range, a weekly list or a
 * monthly list, all colored from a theme index kept in preferences. onAttach stores the context.
 * onViewCreated then reads preferences, binds and themes every view, and calls showPeriod with the
 * last saved mode. showPeriod hides the three containers and reveals the chosen one. For weeks and
 * months it attaches a RowAdapter over WeightChartData entries; for the day range it derives start
 * and end dates and calls refresh, which fills the rows from SequenceStats. saveAndShow and
 * saveStartDate store the mode and range start that the next showPeriod reads back.
 */
package app.ui

import android.content.Context
import android.content.SharedPreferences
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.prefs.PrefsHelper
import com.braleria.weightwar.R
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Calendar
import java.util.Locale
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Mode numbers are 0 for the day range, 1 for weeks and 2 for months; any other value passed to
 * showPeriod leaves every container hidden.
 */
class StatsFragment : Fragment() {

    /**
     * Set in onAttach and read by onViewCreated, showPeriod and refresh; wherever refresh finds it
     * null, it stops.
     */
    var attachedContext : Context? = null
    /**
     * Obtained from PrefsHelper in onViewCreated and null before that; while it is null, saving or
     * reading the mode and the start date is skipped.
     */
    @JvmField var prefs : SharedPreferences? = null
    var allLayout       : FrameLayout? = null
    /**
     * Theme slot read from preferences; every AppUtils color lookup in onViewCreated takes it, so
     * it is loaded before any view is styled.
     */
    @JvmField var themeIndex = 0
    /**
     * True only for the ko, ja and zh language codes; set at the start of onViewCreated.
     */
    @JvmField var cjkLanguage = false

    /**
     * The three mode containers; showPeriod sets all of them to GONE and then makes at most one
     * visible.
     */
    var dayView        : ScrollView?   = null
    var weekView       : LinearLayout? = null
    var monthView      : LinearLayout? = null

    /**
     * Day-mode widgets bound in onViewCreated: each row has a title, a summary holding a date or a
     * count, and a result holding a weight or a percentage; refresh fills the summaries and
     * results.
     */
    var dayPeriodLabel          : TextView? = null
    var dayStatsLabel           : TextView? = null
    var dayStartRow             : LinearLayout? = null
    var dayEndRow               : LinearLayout? = null
    var dayStartTitle           : TextView? = null
    var dayEndTitle             : TextView? = null
    var dayOxaTitle             : TextView? = null
    var dayOxbTitle             : TextView? = null
    var dayMaxTitle             : TextView? = null
    var dayAvgTitle             : TextView? = null
    var dayMinTitle             : TextView? = null
    var dayStartSummary         : TextView? = null
    var dayEndSummary           : TextView? = null
    var dayOxaSummary           : TextView? = null
    var dayOxbSummary           : TextView? = null
    var dayMaxSummary           : TextView? = null
    var dayAvgSummary           : TextView? = null
    var dayMinSummary           : TextView? = null
    var dayStartResult          : TextView? = null
    var dayEndResult            : TextView? = null
    var dayOxaResult            : TextView? = null
    var dayOxbResult            : TextView? = null
    var dayMaxResult            : TextView? = null
    var dayAvgResult            : TextView? = null
    var dayMinResult            : TextView? = null
    /**
     * Divider views between the day rows, painted with the theme highlight color.
     */
    var lineA                   : View?   = null
    var lineB                   : View?   = null
    var lineC                   : View?   = null
    var lineD                   : View?   = null
    var lineE                   : View?   = null

    /**
     * Week and month lists; each time its mode is shown, showPeriod gives the list a new
     * RowAdapter.
     */
    var weekList        : ListView? = null
    var monthList       : ListView? = null

    /**
     * Date order and separator that refresh passes to every formatDateByOrder call.
     */
    @JvmField var dateStyle = 0
    @JvmField var dateSeparator : String = ""

    /**
     * Column header labels; onViewCreated binds them to the week header first and then rebinds
     * them to the month header, so afterwards they reference only the month views.
     */
    var dateLabel       : TextView? = null
    var averLabel       : TextView? = null
    var contLabel       : TextView? = null
    var laverLabel      : TextView? = null
    var oxaLabel        : TextView? = null
    var oxbLabel        : TextView? = null
    var separator       : View? = null

    /**
     * Period counts written into the trailing-average header labels; onViewCreated replaces the
     * defaults of 5 with values from preferences.
     */
    var weekCount       = 5
    var monthCount      = 5

    /**
     * Day-mode range with 1-based months; showPeriod(0) overwrites all six before refresh reads
     * them, and saveStartDate stores the start triple.
     */
    @JvmField var startYear = 2010
    @JvmField var startMonth = 1
    @JvmField var startDay = 1
    @JvmField var endYear = 2010
    @JvmField var endMonth = 12
    @JvmField var endDay = 31

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.attachedContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment contributes no options menu items.
        setHasOptionsMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager inserts the returned view into the
        // container itself.
        return inflater.inflate(R.layout.fragment_content_st, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        cjkLanguage = when (AppUtils.getLocale(attachedContext).language) {
            "ko", "ja", "zh" -> true
            else -> false
        }

        // All binding happens inside this block; with no attached context the fields stay null and
        // no mode is shown.
        attachedContext?.let {

            // Preferences are loaded first because the theme, the date format and the average
            // counts below all come from them.
            prefs = PrefsHelper.getPreferences(it.applicationContext)
            themeIndex = AppUtils.getThemeIndex(prefs)
            dateStyle = AppUtils.getDateStyle(prefs)
            dateSeparator = AppUtils.getDateSeparator(it)
            weekCount = AppUtils.getStatsWeekAverage(prefs)
            monthCount = AppUtils.getStatsMonthAverage(prefs)

            allLayout = view.findViewById(R.id.stats_alllayout)
            allLayout?.setBackgroundColor(BG)

            dayView = view.findViewById(R.id.stat_day)
            weekView = view.findViewById(R.id.stat_week)
            monthView = view.findViewById(R.id.stat_month)

            dayPeriodLabel = view.findViewById(R.id.stat_day_gr_period)
            // Both group headers share the mixed theme color as background and the fixed header
            // text color.
            dayPeriodLabel?.setBackgroundColor(AppUtils.getMixedColor(themeIndex))
            dayPeriodLabel?.setTextColor(GR_FONT)

            dayStatsLabel = view.findViewById(R.id.stat_day_gr_statistics)
            dayStatsLabel?.setBackgroundColor(AppUtils.getMixedColor(themeIndex))
            dayStatsLabel?.setTextColor(GR_FONT)

            dayStartRow = view.findViewById(R.id.stat_day_it_start)
            AppUtils.setPaddedBackground(it, dayStartRow, themeIndex)
            // Only the start and end rows are clickable, and both share the one dateClickListener
            // instance.
            dayStartRow?.setOnClickListener(dateClickListener)
            dayEndRow = view.findViewById(R.id.stat_day_it_end)
            AppUtils.setPaddedBackground(it, dayEndRow, themeIndex)
            dayEndRow?.setOnClickListener(dateClickListener)
            // The remaining day rows get the themed padded background but no click handling.
            AppUtils.setPaddedBackground(it, view.findViewById<LinearLayout>(R.id.stat_day_it_oxa), themeIndex)
            AppUtils.setPaddedBackground(it, view.findViewById<LinearLayout>(R.id.stat_day_it_oxb), themeIndex)
            AppUtils.setPaddedBackground(it, view.findViewById<LinearLayout>(R.id.stat_day_it_max), themeIndex)
            AppUtils.setPaddedBackground(it, view.findViewById<LinearLayout>(R.id.stat_day_it_avg), themeIndex)
            AppUtils.setPaddedBackground(it, view.findViewById<LinearLayout>(R.id.stat_day_it_min), themeIndex)

            dayStartTitle = view.findViewById(R.id.stat_day_it_start_title)
            dayStartTitle?.setTextColor(AppUtils.getIconColor(themeIndex))
            dayStartTitle?.setText(R.string.stf_tka)
            dayEndTitle = view.findViewById(R.id.stat_day_it_end_title)
            dayEndTitle?.setTextColor(AppUtils.getIconColor(themeIndex))
            dayEndTitle?.setText(R.string.stf_tkb)
            dayOxaTitle = view.findViewById(R.id.stat_day_it_oxa_title)
            dayOxaTitle?.setTextColor(AppUtils.getIconColor(themeIndex))
            // The oxa and oxb titles take their text from WeightChartData names instead of from
            // string resources.
            dayOxaTitle?.text = WeightChartData.oxaName
            dayOxbTitle = view.findViewById(R.id.stat_day_it_oxb_title)
            dayOxbTitle?.setTextColor(AppUtils.getIconColor(themeIndex))
            dayOxbTitle?.text = WeightChartData.oxbName
            dayMaxTitle = view.findViewById(R.id.stat_day_it_max_title)
            dayMaxTitle?.setTextColor(AppUtils.getIconColor(themeIndex))
            dayMaxTitle?.setText(R.string.stf_tkc)
            dayAvgTitle = view.findViewById(R.id.stat_day_it_avg_title)
            dayAvgTitle?.setTextColor(AppUtils.getIconColor(themeIndex))
            dayAvgTitle?.setText(R.string.stf_tkd)
            dayMinTitle = view.findViewById(R.id.stat_day_it_min_title)
            dayMinTitle?.setTextColor(AppUtils.getIconColor(themeIndex))
            dayMinTitle?.setText(R.string.stf_tke)
            dayStartSummary = view.findViewById(R.id.stat_day_it_start_summary)
            // Summaries and results use the muted theme color, while titles use the icon color.
            dayStartSummary?.setTextColor(AppUtils.getMutedColor(themeIndex))
            dayEndSummary = view.findViewById(R.id.stat_day_it_end_summary)
            dayEndSummary?.setTextColor(AppUtils.getMutedColor(themeIndex))
            dayOxaSummary = view.findViewById(R.id.stat_day_it_oxa_summary)
            dayOxaSummary?.setTextColor(AppUtils.getMutedColor(themeIndex))
            dayOxbSummary = view.findViewById(R.id.stat_day_it_oxb_summary)
            dayOxbSummary?.setTextColor(AppUtils.getMutedColor(themeIndex))
            dayMaxSummary = view.findViewById(R.id.stat_day_it_max_summary)
            dayMaxSummary?.setTextColor(AppUtils.getMutedColor(themeIndex))
            dayAvgSummary = view.findViewById(R.id.stat_day_it_avg_summary)
            dayAvgSummary?.setTextColor(AppUtils.getMutedColor(themeIndex))
            dayMinSummary = view.findViewById(R.id.stat_day_it_min_summary)
            dayMinSummary?.setTextColor(AppUtils.getMutedColor(themeIndex))
            dayStartResult = view.findViewById(R.id.stat_day_it_start_result)
            dayStartResult?.setTextColor(AppUtils.getMutedColor(themeIndex))
            dayEndResult = view.findViewById(R.id.stat_day_it_end_result)
            dayEndResult?.setTextColor(AppUtils.getMutedColor(themeIndex))
            dayOxaResult = view.findViewById(R.id.stat_day_it_oxa_result)
            dayOxaResult?.setTextColor(AppUtils.getMutedColor(themeIndex))
            dayOxbResult = view.findViewById(R.id.stat_day_it_oxb_result)
            dayOxbResult?.setTextColor(AppUtils.getMutedColor(themeIndex))
            dayMaxResult = view.findViewById(R.id.stat_day_it_max_result)
            dayMaxResult?.setTextColor(AppUtils.getMutedColor(themeIndex))
            dayAvgResult = view.findViewById(R.id.stat_day_it_avg_result)
            dayAvgResult?.setTextColor(AppUtils.getMutedColor(themeIndex))
            dayMinResult = view.findViewById(R.id.stat_day_it_min_result)
            dayMinResult?.setTextColor(AppUtils.getMutedColor(themeIndex))
            lineA = view.findViewById(R.id.stat_line_a)
            lineA?.setBackgroundColor(AppUtils.getHighlightColor(themeIndex))
            lineB = view.findViewById(R.id.stat_line_b)
            lineB?.setBackgroundColor(AppUtils.getHighlightColor(themeIndex))
            lineC = view.findViewById(R.id.stat_line_c)
            lineC?.setBackgroundColor(AppUtils.getHighlightColor(themeIndex))
            lineD = view.findViewById(R.id.stat_line_d)
            lineD?.setBackgroundColor(AppUtils.getHighlightColor(themeIndex))
            lineE = view.findViewById(R.id.stat_line_e)
            lineE?.setBackgroundColor(AppUtils.getHighlightColor(themeIndex))

            // Week header styling; the label fields assigned here are overwritten by the month
            // block further down.
            view.findViewById<LinearLayout>(R.id.stat_week_column)
                ?.setBackgroundColor(AppUtils.getWhiteColor(themeIndex))
            dateLabel = view.findViewById(R.id.stats_week_date)
            dateLabel?.setTextColor(AppUtils.getIconColor(themeIndex))
            AppUtils.setSingleLineNoEllipsis(dateLabel)
            averLabel = view.findViewById(R.id.stats_week_aver)
            averLabel?.setTextColor(AppUtils.getIconColor(themeIndex))
            AppUtils.setSingleLineNoEllipsis(averLabel)
            contLabel = view.findViewById(R.id.stats_week_cont)
            contLabel?.setTextColor(AppUtils.getIconColor(themeIndex))
            AppUtils.setSingleLineNoEllipsis(contLabel)
            laverLabel = view.findViewById(R.id.stats_week_laver)
            laverLabel?.setTextColor(AppUtils.getIconColor(themeIndex))
            // The literal "%d" in the resource is replaced by plain text instead of going through
            // String.format; with weekCount 4 the label shows "4" in its place.
            laverLabel?.text = it.resources?.getString(R.string.stf_wla)?.replace("%d",weekCount.toString())
            AppUtils.setSingleLineNoEllipsis(laverLabel)
            oxaLabel = view.findViewById(R.id.stats_week_oxa)
            oxaLabel?.text = WeightChartData.oxaName
            oxaLabel?.setTextColor(AppUtils.getIconColor(themeIndex))
            AppUtils.setSingleLineNoEllipsis(oxaLabel)
            oxbLabel = view.findViewById(R.id.stats_week_oxb)
            oxbLabel?.text = WeightChartData.oxbName
            oxbLabel?.setTextColor(AppUtils.getIconColor(themeIndex))
            AppUtils.setSingleLineNoEllipsis(oxbLabel)
            separator = view.findViewById(R.id.stats_week_sep)
            separator?.setBackgroundColor(AppUtils.getHighlightColor(themeIndex))

            weekList = view.findViewById(R.id.weightstatslist_week)
            // The divider between list rows is one pixel of the highlight color.
            weekList?.divider = ColorDrawable(AppUtils.getHighlightColor(themeIndex))
            weekList?.dividerHeight = 1
            weekList?.setBackgroundColor(AppUtils.getWhiteColor(themeIndex))

            // The month header gets the same styling as the week header, this time keeping the
            // field references.
            view.findViewById<LinearLayout>(R.id.stat_month_column)
                ?.setBackgroundColor(AppUtils.getWhiteColor(themeIndex))
            dateLabel = view.findViewById(R.id.stats_month_date)
            dateLabel?.setTextColor(AppUtils.getIconColor(themeIndex))
            AppUtils.setSingleLineNoEllipsis(dateLabel)
            averLabel = view.findViewById(R.id.stats_month_aver)
            averLabel?.setTextColor(AppUtils.getIconColor(themeIndex))
            AppUtils.setSingleLineNoEllipsis(averLabel)
            contLabel = view.findViewById(R.id.stats_month_cont)
            contLabel?.setTextColor(AppUtils.getIconColor(themeIndex))
            AppUtils.setSingleLineNoEllipsis(contLabel)
            laverLabel = view.findViewById(R.id.stats_month_laver)
            laverLabel?.setTextColor(AppUtils.getIconColor(themeIndex))
            // Same "%d" substitution as the week label, here using monthCount.
            laverLabel?.text = attachedContext?.resources?.getString(R.string.stf_mla)?.replace("%d",
                monthCount.toString())
            AppUtils.setSingleLineNoEllipsis(laverLabel)
            oxaLabel = view.findViewById(R.id.stats_month_oxa)
            oxaLabel?.text = WeightChartData.oxaName
            oxaLabel?.setTextColor(AppUtils.getIconColor(themeIndex))
            AppUtils.setSingleLineNoEllipsis(oxaLabel)
            oxbLabel = view.findViewById(R.id.stats_month_oxb)
            oxbLabel?.text = WeightChartData.oxbName
            oxbLabel?.setTextColor(AppUtils.getIconColor(themeIndex))
            AppUtils.setSingleLineNoEllipsis(oxbLabel)
            separator = view.findViewById(R.id.stats_month_sep)
            separator?.setBackgroundColor(AppUtils.getHighlightColor(themeIndex))

            monthList = view.findViewById(R.id.weightstatslist_month)
            monthList?.divider = ColorDrawable(AppUtils.getHighlightColor(themeIndex))
            monthList?.dividerHeight = 1
            monthList?.setBackgroundColor(AppUtils.getWhiteColor(themeIndex))

            // Falls back to mode 1, the week list, when preferences are absent.
            var showMode = 1

            if(prefs != null) {
                try {
                    // SharedPreferences.getInt throws when the key holds a value of another type;
                    // the catch keeps the fallback mode.
                    showMode = prefs!!.getInt("lastshowstats", 1)
                } catch (e: Exception) {
                    //default week
                }
            }

            // Shows the restored mode without writing it back.
            showPeriod(showMode)
        }
    }

    /**
     * Created when the fragment is constructed, so it already exists when onViewCreated attaches
     * it to the start and end rows; it keeps a reference to this fragment.
     */
    val dateClickListener = StatsDateClickListener(this)

    /**
     * Stores the chosen mode under lastshowstats so the next onViewCreated restores it, then
     * displays it; apply writes the preference asynchronously.
     */
    fun saveAndShow(period: Int) {
        if (prefs != null) {
            prefs!!.edit()?.putInt("lastshowstats", period)?.apply()
        }
        showPeriod(period)
    }

    /**
     * Switches the visible container to the given mode, loading its data first; a mode that needs
     * the context stays hidden while the context is null.
     */
    fun showPeriod(period: Int) {
        var records : List<WeightEntry>

        // 모든 뷰 숨김
        dayView?.visibility = View.GONE
        weekView?.visibility = View.GONE
        monthView?.visibility = View.GONE

        // 지정된 period만 표시
        when (period) {
            0 -> {
                // Index 0 is taken as the end of the range, and refresh maps the end date to the
                // lower index, so the list is treated as running from later to earlier dates; at
                // least one record is required.
                records = WeightChartData.weightRecords
                val calendar = Calendar.getInstance()
                // End of day on that record's date; Calendar months are 0-based, hence the minus
                // one.
                calendar.set(records[0].year, records[0].month - 1, records[0].day, 23, 59, 59)
                val nextCalendar = calendar.clone() as Calendar
                // The default start is one year back plus one day: if the newest record falls on
                // month 3 day 15, the start becomes month 3 day 16 of the previous year, which
                // spans a full year inclusive.
                nextCalendar.add(Calendar.YEAR, -1)
                nextCalendar.add(Calendar.DATE, 1)

                // A non-blank saved start, written by saveStartDate, replaces the one-year
                // default.
                val savedDateStr = AppUtils.readString("DAYSTATSSTART", prefs, "")

                if (!AppUtils.isBlank(savedDateStr)) {
                    // Expects year-month-day parts; an unparsable part falls back to 2010, 1 or 1.
                    // The three-argument set keeps the 23:59:59 time copied from the clone.
                    val parts = AppUtils.splitFixed(savedDateStr, '-', 3, false)
                    nextCalendar.set(
                        AppUtils.parseIntOrDefault(parts[0], 2010),
                        AppUtils.parseIntOrDefault(parts[1], 1) - 1,
                        AppUtils.parseIntOrDefault(parts[2], 1))
                }

                // Any start before year 2010 is clamped to month 1 day 1 of 2010.
                if (nextCalendar.get(Calendar.YEAR) >= 2010) {
                    startYear = nextCalendar.get(Calendar.YEAR)
                    startMonth = nextCalendar.get(Calendar.MONTH) + 1
                    startDay = nextCalendar.get(Calendar.DAY_OF_MONTH)
                } else {
                    startYear = 2010
                    startMonth = 1
                    startDay = 1
                }

                // The end always comes from the record at index 0, even when a saved start exists.
                endYear = calendar.get(Calendar.YEAR)
                endMonth = calendar.get(Calendar.MONTH) + 1
                endDay = calendar.get(Calendar.DAY_OF_MONTH)

                // refresh runs only after all six range fields are set, because it reads them to
                // find its indices.
                refresh()
                dayView?.visibility = View.VISIBLE
            }
            1 -> {
                attachedContext?.let {
                    // Each call builds a new adapter from freshly fetched weekly entries.
                    weekList?.adapter = RowAdapter(this, it, WeightChartData.getWeeklyEntries(it))
                    weekView?.visibility = View.VISIBLE
                }
            }
            2 -> {
                attachedContext?.let {
                    monthList?.adapter = RowAdapter(this, it, WeightChartData.getMonthlyEntries(it))
                    monthView?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Computes statistics over the records from the end date's index sdx to the start date's index
     * edx and writes them into the day rows. When the range holds no counted entries, nothing is
     * updated. Each result row returns early if the context is gone, and the rows after it keep
     * their old text.
     */
    fun refresh() {

        val records     = WeightChartData.weightRecords
        // A negative index lookup becomes 0, and a start index past the end is capped at the last
        // record; with 10 records a start index of 12 becomes 9.
        val sdx         = max(WeightChartData.findRecordIndex(endYear, endMonth, endDay), 0)
        val edx         = min(WeightChartData.findRecordIndex(startYear, startMonth, startDay), records.size - 1)
        val statistics  = SequenceStats(records, sdx, edx)

        // Returning when total is below 1 also keeps the percentage divisions below from dividing
        // by zero.
        if(statistics.total < 1) {
            return
        }

        dayStartSummary?.text = AppUtils.formatDateByOrder(startYear,
            startMonth,
            startDay,
            dateStyle,
            dateSeparator)
        if (dayStartResult != null) {
            val ctx = attachedContext ?: return
            // The start row shows lastNonZero because the sequence runs from sdx, the end date, to
            // edx, the start date, so its last non-zero weight lies nearest the start.
            dayStartResult?.text = AppUtils.formatWeightWithUnit(ctx, statistics.lastNonZero)
        }
        dayEndSummary?.text =   AppUtils.formatDateByOrder(endYear,
            endMonth,
            endDay,
            dateStyle,
            dateSeparator)
        if (dayEndResult != null) {
            val ctx = attachedContext ?: return
            // The end row shows firstNonZero, the non-zero weight nearest sdx.
            dayEndResult?.text = AppUtils.formatWeightWithUnit(ctx, statistics.firstNonZero)
        }
        // Count over total, e.g. 3 counted days out of 8 gives "3/8".
        dayOxaSummary?.text = "[oxcount]/[total]".replace("[oxcount]", statistics.exerciseCount.toString()).replace("[total]", statistics.total.toString())
        if (dayOxaResult != null) {
            // Two fixed decimals, locale symbols and no grouping: 3 of 8 gives 37.5, shown as
            // "37.50%", or "37,50%" in a locale that uses a decimal comma.
            val format = DecimalFormat()
            format.decimalFormatSymbols = DecimalFormatSymbols(Locale.getDefault())
            format.isGroupingUsed = false
            format.minimumIntegerDigits = 1
            format.maximumFractionDigits = 2
            format.minimumFractionDigits = 2
            dayOxaResult?.text = format.format(statistics.exerciseCount * 100.0 / statistics.total) + "%"
        }
        // Same count-over-total and percentage format, here for drunkCount.
        dayOxbSummary?.text = "[oxcount]/[total]".replace("[oxcount]", statistics.drunkCount.toString()).replace("[total]", statistics.total.toString())
        if (dayOxbResult != null) {
            val format = DecimalFormat()
            format.decimalFormatSymbols = DecimalFormatSymbols(Locale.getDefault())
            format.isGroupingUsed = false
            format.minimumIntegerDigits = 1
            format.maximumFractionDigits = 2
            format.minimumFractionDigits = 2
            dayOxbResult?.text = format.format(statistics.drunkCount * 100.0 / statistics.total) + "%"
        }

        // The max and min rows show the date of the record at the index SequenceStats reports.
        dayMaxSummary?.text = AppUtils.formatDateByOrder(
            records[statistics.maxIndex].year,
            records[statistics.maxIndex].month,
            records[statistics.maxIndex].day,
            dateStyle, dateSeparator
        )
        if (dayMaxResult != null) {
            val ctx = attachedContext ?: return
            dayMaxResult?.text = AppUtils.formatWeightWithUnit(ctx, statistics.maxValue)
        }
        if (dayAvgSummary != null) {
            // Sets the direction of the search: if the end-date weight is at or above the average,
            // the walk looks for the first weight below it, otherwise for the first weight above
            // it.
            val isAscending = statistics.firstNonZero >= statistics.average
            dayAvgSummary?.text =
                if (records.size <= edx)
                    ""
                else {
                    // rlimu and rliml bracket the point where the weight crosses the average; when
                    // sdx exceeds edx the loop is skipped, both stay at sdx, and the date of
                    // records[sdx] is shown.
                    var rlimu = sdx
                    var rliml = sdx
                    if (sdx <= edx) {
                        var pos = sdx
                        var lastNonZero = sdx
                        // Walks from sdx toward edx; a zero weight never ends the search and never
                        // becomes a bracket.
                        while (true) {
                            val value = records[pos].weight
                            // 처음은 시작점부터 검색해서 평균과 정확히 일치하는 값이 있으면 사용
                            if (value == statistics.average) {
                                // An exact match makes both brackets the same index, so that
                                // record's date is shown directly.
                                rlimu = pos
                                rliml = pos
                                break
                            }
                            if (value != 0) {
                                if (isAscending && value < statistics.average ||
                                    !isAscending && value > statistics.average) {
                                    // Crossing found: rlimu is the last non-zero entry still on
                                    // the first side of the average, and rliml is the first entry
                                    // past it.
                                    rlimu = lastNonZero
                                    rliml = pos
                                    break
                                }
                                lastNonZero = pos
                            }
                            if (pos == edx) {
                                // No crossing before edx: the interpolation runs between the last
                                // non-zero entry and sdx instead.
                                rlimu = lastNonZero
                                rliml = sdx
                                break
                            }
                            pos++
                        }
                    }
                    // Despite the names, lowValue belongs to rlimu and highValue to rliml,
                    // whichever one is larger.
                    val lowValue = records[rlimu].weight
                    val highValue = records[rliml].weight
                    val record =
                        if (lowValue - highValue == 0)
                            records[rlimu]
                        else {
                            // 평균을 가로지르는 두 기록 사이에서 위치를 보간
                            val idx = ((rliml - rlimu) * (statistics.average - lowValue))
                                .toFloat().div(highValue - lowValue).roundToInt() + rlimu
                            // An index outside the list falls back to the sdx record.
                            if (idx >= 0 && idx < records.size) records[idx] else records[sdx]
                        }
                    AppUtils.formatDateByOrder(record.year, record.month, record.day, dateStyle, dateSeparator)
                }
        }
        if (dayAvgResult != null) {
            val ctx = attachedContext ?: return
            // The average weight is written after its date, through the same unit formatting as
            // the other results.
            dayAvgResult?.text = AppUtils.formatWeightWithUnit(ctx, statistics.average)
        }
        dayMinSummary?.text = AppUtils.formatDateByOrder(records[statistics.minIndex].year,
            records[statistics.minIndex].month,
            records[statistics.minIndex].day,
            dateStyle,
            dateSeparator)
        // Last row; an early return above leaves this one untouched as well.
        if (dayMinResult != null) {
            val ctx = attachedContext ?: return
            dayMinResult?.text = AppUtils.formatWeightWithUnit(ctx, statistics.minValue)
        }
    }

    companion object {
        /**
         * A hex literal this large is a Long in Kotlin; toInt keeps the same 32 bits as the signed
         * Int that the view color setters take.
         */
        private const val BG = 0xFFFFFFFF.toInt()
        private const val GR_FONT = 0xFF404040.toInt()

        /**
         * Stores the current start as a dash-separated year-month-day string under DAYSTATSSTART,
         * which is the form showPeriod(0) splits and parses. startYear, startMonth and startDay
         * must already hold the new start, and nothing is saved while prefs is null.
         */
        @JvmStatic
        fun saveStartDate(statsFragment: StatsFragment) {
            if (statsFragment.prefs != null) {
                statsFragment.prefs?.edit()?.putString("DAYSTATSSTART",
                    AppUtils.formatIsoDate(
                        Locale.US,
                        statsFragment.startYear,
                        statsFragment.startMonth,
                        statsFragment.startDay
                    ))
                        ?.apply()
            }
        }
    }
}
