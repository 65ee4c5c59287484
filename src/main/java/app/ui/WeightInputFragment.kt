/*
 * Shows the weight log as a list that grows in pages of 50 records taken from
 * WeightChartData.weightRecords, and opens an input dialog for one record. onViewCreated reads the
 * theme and date settings, styles the header and list views, and resets paging state. It then
 * builds the adapter with the first page and runs the once-a-day automatic input. showInputDialog
 * builds the dialog's field views and wires their handlers around one shared ItemEditor, then
 * calls bindRow to fill them from the chosen record. The context field is set in onAttach; most
 * paths fall back to AppContextHolder.context when it is null.
 */
package app.ui

import android.content.Context
import android.content.SharedPreferences
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.core.AppContextHolder
import app.prefs.PrefsHelper
import app.util.ActionHandler
import com.braleria.weightwar.ActivityWW
import com.braleria.weightwar.R
import java.util.Calendar
import java.util.Locale
import kotlin.math.min

class WeightInputFragment : Fragment() {

    /**
     * Host context from onAttach, null before then. showInputDialog requires it, and the other
     * methods fall back to AppContextHolder.context.
     */
    @JvmField var context: Context? = null
    /**
     * Parent from onCreateView, used only as the layout parent when inflating the dialog content.
     */
    @JvmField
    var container: ViewGroup? = null
    @JvmField
    var prefs: SharedPreferences? = null

    @JvmField
    var dateView: TextView? = null
    @JvmField
    var unitView: TextView? = null
    @JvmField
    var oxaView: TextView? = null
    @JvmField
    var oxbView: TextView? = null
    @JvmField
    var memoView: TextView? = null
    @JvmField
    var listView: ListView? = null
    @JvmField
    var separatorView: View? = null
    @JvmField
    var adapter: RowAdapter? = null
    /**
     * Record and index most recently passed to bindRow.
     */
    @JvmField
    var currentRecord: WeightEntry? = null
    @JvmField
    var currentPosition = 0

    /**
     * Parsed from the ww_theme preference. It is 0 when the preference is missing or not a number.
     */
    @JvmField
    var theme = 0

    /**
     * From format_date_style. The empty default fails toInt, so an unset preference gives 0.
     */
    @JvmField
    var dateStyle = 0

    /**
     * Set once entries holds every weight record. It is reset only in onViewCreated.
     */
    @JvmField
    var allLoaded = false
    /**
     * Makes a nested loadMoreEntries call return at once while a page is being appended.
     */
    @JvmField
    var loading = false

    /**
     * When true, the next showInputDialog call only clears the flag and shows nothing.
     */
    @JvmField
    var skipNextInput = false

    /**
     * Leading slice of WeightChartData.weightRecords that backs the adapter. It is cleared in
     * onViewCreated.
     */
    @JvmField
    val entries = ArrayList<WeightEntry>()

    /**
     * Separator from AppUtils.getDateSeparator, passed together with dateStyle to every date
     * formatting call.
     */
    @JvmField
    var dateFormat: String = ""

    // Opens the input dialog once a day when auto input is enabled.
    fun autoInputToday() {
        val calendar = Calendar.getInstance()

        val sp = context
        // Throws if both context and AppContextHolder.context are null.
        val appContext = (if (sp != null) sp else AppContextHolder.context)!!.applicationContext

        val prefs = PrefsHelper.getPreferences(appContext)

        // Formatted with Locale.US so the stored marker compares equal whatever the device locale
        // is. Calendar months start at 0, hence the +1.
        val today = AppUtils.formatIsoDate(
            Locale.US,
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH) + 1,
            calendar.get(Calendar.DAY_OF_MONTH)
        )

        // Auto input defaults to on: a missing preference, null prefs or a read error all give
        // true.
        val enabled = try {
            if (prefs != null) {
                prefs.getBoolean("autoinput", true)
            } else true
        } catch (_: Exception) {
            true
        }

        if (!enabled) {
            return
        }

        val last = AppUtils.readString("lastautoinput", prefs, "")

        // The stored date differs only on the first call of a new day, or when nothing is stored
        // yet. The marker is written before the dialog opens, so later calls that day do nothing.
        if (last != today) {
            prefs.edit().putString("lastautoinput", today).apply()
            // Position 0 indexes WeightChartData.weightRecords.
            showInputDialog(0)
        }
    }

    /**
     * Appends the next page from weightRecords. The target size is rounded up to the next multiple
     * of 50 and capped at the source size.
     */
    fun loadMoreEntries() {
        if (loading) return
        loading = true

        val sw = WeightChartData.loaded
        val weightRecords = WeightChartData.weightRecords
        var count = entries.size
        // With 0 entries the target is 50, with 50 it is 100, and with 73 it is 100, so a partial
        // page is filled up to the next boundary.
        val desired = (entries.size / 50 + 1) * 50

        // With 120 records and 100 entries, only 20 are added.
        val targetSize = min(weightRecords.size, desired)
        while (count < targetSize) {
            entries.add(weightRecords[count])
            count++
        }

        if (entries.size == weightRecords.size) {
            allLoaded = true
        }

        // The loading flag is cleared only after the adapter has been refreshed.
        refreshAdapter()
        loading = false
    }

    /**
     * Replaces any existing adapter with a new one over entries and loads the first page.
     * onViewCreated calls it after clearing entries.
     */
    fun setupAdapter() {
        val sp = context
        adapter = RowAdapter(
            this,
            if (sp != null) sp else AppContextHolder.context,
            entries
        )
        listView?.setAdapter(adapter)

        loadMoreEntries()
    }

    /**
     * Creates the adapter if setupAdapter has not run yet, then notifies it so rows appended to
     * entries are redrawn.
     */
    fun refreshAdapter() {

            if (adapter == null) {
                val spc = context
                adapter = RowAdapter(this, if (spc != null) spc else AppContextHolder.context, entries)
                listView?.setAdapter(adapter)
            }
            adapter?.notifyDataSetChanged()

    }

    /**
     * position indexes WeightChartData.weightRecords, not entries, because bindRow reads that
     * list.
     */
    fun showInputDialog(position: Int) {

        // A new editor is made for each dialog. bindRow seeds it with weight and memo, and the
        // field handlers and the OK action all receive this same instance.
        val selectedItem = ItemEditor()
        val paidState = PremiumManager.instance
        val isPaid = paidState.premium

        // A pending skip consumes exactly one call: the flag is cleared and no dialog is built.
        if (skipNextInput) {
            skipNextInput = false
            return
        }

        // Unlike the other methods, this one has no fallback if context is null, and the final
        // show casts context to ActivityWW.
        val state = AppUtils.createDialogBuilderNoTitle(context!!)
        state.setCancelable(true, false)

        // The help button appears in the title only when premium is not active.
        if (!isPaid) {
            state.setTitleLeftButton(R.drawable.ic_help_white_24dp, ActionHandler(this, 14))
        }

        val spInflater = context
        val contextForSystem = (if (spInflater != null) spInflater else AppContextHolder.context)!!
        val dialogView = contextForSystem.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater

        val contentView = dialogView.inflate(
            R.layout.dialog_weightinput,
            container,
            false
        ) as LinearLayout

        val cp = context
        val res = cp!!.resources
        // Used as the left and right padding of every tappable field background.
        val pad = res?.getDimensionPixelSize(R.dimen.pad_maj) ?: 30

        val dayView = contentView.findViewById<TextView>(R.id.dialog_weightinput_day)
        AppUtils.setButtonBackground(context, dayView, theme, pad, 0, pad, 0)
        dayView.setTextColor(AppUtils.getTintColor(theme, true))

        val isExerciseView = contentView.findViewById<TextView>(R.id.dialog_weightinput_isExercise)
        AppUtils.setButtonBackground(context, isExerciseView, theme, pad, 0, pad, 0)
        isExerciseView.setTextColor(AppUtils.getTintColor(theme, true))
        isExerciseView.setOnClickListener(CheckToggleListener(isExerciseView, 0))

        val isDrunkView = contentView.findViewById<TextView>(R.id.dialog_weightinput_isDrunk)
        AppUtils.setButtonBackground(context, isDrunkView, theme, pad, 0, pad, 0)
        isDrunkView.setTextColor(AppUtils.getTintColor(theme, true))
        isDrunkView.setOnClickListener(CheckToggleListener(isDrunkView, 1))

        val oxaLabelView = contentView.findViewById<TextView>(R.id.dialog_weightinput_oxa)
        oxaLabelView.setTextColor(AppUtils.getTintColor(theme, true))
        oxaLabelView.setText(WeightChartData.oxaName)


        val oxbLabelView = contentView.findViewById<TextView>(R.id.dialog_weightinput_oxb)
        oxbLabelView.setTextColor(AppUtils.getTintColor(theme, true))
        oxbLabelView.setText(WeightChartData.oxbName)


        val dayLabel = contentView.findViewById<TextView>(R.id.dialog_weightinput_day_t)
        dayLabel.setTextColor(AppUtils.getTintColor(theme, true))
        val weightLabel = contentView.findViewById<TextView>(R.id.dialog_weightinput_weight_t)
        weightLabel.setTextColor(AppUtils.getTintColor(theme, true))
        val memoLabel = contentView.findViewById<TextView>(R.id.dialog_weightinput_memo_t)
        memoLabel.setTextColor(AppUtils.getTintColor(theme, true))

        val weightView = contentView.findViewById<TextView>(R.id.dialog_weightinput_weight)

        // The weight is kept on one line and cut with an ellipsis. The memo below is single-line
        // with no ellipsis.
        weightView?.isSingleLine = true
        weightView?.ellipsize = TextUtils.TruncateAt.END
        weightView?.setHorizontallyScrolling(false)

        AppUtils.setButtonBackground(context, weightView, theme, pad, 0, pad, 0)
        weightView.setTextColor(AppUtils.getTintColor(theme, true))

        val memoView = contentView.findViewById<TextView>(R.id.dialog_weightinput_memo)

        memoView?.isSingleLine = true
        memoView?.ellipsize = null
        memoView?.setHorizontallyScrolling(false)

        AppUtils.setButtonBackground(context, memoView, theme, pad, 0, pad, 0)
        memoView.setTextColor(AppUtils.getTintColor(theme, true))

        val clickContext = context
        val copyHandler =
            CopyPasteLongClickListener(clickContext, memoView, ActionHandler(selectedItem, 15), true)
        memoView.setOnLongClickListener(copyHandler)

        dayView.setOnClickListener(WeightDialogClickListener(this, dayView, weightView, isExerciseView, isDrunkView, memoView, selectedItem))
        weightView.setOnClickListener(
            ValueDialogClickListener(
                selectedItem,
                this,
                weightView
            )
        )

        memoView.setOnClickListener(MemoEditClickListener(this, pad, memoView, selectedItem))

        // Fields are filled only after all listeners are attached. bindRow also moves
        // currentRecord and currentPosition to this position.
        bindRow(position, dayView, weightView, isExerciseView, isDrunkView, memoView, selectedItem)
        state.setTitle(R.string.tab_text_a)
        state.setCustomView(contentView)

        // OK passes the editor and both toggle views to DialogActionHandler. Cancel has no
        // listener.
        val dataSelection = DialogActionHandler(this, selectedItem, isExerciseView, isDrunkView, 2)

        state.setPositiveButton(android.R.string.ok, dataSelection)
        state.setNegativeButton(android.R.string.cancel, null)

        // Throws ClassCastException if the host activity is not ActivityWW.
        state.show((context as ActivityWW).supportFragmentManager)
    }

    /**
     * Fills the dialog fields from weightRecords[position] and copies its weight and memo into
     * selectedItem.
     */
    fun bindRow(position: Int,
                dayView: TextView,
                weightView: TextView,
                isExerciseView: TextView,
                isDrunkView: TextView,
                memoView: TextView,
                selectedItem: ItemEditor) {

        if (currentRecord == null) {
            currentRecord = WeightEntry()
        }

        val weightRecords = WeightChartData.weightRecords

        // Throws IndexOutOfBoundsException if position is outside weightRecords.
        currentRecord = weightRecords[position]
        currentPosition = position

        val item = currentRecord!!

        dayView.text = AppUtils.formatDateByOrder(item.year, item.month, item.day, dateStyle, dateFormat)

        // The stored weight is in hundredths: 7250 becomes 72.5 before it is formatted.
        selectedItem.weight = item.weight.toDouble() / 100
        // A zero weight shows a dash, while selectedItem.weight still becomes 0.0.
        if (item.weight == 0) {
            weightView.text = "\u2013"
        }
        else {
            val formatter =
                AppUtils.createDecimalFormat(Locale.getDefault(), 2, 2)

            weightView.text = formatter.format(selectedItem.weight)
        }

        // Any nonzero flag shows a check mark and zero shows a dash.
        val exerciseMark = if (item.exercise != 0) "\u2713" else "\u2013"
        isExerciseView.text = exerciseMark

        val drunkMark = if (item.drunk != 0) "\u2713" else "\u2013"
        isDrunkView.text = drunkMark

        selectedItem.memo = item.memo
        // The view shows the cleaned text, while selectedItem keeps the memo as stored.
        val cleanMemo = AppUtils.cleanText(selectedItem.memo)
        memoView.text = cleanMemo
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Kept so that the dialog content inflated later gets correct layout params without being
        // attached here.
        this.container = container
        return inflater.inflate(R.layout.fragment_content_wt, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val applicationContext = ((context ?: AppContextHolder.context) as android.content.Context).applicationContext
        prefs = PrefsHelper.getPreferences(applicationContext)

        // A theme string that is not a number falls back to 0.
        theme = try {
            val text = prefs?.getString("ww_theme", "0")
            (text ?: "0").toInt()
        } catch (_: Exception) {
            0
        }

        dateStyle = try {
            val text = prefs?.getString("format_date_style", "")
            (text ?: "").toInt()
        } catch (_: Exception) {
            0
        }

        dateFormat = AppUtils.getDateSeparator(context)



        val allLayout = view.findViewById<LinearLayout>(R.id.inputweight_alllayout)
        allLayout?.setBackgroundColor(0xFFFFFFFF.toInt())

        val columnLayout = view.findViewById<LinearLayout?>(R.id.inputweight_column)
        columnLayout?.setBackgroundColor(0xFFFFFFFF.toInt())



        dateView = view.findViewById<TextView>(R.id.inputweight_date)
        dateView?.setTextColor(0xFF404040.toInt())
        AppUtils.setSingleLineNoEllipsis(dateView)

        unitView = view.findViewById<TextView>(R.id.inputweight_unit)
        unitView?.setTextColor(0xFF404040.toInt())
        AppUtils.setSingleLineNoEllipsis(unitView)

        oxaView = view.findViewById<TextView>(R.id.inputweight_oxa)
        oxaView?.setText(WeightChartData.oxaName)

        oxaView?.setTextColor(0xFF404040.toInt())
        AppUtils.setSingleLineNoEllipsis(oxaView)

        oxbView = view.findViewById<TextView>(R.id.inputweight_oxb)
        oxbView?.setText(WeightChartData.oxbName)

        oxbView?.setTextColor(0xFF404040.toInt())
        AppUtils.setSingleLineNoEllipsis(oxbView)

        memoView = view.findViewById<TextView?>(R.id.inputweight_memo)
        memoView?.setTextColor(0xFF404040.toInt())
        AppUtils.setSingleLineNoEllipsis(memoView)

        listView = view.findViewById<ListView?>(R.id.inputweight_list)

        // Divider, background and padding are applied only when the layout contains the list.
        if (listView != null) {
            listView?.setDivider(ColorDrawable(0xFFE3E3E3.toInt()))
            listView?.setDividerHeight(1)
            listView?.setBackgroundColor(0xFFFFFFFF.toInt())

            AppUtils.applyListPadding(context ?: null, listView)
        }

        listView?.setOnScrollListener(ListScrollListener(1, this))

        separatorView = view.findViewById<View?>(R.id.inputweight_sep)
        separatorView?.setBackgroundColor(0xFFE3E3E3.toInt())

        // Paging state is reset so a recreated view starts again from the first page, which
        // setupAdapter then loads.
        entries.clear()
        allLoaded = false
        loading = false
        setupAdapter()

        // Runs last, once the settings and the adapter are in place.
        autoInputToday()
    }
}
