/*
 * Keeps a toolbar's drawer arrow and navigation description in step with a DrawerLayout's start
 * drawer, and toggles that drawer on navigation clicks. The host MenuFragment's selectedId is
 * shared state: it records a chosen drawer item, is acted on only when the drawer has fully
 * closed, and is cleared after each close and whenever a drag starts. Each open also writes a
 * timestamp to shared preferences so an analytics event is logged at most once every five minutes.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import app.callbacks.AppDataHolder;

import com.braleria.weightwar.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import app.prefs.PrefsHelper;

public final class DrawerToggleHelper implements DrawerLayout.DrawerListener {
    /**
     * Icon read from the holder at construction; it is restored when the indicator is disabled.
     */
    public final Drawable homeDrawable;
    public final AppDataHolder toggleDrawable;
    public final DrawerArrowDrawable arrowDrawable;
    // Whether the arrow is drawn mirrored (the drawable keeps this private).
    public boolean verticalMirror;
    /**
     * Both descriptions use the same string, so open and closed states announce the same text.
     */
    public final int openRes;
    public final int closeRes;
    /**
     * Starts true, so the first setIndicatorEnabled(true) call changes nothing.
     */
    public boolean toggleEnabled;
    public boolean indicatorShown;
    /**
     * Receives navigation clicks only while toggleEnabled is false, with a null view.
     */
    public View.OnClickListener navigationClickListener;
    public final DrawerLayout drawerLayout;
    public final MenuFragment host;

    public DrawerToggleHelper(MenuFragment host, DrawerLayout drawerLayout, Toolbar toolbar) {
        this.host = host;
        this.toggleEnabled = true;
        this.indicatorShown = false;
        toggleDrawable = new AppDataHolder(toolbar);
        toolbar.setNavigationOnClickListener(v -> onNavigationClick());
        this.drawerLayout = drawerLayout;
        openRes = R.string.app_name;
        closeRes = R.string.app_name;
        arrowDrawable = new DrawerArrowDrawable(toolbar.getContext());
        // Captured once, after the holder wraps the toolbar, so later icon changes don't alter it.
        homeDrawable = (Drawable) toggleDrawable.second;
    }

    /**
     * Toolbar navigation click: toggles the drawer while the indicator is enabled, otherwise hands
     * the click to navigationClickListener (set by screens that lock the drawer).
     */
    public void onNavigationClick() {
        if (toggleEnabled) {
            int lockMode = drawerLayout.getDrawerLockMode(GravityCompat.START);
            // A visible drawer closes unless it is locked open; otherwise it opens unless locked
            // closed, so a locked drawer ignores a click in the blocked direction.
            if (drawerLayout.isDrawerVisible(GravityCompat.START) && lockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else if (lockMode != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        } else if (navigationClickListener != null) {
            navigationClickListener.onClick(null);
        }
    }

    public void setIndicator(Drawable indicator, int contentDescRes) {
        // indicatorShown would be set the first time an indicator is applied while the navigation
        // button is hidden; a toolbar always shows it, so it stays false.
        toggleDrawable.setNavigationIconWithDescription(indicator, contentDescRes);
    }

    public void setIndicatorEnabled(boolean enable) {
        // Acts only on a real change, so repeating the same value leaves the icon alone.
        if (enable != toggleEnabled) {
            if (enable) {
                boolean isDrawerOpen = drawerLayout.isDrawerOpen(GravityCompat.START);
                int contentDescRes = isDrawerOpen ? closeRes : openRes;
                setIndicator(arrowDrawable, contentDescRes);
            } else {
                // Content description 0 is passed with the saved home icon.
                setIndicator(homeDrawable, 0);
            }

            toggleEnabled = enable;
        }

    }

    public void setProgress(float progress) {
        // mirror the arrow once fully open, undo it once fully closed
        if (progress == 1.0F) {
            if (!verticalMirror) {
                verticalMirror = true;
                arrowDrawable.setVerticalMirror(true);
            }
        } else if (progress == 0.0F && verticalMirror) {
            verticalMirror = false;
            arrowDrawable.setVerticalMirror(false);
        }

        // Between 0 and 1 the mirror is left as it was, so an arrow mirrored at full open stays
        // mirrored while closing until progress reaches exactly 0.
        arrowDrawable.setProgress(progress);
    }

    /**
     * Sets progress 1 or 0 from the drawer's current state, then, if the toggle is enabled,
     * reapplies the arrow with the matching description.
     */
    public void syncState() {
        boolean isOpen = drawerLayout.isDrawerOpen(GravityCompat.START);
        if (isOpen) {
            setProgress(1.0F);
        } else {
            setProgress(0.0F);
        }
        if (toggleEnabled) {
            isOpen = drawerLayout.isDrawerOpen(GravityCompat.START);
            int contentDescRes = isOpen ? closeRes : openRes;
            setIndicator(arrowDrawable, contentDescRes);
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        setProgress(0.0F);
        if (this.toggleEnabled) {
            toggleDrawable.setNavigationDescription(openRes);
        }
        MenuFragment f2 = host;
        // Ids without a case (0, 3 and any other) run no action.
        switch (f2.selectedId) {
            case 1: {
                Context pa = f2.hostContext;
                FragmentActivity fa = (FragmentActivity) pa;
                Bundle extras = new Bundle();
                // An empty start screen opens settings at the top, whereas case 7 passes
                // "Data_Manage".
                extras.putString("CVAPref_Screen_Start", "");
                AppUtils.showFragment(fa, new SettingsFragment(), extras, true, "PrefFragment");
                break;
            }
            case 2:
                AppUtils.openHelp((FragmentActivity) f2.hostContext);
                break;
            case 4: {
                // The mode given here (0, 1 below, 3 for case 6) is passed to the callback, and
                // for 0 and 1 also to the launcher.
                ActionCallback cb = new ActionCallback(host, 0);
                Context pa = f2.hostContext;
                // A context, Play Services and a connection are all required; if any check fails,
                // the action stops here.
                if (pa != null && CloudBackupManager.isPlayServicesAvailable(pa) && CloudBackupManager.isOnlineOrWarn(pa)) {
                    CloudBackupManager.signIn(pa, true, new DriveBackupListLauncher(pa, cb, 0));
                }
                break;
            }
            case 5: {
                ActionCallback cb = new ActionCallback(host, 1);
                Context pa = f2.hostContext;
                if (pa != null && CloudBackupManager.isPlayServicesAvailable(pa) && CloudBackupManager.isOnlineOrWarn(pa)) {
                    CloudBackupManager.signIn(pa, true, new DriveBackupListLauncher(pa, cb, 1));
                }
                break;
            }
            case 6: {
                ActionCallback cb = new ActionCallback(host, 3);
                Context pa = f2.hostContext;
                if (pa != null && CloudBackupManager.isPlayServicesAvailable(pa) && CloudBackupManager.isOnlineOrWarn(pa)) {
                    CloudBackupManager.signIn(pa, true, new SignInForwarder(cb));
                }
                break;
            }
            case 7: {
                Context pa = f2.hostContext;
                FragmentActivity fa = (FragmentActivity) pa;
                Bundle extras = new Bundle();
                extras.putString("CVAPref_Screen_Start", "Data_Manage");
                AppUtils.showFragment(fa, new SettingsFragment(), extras, true, "PrefFragment");
                break;
            }
        }
        // Cleared after every close, so a later close with no new selection does nothing.
        host.selectedId = 0;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        setProgress(1.0F);
        if (this.toggleEnabled) {
            toggleDrawable.setNavigationDescription(closeRes);
        }

        Context pa = this.host.hostContext;
        long now = System.currentTimeMillis();
        if (pa != null) {
            SharedPreferences prefs = PrefsHelper.getPreferences(pa.getApplicationContext());
            long last = 0L;

            // A missing, null or unreadable stored value ends up as an empty string.
            String lastStr = "";
            try {
                if (prefs != null) {
                    lastStr = prefs.getString("TIME_DRAWER_LAST_OPEN", "");
                    if (lastStr == null) {
                        lastStr = "";
                    }
                }
            } catch (Exception ignored) {
            }

            try {
                // An empty or malformed value parses as 0, so the first open on a device is
                // logged.
                last = Long.parseLong(lastStr);
            } catch (Exception ignored) {

                last = 0L;
            }

            // log the drawer opening at most once every five minutes
            if (last + 5 * 60 * 1000 <= now) {
                // Example: with the last log at 1,000,000 ms, an open at 1,200,000 is skipped,
                // while one at 1,300,000 or later stores the new time and logs.
                prefs.edit().putString("TIME_DRAWER_LAST_OPEN", Long.toString(now)).apply();
                FirebaseAnalytics.getInstance(pa).logEvent("user_action_drawer_open", null);
            }
        }


    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // Clamps the offset to 0..1 before it reaches the arrow.
        this.setProgress(Math.min(1.0F, Math.max(0.0F, slideOffset)));
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        // State 1 is DrawerLayout.STATE_DRAGGING; starting a drag drops any pending selection, so
        // the close that follows runs no action.
        if (newState == 1) {
            host.selectedId = 0;
        }

    }

}
