package com.braleria.weightwar;

import static org.junit.Assert.assertNotNull;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import org.robolectric.Shadows;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.ui.CustomAlertDialog;

/** Taps, keys and waits for the tests that drive the app's screens as a user does. */
final class UiDriver {
    private UiDriver() {}

    /**
     * Like AppStartTest.waitFor, but lets the main looper's clock run on and gives the drawer the
     * frames Robolectric does not draw (its slide runs in computeScroll), so animations end.
     */
    static void settle(ActivityWW activity, BooleanSupplier condition) throws InterruptedException {
        DrawerLayout drawer = activity.findViewById(R.id.WW_Drawer);
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (drawer != null) drawer.computeScroll();
            Thread.sleep(5);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first shown view whose text is the given text, searched from root. */
    static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = findText(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Whether some shown view under root has text containing the given text. */
    static boolean showsText(View root, String text) {
        if (!root.isShown()) return false;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return true;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) if (showsText(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Clicks the row holding the text: its nearest clickable ancestor, or its list item. */
    static void tap(View root, String text) {
        View v = findText(root, text);
        if (v == null) v = scrollTo(root, text);
        assertNotNull("no view shows " + text, v);
        View p = v;
        while (p != null && !p.hasOnClickListeners()) {
            if (p.getParent() instanceof ListView) {
                ListView list = (ListView) p.getParent();
                int pos = list.getPositionForView(p);
                list.performItemClick(p, pos, list.getItemIdAtPosition(pos));
                return;
            }
            p = p.getParent() instanceof View ? (View) p.getParent() : null;
        }
        assertNotNull("nothing clickable around " + text, p);
        p.performClick();
    }

    /** Scrolls the lists under root row by row until one shows the text. */
    static View scrollTo(View root, String text) {
        if (root instanceof ListView) {
            ListView list = (ListView) root;
            for (int i = 0; i < list.getCount(); i++) {
                list.setSelection(i);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                View v = findText(list, text);
                if (v != null) return v;
            }
        } else if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = scrollTo(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The view of the dialog shown last. */
    static View topDialog(ActivityWW activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof CustomAlertDialog && f.isAdded() && f.getView() != null) return f.getView();
        }
        return null;
    }

    static int dialogCount(ActivityWW activity) {
        int n = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CustomAlertDialog && f.isAdded()) n++;
        }
        return n;
    }

    /** Taps the text in the dialog shown last, once a dialog beyond the count given is shown. */
    static void tapInDialog(ActivityWW activity, int dialogsBefore, String text) throws InterruptedException {
        settle(activity, () -> dialogCount(activity) > dialogsBefore);
        View dialog = topDialog(activity);
        assertNotNull("no dialog", dialog);
        tap(dialog, text);
        settle(activity, () -> true);
    }

    static void openDrawer(ActivityWW activity) throws InterruptedException {
        DrawerLayout drawer = activity.findViewById(R.id.WW_Drawer);
        drawer.openDrawer(GravityCompat.START, false);
        settle(activity, () -> drawer.isDrawerOpen(GravityCompat.START));
    }

    /** Opens the drawer and taps its row with the text of the given string resource. */
    static void tapDrawerRow(ActivityWW activity, int textRes) throws InterruptedException {
        openDrawer(activity);
        tap(activity.findViewById(R.id.list_menu_main), activity.getString(textRes));
        DrawerLayout drawer = activity.findViewById(R.id.WW_Drawer);
        settle(activity, () -> !drawer.isDrawerVisible(GravityCompat.START));
    }

    /** Presses and releases a hardware key. */
    static void pressKey(ActivityWW activity, int keyCode) throws InterruptedException {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        settle(activity, () -> true);
    }

    static Fragment fragment(ActivityWW activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
