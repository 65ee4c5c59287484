/*
 * Robolectric tests of the statistics page, which store days as the weight dialog does, switch to
 * the page with its tab button, choose the day or week view from the options menu and check the
 * texts shown. Days are written into the shared WeightChartData.weightRecords list, where index 0
 * is the newest day, and saved by a joined WeightSaveThread before the main looper is idled. The
 * day range's start is set by calling DateRangeListener directly, so no date picker has to be
 * driven.
 */
package com.braleria.weightwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.prefs.PrefsHelper;
import app.ui.AppUtils;
import app.ui.ContentFragment;
import app.ui.DateRangeListener;
import app.ui.StatsFragment;
import app.ui.WeightChartData;
import app.ui.WeightEntry;
import app.ui.WeightInputFragment;
import app.ui.WeightSaveThread;

/** The statistics tab (day range, weekly list, period switch). */
@RunWith(RobolectricTestRunner.class)
public class StatsTabTest {

    static ContentFragment content(ActivityWW activity) {
        // The pager fragment is found by its tag, and all four tests reach the weight, diet and
        // stats tabs through it.
        return (ContentFragment) activity.getSupportFragmentManager().findFragmentByTag("ContentFragment");
    }

    /** Saves a day as the weight dialog's OK does (ResultRecordAction): the entry, then WeightSaveThread. */
    static void saveDay(ActivityWW activity, int position, int weight, int exercise, int drunk, String memo)
            throws InterruptedException {
        WeightInputFragment overview = content(activity).getWeightTab();
        WeightEntry entry = WeightChartData.weightRecords.get(position);
        // The fragment gets the record and its index before the thread starts, so the save has the
        // same state as a real OK.
        overview.currentRecord = entry;
        overview.currentPosition = position;
        // Weights are whole hundredths: 7000 is shown as "70.00".
        entry.weight = weight;
        entry.exercise = exercise;
        entry.drunk = drunk;
        entry.memo = memo;
        Thread thread = new WeightSaveThread(overview, weight, exercise, drunk, memo);
        thread.start();
        // join waits for the background save, and idle then runs what it queued on the main looper
        // before anything reads the UI.
        thread.join();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    static void openTab(ActivityWW activity, int buttonId, int page) throws InterruptedException {
        activity.findViewById(buttonId).performClick();
        // Polls until the pager reports the page index; tab button c is page 2 and b is page 1.
        AppStartTest.waitFor(() -> content(activity).getCurrentPage() == page);
    }

    static String date(StatsFragment stats, int position) {
        WeightEntry e = WeightChartData.weightRecords.get(position);
        // Formatting with the fragment's own date style and separator makes the expected string
        // equal the shown one.
        return AppUtils.formatDateByOrder(e.year, e.month, e.day, stats.dateStyle, stats.dateSeparator);
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void dayRangeAndWeeklyListShowTheSavedDays() throws Exception {
        ActivityWW activity = AppStartTest.launch();
        SharedPreferences prefs = PrefsHelper.getPreferences(activity);
        // commit writes synchronously, so the setting is in place before the stats page reads it;
        // the row averages below are checked with it set to "2".
        prefs.edit().putString("stats_week_longeverage", "2").commit();
        saveDay(activity, 0, 7000, 1, 0, "");
        saveDay(activity, 7, 7250, 0, 1, "");
        saveDay(activity, 14, 6900, 1, 0, "");

        openTab(activity, R.id.content_tab_button_c, 2);
        StatsFragment stats = content(activity).getStatsTab();
        Shadows.shadowOf(activity).clickMenuItem(R.id.menu_content_stch_day);
        // The chosen view is remembered in "lastshowstats": 0 for days, 1 for weeks.
        assertEquals(0, prefs.getInt("lastshowstats", -1));
        assertEquals(View.VISIBLE, stats.getDayView().getVisibility());

        WeightEntry first = WeightChartData.weightRecords.get(14);
        // Index 14 is the earliest of the three saved days, so the range runs from it to index 0
        // and covers 15 days.
        new DateRangeListener(stats, 1).onValuesChanged(first.year, first.month, first.day, 0, 0);

        assertEquals(date(stats, 14), text(stats.getDayStartSummary()));
        assertTrue(text(stats.getDayStartResult()).startsWith("69.00 "));
        assertEquals(date(stats, 0), text(stats.getDayEndSummary()));
        assertTrue(text(stats.getDayEndResult()).startsWith("70.00 "));
        // Exercise is set on 2 of the 15 days in range and drunk on 1, hence "2/15" and "1/15".
        assertEquals("2/15", text(stats.getDayOxaSummary()));
        assertEquals("1/15", text(stats.getDayOxbSummary()));
        assertEquals(date(stats, 7), text(stats.getDayMaxSummary()));
        assertTrue(text(stats.getDayMaxResult()).startsWith("72.50 "));
        // (70.00 + 72.50 + 69.00) / 3 = 211.50 / 3 = 70.50.
        assertTrue(text(stats.getDayAvgResult()).startsWith("70.50 "));
        assertEquals(date(stats, 14), text(stats.getDayMinSummary()));
        assertTrue(text(stats.getDayMinResult()).startsWith("69.00 "));

        Shadows.shadowOf(activity).clickMenuItem(R.id.menu_content_stch_week);
        assertEquals(1, prefs.getInt("lastshowstats", -1));
        ListView weeks = stats.getWeekList();
        // Days 0, 7 and 14 fall into three weekly rows.
        assertEquals(3, weeks.getAdapter().getCount());
        View row = weeks.getAdapter().getView(0, null, weeks);
        assertEquals(date(stats, 0), text(row.findViewById(R.id.listview_stats_row_date)));
        assertEquals("70.00", text(row.findViewById(R.id.listview_stats_row_weightever)));
        // 71.25 is the mean of 70.00 and 72.50, the weights of the two newest weeks.
        assertEquals("71.25", text(row.findViewById(R.id.listview_stats_row_weightever_one)));
    }

    @Test
    public void rangeStartKeepsJanuary2010AndClampsEarlierPicks() throws Exception {
        ActivityWW activity = AppStartTest.launch();
        openTab(activity, R.id.content_tab_button_c, 2);
        StatsFragment stats = content(activity).getStatsTab();
        Shadows.shadowOf(activity).clickMenuItem(R.id.menu_content_stch_day);

        new DateRangeListener(stats, 1).onValuesChanged(2010, 1, 15, 0, 0);
        // A start in January 2010 is kept as given.
        assertEquals(1, stats.startMonth);
        assertEquals(15, stats.startDay);
        // A June 2009 pick is earlier than January 2010, so the start becomes 2010-01-01.
        new DateRangeListener(stats, 1).onValuesChanged(2009, 6, 1, 0, 0);
        assertEquals(2010, stats.startYear);
        assertEquals(1, stats.startMonth);
        assertEquals(1, stats.startDay);
    }

    @Test
    public void averageDateLiesBetweenSteadilyFallingWeights() throws Exception {
        ActivityWW activity = AppStartTest.launch();
        saveDay(activity, 0, 7000, 0, 0, "");
        saveDay(activity, 14, 7200, 0, 0, "");
        openTab(activity, R.id.content_tab_button_c, 2);
        StatsFragment stats = content(activity).getStatsTab();
        Shadows.shadowOf(activity).clickMenuItem(R.id.menu_content_stch_day);
        // Index 14 holds 72.00 and index 0 holds 70.00, so the weights fall steadily over the
        // range.
        WeightEntry first = WeightChartData.weightRecords.get(14);
        new DateRangeListener(stats, 1).onValuesChanged(first.year, first.month, first.day, 0, 0);

        // The average 71.00 is halfway between the two weights, so its date is halfway too.
        assertTrue(text(stats.getDayAvgResult()).startsWith("71.00 "));
        assertEquals(date(stats, 7), text(stats.getDayAvgSummary()));
    }
}
