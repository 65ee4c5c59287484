/*
 * Opens the diet tab and checks that its list shows 50 rows and grows to 100 once scrolled to the
 * last. It then enters meals for yesterday in the add dialog, shares them and saves them. The
 * shared text and the stored dietdatum row are compared with what was typed, and the list row for
 * yesterday must show the meals. storedMeals reads the row back through AppDataHolder, and
 * typeMeal fills one meal field through its text dialog.
 */
package com.braleria.weightwar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.text.DateFormat;
import java.util.Calendar;

import app.callbacks.AppDataHolder;
import app.ui.ContentFragment;
import app.ui.CustomAlertDialog;
import app.ui.DietInputFragment;

/** The diet tab, its dialog, saving and sharing a day. */
@RunWith(RobolectricTestRunner.class)
public class DietTabTest {

    /** The dietdatum row of the day: breakfast, lunch, dinner, snack; null when there is none. */
    static String[] storedMeals(ActivityWW activity, Calendar day) {
        AppDataHolder holder = new AppDataHolder(activity);
        holder.openDatabase(0);
        // Calendar months count from 0, so MONTH + 1 gives the month number used in the query.
        Cursor c = holder.queryDietByDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
        try {
            if (!c.moveToFirst()) return null;
            return new String[]{c.getString(c.getColumnIndexOrThrow("d_breakfast")), c.getString(c.getColumnIndexOrThrow("d_lunch")),
                    c.getString(c.getColumnIndexOrThrow("d_dinner")), c.getString(c.getColumnIndexOrThrow("d_snack"))};
        } finally {
            // The finally block closes the cursor and the database on both the found and the null
            // return.
            c.close();
            holder.closeDatabase();
        }
    }

    static void typeMeal(ActivityWW activity, CustomAlertDialog input, int id, String text) {
        WeightTabTest.tap(input, id);
        // Tapping the field opens a text dialog on top, which receives the text and is confirmed
        // with OK.
        CustomAlertDialog meal = WeightTabTest.topDialog(activity);
        ((EditText) meal.customView.findViewById(R.id.getmemo_edit)).setText(text);
        meal.positiveButton.performClick();
    }

    @Test
    public void mealsEnteredForADayAreStoredListedAndShared() throws Exception {
        ActivityWW activity = AppStartTest.launch();
        WeightTabTest.topDialog(activity).negativeButton.performClick();   // today's weight input
        ContentFragment content = (ContentFragment) activity.getSupportFragmentManager().findFragmentByTag("ContentFragment");
        activity.findViewById(R.id.content_tab_button_b).performClick();
        AppStartTest.waitFor(() -> content.getCurrentPage() == 1);
        DietInputFragment diet = content.getDietTab();
        ListView list = diet.listView;
        String today = WeightTabTest.text(list.getChildAt(0), R.id.listview_diet_row_date);
        assertEquals(50, list.getCount());
        // Selecting the last of the 50 rows, then letting frames run, loads 50 more.
        list.setSelection(49);
        WeightTabTest.frames();
        assertEquals(100, list.getCount());

        activity.findViewById(R.id.fab_content).performClick();
        CustomAlertDialog input = WeightTabTest.topDialog(activity);
        assertEquals(activity.getString(R.string.tab_text_b), input.titleText.toString());
        assertEquals(today, WeightTabTest.text(input.customView, R.id.dialog_dietinput_day));
        Calendar yesterday = WeightTabTest.yesterday();
        WeightTabTest.pickDay(activity, input, R.id.dialog_dietinput_day, yesterday);
        // Row 0 is today, so picking yesterday selects index 1.
        assertEquals(1, diet.selectedIndex);

        typeMeal(activity, input, R.id.dialog_dietinput_br, "toast");
        typeMeal(activity, input, R.id.dialog_dietinput_lu, "rice");
        // The snack goes in by paste, not through the text dialog, and must show up in the field.
        WeightTabTest.paste(activity, input.customView.findViewById(R.id.dialog_dietinput_sn), "apple");
        assertEquals("apple", WeightTabTest.text(input.customView, R.id.dialog_dietinput_sn));

        input.titleRightButton.performClick();
        Intent send = Shadows.shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String date = DateFormat.getDateInstance(DateFormat.FULL).format(yesterday.getTime());
        // Each filled meal gives "[ label ]", its text and a blank line, while the empty dinner
        // gets no section. After the snack an extra line break comes before the full-style date
        // and the app name.
        assertEquals("[ " + activity.getString(R.string.idf_dia) + " ]\ntoast\n\n[ " + activity.getString(R.string.idf_dib)
                + " ]\nrice\n\n[ " + activity.getString(R.string.idf_did) + " ]\napple\n\n\n" + date + "\n"
                + activity.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_TEXT));

        // The first OK suggests notifications; after that OK saves.
        input.positiveButton.performClick();
        WeightTabTest.topDialog(activity).positiveButton.performClick();
        input.positiveButton.performClick();
        AppStartTest.waitFor(() -> storedMeals(activity, yesterday) != null);
        // Dinner was never entered, so it is stored as an empty string rather than left out.
        assertArrayEquals(new String[]{"toast", "rice", "", "apple"}, storedMeals(activity, yesterday));
        // Back at the top, row 1 belongs to yesterday and shows the saved meals.
        list.setSelection(0);
        WeightTabTest.frames();
        View row = list.getChildAt(1);
        assertEquals("toast", WeightTabTest.text(row, R.id.listview_diet_row_breakfast));
        assertEquals("rice", WeightTabTest.text(row, R.id.listview_diet_row_lunch));
        assertEquals("apple", WeightTabTest.text(row, R.id.listview_diet_row_snack));
    }
}
