/*
 * Robolectric tests of the weight tab: the input dialog that opens on the first launch of a day, a
 * list that grows 50 rows at a time, and the floating button that opens today's input. The day is
 * entered through the keypad's buttons, hardware keys, the exercise toggle, the memo dialog and
 * clipboard paste, then checked in the weightdatum row and in the list row, then changed through
 * the read-only view's Edit. The helpers find the top dialog, send keys ahead of the input method,
 * paste through the copy/paste popup and read the stored row, idling or advancing the main looper
 * so that posted work is done before each check.
 */
package com.braleria.weightwar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import app.callbacks.AppDataHolder;
import app.ui.ContentFragment;
import app.ui.CustomAlertDialog;
import app.ui.WeightInputFragment;

/** The weight tab, its input/edit dialog and saving a day. */
@RunWith(RobolectricTestRunner.class)
public class WeightTabTest {

    /** The dialog on top: the last CustomAlertDialog added and not dismissed. */
    static CustomAlertDialog topDialog(ActivityWW activity) {
        // Pending work runs first, so dialogs just shown or dismissed are counted correctly.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        CustomAlertDialog top = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The last one found in the fragment manager's list wins, which is the one added most
            // recently.
            if (f instanceof CustomAlertDialog && !((CustomAlertDialog) f).dismissed) top = (CustomAlertDialog) f;
        }
        return top;
    }

    static void tap(CustomAlertDialog dialog, int id) {
        dialog.customView.findViewById(id).performClick();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static Calendar yesterday() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        return day;
    }

    /** Opens the date picker from the dialog's date row, taps the day's cell and OK. */
    static void pickDay(ActivityWW activity, CustomAlertDialog input, int dateRowId, Calendar day) {
        tap(input, dateRowId);
        CustomAlertDialog picker = topDialog(activity);
        // The cell tag is "CVADP" plus the date as yyyy-MM-dd, with Calendar's zero-based month
        // plus one (month index 2 becomes "03"); Locale.US keeps the digits ASCII in the "de" test
        // too.
        View cell = picker.getView().findViewWithTag("CVADP" + String.format(Locale.US, "%04d-%02d-%02d",
                day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH)));
        ((View) cell.getParent()).performClick();
        // The picker's OK applies the day to the input dialog.
        picker.positiveButton.performClick();
    }

    /** Long-presses the view and picks Paste in its copy/paste popup. */
    static void paste(ActivityWW activity, View view, String clip) {
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", clip));
        view.performLongClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView();
        // Paste is expected at position 1 of the popup's list, and its label is checked before it
        // is clicked.
        assertEquals(activity.getString(R.string.menu_paste), items.getItemAtPosition(1).toString());
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, items.getItemIdAtPosition(1));
    }

    /** Lets the next frames draw (list rows are rebound on layout). */
    static void frames() {
        // Moves the looper's clock on by 100 ms, which also runs layout passes that load or rebind
        // rows.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The weight that yesterday's row of the list shows, once the list has refreshed after a save. */
    static String shownWeight(ListView list) {
        // Child 1 is yesterday's row only while the list is scrolled to the top, with today at
        // child 0; null while there is no such row.
        View row = list.getChildAt(1);
        return row == null ? null : text(row, R.id.listview_weightstatus_row_weight);
    }

    /** Taps the weight row and gives the keypad the moment it takes to focus its value field. */
    static CustomAlertDialog openKeypad(ActivityWW activity, CustomAlertDialog input) {
        tap(input, R.id.dialog_weightinput_weight);
        // 200 ms of looper time gives the keypad time to focus its value field, which key() relies
        // on.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return topDialog(activity);
    }

    /** A hardware key press, sent to the window's focused view as the system does before the IME. */
    static void key(EditText view, int keyCode) {
        // The press goes to the root view, which hands it to the focused field; asserting that
        // ACTION_DOWN was consumed shows the keypad handled the key.
        assertTrue(view.getRootView().dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
        view.getRootView().dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    static WeightInputFragment weightTab(ActivityWW activity) {
        return ((ContentFragment) activity.getSupportFragmentManager().findFragmentByTag("ContentFragment")).getWeightTab();
    }

    /** The weightdatum row of the day: weight, exercise, drunk, memo; null when there is none. */
    static String[] storedDay(ActivityWW activity, Calendar day) {
        AppDataHolder holder = new AppDataHolder(activity);
        holder.openDatabase(0);
        // The database takes the month one-based, so Calendar's zero-based month is increased by
        // one.
        Cursor c = holder.queryWeightByDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
        try {
            // No row for the day gives null, which is what the waits poll on.
            if (!c.moveToFirst()) return null;
            return new String[]{c.getString(c.getColumnIndexOrThrow("w_weight")), c.getString(c.getColumnIndexOrThrow("w_exer")),
                    c.getString(c.getColumnIndexOrThrow("w_drunk")), c.getString(c.getColumnIndexOrThrow("w_memo"))};
        } finally {
            // The cursor and database are closed on both the return and the null path.
            c.close();
            holder.closeDatabase();
        }
    }

    @Test
    public void todaysInputOpensOnceADayTheListPagesAndTheFabEntersToday() throws Exception {
        ActivityWW first = AppStartTest.launch();
        // The first launch of a day opens the weight input dialog by itself.
        CustomAlertDialog auto = topDialog(first);
        assertEquals(first.getString(R.string.tab_text_a), auto.titleText.toString());
        String today = text(auto.customView, R.id.dialog_weightinput_day);
        auto.negativeButton.performClick();

        ActivityWW again = AppStartTest.launch();
        // A second launch on the same day opens no dialog.
        assertNull(topDialog(again));

        ListView list = weightTab(again).listView;
        assertEquals(today, text(list.getChildAt(0), R.id.listview_weightstatus_row_date));
        // The list starts with 50 days; selecting the last one and letting frames run loads the
        // next 50.
        assertEquals(50, list.getCount());
        list.setSelection(49);
        frames();
        assertEquals(100, list.getCount());

        again.findViewById(R.id.fab_content).performClick();
        // The floating button opens the input dialog on today.
        assertEquals(today, text(topDialog(again).customView, R.id.dialog_weightinput_day));
    }

    @Test
    public void weightEnteredThroughTheDialogIsStoredListedAndEditable() throws Exception {
        ActivityWW activity = AppStartTest.launch();
        CustomAlertDialog input = topDialog(activity);
        Calendar yesterday = yesterday();
        pickDay(activity, input, R.id.dialog_weightinput_day, yesterday);
        // Yesterday is record 1, today being record 0.
        assertEquals(1, weightTab(activity).currentPosition);

        CustomAlertDialog keypad = openKeypad(activity, input);
        tap(keypad, R.id.getvalue_btn_a_a);   // 7
        tap(keypad, R.id.getvalue_btn_c_b);   // 2
        tap(keypad, R.id.getvalue_btn_d_c);   // decimal point
        EditText value = keypad.customView.findViewById(R.id.getvalue_value);
        // Hardware keys add to the same value the keypad buttons built: "72." then "4" and "5".
        key(value, KeyEvent.KEYCODE_4);
        key(value, KeyEvent.KEYCODE_5);
        assertEquals("72.45", value.getText().toString());
        // ENTER confirms the value; it reaches the input dialog later, so the test polls for it.
        key(value, KeyEvent.KEYCODE_ENTER);
        AppStartTest.waitFor(() -> "72.45".equals(text(input.customView, R.id.dialog_weightinput_weight)));
        assertEquals("72.45", text(input.customView, R.id.dialog_weightinput_weight));

        tap(input, R.id.dialog_weightinput_isExercise);
        assertEquals("✓", text(input.customView, R.id.dialog_weightinput_isExercise));
        tap(input, R.id.dialog_weightinput_memo);
        CustomAlertDialog memo = topDialog(activity);
        ((EditText) memo.customView.findViewById(R.id.getmemo_edit)).setText("walked");
        memo.positiveButton.performClick();

        input.positiveButton.performClick();
        AppStartTest.waitFor(() -> storedDay(activity, yesterday) != null);
        // The weight is stored in hundredths as "7245", with exercise "true" and drunk "false".
        assertArrayEquals(new String[]{"7245", "true", "false", "walked"}, storedDay(activity, yesterday));
        ListView list = weightTab(activity).listView;
        // The list refreshes after the save, so the test waits for the row to show the new weight.
        UiDriver.settle(activity, () -> "72.45".equals(shownWeight(list)));
        View row = list.getChildAt(1);
        assertEquals("72.45", text(row, R.id.listview_weightstatus_row_weight));
        assertEquals("✓", text(row, R.id.listview_weightstatus_row_isexercise));
        assertEquals("walked", text(row, R.id.listview_weightstatus_row_memo));

        // The row opens the read-only day; its Edit button opens the input dialog on that day.
        row.findViewById(R.id.listview_weightstatus_row).performClick();
        CustomAlertDialog detail = topDialog(activity);
        assertTrue(text(detail.customView, R.id.dialog_weightshow_weight).startsWith("72.45"));
        // The neutral button is the read-only view's Edit.
        detail.neutralButton.performClick();
        CustomAlertDialog edit = topDialog(activity);
        assertEquals("72.45", text(edit.customView, R.id.dialog_weightinput_weight));

        tap(edit, R.id.dialog_weightinput_isExercise);
        // The toggle turns the exercise mark from "✓" to "–".
        assertEquals("–", text(edit.customView, R.id.dialog_weightinput_isExercise));
        keypad = openKeypad(activity, edit);
        tap(keypad, R.id.getvalue_btn_c_d);   // clear
        tap(keypad, R.id.getvalue_btn_a_a);   // 7
        tap(keypad, R.id.getvalue_btn_d_a);   // 0
        // Clear, then 7 and 0, then = give 70, shown with two decimals as "70.00".
        tap(keypad, R.id.getvalue_btn_d_d);   // =
        AppStartTest.waitFor(() -> "70.00".equals(text(edit.customView, R.id.dialog_weightinput_weight)));
        // The pasted text replaces the memo: "walked" becomes "ran".
        paste(activity, edit.customView.findViewById(R.id.dialog_weightinput_memo), "ran");
        edit.positiveButton.performClick();

        // Polls on the weight column until the edit is stored.
        AppStartTest.waitFor(() -> "7000".equals(storedDay(activity, yesterday)[0]));
        assertArrayEquals(new String[]{"7000", "false", "false", "ran"}, storedDay(activity, yesterday));
        UiDriver.settle(activity, () -> "70.00".equals(shownWeight(list)));
        row = list.getChildAt(1);
        assertEquals("70.00", text(row, R.id.listview_weightstatus_row_weight));
        assertEquals("–", text(row, R.id.listview_weightstatus_row_isexercise));
        assertEquals("ran", text(row, R.id.listview_weightstatus_row_memo));
    }

    @Test
    @Config(qualifiers = "de")
    public void keyboardTypesTheDecimalCommaWhereTheLocaleUsesOne() throws Exception {
        ActivityWW activity = AppStartTest.launch();
        CustomAlertDialog input = topDialog(activity);
        EditText value = openKeypad(activity, input).customView.findViewById(R.id.getvalue_value);
        key(value, KeyEvent.KEYCODE_7);
        key(value, KeyEvent.KEYCODE_2);
        // Under the "de" locale the period key adds nothing, so the value stays "72".
        key(value, KeyEvent.KEYCODE_PERIOD);
        assertEquals("72", value.getText().toString());
        key(value, KeyEvent.KEYCODE_COMMA);
        key(value, KeyEvent.KEYCODE_5);
        // The comma key is taken as the decimal separator.
        assertEquals("72,5", value.getText().toString());
        key(value, KeyEvent.KEYCODE_ENTER);
        // The weight is shown with the locale's comma and two decimals, "72,50".
        AppStartTest.waitFor(() -> "72,50".equals(text(input.customView, R.id.dialog_weightinput_weight)));
        assertEquals("72,50", text(input.customView, R.id.dialog_weightinput_weight));
    }
}
