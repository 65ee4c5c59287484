/*
 * Holds the state and views for a dialog that picks a date and time, either from a month calendar
 * (a ViewPager page under a title with arrows) or from NumberPicker wheels for day, month and year
 * plus hour, minute and AM/PM. Construction reads today's date and time, a two-letter country code
 * (SIM first, then locale) and weekday names, then calls setDate. setDate stores the selection and
 * calls updateMonthTitle, which clamps the day, redraws the title and, in wheel mode, rebuilds the
 * wheels through setupPickers. show pushes the selection into the wheels, switches between
 * calendar and wheels, and shows the dialog, which is built once. getDayTextColor picks weekend
 * and holiday colors, which applyDayBackground uses to fill day cells.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.shapes.OvalShape
import android.os.Build
import android.telephony.TelephonyManager
import android.text.InputType
import android.text.SpannableString
import android.text.format.DateUtils
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.NumberPicker
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import app.ui.actions.FormatUtil
import com.braleria.weightwar.R

import java.util.Calendar
import java.util.Locale

/**
 * The firstDayOfWeek argument is stored at the very end of init, replacing the Calendar default
 * read there.
 */
class DatePickerView(
    @JvmField val context: Context,
    firstDayOfWeek: Int,
) {
    companion object {
        /**
         * Spans cover the whole text with flags 0; for empty text both spans have zero length.
         */
        @JvmStatic
        fun underlineBold(text: String): SpannableString {
            val spannable = SpannableString(text)
            spannable.setSpan(UnderlineSpan(), 0, spannable.length, 0)
            spannable.setSpan(StyleSpan(Typeface.BOLD), 0, spannable.length, 0)
            return spannable
        }

        /**
         * The caller's params object is changed in place, so its margins are zeroed for every
         * other view that shares it. Text size is set in pixels (unit 0).
         */
        @JvmStatic
        fun createCellLabel(context: Context, params: LinearLayoutCompat.LayoutParams, color: Int): AppCompatTextView {
            val view = AppCompatTextView(context)
            params.marginStart = 0
            params.topMargin = 0
            params.marginEnd = 0
            params.bottomMargin = 0
            view.layoutParams = params
            view.setPaddingRelative(0, 0, 0, 0)
            view.gravity = Gravity.CENTER
            view.setTextSize(0, context.resources.getDimensionPixelSize(R.dimen.cvd_fnta).toFloat())
            view.maxLines = 1
            // A color of 0 keeps the view's default text color, so fully transparent black cannot
            // be asked for. Any other value has its alpha replaced, e.g. 0x80FF0000 becomes
            // 0xFFFF0000.
            if (color != 0) {
                // Force the color to be fully opaque
                view.setTextColor(color and 0xFFFFFF or 0xFF000000.toInt())
            }
            return view
        }
    }

    /**
     * In syncPickerValues, 0 fills both the date and time wheels, 1 only the date wheels, 2 only
     * the time wheels.
     */
    @JvmField
    var displayMode = 0
    @JvmField
    var usesKHour = false
    /**
     * Picks how hour, minute and AM/PM are spread over the three time wheels in syncPickerValues;
     * 2 means a 24-hour layout with no AM/PM wheel.
     */
    @JvmField
    var dateOrder = 0
    @JvmField
    var dialog: CustomAlertDialog? = null

    // Colors
    @JvmField
    var backgroundColor = Color.WHITE
    /**
     * Colors are packed ARGB ints; the helpers below often keep only their RGB bits and supply
     * their own alpha.
     */
    @JvmField
    var dividerColor = -1710619
    @JvmField
    var textColor = -12607057
    @JvmField
    var accentColor = -12369085
    @JvmField
    var arrowColor = -7434610
    @JvmField
    var sundayColor = -3583663
    @JvmField
    var saturdayColor = -16743746

    /**
     * Set in init to today's date and kept apart from the selected date.
     */
    @JvmField
    var displayYear = 2010
    @JvmField
    var displayMonth = 1
    @JvmField
    var displayDay = 1

    @JvmField
    var timeSeparator = ":"
    @JvmField
    var amLabel = "AM"
    @JvmField
    var pmLabel = "PM"
    /**
     * Month labels for the wheels, index 0 being the first month; they stay empty until filled and
     * are uppercased with the locale in setupPickers.
     */
    @JvmField
    var monthNames = Array(12) { "" }
    /**
     * When this is 3, the month wheel cannot be edited from the keyboard in setupPickers.
     */
    @JvmField
    var monthFormat = 3
    /**
     * Zero-pad width for day labels on the wheels, e.g. 2 gives "07" and 1 gives "7".
     */
    @JvmField
    var digitCount = 1
    @JvmField
    var hourDigits = 1
    @JvmField
    var minuteDigits = 2
    /**
     * With maxYear this gives a year wheel of 2100 - 1900 + 1 = 201 entries and bounds the pager
     * in scrollToMonth.
     */
    @JvmField
    val minYear = 1900
    @JvmField
    val maxYear = 2100
    /**
     * When false, syncPickerValues swaps the values of the hour and minute wheels.
     */
    @JvmField
    val leftToRight = AppUtils.isLeftToRight(context)
    @JvmField
    val rootLayout = LinearLayoutCompat(context)
    @JvmField
    val dateSection = LinearLayoutCompat(context)
    @JvmField
    val dividerView = View(context)
    @JvmField
    val timeRow = LinearLayoutCompat(context)
    @JvmField
    val monthHeader = LinearLayoutCompat(context)
    @JvmField
    val weekdayHeader = LinearLayoutCompat(context)
    @JvmField
    val monthTitle = AppCompatTextView(context)
    @JvmField
    val prevMonthButton = AppCompatTextView(context)
    @JvmField
    val nextMonthButton = AppCompatTextView(context)
    @JvmField
    val calendarFrame = FrameLayout(context)
    @JvmField
    val calendarPage = LinearLayoutCompat(context)
    @JvmField
    val monthTitleBox = LinearLayoutCompat(context)
    @JvmField
    val monthPager = ViewPager(context)

    /**
     * Height in pixels of one calendar row, computed once in init.
     */
    @JvmField
    val cellHeight: Int
    @JvmField
    val wheelContainer = LinearLayoutCompat(context)
    @JvmField
    val firstPicker: NumberPicker = NumberPicker(context)
    @JvmField
    val secondPicker: NumberPicker = NumberPicker(context)
    @JvmField
    val thirdPicker: NumberPicker = NumberPicker(context)
    @JvmField
    val firstDateSeparator = AppCompatTextView(context)
    @JvmField
    val secondDateSeparator = AppCompatTextView(context)

    @JvmField
    val hourPicker: NumberPicker = NumberPicker(context)
    @JvmField
    val minutePicker: NumberPicker = NumberPicker(context)
    @JvmField
    val amPmPicker: NumberPicker = NumberPicker(context)
    @JvmField
    val firstTimeSeparator = AppCompatTextView(context)
    @JvmField
    val secondTimeSeparator = AppCompatTextView(context)

    @JvmField
    var selectedYear = 2010
    @JvmField
    var selectedMonth = 1
    @JvmField
    var selectedDay = 1
    @JvmField
    var hour = 0
    @JvmField
    var minute = 0
    @JvmField
    val countryCode: String
    @JvmField
    val weekdayNames: Array<String>

    /**
     * Base month index (year * 12 + month - 1) of the pager; scrollToMonth keeps pagerPosition
     * plus the pager's current item equal to the month shown.
     */
    @JvmField
    var pagerPosition = 24020
    @JvmField
    var firstDayOfWeek: Int
    /**
     * True shows the calendar page and arrows; false shows the wheels, and updateMonthTitle then
     * rebuilds them.
     */
    @JvmField
    var showingCalendar = true
    /**
     * Month shown in the title and calendar; it can differ from the selected month while paging.
     */
    @JvmField
    var viewYear = 2010
    @JvmField
    var viewMonth = 1
    /**
     * Length of the selected month, recomputed by updateMonthTitle; it sizes the day wheel and
     * bounds the day in syncPickerValues.
     */
    @JvmField
    var daysInMonth = 31
    @JvmField
    var minDate: Calendar? = null
    @JvmField
    var maxDate: Calendar? = null
    @JvmField
    var dateListener: DateTimeListener? = null
    /**
     * Wheel order for the date: 0 is day-month-year, 1 is month-day-year, 2 is year-month-day;
     * other values build no wheels.
     */
    @JvmField
    var layoutType = 0

    /**
     * The text field inside each wheel, found by getPickerEditText; it stays null until
     * setupPickers runs or if the wheel has no EditText child.
     */
    @JvmField
    var firstPickerText: EditText? = null
    @JvmField
    var secondPickerText: EditText? = null
    @JvmField
    var thirdPickerText: EditText? = null
    @JvmField
    var hourPickerText: EditText? = null
    @JvmField
    var minutePickerText: EditText? = null
    @JvmField
    var amPmPickerText: EditText? = null

    init {
        // Subtracts two month-header heights and two paddings, then splits the rest into six rows,
        // the most weeks a month grid needs. For example 300 px total, 40 px headers and 10 px
        // padding give (300 - 80 - 20) / 6 = 33 px, with integer division.
        cellHeight =
            (context.resources.getDimensionPixelSize(R.dimen.cvd_picker_date_height) - context.resources.getDimensionPixelSize(
                R.dimen.cvd_picker_month_height
            ) * 2 - context.resources.getDimensionPixelSize(R.dimen.cvd_padm) * 2) / 6

        // simCountryIso can be empty without a SIM, so a blank result is marked UNKNOWN before the
        // two-letter check.
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        var twoLetterCountryCode = tm.simCountryIso
        if (twoLetterCountryCode.isNullOrEmpty()) twoLetterCountryCode = "UNKNOWN"

        // Any value that is not two letters after trimming falls back to the first locale's
        // country.
        if (twoLetterCountryCode == "UNKNOWN" || twoLetterCountryCode.trim().length != 2) {
            val locale = context.resources.configuration.locales[0] ?: Locale.getDefault()
            twoLetterCountryCode = locale.country
        }

        // The result is uppercased with Locale.US, so "jp" becomes "JP" and matches the
        // getDayTextColor branches; anything still invalid becomes "UNKNOWN", which matches no
        // holiday table.
        countryCode =
            (if (twoLetterCountryCode.isNullOrEmpty() || twoLetterCountryCode.trim().length != 2)
                "UNKNOWN"
            else
                twoLetterCountryCode).uppercase(Locale.US).trim()
        weekdayNames = AppUtils.getWeekdayNames("EEEEE", AppUtils.getLocale(context))

        val firstDay = Calendar.getInstance().firstDayOfWeek    // 1~7
        this.firstDayOfWeek = if (firstDay < 1 || firstDay > 7) 1 else firstDay

        // Calendar.MONTH counts from 0, so one is added; the whole class uses months 1 to 12.
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)

        // The property initializers above run before init, so monthTitle already exists when
        // setDate calls updateMonthTitle. showingCalendar is still true, so no wheels are built
        // here.
        setDate(year, month, day)
        this.hour = hour
        this.minute = minute
        displayYear = calendar.get(Calendar.YEAR)
        displayMonth = calendar.get(Calendar.MONTH) + 1
        displayDay = calendar.get(Calendar.DAY_OF_MONTH)
        // The constructor argument takes final precedence over the Calendar value stored above.
        this.firstDayOfWeek = firstDayOfWeek
    }

    /**
     * Works out the length of the selected month, clamps the selected day to it (Jan 31 moved to
     * February 2023 becomes Feb 28), and sets the title to the view month with year and short
     * month name, uppercased and underlined bold. In wheel mode it also rebuilds the wheels, since
     * the day wheel's length may have changed.
     */
    fun updateMonthTitle() {
        val calendar = Calendar.getInstance()
        // Day 1 is used so the month cannot roll over; keeping today's day 31 while setting
        // February would move the calendar into March.
        calendar[selectedYear, selectedMonth - 1] = 1
        daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)

        if (selectedDay > daysInMonth) {
            selectedDay = daysInMonth
        }

        val viewCalendar = Calendar.getInstance()
        viewCalendar[viewYear, viewMonth - 1] = 1
        val originalString = DateUtils.formatDateTime(
            context, viewCalendar.timeInMillis,
            DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_NO_MONTH_DAY or DateUtils.FORMAT_ABBREV_MONTH
        )
        val uppercaseString = originalString.uppercase(context.resources.configuration.locales[0] ?: Locale.getDefault())
        monthTitle.text = underlineBold(uppercaseString)

        if (!showingCalendar) {
            setupPickers()
        }
    }

    /**
     * Sundays and listed holidays get sundayColor, Saturdays saturdayColor, and other days
     * textColor when isDefault is true, else accentColor. Holidays are looked up only for JP, KR
     * and US in AppUtils tables indexed from 2015. Each year's entry is split on spaces; its first
     * token must be the four-digit year, and a later token holding "MMDD" (e.g. "0505" for May 5)
     * marks the day. Years outside a table's range have no holidays.
     */
    fun getDayTextColor(
        year: Int,
        month: Int,
        countryCode: String,
        dayOfMonth: Int,
        isDefault: Boolean,
    ): Int {
        val calendar = Calendar.getInstance()
        // The month is turned back into Calendar's 0-based form before the weekday is read.
        calendar.set(year, month - 1, dayOfMonth)

        val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
        var isHoliday = false
        when (countryCode) {
            ("JP") -> {
                if (year >= 2015 && year < 2015 + AppUtils.holidaysJapan.size) {
                    val holidays = AppUtils.splitString(
                        false,
                        AppUtils.holidaysJapan[year - 2015],
                        ' '
                    )
                    // The entry is used only if its first token names the requested year, so a
                    // table row out of step with its index is ignored.
                    if (holidays[0] == String.format(Locale.US, "%04d", year)) {
                        for (i in 1 until holidays.size) {
                            // contains, not equals, so a token may carry more text around the MMDD
                            // digits.
                            if (holidays[i].contains(
                                    String.format(
                                        Locale.US,
                                        "%02d%02d",
                                        month,
                                        dayOfMonth
                                    )
                                )
                            ) {
                                isHoliday = true
                                break
                            }
                        }
                    }
                }
            }

            ("KR") -> {
                if (year >= 2015 && year < 2015 + AppUtils.holidaysKorea.size) {
                    val holidays = AppUtils.splitString(
                        false,
                        AppUtils.holidaysKorea[year - 2015],
                        ' '
                    )
                    if (holidays[0] == String.format(Locale.US, "%04d", year)) {
                        for (i in 1 until holidays.size) {
                            if (holidays[i].contains(
                                    String.format(
                                        Locale.US,
                                        "%02d%02d",
                                        month,
                                        dayOfMonth
                                    )
                                )
                            ) {
                                isHoliday = true
                                break
                            }
                        }
                    }
                }
            }

            ("US") -> {
                if (year >= 2015 && year < 2015 + AppUtils.holidaysUs.size) {
                    val holidays = AppUtils.splitString(
                        false,
                        AppUtils.holidaysUs[year - 2015],
                        ' '
                    )
                    if (holidays[0] == String.format(Locale.US, "%04d", year)) {
                        for (i in 1 until holidays.size) {
                            if (holidays[i].contains(
                                    String.format(
                                        Locale.US,
                                        "%02d%02d",
                                        month,
                                        dayOfMonth
                                    )
                                )
                            ) {
                                isHoliday = true
                                break
                            }
                        }
                    }
                }
            }
        }

        return if (dayOfWeek == Calendar.SUNDAY || isHoliday) {
            this.sundayColor
        } else if (dayOfWeek == Calendar.SATURDAY) {
            this.saturdayColor
        } else if (isDefault) {
            this.textColor
        } else {
            this.accentColor
        }
    }

    /**
     * Builds the dialog on first call and reuses it afterwards; context must be an Activity or the
     * cast throws. When the width-to-third ratio is below 600 the width comes from the shorter
     * side, e.g. 1080x2340 gives 1080 * 0.9 = 972 px. Otherwise the shorter side is divided by the
     * aspect ratio, e.g. 1200x1920 gives 1200 / 1.6 = 750, then 675 px.
     */
    fun getDialog(): CustomAlertDialog {
        if (dialog == null) {
            val metrics = AppUtils.getScreenMetrics(context as Activity)
            val screenWidth = metrics.first
            val screenHeight = metrics.second
            val dpPerPx = screenWidth / metrics.third
            val smallerSide = Math.min(screenWidth, screenHeight)
            val largerSide = Math.max(screenWidth, screenHeight)

            val flexibleWidth: Double
            if (dpPerPx < 600f) {
                flexibleWidth = smallerSide.toDouble()
            } else {
                flexibleWidth = smallerSide / (largerSide / smallerSide.toDouble())
            }

            dialog = CustomAlertDialog().apply {
                context = this@DatePickerView.context
                setCancelable(true, false)
                this.translucentTheme = false
                windowWidth = (flexibleWidth * 0.9).toInt()
                // -2 is the value of ViewGroup.LayoutParams.WRAP_CONTENT.
                windowHeight = -2
            }
        }

        return dialog!!
    }

    /**
     * The wheels are filled first, then the visible mode is chosen, and only then is the dialog
     * shown, so it opens on the current selection.
     */
    fun show(fragmentManager: FragmentManager) {
        syncPickerValues()
        updateVisibility()
        getDialog().show(fragmentManager)
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden view's space in layout, so switching modes does
     * not resize the dialog. Wheel mode syncs the wheel values again before showing them.
     */
    fun updateVisibility() {
        if (showingCalendar) {
            scrollToMonth(viewYear, viewMonth)
            calendarPage.visibility = View.VISIBLE
            wheelContainer.visibility = View.INVISIBLE
            prevMonthButton.visibility = View.VISIBLE
            nextMonthButton.visibility = View.VISIBLE
        } else {
            syncPickerValues()
            calendarPage.visibility = View.INVISIBLE
            wheelContainer.visibility = View.VISIBLE
            prevMonthButton.visibility = View.INVISIBLE
            nextMonthButton.visibility = View.INVISIBLE
        }
    }

    /**
     * Example: March 2024 gives target 24290; neither shift applies, so the base is 24190 and the
     * item is 100. January 1900 gives rightShift 100: base 22800, item 0. December 2100 gives
     * leftShift 99: base 25012, item 199. In each case base plus item equals the target. The
     * adapter refresh does nothing when no adapter is set.
     */
    fun scrollToMonth(year: Int, month: Int) {
        // The pager shows 100 months on each side; shift it so it stays within minYear..maxYear
        val targetMonth = year * 12 + month - 1
        val adjustedMonth = targetMonth - 100
        val rightShift = Math.max(minYear * 12 - adjustedMonth, 0)
        val leftShift = Math.max(targetMonth + 99 - (maxYear * 12 + 11), 0)
        pagerPosition = adjustedMonth + rightShift - leftShift
        monthPager.currentItem = 100 - rightShift + leftShift
        monthPager.adapter?.notifyDataSetChanged()
    }

    /**
     * Pressed cells show the accent color at alpha 0x20 (about 12.5 percent); other states are
     * transparent.
     */
    fun applyOvalBackground(view: TextView) {
        val ovalPressed = ShapeDrawable(OvalShape())
        ovalPressed.paint.setColor(this.accentColor and 0xFFFFFF or 0x20000000)
        ovalPressed.paint.isAntiAlias = true

        val ovalDefault = ColorDrawable(0)
        val stateList = StateListDrawable()
        stateList.addState(intArrayOf(android.R.attr.state_pressed), ovalPressed)
        // StateListDrawable uses the first state set that matches, and an empty set matches
        // everything, so it must be added last.
        stateList.addState(intArrayOf(), ovalDefault)

        view.background = stateList
        view.setPaddingRelative(0, 0, 0, 0)
    }

    /**
     * Moves the view month to the selection too. The base index matches scrollToMonth's unclamped
     * case with the pager on item 100, e.g. March 2024 gives 24290 - 100 = 24190; the pager's
     * current item is not changed here. Days above the month's length are clamped by
     * updateMonthTitle; low values are left as given.
     */
    fun setDate(year: Int, month: Int, day: Int) {
        selectedYear = year
        selectedMonth = month
        selectedDay = day
        viewYear = year
        viewMonth = month
        pagerPosition = month - 1 + year * 12 - 100
        updateMonthTitle()
    }

    /**
     * Fills the three date wheels for the current layoutType: days are padded to digitCount,
     * months come from monthNames, and years run from minYear as four digits (index 124 shows
     * "2024"). Each wheel gets its own PickerChangeListener2 code, keyboard editing is turned on
     * per wheel, and the first two wheels move focus on with Next.
     */
    fun setupPickers() {
        val locale = context.resources.configuration.locales[0] ?: Locale.getDefault()

        var line1Items = arrayOf<String>()
        var line2Items = arrayOf<String>()
        var line3Items = arrayOf<String>()
        var line1Editable = false
        var line2Editable = false
        var line3Editable = false
        var line1Action = EditorInfo.IME_ACTION_DONE
        var line2Action = EditorInfo.IME_ACTION_DONE
        var line1MaxValue: Int
        var line2MaxValue: Int
        var line3MaxValue: Int

        when (layoutType) {
            0 -> {
                line1MaxValue = daysInMonth
                line2MaxValue = 12
                line3MaxValue = maxYear - minYear + 1
                line1Items = Array(line1MaxValue) { "" }
                line2Items = Array(line2MaxValue) { "" }
                line3Items = Array(line3MaxValue) { "" }
                // Keyboard entry on the month wheel is allowed only when the month shows as a
                // number, that is when monthFormat is not 3.
                line2Editable = monthFormat != 3
                for (i in 0 until line1MaxValue) {
                    line1Items[i] = String.format(
                        locale,
                        FormatUtil.concat("%0", digitCount, "d"),
                        i + 1
                    )
                }
                for (i in 0 until line2MaxValue) {
                    line2Items[i] = monthNames[i % 12].uppercase(locale)
                }
                for (i in 0 until line3MaxValue) {
                    line3Items[i] = String.format(
                        locale,
                        FormatUtil.concat("%0", 4, "d"),
                        minYear + i
                    )
                }

                firstPicker.setOnValueChangedListener(PickerChangeListener2(this, 13))
                secondPicker.setOnValueChangedListener(PickerChangeListener2(this, 14))
                thirdPicker.setOnValueChangedListener(PickerChangeListener2(this, 15))
                line1Action = EditorInfo.IME_ACTION_NEXT
                line2Action = EditorInfo.IME_ACTION_NEXT
                line3Editable = true
                line1Editable = true
            }

            1 -> {
                line1MaxValue = 12
                line2MaxValue = daysInMonth
                line3MaxValue = maxYear - minYear + 1
                line1Items = Array(line1MaxValue) { "" }
                line2Items = Array(line2MaxValue) { "" }
                line3Items = Array(line3MaxValue) { "" }
                line1Editable = monthFormat != 3
                for (i in 0 until line1MaxValue) {
                    line1Items[i] = monthNames[i % 12].uppercase(locale)
                }
                for (i in 0 until line2MaxValue) {
                    line2Items[i] = String.format(
                        locale,
                        FormatUtil.concat("%0", digitCount, "d"),
                        i + 1
                    )
                }
                for (i in 0 until line3MaxValue) {
                    line3Items[i] = String.format(
                        locale,
                        FormatUtil.concat("%0", 4, "d"),
                        minYear + i
                    )
                }

                firstPicker.setOnValueChangedListener(PickerChangeListener2(this, 16))
                secondPicker.setOnValueChangedListener(PickerChangeListener2(this, 0))
                thirdPicker.setOnValueChangedListener(PickerChangeListener2(this, 1))
                line1Action = EditorInfo.IME_ACTION_NEXT
                line2Action = EditorInfo.IME_ACTION_NEXT
                line2Editable = true
                line3Editable = true
            }

            2 -> {
                line1MaxValue = maxYear - minYear + 1
                line2MaxValue = 12
                line3MaxValue = daysInMonth
                line1Items = Array(line1MaxValue) { "" }
                line2Items = Array(line2MaxValue) { "" }
                line3Items = Array(line3MaxValue) { "" }
                line2Editable = monthFormat != 3
                for (i in 0 until line1MaxValue) {
                    line1Items[i] = String.format(
                        locale,
                        FormatUtil.concat("%0", 4, "d"),
                        minYear + i
                    )
                }
                for (i in 0 until line2MaxValue) {
                    line2Items[i] = monthNames[i % 12].uppercase(locale)
                }
                for (i in 0 until line3MaxValue) {
                    line3Items[i] = String.format(
                        locale,
                        FormatUtil.concat("%0", digitCount, "d"),
                        i + 1
                    )
                }

                firstPicker.setOnValueChangedListener(PickerChangeListener2(this, 2))
                secondPicker.setOnValueChangedListener(PickerChangeListener2(this, 3))
                thirdPicker.setOnValueChangedListener(PickerChangeListener2(this, 4))
                line1Action = EditorInfo.IME_ACTION_NEXT
                line2Action = EditorInfo.IME_ACTION_NEXT
                line3Editable = true
                line1Editable = true
            }
        }

        // An unknown layoutType leaves all arrays empty, so no wheel is touched.
        if (line1Items.isNotEmpty()) {
            // Labels are cleared before the range changes, so the old label array never has to
            // cover the new range. Otherwise going from a 28-day to a 31-day wheel would pair 31
            // values with 28 labels.
            firstPicker.displayedValues = null
            firstPicker.minValue = 0
            firstPicker.maxValue = line1Items.size - 1
            firstPicker.displayedValues = line1Items

            firstPickerText = getPickerEditText(firstPicker)
            // Blocking descendants stops the inner EditText from taking focus, so the wheel can
            // only be scrolled.
            firstPicker.descendantFocusability = if (line1Editable) ViewGroup.FOCUS_AFTER_DESCENDANTS else ViewGroup.FOCUS_BLOCK_DESCENDANTS
            // The last wheel always uses Done.
            firstPickerText?.imeOptions = line1Action
        }

        if (line2Items.isNotEmpty()) {
            secondPicker.displayedValues = null
            secondPicker.minValue = 0
            secondPicker.maxValue = line2Items.size - 1
            secondPicker.displayedValues = line2Items

            secondPickerText = getPickerEditText(secondPicker)
            secondPicker.descendantFocusability = if (line2Editable) ViewGroup.FOCUS_AFTER_DESCENDANTS else ViewGroup.FOCUS_BLOCK_DESCENDANTS
            secondPickerText?.imeOptions = line2Action
        }

        // The last wheel ends keyboard entry with Done.
        if (line3Items.isNotEmpty()) {
            thirdPicker.displayedValues = null
            thirdPicker.minValue = 0
            thirdPicker.maxValue = line3Items.size - 1
            thirdPicker.displayedValues = line3Items

            thirdPickerText = getPickerEditText(thirdPicker)
            thirdPicker.descendantFocusability = if (line3Editable) ViewGroup.FOCUS_AFTER_DESCENDANTS else ViewGroup.FOCUS_BLOCK_DESCENDANTS
            thirdPickerText?.imeOptions = EditorInfo.IME_ACTION_DONE
        }
    }

    /**
     * Styles the wheel and returns its first EditText child, set to numeric input. From API 29
     * public setters are used; below that the private paint and divider fields are set through
     * reflection, and any failure leaves the default look. It must run after maxValue is set,
     * because wrapping is chosen from it.
     */
    fun getPickerEditText(picker: NumberPicker): EditText? {
        val textSize = context.resources.getDimensionPixelSize(R.dimen.cvd_datetime_font_sep).toFloat()
        val textColor = this.textColor

        if (Build.VERSION.SDK_INT >= 29) {
            picker.setTextColor(textColor)
            picker.textSize = textSize
            picker.setSelectionDividerHeight(0)
        }

        var editText: EditText? = null
        for (i in 0 until picker.childCount) {
            val child = picker.getChildAt(i)

            if (child is EditText) {
                editText = child
                editText.inputType = InputType.TYPE_CLASS_NUMBER

                if (Build.VERSION.SDK_INT < 29) {
                    try {
                        val wheelPaintField =
                            picker.javaClass.getDeclaredField("mSelectorWheelPaint")
                        wheelPaintField.isAccessible = true
                        (wheelPaintField[picker] as Paint).setColor(textColor)
                        editText.setTextColor((wheelPaintField[picker] as Paint).color)
                        (wheelPaintField[picker] as Paint).setTextSize(textSize)
                        editText.setTextSize(0, textSize)
                        val selectionDividerField =
                            picker.javaClass.getDeclaredField("mSelectionDivider")
                        selectionDividerField.isAccessible = true
                        selectionDividerField[picker] = ColorDrawable()
                    } catch (e: Exception) {
                        // Styling through private fields is optional
                    }
                }
                break
            }
        }

        // Wraps only when maxValue is 11 to 59: the month wheel (11) and day wheels (27 to 30)
        // wrap, while the year wheel (200) does not.
        picker.wrapSelectorWheel = picker.maxValue in 11..59
        picker.setOnLongPressUpdateInterval(100L)
        picker.invalidate()
        return editText
    }

    // The month arrows keep to one line and show the same pressed highlight as the day cells.
    fun styleArrow(view: TextView) {
        view.maxLines = 1
        applyOvalBackground(view)
    }

    /**
     * Text size is given in pixels (unit 0), the same dimension the wheels use.
     */
    fun styleSeparator(view: AppCompatTextView) {
        view.maxLines = 1
        view.gravity = Gravity.CENTER
        view.setPaddingRelative(0, 0, 0, 0)
        view.setTextColor(this.textColor)
        view.setTypeface(null, Typeface.BOLD)
        view.setTextSize(
            0,
            context.resources.getDimensionPixelSize(R.dimen.cvd_datetime_font_sep).toFloat()
        )
    }

    /**
     * Pushes the selection into the wheels as zero-based indexes, clamping day, month and year
     * first. For example, day 31 in a 30-day month becomes index 29, and 2024 becomes year index
     * 124. For the time wheels with dateOrder 0, 15:07 gives 3, 7 and AM/PM index 1.
     */
    fun syncPickerValues() {
        if (displayMode == 0 || displayMode == 1) {
            val selectedFirst: Int
            val selectedSecond: Int

            when (layoutType) {
                0 -> {
                    firstPicker.value = Math.min(daysInMonth, Math.max(1, selectedDay)) - 1
                    selectedFirst = Math.min(12, Math.max(1, selectedMonth))
                    secondPicker.value = selectedFirst - 1
                    selectedSecond = Math.min(maxYear - minYear + 1, Math.max(0, selectedYear - minYear))
                    thirdPicker.value = selectedSecond
                }

                1 -> {
                    firstPicker.value = Math.min(12, Math.max(1, selectedMonth)) - 1
                    selectedFirst = Math.min(daysInMonth, Math.max(1, selectedDay))
                    secondPicker.value = selectedFirst - 1
                    selectedSecond = Math.min(maxYear - minYear + 1, Math.max(0, selectedYear - minYear))
                    thirdPicker.value = selectedSecond
                }

                2 -> {
                    firstPicker.value = Math.min(maxYear - minYear + 1, Math.max(0, selectedYear - minYear))
                    selectedFirst = Math.min(12, Math.max(1, selectedMonth))
                    secondPicker.value = selectedFirst - 1
                    selectedSecond = Math.min(daysInMonth, Math.max(1, selectedDay))
                    thirdPicker.value = selectedSecond - 1
                }
            }
        }

        // selectedMinute holds the AM/PM index, hour / 12, except in case 1, where the AM/PM value
        // goes on hourPicker and selectedMinute fills the third wheel.
        if (displayMode == 0 || displayMode == 2) {
            val selectedMinute: Int
            when (dateOrder) {
                0 -> {
                    hourPicker.value = if (leftToRight) hour % 12 else minute
                    minutePicker.value = if (leftToRight) minute else hour % 12
                    selectedMinute = hour / 12
                }

                1 -> {
                    hourPicker.value = hour / 12
                    minutePicker.value = if (leftToRight) hour % 12 else minute
                    selectedMinute = if (leftToRight) minute else hour % 12
                }

                // 24-hour layout: the hour is used as is and there is no AM/PM wheel, so the
                // method returns before setting one. Other dateOrder values also leave the time
                // wheels as they are.
                2 -> {
                    hourPicker.value = if (leftToRight) hour else minute
                    minutePicker.value = if (leftToRight) minute else hour
                    return
                }

                else -> return
            }

            amPmPicker.value = selectedMinute
        }
    }

    /**
     * Fills the day cell with its weekday or holiday color at alpha 0xB0 (about 69 percent);
     * -0x50000000 is 0xB0000000 as an Int. The infix and/or run left to right, so the RGB bits are
     * kept before the alpha is added.
     */
    fun applyDayBackground(view: TextView, year: Int, month: Int, day: Int) {
        val oval = ShapeDrawable(OvalShape())
        oval.paint.setColor(
            getDayTextColor(year, month, countryCode, day, true) and
                    0xFFFFFF or -0x50000000
        )
        oval.paint.isAntiAlias = true
        view.background = oval
        view.setPaddingRelative(0, 0, 0, 0)
    }
}
