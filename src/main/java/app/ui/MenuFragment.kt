/*
 * Drives the navigation drawer menu: onAttach keeps the host context, and onViewCreated binds the
 * drawer, navigation view and list from the host activity through setupMenu. It then runs MenuTask
 * mode 0 on a thread and waits for it, and finally attaches a DrawerToggleHelper to the toolbar.
 * menuItems is the same list RowAdapter shows, so changes to it appear after notifyDataSetChanged.
 * handleMenuAction turns menu ids into actions.
 */
package app.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import app.prefs.PrefsHelper
import com.braleria.weightwar.ActivityWW
import com.braleria.weightwar.R
import com.google.android.material.navigation.NavigationView

/**
 * 화면을 담당하는 메뉴Fragment입니다.
 */
@SuppressLint("NewApi")
class MenuFragment : Fragment() {
    @JvmField var menuAdapter: RowAdapter? = null
    /**
     * Created on first use in setupMenu or refreshMenu and handed to RowAdapter, so both work on
     * the same instance.
     */
    @JvmField var menuItems: ArrayList<MenuEntry>? = null
    @JvmField var extraItems: ArrayList<MenuEntry>? = null

    /**
     * Set in onAttach; setupMenu returns early while it is null, leaving the drawer, list and
     * adapter unset.
     */
    @JvmField var hostContext: Context? = null
    var drawerLayout: DrawerLayout? = null
    var drawerToggle: DrawerToggleHelper? = null
    var navigationView: NavigationView? = null
    var menuList: ListView? = null
    /**
     * Parsed from the ww_theme preference; a missing or unparseable value gives 0.
     */
    @JvmField var theme = 0
    @JvmField var selectedId = 0
    /**
     * pending records a refresh request that refreshMenu deferred because loaded was set and it
     * was not forced.
     */
    @JvmField var loaded = false
    @JvmField var pending = false
    @JvmField var container: ViewGroup? = null

    override fun onAttach(attachedContext: Context) {
        super.onAttach(attachedContext)
        hostContext = attachedContext
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        this.container = container
        return inflater.inflate(R.layout.fragment_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupMenu()
        // setupMenu has just reset loaded to false, so MenuTask runs on every onViewCreated.
        if (!loaded) {
            loaded = true
            // join blocks until MenuTask finishes, so whatever it sets is in place before the
            // toolbar toggle is attached; an interrupt only ends the wait.
            val t = Thread(MenuTask(this, 0))
            t.start()
            try {
                t.join()
            } catch (_: InterruptedException) {
            }
        }
        val ww = hostContext as? ActivityWW
        if (ww != null) {
            val g = drawerLayout
            if (g != null) {
                val toolbar = ww.findViewById<Toolbar>(R.id.ToolbarLayout)
                if (toolbar != null) {
                    val d4 = DrawerToggleHelper(this, g, toolbar)
                    drawerToggle = d4
                    g.addDrawerListener(d4)
                    d4.syncState()
                }
            }
        }
    }

    fun setupMenu() {
        // Translucent black fading to transparent, flipped for right-to-left layouts so the shade
        // runs away from the drawer's starting edge.
        val backGroundColor = intArrayOf(0x50000000, 0x00000000)
        val shadow = if (hostContext?.resources?.configuration?.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, backGroundColor)
        } else {
            GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, backGroundColor)
        }
        // Width comes from mar_micro, or 9 px without resources; a height of -1 gives the shadow
        // no fixed height.
        shadow.setSize(hostContext?.resources?.getDimensionPixelSize(R.dimen.mar_micro) ?: 9, -1)
        selectedId = 0
        loaded = false
        pending = false
        val attached = hostContext ?: return
        val p = PrefsHelper.getPreferences(attached.applicationContext)
        theme = try {
            p?.getString("ww_theme", "0")?.toInt() ?: 0
        } catch (_: Exception) { 0 }
        drawerLayout = (hostContext as? ActivityWW)?.findViewById(R.id.WW_Drawer)
        val g = drawerLayout
        // 드로어 가장자리 그림자를 지정합니다.
        // Only drawn where the drawer has no elevation shadow of its own.
        g?.setDrawerShadow(shadow, GravityCompat.START)
        navigationView = (hostContext as? ActivityWW)?.findViewById(R.id.MenuLayout)
        val h = navigationView
        // Alpha 0 makes the navigation view's own background fully transparent, leaving the list's
        // white background visible.
        h?.background?.setAlpha(0)
        menuList = (hostContext as? ActivityWW)?.findViewById(R.id.list_menu_main)
        val ctx = hostContext ?: return
        menuAdapter = RowAdapter(this, ctx, menuItems ?: ArrayList<MenuEntry>().also { menuItems = it })
        val list = menuList
        if (list != null) {
            list.setBackgroundColor(0xFFFFFFFF.toInt())
            list.adapter = menuAdapter
            list.overScrollMode = View.OVER_SCROLL_NEVER
        }
    }

    /**
     * After a load, a call with z false only sets pending and redraws nothing; otherwise the
     * adapter is told to redraw from menuItems.
     */
    fun refreshMenu(z: Boolean) {
        if (loaded && !z) {
            pending = true
            return
        }
        val items = menuItems ?: ArrayList<MenuEntry>().also { menuItems = it }
        var idx = items.size - 1
        while (idx >= 0) {
            if ("" == "MDMENUEVENT") {
                items.removeAt(idx)
            }
            --idx
        }
        menuAdapter?.notifyDataSetChanged()
    }

    /**
     * Closes with animation, and only when the drawer layout and navigation view both exist and
     * the drawer is open.
     */
    fun closeDrawer() {
        drawerLayout?.let { g ->
            val h = navigationView
            if (h != null && g.isDrawerOpen(h)) {
                navigationView?.let { g.closeDrawer(it, true) }
            }
        }
    }

    fun lockDrawerWithAction(h: View.OnClickListener) {
        // The drawer is locked closed and the toggle's indicator is hidden, so navigation icon
        // clicks go to h; syncState reapplies the toggle's look.
        drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        drawerToggle?.let {
            it.setIndicatorEnabled(false)
            it.navigationClickListener = h
            it.syncState()
        }
    }

    companion object {
        @JvmField
        var lastStatusBarHeight: Int? = null

        /**
         * 메뉴Action처리를 처리합니다.
         */
        @JvmStatic
        fun handleMenuAction(owner: MenuFragment, k: Int) {
            // Id 1 waits for the update notice callback before selecting, id 3 opens the backup
            // dialog and id 8 shares text; any other id records k as selectedId and closes the
            // drawer.
            when (k) {
                1 -> {
                    // Settings open once the update notice is passed.
                    UpdateDialogs.showUpdateNotice(owner.hostContext, 1000L, false) {
                        owner.selectedId = 1
                        owner.closeDrawer()
                    }
                }

                3 -> {
                    // Three backup items, a group header and a device-change item;
                    // BackupOptionHandler mode 0 serves the title settings button and mode 1
                    // serves row picks.
                    val b = AppUtils.createThemedBuilder(owner.hostContext!!)
                    val item = ListRowType.ITEM
                    b.addStringItem("BACKUP", item, 0, R.string.dhb_gdb)
                    b.addStringItem("RESTORE", item, 0, R.string.dhb_gdr)
                    b.addStringItem("AUTO", item, 0, R.string.dhb_gar)
                    b.addStringItem("GROUP", ListRowType.GROUP, 0, R.string.dhb_dct)
                    b.addStringItem("CHANGEDEVICE", item, 0, R.string.dhb_dcs)
                    val dialog = AppUtils.createBasicDialog(owner.hostContext!!)
                    dialog.setTitle(R.string.pre_dbt)
                    dialog.setTitleRightButton(R.drawable.ic_settings_white_24dp, BackupOptionHandler(owner, 0))
                    dialog.setNegativeButton(android.R.string.cancel, null)
                    b.showIn(dialog, BackupOptionHandler(owner, 1))
                }

                8 -> {
                    val e = owner.hostContext
                    // Needs a non-null host context, because the app name and description strings
                    // are read from it.
                    AppUtils.shareText(
                        e,
                        e!!.getString(R.string.app_name),
                        owner.hostContext!!.getString(R.string.app_description)
                    )
                }

                else -> {
                    owner.selectedId = k
                    owner.closeDrawer()
                }
            }
        }
    }
}
