/*
 * Drives the main activity under Robolectric through its drawer rows, the Settings menu and
 * screens, Back handling, the tab cursor and the review dialog. Each test launches a fresh
 * activity with AppStartTest.launch, acts on views, and then hands UiDriver.settle a condition for
 * the outcome. It then asserts on a dialog, on a fragment found by its class name, or on an intent
 * that the ShadowActivity recorded. Dialog checks read the dialog count before the action and wait
 * for it to grow, so a dialog that was already showing cannot satisfy them.
 */
package com.braleria.weightwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import app.prefs.PrefsHelper;
import app.ui.AppUtils;
import app.ui.ColorBarView;
import app.ui.ContentFragment;
import app.ui.SettingsFragment;

/** The drawer rows, the rate dialog, Back and the tab cursor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawerMenuTest {

    @Test
    public void drawerRowsOpenTheirScreenDialogOrIntent() throws Exception {
        ActivityWW activity = AppStartTest.launch();
        // The shadow queues every activity the app starts: peek leaves the head in place, while
        // get removes it, so each get call sees the next start in order.
        ShadowActivity shadow = Shadows.shadowOf(activity);

        // Help: the help activity starts once the ad system answers, and lists the help topics.
        UiDriver.tapDrawerRow(activity, R.string.hlp_hlp);
        // This uses peek, not get, so the waited-for intent stays queued for the next line to
        // take.
        UiDriver.settle(activity, () -> shadow.peekNextStartedActivity() != null);
        Intent help = shadow.getNextStartedActivity();
        assertNotNull("help did not start", help);
        assertEquals(ActivityHelp.class.getName(), help.getComponent().getClassName());
        // Robolectric only records the intent, so the help activity is built from it and taken
        // through setup to fill its list.
        ActivityHelp helpScreen = Robolectric.buildActivity(ActivityHelp.class, help).setup().get();
        // This expects the ListView to be the first child of the help screen's content frame; a
        // different root view there would make this cast fail.
        ListView rows = (ListView) ((android.view.ViewGroup) helpScreen.findViewById(android.R.id.content)).getChildAt(0);
        String firstTopic = helpScreen.getResources().getStringArray(R.array.hlp_titles)[0];
        // The check is "at least as many rows as titles", so extra rows do not fail it.
        assertTrue(rows.getCount() >= helpScreen.getResources().getStringArray(R.array.hlp_titles).length);
        assertTrue(UiDriver.showsText(rows, firstTopic));

        // Backup and restore: the Drive choices.
        int dialogs = UiDriver.dialogCount(activity);
        UiDriver.tapDrawerRow(activity, R.string.lan_bacres);
        // Each dialog step needs its own count variable (dialogs, dialogs2, dialogs3) because a
        // lambda may only capture effectively final locals.
        UiDriver.settle(activity, () -> UiDriver.dialogCount(activity) > dialogs);
        assertTrue(UiDriver.showsText(UiDriver.topDialog(activity), activity.getString(R.string.dhb_gdb)));

        // Share the app: this build's install source is not the store's, so the row shows the
        // update notice instead (the install check stays in force).
        int dialogs2 = UiDriver.dialogCount(activity);
        UiDriver.tapDrawerRow(activity, R.string.app_cgc);
        UiDriver.settle(activity, () -> UiDriver.dialogCount(activity) > dialogs2);
        assertTrue(UiDriver.showsText(UiDriver.topDialog(activity), activity.getString(R.string.ADS_NEV_TIT)));
        // The help intent was already taken off the queue, so null here means the share row
        // started nothing and only showed the notice.
        assertTrue(shadow.peekNextStartedActivity() == null);

        // Settings, and from its menu, sharing the app's text.
        SettingsFragment settings = SettingsScreenTest.openSettings(activity);
        assertTrue(settings.isVisible());
        // This runs the activity's options-item handling for that id, as a real menu tap would.
        shadow.clickMenuItem(R.id.menu_pref_recommend);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent inside EXTRA_INTENT, so the text is read from
        // the inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getString(R.string.app_description)));

        // Contact: an e-mail to the one support address.
        int dialogs3 = UiDriver.dialogCount(activity);
        UiDriver.tap(settings.requireView(), "Example Studio");
        // tapInDialog receives the count from before the tap that opened the contact dialog.
        UiDriver.tapInDialog(activity, dialogs3, "support@studio.example");
        Intent mail = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // EXTRA_EMAIL holds an array of addresses; only its first entry is compared.
        assertEquals("support@studio.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // App info from Settings, its licences page, and Back from each.
        UiDriver.tap(settings.requireView(), activity.getString(R.string.pre_dli));
        // The null check comes first so that isResumed is never called on a fragment that is not
        // attached yet.
        UiDriver.settle(activity, () -> UiDriver.fragment(activity, "AppInfoFragment") != null
                && UiDriver.fragment(activity, "AppInfoFragment").isResumed());
        assertTrue(UiDriver.fragment(activity, "AppInfoFragment").isVisible());
        // The licences button is looked up through the activity because the app-info fragment's
        // views sit in the activity's hierarchy.
        activity.findViewById(R.id.appinfo_osl).performClick();
        UiDriver.settle(activity, () -> UiDriver.fragment(activity, "OSLFragment") != null
                && UiDriver.fragment(activity, "OSLFragment").isResumed());
        assertTrue(UiDriver.fragment(activity, "OSLFragment").isVisible());
        // The first Back returns from licences to app info, and the second returns to Settings,
        // following the order the screens were pushed.
        UiDriver.pressKey(activity, KeyEvent.KEYCODE_BACK);
        UiDriver.settle(activity, () -> UiDriver.fragment(activity, "AppInfoFragment").isResumed());
        assertTrue(UiDriver.fragment(activity, "AppInfoFragment").isVisible());
        UiDriver.pressKey(activity, KeyEvent.KEYCODE_BACK);
        // The wait uses the same Settings fragment object as before, so it passes only if that
        // instance is resumed and not replaced.
        UiDriver.settle(activity, () -> settings.isResumed());
        assertTrue(settings.isVisible());
    }

    @Test
    public void backClosesTheDrawerThenTwiceExits() throws Exception {
        // The one-time tip that precedes the first exit has been seen.
        PrefsHelper.getPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
                .putBoolean("Other_TipDlg_Showed", true).commit();
        // The tip flag is written before launch, so it is already stored when the activity starts.
        ActivityWW activity = AppStartTest.launch();
        DrawerLayout drawer = activity.findViewById(R.id.WW_Drawer);
        UiDriver.openDrawer(activity);
        UiDriver.pressKey(activity, KeyEvent.KEYCODE_BACK);
        // isDrawerVisible stays true until the drawer has fully slid away, so the test waits on it
        // before asserting the open state.
        UiDriver.settle(activity, () -> !drawer.isDrawerVisible(GravityCompat.START));
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // That first Back only closed the drawer; it did not begin an exit.
        assertFalse(activity.isFinishing());

        while (System.currentTimeMillis() - activity.createdTime < 1600) Thread.sleep(50);
        // The loop above holds off, in 50 ms sleeps, until 1600 ms of wall-clock time have passed
        // since activity.createdTime, and only then are the exit presses made.
        UiDriver.pressKey(activity, KeyEvent.KEYCODE_BACK);
        assertFalse(activity.isFinishing());
        UiDriver.pressKey(activity, KeyEvent.KEYCODE_BACK);
        // One Back leaves the activity running and a second one finishes it, so both presses are
        // needed.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingATabMovesTheCursorThere() throws Exception {
        ActivityWW activity = AppStartTest.launch();
        ContentFragment content = (ContentFragment) UiDriver.fragment(activity, "ContentFragment");
        // Tab button c is the third tab, and pages are counted from 0, so the wait is for page 2.
        activity.findViewById(R.id.content_tab_button_c).performClick();
        UiDriver.settle(activity, () -> content.getCurrentPage() == 2);
        ColorBarView cursor = content.getTabCursor();
        assertEquals(2, cursor.getMode());
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out at exactly 1000 by 1800, so the cursor gets a
        // real width before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1000, 1800);
        // The assertion reads barX after this draw pass, so the value checked is whatever the
        // drawing left.
        root.draw(new Canvas(Bitmap.createBitmap(1000, 1800, Bitmap.Config.ARGB_8888)));
        // The expected value uses integer division into fifths: a width of 1000 gives 2 × 200 =
        // 400, and a width of 998 gives 2 × 199 = 398, with a tolerance of 0.5.
        assertEquals(2 * (cursor.getWidth() / 5), cursor.barX, 0.5f);
        // This rules out a zero-width cursor, where both sides of the previous check would be 0.
        assertTrue(cursor.barX > 0);
    }

    @Test
    public void rateDialogOpensTheStorePage() throws Exception {
        ActivityWW activity = AppStartTest.launch();
        // The promo-review setting is written after launch and before the call that reads it.
        PrefsHelper.getPreferences(activity).edit().putString("fbconfig_and_promo_review", "app/1/0").commit();
        int dialogs = UiDriver.dialogCount(activity);
        AppUtils.maybeShowReviewDialog(activity, "weight");
        UiDriver.settle(activity, () -> UiDriver.dialogCount(activity) > dialogs);
        assertTrue(UiDriver.showsText(UiDriver.topDialog(activity), activity.getString(R.string.ADS_RTA_TIT)));
        // OK is found by its platform label text, not by its view id.
        UiDriver.tap(UiDriver.topDialog(activity), activity.getString(android.R.string.ok));
        Intent store = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(store);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Only the scheme is checked, not the store path.
        assertEquals("market", store.getData().getScheme());

        // Within its interval the dialog is not shown again.
        UiDriver.settle(activity, () -> UiDriver.dialogCount(activity) == dialogs);
        int after = UiDriver.dialogCount(activity);
        AppUtils.maybeShowReviewDialog(activity, "weight");
        // The condition holds at once, and the count checked next must not have changed.
        UiDriver.settle(activity, () -> true);
        assertEquals(after, UiDriver.dialogCount(activity));
    }
}
