/*
 * Robolectric tests that open Settings from the drawer and work its rows as a user would: choosing
 * from list dialogs, typing on the keypad, moving into a sub-page and back, and wiping the stored
 * data. Each change is checked twice, by the value stored in SharedPreferences or the database and
 * by the text the list shows. A dialog is found by counting dialogs before a tap and then working
 * in the one opened after it. openSettings is also used by PasswordLockTest.
 */
package com.braleria.weightwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;

import app.callbacks.AppDataHolder;
import app.prefs.PrefsHelper;
import app.ui.AppUtils;
import app.ui.SettingsFragment;

/** The settings screen opened from the drawer, its rows, the data wipe and Back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsScreenTest {

    /**
     * Opens Settings from the drawer row titled pre_cma and waits until the fragment tagged
     * PrefFragment is resumed, then returns it; the test fails if the fragment never appears.
     */
    static SettingsFragment openSettings(ActivityWW activity) throws Exception {
        UiDriver.tapDrawerRow(activity, R.string.pre_cma);
        UiDriver.settle(activity, () -> UiDriver.fragment(activity, "PrefFragment") != null
                && UiDriver.fragment(activity, "PrefFragment").isResumed());
        SettingsFragment f = (SettingsFragment) UiDriver.fragment(activity, "PrefFragment");
        assertNotNull("settings did not open", f);
        return f;
    }

    @Test
    public void rowsStoreTheirValueAndShowItInTheSummary() throws Exception {
        ActivityWW activity = AppStartTest.launch();
        SettingsFragment f = openSettings(activity);
        View list = f.requireView();
        SharedPreferences prefs = PrefsHelper.getPreferences(activity);

        // Weight unit: pick kg.
        int dialogs = UiDriver.dialogCount(activity);
        UiDriver.tap(list, activity.getString(R.string.pre_uwt));
        UiDriver.tapInDialog(activity, dialogs, "kg");
        UiDriver.settle(activity, () -> UiDriver.showsText(list, "kg"));
        // kg is stored as "1" in weight_unit, and the summary then shows kg.
        assertEquals("1", prefs.getString("weight_unit", ""));
        assertTrue(UiDriver.showsText(list, "kg"));

        // Date format: pick the second style.
        String sep = AppUtils.getDateSeparator(activity);
        // Builds the label the dialog shows for style 1: 31 December of the current year with the
        // device's date separator, so the choice can be tapped by its text.
        String style1 = AppUtils.formatDateByOrder(Calendar.getInstance().get(Calendar.YEAR), 12, 31, 1, sep);
        dialogs = UiDriver.dialogCount(activity);
        UiDriver.tap(list, activity.getString(R.string.pre_njh));
        UiDriver.tapInDialog(activity, dialogs, style1);
        UiDriver.settle(activity, () -> UiDriver.showsText(list, style1));
        assertEquals("1", prefs.getString("format_date_style", ""));
        assertTrue(UiDriver.showsText(list, style1));

        // Target weight: 72 on the keypad.
        dialogs = UiDriver.dialogCount(activity);
        UiDriver.tap(list, activity.getString(R.string.pre_tgt));
        // Waits until the top dialog holds the keypad's getvalue_btn_d_d button, that is, until
        // the keypad is open.
        UiDriver.settle(activity, () -> UiDriver.dialogCount(activity) > 0 && UiDriver.topDialog(activity) != null
                && UiDriver.topDialog(activity).findViewById(R.id.getvalue_btn_d_d) != null);
        View keypad = UiDriver.topDialog(activity);
        keypad.findViewById(R.id.getvalue_btn_a_a).performClick();
        keypad.findViewById(R.id.getvalue_btn_c_b).performClick();
        keypad.findViewById(R.id.getvalue_btn_d_d).performClick();
        // The keys 7, 2 and = store "72.00" in toweight. The summary then shows
        // formatWeightValue(7200), the same weight in hundredths, followed by kg.
        UiDriver.settle(activity, () -> "72.00".equals(prefs.getString("toweight", "")));
        assertEquals("72.00", prefs.getString("toweight", ""));
        UiDriver.settle(activity, () -> UiDriver.showsText(list, "72"));
        assertTrue(UiDriver.showsText(list, AppUtils.formatWeightValue(7200) + " kg"));

        // Stats average over weeks, on the stats and chart page: 10 weeks.
        UiDriver.tap(list, activity.getString(R.string.pre_sct));
        // Fills the %d of the prs_pcw label with 10, to match the choice as the dialog shows it.
        String tenWeeks = activity.getString(R.string.prs_pcw).replace("%d", "10");
        dialogs = UiDriver.dialogCount(activity);
        UiDriver.tap(list, activity.getString(R.string.prs_slw));
        UiDriver.tapInDialog(activity, dialogs, tenWeeks);
        UiDriver.settle(activity, () -> UiDriver.showsText(list, tenWeeks));
        // The choice is stored as the string "10".
        assertEquals("10", prefs.getString("stats_week_longeverage", ""));
        assertTrue(UiDriver.showsText(list, tenWeeks));
    }

    @Test
    public void wipeEmptiesTheTablesAfterItsConfirmation() throws Exception {
        ActivityWW activity = AppStartTest.launch();
        AppDataHolder data = new AppDataHolder(activity);
        // Opens the app database through its holder; the same db handle is queried again after the
        // wipe.
        data.openDatabase(1);
        SQLiteDatabase db = data.getDatabase();
        ContentValues row = new ContentValues();
        // Each listed column gets an empty string first, then w_date and w_weight are set, so the
        // row carries a value in every one of these columns.
        for (String c : new String[]{"w_date", "w_weight", "w_fat", "w_exer", "w_drunk", "w_val_a", "w_val_b",
                "w_val_c", "w_check_a", "w_check_b", "w_check_c", "w_memo"}) row.put(c, "");
        row.put("w_date", "2026-12-01");
        row.put("w_weight", "7000");
        db.insert("weightdatum", null, row);
        // Exactly one row exists before the wipe.
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "weightdatum"));

        SettingsFragment f = openSettings(activity);

        // Any other confirmation text only warns.
        confirmWipe(activity, f, "delete");
        // A confirmation other than the pre_dbm text shows the pre_dby warning and deletes
        // nothing.
        UiDriver.settle(activity, () -> UiDriver.showsText(UiDriver.topDialog(activity), activity.getString(R.string.pre_dby)));
        assertTrue(UiDriver.showsText(UiDriver.topDialog(activity), activity.getString(R.string.pre_dby)));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "weightdatum"));
        // Dismisses the warning before the second try.
        UiDriver.tap(UiDriver.topDialog(activity), activity.getString(android.R.string.ok));
        UiDriver.settle(activity, () -> true);

        // Typing the pre_dbm text exactly runs the wipe, which empties weightdatum, dietdatum and
        // taglist.
        confirmWipe(activity, f, activity.getString(R.string.pre_dbm));
        UiDriver.settle(activity, () -> DatabaseUtils.queryNumEntries(db, "weightdatum") == 0);
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "weightdatum"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "dietdatum"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "taglist"));
    }

    /** Data wipe row, its first OK, then the typed confirmation and OK. */
    static void confirmWipe(ActivityWW activity, SettingsFragment f, String typed) throws Exception {
        // Counted before the row tap, so the first OK goes to the dialog this tap opens.
        int dialogs = UiDriver.dialogCount(activity);
        UiDriver.tap(f.requireView(), activity.getString(R.string.pre_dbc));
        UiDriver.tapInDialog(activity, dialogs, activity.getString(android.R.string.ok));
        // Waits until the top dialog holds the initdialog_edit field, the typed second step.
        UiDriver.settle(activity, () -> UiDriver.topDialog(activity) != null
                && UiDriver.topDialog(activity).findViewById(R.id.initdialog_edit) != null);
        View confirm = UiDriver.topDialog(activity);
        ((EditText) confirm.findViewById(R.id.initdialog_edit)).setText(typed);
        // OK is tapped whatever was typed; the caller checks what follows.
        UiDriver.tap(confirm, activity.getString(android.R.string.ok));
    }

    @Test
    public void backFromASubPageReturnsToTheRoot() throws Exception {
        ActivityWW activity = AppStartTest.launch();
        SettingsFragment f = openSettings(activity);
        // Tapping the pre_dbt row moves the fragment's current root to Data_Manage at once, before
        // the sub-page text has been shown.
        UiDriver.tap(f.requireView(), activity.getString(R.string.pre_dbt));
        assertEquals("Data_Manage", f.getCurRoot());
        UiDriver.settle(activity, () -> UiDriver.showsText(f.requireView(), activity.getString(R.string.dhb_gdb)));
        assertTrue(UiDriver.showsText(f.requireView(), activity.getString(R.string.dhb_gdb)));

        // Back returns to SCREEN_ID_ROOT and keeps the settings fragment visible, rather than
        // leaving Settings.
        UiDriver.pressKey(activity, KeyEvent.KEYCODE_BACK);
        assertEquals("SCREEN_ID_ROOT", f.getCurRoot());
        UiDriver.settle(activity, () -> UiDriver.showsText(f.requireView(), activity.getString(R.string.pre_dbt)));
        assertFalse(UiDriver.showsText(f.requireView(), activity.getString(R.string.dhb_gdb)));
        assertTrue(UiDriver.showsText(f.requireView(), activity.getString(R.string.pre_dbt)));
        assertTrue(f.isVisible());
    }
}
