/*
 * Abstract fragment that shows a tree of preference rows in one ListView. Rows go into allItems
 * with a parent screen id, and loadScreen copies one screen's rows into visibleItems, which the
 * adapter displays. Each screen's scroll position is kept in visibleState, and the title comes
 * from the row whose tag equals the screen id, or from rootTitle on the root screen. onAttach must
 * run before addPreferenceItem, which reads hostContext, and onViewCreated must run before
 * loadScreen or applyColors, which dereference the views.
 */
package app.ui

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.braleria.weightwar.R

//Preference UI.
abstract class PreferenceFragment : Fragment() {
    // Keeps the color when enabled, otherwise makes it half transparent
    fun applyAlpha(color: Int, alpha: Boolean): Int {
        // Keeps the low 24 bits and replaces the alpha with 0x7F, e.g. 0xFF393939 becomes
        // 0x7F393939.
        if (!alpha) return 0x7F000000 or (color and 0xFFFFFF)
        else return color
    }

    // Preference adder
    fun addItem(key: String, root_key: String = "", title: String, summary: String = "") {
        // An empty root_key puts the row on the root screen; rows added here are never groups, are
        // always active and have no marquee title.
        allItems.add( PreferenceItem(key, root_key.ifEmpty { "SCREEN_ID_ROOT" }, false, true, title, summary, false) )
    }

    /**
     * Title and summary are string resource ids, with 0 meaning an empty string; with enable false
     * the row is never added, so it shows on no screen.
     */
    fun addPreferenceItem(key: String, root_key: String = "", group: Boolean = false, isActive: Boolean = true, title: Int, summary: Int = 0, isTitleMarquee: Boolean = false, enable: Boolean = true) {
        val titleStr: String = if (title != 0) hostContext!!.getString(title) else ""
        val summaryStr: String = if (summary != 0) hostContext!!.getString(summary) else ""

        if (enable) allItems.add(PreferenceItem(key, root_key.ifEmpty { "SCREEN_ID_ROOT" }, group, isActive, titleStr, summaryStr, isTitleMarquee))
    }

    @JvmField var hostContext : Context? = null
    var rootLayout : LinearLayout? = null
    var listView : ListView? = null
    var adapter : RowAdapter? = null

    /**
     * The order of additions is the display order, since loadScreen filters this list without
     * sorting.
     */
    val allItems = ArrayList<PreferenceItem>()
    @JvmField val visibleItems = ArrayList<PreferenceItem>()
    // Saved scroll position per screen
    val visibleState = HashMap<String, Int>()

    // Let developers set a root title.
    var rootTitle : CharSequence = ""
    // Which preference to be loaded at start?
    var defaultRoot : String = "SCREEN_ID_ROOT"
    // Current screen.
    var curRoot : String = ""

    // Abstract.
    // Row click (ListItemClickListener), row long-click (LongClickHandler), toolbar title.
    abstract fun onScreenOpened(screenId: String?)
    abstract fun onPreferenceClicked(screenId: String?)
    abstract fun applyTitle(sequence: CharSequence)

    // Color
    @JvmField var mainBgColor: Int = 0xFFFFFFFF.toInt()
    @JvmField var rowPressedColor: Int = 0xFFD6D6D6.toInt()
    @JvmField var mainDividerColor: Int = 0xFFA0A0A0.toInt()
    @JvmField var groupHeaderColor: Int = 0xFF393939.toInt()
    @JvmField var cellTitleColor: Int = 0xFFFFFFFF.toInt()
    @JvmField var cellSummaryColor: Int = 0xFF909090.toInt()
    @JvmField var cellSelectorColor: Int = 0xFF393939.toInt()

    var restoring = false

    /**
     * Changes only the first row with that tag and ignores unknown keys; nothing here notifies the
     * adapter.
     */
    fun setChecked(key: String, alpha: Boolean) { allItems.find{it.tag == key}?.isSwitchOn = alpha }

    // Summary updater.
    fun updateSummary(key: String, summary: String) { allItems.find{it.tag == key}?.summary = summary }

    /**
     * Switching screens saves the old screen's scroll position, rebuilds visibleItems, sets the
     * title and scrolls to the new screen's saved position, or to the top when it has none.
     */
    fun loadScreen(root: String) {
        // If no change needed, just reset listview
        if (!restoring && curRoot.equals(root)) {
            // Same screen and no pending restore: only redraw, leaving the rows and scroll
            // position as they are.
            adapter?.notifyDataSetChanged()
            return
        }

        // This means this loading is not due to initialize.
        if (curRoot.isNotEmpty() && !root.equals(curRoot)) {
            // Save current screen position
            visibleState[curRoot] = listView!!.firstVisiblePosition
        }

        // List refresh
        visibleItems.clear()
        // Only direct children match, so rows of nested screens stay hidden until their own screen
        // is loaded.
        visibleItems.addAll(allItems.filter{it.parent.equals(root)})
        adapter?.notifyDataSetChanged()

        curRoot = root
        // Update title

        if (!curRoot.equals("SCREEN_ID_ROOT")) allItems.find{it.tag == curRoot}?.let { applyTitle(it.title) }
        else applyTitle(rootTitle)

        // Clearing the flag lets the next load of this same screen take the cheap redraw path.
        restoring = false

        // Restore last visible position
        listView!!.setSelectionFromTop(visibleState[curRoot] ?: 0, 0)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept for addPreferenceItem, which resolves string ids through it.
        this.hostContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.cvapreference_layout, container, false)
    }

    final override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        // A missing bundle or key starts on the root screen; onViewCreated may later replace this
        // from saved state.
        defaultRoot = args?.getString("CVAPref_Screen_Start") ?: "SCREEN_ID_ROOT"
    }

    /**
     * Only the background and divider are applied to views here; the other colors are just stored
     * in the fields.
     */
    fun applyColors(background: Int, mainBg: Int, rowPressed: Int, mainDivider: Int, groupHeaderColor: Int, cellTitle: Int, cellSummary: Int, cellSelector: Int) {
        mainBgColor = mainBg
        rowPressedColor = rowPressed
        mainDividerColor = mainDivider
        this.groupHeaderColor = groupHeaderColor
        cellTitleColor = cellTitle
        cellSummaryColor = cellSummary
        cellSelectorColor = cellSelector
        rootLayout!!.setBackgroundColor(background)
        listView!!.divider = ColorDrawable(mainDividerColor)
        listView!!.dividerHeight = 1
    }

    /**
     * These keys must match the ones read back in onViewCreated.
     */
    final override fun onSaveInstanceState(outState: Bundle) {
        outState.putCharSequence("cvpf_root_str", rootTitle)
        outState.putString("cvpf_scr_sta", defaultRoot)
        outState.putString("cvpf_scr_now", curRoot)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // After recreation curRoot is non-empty, so restoring becomes true and the next loadScreen
        // of that same screen rebuilds the list instead of only redrawing.
        if (savedInstanceState != null) {
            rootTitle = savedInstanceState.getCharSequence("cvpf_root_str") ?: ""
            defaultRoot = savedInstanceState.getString("cvpf_scr_sta") ?: "SCREEN_ID_ROOT"
            curRoot = savedInstanceState.getString("cvpf_scr_now") ?: ""
        }

        // Whether screen loading required
        restoring = curRoot.isNotEmpty()

        // Both views are set here, and every later use dereferences them with !!.
        rootLayout = view.findViewById(R.id.cvapreference_all)
        listView = view.findViewById(R.id.cvapreference_list)
    }


}
