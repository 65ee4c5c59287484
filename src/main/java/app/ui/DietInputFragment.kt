/*
 * Shows a paged list of diet records and a dialog that edits one day. onViewCreated reads the
 * theme and date-format preferences, styles the views, resets the paging state and calls
 * setupAdapter, which binds DietRowAdapter to entries and loads the first page. More pages come
 * from loadNextPage, which FragmentActionLambda also calls before it jumps to a row.
 * showInputDialog builds the dialog and wires click and long-click handlers on the day and each
 * meal field. bindRow then copies the chosen record into an ItemEditor, and updateShareAction
 * derives the share text and the share button from it.
 */
package app.ui

import android.content.Context
import android.content.SharedPreferences
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.prefs.PrefsHelper
import app.ui.actions.FormatUtil
import app.util.ActionHandler
import com.braleria.weightwar.ActivityWW
import com.braleria.weightwar.R

/**
 * Rows are paged in from WeightChartData.weightRecords 50 at a time as the list scrolls, and each row
 * opens an editor dialog for one day's breakfast, lunch, dinner and snack.
 */
class DietInputFragment : Fragment() {

    /**
     * Set in onAttach. Every method here reads resources and preferences through it, so none may
     * run before the fragment is attached.
     */
    lateinit var hostContext: Context
    /**
     * The parent passed to onCreateView. It is reused as the inflation parent for the dialog
     * layout.
     */
    @JvmField
    var container: ViewGroup? = null
    @JvmField
    var preferences: SharedPreferences? = null
    @JvmField
    var dateView: TextView? = null
    @JvmField
    var dietView: TextView? = null
    @JvmField
    var listView: ListView? = null
    @JvmField
    var separatorView: View? = null
    @JvmField
    var adapter: DietRowAdapter? = null

    /**
     * The rows shown so far. loadNextPage keeps this list a prefix of
     * WeightChartData.weightRecords, and the adapter reads this same list.
     */
    @JvmField
    val entries = arrayListOf<Any>()
    /**
     * The record last opened by bindRow.
     */
    @JvmField
    var currentItem: WeightEntry? = null
    /**
     * The position of currentItem in WeightChartData.weightRecords.
     */
    @JvmField
    var selectedIndex: Int = 0
    /**
     * Parsed from ww_theme. It picks the tint colors and button backgrounds in the dialog.
     */
    @JvmField
    var themeIndex: Int = 0
    /**
     * Read from format_date_style and passed to formatDateByOrder together with dateFormat.
     */
    @JvmField
    var dateStyle: Int = 0
    @JvmField
    var dateFormat: String = ""

    /**
     * Guards loadNextPage against re-entry.
     */
    @JvmField
    var isLoading: Boolean = false
    /**
     * Set once entries holds every record, and reset only in onViewCreated.
     */
    @JvmField
    var allLoaded: Boolean = false

    /**
     * True for the language codes listed in onViewCreated.
     */
    @JvmField
    var isAsian: Boolean = false


    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.hostContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Stored for showInputDialog, which inflates dialog_dietinput against this parent without
        // attaching to it.
        this.container = container
        return inflater.inflate(R.layout.fragment_content_dt, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val lang = AppUtils.getLocale(hostContext).language
        // Only the language code is compared, so region variants such as zh-TW also match. Both
        // "in" and "id" are listed because Java's Locale may report Indonesian under either code.
        isAsian = lang == "hi" || lang == "in" || lang == "id" || lang == "ms" || lang == "ja" || lang == "ko" || lang == "zh"

        preferences = PrefsHelper.getPreferences(hostContext.applicationContext)
        // Unreadable or non-numeric preference values fall back to 0
        themeIndex = (try { preferences?.getString("ww_theme", "0") } catch (e: Exception) { null } ?: "0").toIntOrNull() ?: 0
        // An empty or unparsable date style also becomes 0.
        dateStyle = (try { preferences?.getString("format_date_style", "") } catch (e: Exception) { null } ?: "").toIntOrNull() ?: 0
        dateFormat = AppUtils.getDateSeparator(hostContext)

        view.findViewById<LinearLayout?>(R.id.inputdiet_alllayout)?.setBackgroundColor(0xFFFFFFFF.toInt())
        view.findViewById<LinearLayout?>(R.id.inputdiet_column)?.setBackgroundColor(0xFFFFFFFF.toInt())

        dateView = view.findViewById<TextView?>(R.id.inputdiet_date)?.apply {
            setTextColor(0xFF404040.toInt())
        }
        AppUtils.setSingleLineNoEllipsis(dateView)

        dietView = view.findViewById<TextView?>(R.id.inputdiet_diet)?.apply {
            setTextColor(0xFF404040.toInt())
        }
        AppUtils.setSingleLineNoEllipsis(dietView)

        listView = view.findViewById<ListView?>(R.id.inputdiet_list)?.apply {
            divider = ColorDrawable(0xFFE3E3E3.toInt())
            dividerHeight = 1
            setBackgroundColor(0xFFFFFFFF.toInt())
            AppUtils.applyListPadding(hostContext, this)
            // The scroll listener is handed this fragment so that it can act on the list's paging
            // state.
            setOnScrollListener(ListScrollListener(0, this@DietInputFragment))
        }

        separatorView = view.findViewById<View?>(R.id.inputdiet_sep)?.apply {
            setBackgroundColor(0xFFE3E3E3.toInt())
        }

        // Paging state is reset before setupAdapter, so a recreated view starts again from the
        // first 50 records.
        entries.clear()
        allLoaded = false
        isLoading = false

        setupAdapter()
    }

    // Appends the next block of 50 records to the shown list
    fun loadNextPage() {
        // Returns at once if a load is already running, so overlapping calls add nothing.
        if (isLoading) return
        isLoading = true

        val records = WeightChartData.weightRecords
        val currentSize = entries.size
        // Rounds up to the next multiple of 50 past the current size: 0 gives 50, 50 gives 100,
        // and 73 gives 100.
        val targetSize = ((currentSize / 50) + 1) * 50
        // Clamped to the record count. With 120 records, the third call adds only rows 100 to 119.
        val nextSize = minOf(records.size, targetSize)

        // The range is empty when entries already has every record, so the loop then adds nothing.
        for (i in currentSize until nextSize) entries.add(records[i])

        // With no records at all, both sizes are 0, so allLoaded becomes true on the first call.
        if (entries.size == records.size) {
            allLoaded = true
        }

        // refreshAdapter builds the adapter if it is missing and tells it that entries changed.
        refreshAdapter()
        isLoading = false
    }

    fun setupAdapter() {
        // The adapter wraps the live entries list, so rows added by loadNextPage appear after
        // notifyDataSetChanged without a new adapter.
        adapter = DietRowAdapter(this, hostContext, entries)
        listView?.adapter = adapter

        loadNextPage()
    }

    fun refreshAdapter() {
        // Covers calls made before setupAdapter has run.
        if (adapter == null) {
            adapter = DietRowAdapter(this, hostContext, entries)
            listView?.adapter = adapter
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Builds one block per non-blank meal, in the order breakfast, lunch, dinner, snack. Each
     * block is "[ title ]", a newline, the text and a blank line. For example, if only lunch holds
     * "salad", the result is "[ <lunch title> ]\nsalad" after trimming.
     */
    fun updateShareAction(alertDialog: CustomAlertDialog, dlgContent: ItemEditor) {
        var shareText = ""
        if (!AppUtils.isBlank(dlgContent.breakfast)) {
            val title = hostContext.getString(R.string.idf_dia)
            // The title is substituted before the data, so a meal text that contains "[title]" or
            // "[data]" is kept exactly as typed.
            shareText = FormatUtil.concat("", "[ [title] ]\n[data]\n\n".replace("[title]", title ?: "").replace("[data]", dlgContent.breakfast))
        }
        if (!AppUtils.isBlank(dlgContent.lunch)) {
            val title = hostContext.getString(R.string.idf_dib)
            shareText = FormatUtil.concat(shareText, "[ [title] ]\n[data]\n\n".replace("[title]", title ?: "").replace("[data]", dlgContent.lunch))
        }
        if (!AppUtils.isBlank(dlgContent.dinner)) {
            val title = hostContext.getString(R.string.idf_dic)
            shareText = FormatUtil.concat(shareText, "[ [title] ]\n[data]\n\n".replace("[title]", title ?: "").replace("[data]", dlgContent.dinner))
        }
        if (!AppUtils.isBlank(dlgContent.snack)) {
            val title = hostContext.getString(R.string.idf_did)
            shareText = FormatUtil.concat(shareText, "[ [title] ]\n[data]\n\n".replace("[title]", title ?: "").replace("[data]", dlgContent.snack))
        }

        // Trimming removes the trailing blank lines left by the last block.
        dlgContent.shareText = shareText.trim()

        // With no share text, the right title button is cleared and hidden. Otherwise it becomes a
        // share button that passes this editor to ShareHandler.
        if (AppUtils.isBlank(dlgContent.shareText)) {
            alertDialog.titleRightIconRes = 0
            alertDialog.titleRightCallback = null
            alertDialog.titleRightButton?.visibility = View.GONE
        } else {
            alertDialog.setTitleRightButton(R.drawable.ic_share_white_24dp, ShareHandler(dlgContent, this@DietInputFragment))
        }
    }

    /**
     * row is the meal index from 0 to 3. The pad_maj pixel size, or 30 if resources are missing,
     * goes to MemoEditClickListener2 together with the dialog and the editor.
     */
    fun setRowClick(row: Int, view: TextView, alertDialog: CustomAlertDialog, itemEditor: ItemEditor) {
        val r = (hostContext.resources?.getDimensionPixelSize(R.dimen.pad_maj) ?: 30)
        view.setOnClickListener(MemoEditClickListener2(this@DietInputFragment, row, itemEditor, r, view, alertDialog))
    }

    /**
     * row is a position in WeightChartData.weightRecords. The help button on the left of the title
     * is added only for non-premium users.
     */
    fun showInputDialog(row: Int) {
        val itemEditor = ItemEditor()
        val premium = PremiumManager.instance.premium
        val colorTint = AppUtils.getTintColor(themeIndex, true)

        val alertDialog = AppUtils.createDialogBuilderNoTitle(hostContext).apply {
            setCancelable(true, false)
            if(!premium) setTitleLeftButton(R.drawable.ic_help_white_24dp, ActionHandler(this@DietInputFragment, 13))
        }
        val dialogView = hostContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
            .let { it as LayoutInflater }
            .inflate(R.layout.dialog_dietinput, container, false) as ScrollView

        // The same value feeds setButtonBackground and setRowClick. The day field gets r, 0, r, 0
        // and each meal field gets r in all four places.
        val r = hostContext.resources?.getDimensionPixelSize(R.dimen.pad_maj) ?: 30

        val day = dialogView.findViewById<TextView>(R.id.dialog_dietinput_day).also {
            AppUtils.setButtonBackground(hostContext, it, themeIndex, r, 0, r, 0)
            it.setTextColor(AppUtils.getTintColor(themeIndex, true))
        }
        dialogView.findViewById<TextView>(R.id.dialog_dietinput_day_t).apply { setTextColor(AppUtils.getTintColor(themeIndex, true)) }
        val br = dialogView.findViewById<TextView>(R.id.dialog_dietinput_br).also {
            AppUtils.setButtonBackground(hostContext, it, themeIndex, r, r, r, r)
            it.setTextColor(colorTint)
            // Index 0 is the field that bindRow fills with breakfast; lu, di and sn use 1, 2 and
            // 3. The index must match the last argument of FieldTextLambda.
            setRowClick(0, it, alertDialog, itemEditor)
            it.setOnLongClickListener(
                CopyPasteLongClickListener(hostContext, it, FieldTextLambda(this@DietInputFragment, it, alertDialog, itemEditor, 0), false)
            )
        }
        val lu = dialogView.findViewById<TextView>(R.id.dialog_dietinput_lu).also {
            AppUtils.setButtonBackground(hostContext, it, themeIndex, r, r, r, r)
            it.setTextColor(colorTint)
            setRowClick(1, it, alertDialog, itemEditor)
            it.setOnLongClickListener(
                CopyPasteLongClickListener(hostContext, it, FieldTextLambda(this@DietInputFragment, it, alertDialog, itemEditor, 1), false)
            )
        }
        val di = dialogView.findViewById<TextView>(R.id.dialog_dietinput_di).also {
            AppUtils.setButtonBackground(hostContext, it, themeIndex, r, r, r, r)
            it.setTextColor(colorTint)
            setRowClick(2, it, alertDialog, itemEditor)
            it.setOnLongClickListener(
                CopyPasteLongClickListener(hostContext, it, FieldTextLambda(this@DietInputFragment, it, alertDialog, itemEditor, 2), false)
            )
        }
        val sn = dialogView.findViewById<TextView>(R.id.dialog_dietinput_sn).also {
            AppUtils.setButtonBackground(hostContext, it, themeIndex, r, r, r, r)
            it.setTextColor(colorTint)
            setRowClick(3, it, alertDialog, itemEditor)
            it.setOnLongClickListener(
                CopyPasteLongClickListener(hostContext, it, FieldTextLambda(this@DietInputFragment, it, alertDialog, itemEditor, 3), false)
            )
        }
        dialogView.findViewById<TextView>(R.id.dialog_dietinput_br_t).apply { setTextColor(colorTint) }
        dialogView.findViewById<TextView>(R.id.dialog_dietinput_lu_t).apply { setTextColor(colorTint) }
        dialogView.findViewById<TextView>(R.id.dialog_dietinput_di_t).apply { setTextColor(colorTint) }
        dialogView.findViewById<TextView>(R.id.dialog_dietinput_sn_t).apply { setTextColor(colorTint) }

        day.setOnClickListener(RowClickListener(this@DietInputFragment, day, br, lu, di, sn, alertDialog, itemEditor))

        // Fields are filled only after every listener is attached. The index must be a valid
        // position in WeightChartData.weightRecords.
        bindRow(row, day, br, lu, di, sn, alertDialog, itemEditor)

        alertDialog.setTitle(R.string.tab_text_b)
        alertDialog.setCustomView(dialogView)
        // OK hands this fragment and the editor to ShareHandler. The share button uses the same
        // class with the two arguments in the opposite order.
        alertDialog.setPositiveButton(android.R.string.ok, ShareHandler(this@DietInputFragment, itemEditor))
        alertDialog.setNegativeButton(android.R.string.cancel, null)
        // hostContext must be an ActivityWW, or this cast fails.
        alertDialog.show((hostContext as ActivityWW).supportFragmentManager)
    }

    fun bindRow(index: Int, day: TextView, br: TextView, lu: TextView, di: TextView, sn: TextView, alertDialog: CustomAlertDialog, itemEditor: ItemEditor) {
        if (currentItem == null) currentItem = WeightEntry()

        // The record at index must be a WeightEntry, as the cast requires.
        currentItem = WeightChartData.weightRecords[index] as WeightEntry
        selectedIndex = index

        // The date text follows the dateStyle and dateFormat read in onViewCreated.
        day.text = AppUtils.formatDateByOrder(currentItem!!.year, currentItem!!.month, currentItem!!.day, dateStyle, dateFormat)
        itemEditor.breakfast = currentItem!!.breakfast
        itemEditor.lunch = currentItem!!.lunch
        itemEditor.dinner = currentItem!!.dinner
        itemEditor.snack = currentItem!!.snack

        // Runs after the editor is filled, so the share button reflects this day's meals.
        updateShareAction(alertDialog, itemEditor)

        val dietText = 0xFF5D4037.toInt()
        val emptyText = 0xFF909090.toInt()

        // A blank meal shows a grey, centred placeholder dash, while filled text is start-aligned
        // in the diet colour. The same pattern repeats for lunch, dinner and snack.
        if (AppUtils.isBlank(itemEditor.breakfast)) {
            br.text = "\u2013"
            br.setTextColor(emptyText)
            br.gravity = Gravity.CENTER
        } else {
            br.text = itemEditor.breakfast
            br.setTextColor(dietText)
            br.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        }

        if (AppUtils.isBlank(itemEditor.lunch)) {
            lu.text = "\u2013"
            lu.setTextColor(emptyText)
            lu.gravity = Gravity.CENTER
        } else {
            lu.text = itemEditor.lunch
            lu.setTextColor(dietText)
            lu.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        }

        if (AppUtils.isBlank(itemEditor.dinner)) {
            di.text = "\u2013"
            di.setTextColor(emptyText)
            di.gravity = Gravity.CENTER
        } else {
            di.text = itemEditor.dinner
            di.setTextColor(dietText)
            di.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        }
        if (AppUtils.isBlank(itemEditor.snack)) {
            sn.text = "\u2013"
            sn.setTextColor(emptyText)
            sn.gravity = Gravity.CENTER
        } else {
            sn.text = itemEditor.snack
            sn.setTextColor(dietText)
            sn.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        }
    }
}
