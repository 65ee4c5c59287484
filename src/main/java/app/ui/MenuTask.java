/*
 * Measures the status-bar height and assembles a MenuFragment's menu entries, passing them from
 * mode 0 to mode 1 through the fragment's extraItems list. The last measured height stays in the
 * static MenuFragment.lastStatusBarHeight for later runs. The fragment's pending flag chooses
 * between a full refreshMenu(true) and a plain adapter refresh.
 */
package app.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.BaseAdapter;

import com.braleria.weightwar.R;

import java.util.ArrayList;

/**
 * Mode 0 builds extraItems and posts mode 1 to the main thread; any other mode copies them
 * into menuItems and refreshes the list.
 */
public final class MenuTask implements Runnable {
    public final MenuFragment owner;
    public final int mode;

    public MenuTask(MenuFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
	public final void run() {
		switch(mode) {
		case 0:
			Handler h = new Handler(Looper.getMainLooper());
			final int sdk = android.os.Build.VERSION.SDK_INT;
			int statusBar;
			// On API 28 and later the height comes from the display cutout's safe top inset, or
			// else from the system-bar or stable top inset. Without window insets, for instance
			// when hostContext is not an Activity with an attached decor view, it falls back to
			// the cached height and then to a computed default.
			if (sdk >= android.os.Build.VERSION_CODES.P) {
				Activity a = null;
				if (owner.hostContext instanceof Activity) {
					a = (Activity) owner.hostContext;
				}
				final Window w = a != null ? a.getWindow() : null;
				final View decor = w != null ? w.getDecorView() : null;
				final WindowInsets insets = decor != null ? decor.getRootWindowInsets() : null;
				if (insets != null) {
					final android.view.DisplayCutout cutout = insets.getDisplayCutout();
					if (cutout != null) {
						statusBar = cutout.getSafeInsetTop();
					} else {
						@SuppressWarnings("deprecation")
                        final int stable = sdk >= android.os.Build.VERSION_CODES.R ? insets.getInsetsIgnoringVisibility(android.view.WindowInsets.Type.systemBars()).top : insets.getStableInsetTop();
						statusBar = stable;
					}
				} else if (MenuFragment.lastStatusBarHeight != null) {
					statusBar = MenuFragment.lastStatusBarHeight;
				} else {
					// The default is MathUtil.applyDimension(hostContext, 1, 24f), or 72 when
					// there is no context. Older API levels always use this default.
					statusBar = (int) (owner.hostContext==null?72f:app.ui.actions.MathUtil.applyDimension(owner.hostContext, 1, 24f));
				}
			} else {
				statusBar = (int) (owner.hostContext==null?72f:app.ui.actions.MathUtil.applyDimension(owner.hostContext, 1, 24f));
			}
			MenuFragment.lastStatusBarHeight = statusBar;
			final MenuFragment f = owner;
			// Falls back to 24 when no resources are available.
			final int margin_major = f.hostContext==null||f.hostContext.getResources()==null ? 24 : f.hostContext.getResources().getDimensionPixelSize(R.dimen.mar_maj);
			if(f.extraItems==null) {
	    		f.extraItems = new ArrayList<>();
	    	}
	    	// Clearing extraItems makes each mode 0 run rebuild the entries from scratch, in
	    	// display order.
	    	if(f.extraItems != null) f.extraItems.clear();
	    	if(f.extraItems != null) f.extraItems.add(new MenuEntry(0, 0xFF5D4037, statusBar + margin_major, ""));

	    	if(f.extraItems != null) f.extraItems.add(new MenuEntry(1, 1, R.drawable.ic_settings_white_24dp, f.hostContext==null ? "" : f.hostContext.getString(R.string.pre_cma)));
			if(f.extraItems != null) f.extraItems.add(new MenuEntry(1, 2, R.drawable.ic_help_white_24dp, f.hostContext==null ? "" : f.hostContext.getString(R.string.hlp_hlp)));
	    	if(f.extraItems != null) f.extraItems.add(new MenuEntry(1, 3, R.drawable.ic_backup_white_24dp, f.hostContext==null ? "" : f.hostContext.getString(R.string.lan_bacres)));

            if(f.extraItems != null) f.extraItems.add(new MenuEntry(0, 0xFF5D4037, margin_major, ""));

            if(f.extraItems != null) f.extraItems.add(new MenuEntry(0, 0, margin_major, ""));
	    	if(f.extraItems != null) f.extraItems.add(new MenuEntry(3, 8, R.drawable.ic_people_white_24dp, f.hostContext==null ? "" : f.hostContext.getString(R.string.app_cgc)));

	    	if(f.extraItems != null) f.extraItems.add(new MenuEntry(0, 0xFFFFFFFF, margin_major, ""));

            // Hands the rest to mode 1 on the main thread, reusing the same fragment and its
            // extraItems.
            h.post(new MenuTask(f, 1));
			break;
		default:
			if(owner.menuItems==null) owner.menuItems = new ArrayList<>();
	    	final ArrayList<MenuEntry> items = owner.menuItems;
	    	items.clear();
	    	if(owner.extraItems != null) items.addAll(owner.extraItems);
	    	// A pending refresh goes through refreshMenu(true) and then clears the flag. Otherwise
	    	// only the adapter is notified, if there is one.
	    	if(owner.pending) {
	    		owner.refreshMenu(true);
	    		owner.pending = false;
	    	} else {
	    		BaseAdapter adapter = owner.menuAdapter;
	    		if (adapter!=null) adapter.notifyDataSetChanged();
	    	}
	    	owner.loaded = false;
	    	break;
		}
	}
}
