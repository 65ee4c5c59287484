/*
 * Robolectric tests that drive the memo tag dialogs (add, manager, rename, delete, drag to
 * reorder, picker) and the search menu through the app's CustomAlertDialog fragments. Dialogs are
 * located by title among resumed fragments, newest first, and every click idles the main looper so
 * the dialogs it opens are shown. Results are checked both in the views and in the database
 * through AppDataHolder; firstTag reads the tag order straight from the taglist table. The reorder
 * test builds its drag from MotionEvents and lets the drop animation run frame by frame.
 */
package com.braleria.weightwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import app.callbacks.AppDataHolder;
import app.ui.AppUtils;
import app.ui.CustomAlertDialog;
import app.ui.DietInputFragment;
import app.ui.DietSaveThread;
import app.ui.WeightChartData;
import app.ui.WeightEntry;
import app.ui.WeightInputFragment;

/** Memo tags (picker, manager, reorder) and the memo and diet searches. */
@RunWith(RobolectricTestRunner.class)
public class TagsAndSearchTest {

    /** Waits for the newest shown dialog with this title. */
    static CustomAlertDialog dialog(ActivityWW activity, int titleRes) throws InterruptedException {
        String title = activity.getString(titleRes);
        // A one-slot array, because the lambda can only capture an effectively final local.
        CustomAlertDialog[] found = new CustomAlertDialog[1];
        AppStartTest.waitFor(() -> {
            List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
            // Scanning from the end of the fragment list returns the most recently added match
            // when several dialogs share a title.
            for (int i = fragments.size() - 1; i >= 0; i--) {
                Fragment f = fragments.get(i);
                if (f instanceof CustomAlertDialog && f.isResumed()
                        && title.contentEquals(((CustomAlertDialog) f).titleText)) {
                    found[0] = (CustomAlertDialog) f;
                    return true;
                }
            }
            return false;
        });
        // The title is the failure message, so a timeout names the dialog that never appeared.
        assertNotNull(title, found[0]);
        return found[0];
    }

    static void click(View view) {
        view.performClick();
        // The click's effects, such as the next dialog, are posted to the main looper, so they are
        // run before returning.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void addTag(ActivityWW activity, String text) throws InterruptedException {
        // The add dialog's text is typed, then OK is pressed; the dialog's own handling adds the
        // "#".
        CustomAlertDialog add = dialog(activity, R.string.bas_add);
        ((EditText) add.customView.findViewById(R.id.gettext_edit)).setText(text);
        click(add.positiveButton);
    }

    static List<String> rows(CustomAlertDialog d) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < d.listView.getAdapter().getCount(); i++) {
            // The labels come from each item's toString, so they are compared as the rows show
            // them, such as "#walk".
            labels.add(d.listView.getAdapter().getItem(i).toString());
        }
        return labels;
    }

    static MotionEvent touch(int action, long down, float x, float y, int[] listOnScreen) {
        // The event is made at screen coordinates and then moved back by the list's screen
        // position, so its local x and y are relative to the list while its raw position stays on
        // screen.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                x + listOnScreen[0], y + listOnScreen[1], 0);
        e.offsetLocation(-listOnScreen[0], -listOnScreen[1]);
        return e;
    }

    /** Drags the second row's handle up above the first row. */
    static void dragSecondRowToTop(ListView list) {
        View row = list.getChildAt(1);
        View handle = row.findViewById(R.id.listrow_reorder_handle);
        int[] at = new int[2];
        int[] grip = new int[2];
        list.getLocationOnScreen(at);
        handle.getLocationOnScreen(grip);
        // x and y are the centre of the handle, relative to the list's top left corner.
        float x = grip[0] - at[0] + handle.getWidth() / 2f;
        float y = grip[1] - at[1] + handle.getHeight() / 2f;
        int height = row.getHeight();
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, down, x, y, at));
        // Twelve moves of one eighth of a row height end 1.5 rows up; with 80 px rows each step is
        // 10 px and the last is at 120 px, where ACTION_UP is sent.
        for (int step = 1; step <= 12; step++) {
            list.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, down, x, y - height * step / 8f, at));
            // Idling after each move lets the list handle it before the next event.
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, down, x, y - height * 1.5f, at));
        // The drop slides the row into place one frame at a time as the clock moves on.
        for (int frame = 0; frame < 100 && ((CSVReorderListView) list).dragInProgress; frame++) {
            SystemClock.sleep(20);
            Shadows.shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        }
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void tagsAreAddedReorderedPickedIntoTheMemoAndTheMemoIsFound() throws Exception {
        ActivityWW activity = AppStartTest.launch();
        WeightInputFragment overview = StatsTabTest.content(activity).getWeightTab();
        // Opens the weight input dialog on record 20, the day whose memo is checked at the end.
        overview.showInputDialog(20);
        CustomAlertDialog weightDialog = dialog(activity, R.string.tab_text_a);
        // The memo row opens the memo dialog, titled iwf_tie.
        click(weightDialog.customView.findViewById(R.id.dialog_weightinput_memo));
        CustomAlertDialog memoDialog = dialog(activity, R.string.iwf_tie);
        EditText memo = memoDialog.customView.findViewById(R.id.getmemo_edit);
        memo.setText("morning");

        // No memo tag yet: the tag button goes straight to adding one, then to the manager.
        click(memoDialog.titleLeftButton);
        addTag(activity, "walk");
        CustomAlertDialog manager = dialog(activity, R.string.lan_tag_edit);
        assertEquals(List.of("#walk"), rows(manager));
        click(manager.positiveButton);
        // A leading "#" and a trailing space are dropped, so this becomes "#swim" and not "##swim
        // ".
        addTag(activity, "#swim ");
        manager = dialog(activity, R.string.lan_tag_edit);
        assertEquals(List.of("#walk", "#swim"), rows(manager));

        // The reorder dialog: Cancel and Back go back to the manager and store nothing; dragging
        // "swim" above "walk" and OK store the new tg_sort. Each time the manager alone is open
        // above the memo dialog.
        int open = UiDriver.dialogCount(activity);
        click(manager.titleRightButton);
        CustomAlertDialog reorder = dialog(activity, R.string.bas_reorder);
        dragSecondRowToTop(reorder.customView.findViewById(R.id.list_dialog_reorder));
        // The negative button is Cancel.
        click(reorder.negativeButton);
        click(onlyTheManager(activity, open).titleRightButton);
        // cancel() is the Back path.
        dialog(activity, R.string.bas_reorder).requireDialog().cancel();
        click(onlyTheManager(activity, open).titleRightButton);
        // Neither Cancel nor Back stored the order made by the first drag.
        assertEquals("walk", firstTag(activity));
        reorder = dialog(activity, R.string.bas_reorder);
        dragSecondRowToTop(reorder.customView.findViewById(R.id.list_dialog_reorder));
        click(reorder.positiveButton);
        // Closing the manager leads on to the tag picker checked next.
        click(onlyTheManager(activity, open).negativeButton);
        assertEquals("swim", firstTag(activity));

        // The picker lists the tags in that order; picking "walk" inserts it into the memo.
        CustomAlertDialog picker = dialog(activity, R.string.bas_select);
        assertEquals(List.of("#swim", "#walk"), rows(picker));
        // Row 1 is "#walk", the order being swim, walk.
        click(picker.listView.getAdapter().getView(1, null, picker.listView));
        click(picker.positiveButton);
        // The picked tag is appended on a new line after the text already typed.
        assertEquals("morning\n#walk", memo.getText().toString());

        // OK on the memo and on the day saves the memo; the memo search finds that day.
        click(memoDialog.positiveButton);
        click(weightDialog.positiveButton);
        WeightEntry day = WeightChartData.weightRecords.get(20);
        assertEquals("morning\n#walk", day.memo);
        // The save runs off the main thread, so the database is polled until one weightdatum row
        // exists for that date.
        AppStartTest.waitFor(() -> {
            AppDataHolder check = new AppDataHolder(activity);
            check.openDatabase(0);
            Cursor c = check.queryWeightByDate(day.year, day.month, day.day);
            boolean saved = c != null && c.getCount() == 1;
            if (c != null) c.close();
            check.closeDatabase();
            return saved;
        });

        Shadows.shadowOf(activity).clickMenuItem(R.id.menu_content_search);
        CustomAlertDialog search = dialog(activity, R.string.lan_search);
        ((EditText) search.customView.findViewById(R.id.gettext_edit)).setText("walk");
        click(search.positiveButton);
        // The query dialog and the results dialog share the lan_search title, so this waits until
        // the query dialog is gone and another dialog with that title is resumed.
        AppStartTest.waitFor(() -> !search.isAdded() && dialogOrNull(activity, R.string.lan_search) != null);
        CustomAlertDialog hits = dialog(activity, R.string.lan_search);
        // The single hit is the saved day's date, in the format of the weight tab.
        assertEquals(List.of(AppUtils.formatDateByOrder(day.year, day.month, day.day, overview.dateStyle, overview.dateFormat)),
                rows(hits));
    }

    @Test
    public void theManagerRenamesAndDeletesATag() throws Exception {
        ActivityWW activity = AppStartTest.launch();
        // Record 0 is today's day.
        StatsTabTest.content(activity).getWeightTab().showInputDialog(0);
        click(dialog(activity, R.string.tab_text_a).customView.findViewById(R.id.dialog_weightinput_memo));
        click(dialog(activity, R.string.iwf_tie).titleLeftButton);
        addTag(activity, "walk");

        // Tapping the only tag row opens an edit dialog that also carries the lan_tag_edit title;
        // dialog() then returns it, as the newest.
        click(dialog(activity, R.string.lan_tag_edit).listView.getAdapter().getView(0, null, null));
        CustomAlertDialog edit = dialog(activity, R.string.lan_tag_edit);
        EditText text = edit.customView.findViewById(R.id.gettext_edit);
        // The edit field shows the tag without its "#".
        assertEquals("walk", text.getText().toString());
        text.setText("hike");
        click(edit.positiveButton);
        assertEquals(List.of("#hike"), rows(dialog(activity, R.string.lan_tag_edit)));

        click(dialog(activity, R.string.lan_tag_edit).listView.getAdapter().getView(0, null, null));
        // The neutral button deletes the tag, after which the manager comes back empty.
        click(dialog(activity, R.string.lan_tag_edit).neutralButton);
        CustomAlertDialog empty = dialog(activity, R.string.lan_tag_edit);
        assertEquals(activity.getString(R.string.lan_tag_noexist), empty.messageText.toString());
        // The deletion is in the stored tag list too, not only on screen.
        assertTrue(AppUtils.loadTagList(activity, "memo", false).isEmpty());
    }

    @Test
    public void theDietSearchFindsTheDayOfTheMealAndGoesThere() throws Exception {
        ActivityWW activity = AppStartTest.launch();
        StatsTabTest.openTab(activity, R.id.content_tab_button_b, 1);
        DietInputFragment diet = StatsTabTest.content(activity).getDietTab();
        // As the diet dialog's OK (DietRecordSaveAction) saves a day: the record, then DietSaveThread.
        WeightEntry day = WeightChartData.weightRecords.get(70);
        // The diet fragment gets the selected index and item before the thread runs, as on a real
        // OK.
        diet.selectedIndex = 70;
        diet.currentItem = day;
        day.lunch = "oatmeal with berries";
        // Lunch is the second of the four texts passed to the save; the others stay empty.
        Thread save = new DietSaveThread(diet, "", day.lunch, "", "");
        save.start();
        save.join();

        // The thread was joined, so the search starts only after the diet record is stored.
        Shadows.shadowOf(activity).clickMenuItem(R.id.menu_content_search);
        CustomAlertDialog search = dialog(activity, R.string.lan_search);
        ((EditText) search.customView.findViewById(R.id.gettext_edit)).setText("berries");
        click(search.positiveButton);
        // As in the memo search, the results dialog is only taken once the query dialog with the
        // same title is gone.
        AppStartTest.waitFor(() -> !search.isAdded() && dialogOrNull(activity, R.string.lan_search) != null);
        CustomAlertDialog hits = dialog(activity, R.string.lan_search);
        assertEquals(List.of(AppUtils.formatDateByOrder(day.year, day.month, day.day, diet.dateStyle, diet.dateFormat)),
                rows(hits));
        click(hits.listView.getAdapter().getView(0, null, hits.listView));
        // Going to the hit leaves the diet list holding more than 70 entries, so index 70 is among
        // them.
        assertTrue(diet.entries.size() > 70);
    }

    static String firstTag(ActivityWW activity) {
        AppDataHolder db = new AppDataHolder(activity);
        db.openDatabase(0);
        Cursor sorted = db.getDatabase().rawQuery(
                "SELECT tg_title FROM taglist WHERE tg_attr = ? ORDER BY CAST(tg_sort AS INTEGER)", new String[]{"memo"});
        // Fails if no memo tag is stored.
        assertTrue(sorted.moveToFirst());
        String first = sorted.getString(0);
        sorted.close();
        db.closeDatabase();
        return first;
    }

    /** The tag manager, once the threads that open dialogs have run, with as many dialogs open as before. */
    static CustomAlertDialog onlyTheManager(ActivityWW activity, int open) throws InterruptedException {
        CustomAlertDialog manager = dialog(activity, R.string.lan_tag_edit);
        // The sleep leaves time for threads that open dialogs to do so; waitFor with a condition
        // already met then gives one more pass before the count is checked.
        Thread.sleep(300);
        AppStartTest.waitFor(() -> true);
        // An equal count shows that returning to the manager did not stack another dialog.
        assertEquals(open, UiDriver.dialogCount(activity));
        return manager;
    }

    static CustomAlertDialog dialogOrNull(ActivityWW activity, int titleRes) {
        // The same match as dialog(), but without waiting, and in list order, so the oldest match
        // is returned.
        String title = activity.getString(titleRes);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CustomAlertDialog && f.isResumed() && title.contentEquals(((CustomAlertDialog) f).titleText)) {
                return (CustomAlertDialog) f;
            }
        }
        return null;
    }
}
