/*
 * Saves weights through the stats tab helpers and checks the straight-line fill and seven-entry
 * averages from WeightChartData. It then switches the chart tab between its daily, weekly and
 * monthly charts from the options menu. Each switch is checked by the stored lastshowchart value,
 * the kind of view in the container and a rendering that paints more than 100 sampled pixels. A
 * second test drags the daily and weekly charts 300 px in 1 px steps and expects scrollIndex to
 * advance by 300 px divided by the column width in pixels.
 */
package com.braleria.weightwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import app.prefs.PrefsHelper;
import app.ui.CandleChart;
import app.ui.ChartFragment;
import app.ui.ChartView;
import app.ui.DailyEntry;
import app.ui.WeightChartData;

/** The chart tab's daily, weekly and monthly charts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartTabTest {

    /** Lays the chart out at 1080x1200 and draws it; returns how many pixels are not white. */
    static int drawnPixels(View chart) {
        // Laying out first gives the chart a size; the scroll test calls this before dragging for
        // the same reason.
        chart.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 1080, 1200);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1200, Bitmap.Config.ARGB_8888);
        // Starting from white means only what the chart paints is counted.
        bitmap.eraseColor(Color.WHITE);
        chart.draw(new Canvas(bitmap));
        int count = 0;
        // Every fourth pixel in both directions is sampled, 270 × 300 = 81,000 points, so the
        // counts compared with 100 are samples, not pixels.
        for (int y = 0; y < 1200; y += 4) {
            for (int x = 0; x < 1080; x += 4) {
                if (bitmap.getPixel(x, y) != Color.WHITE) count++;
            }
        }
        return count;
    }

    @Test
    public void theThreeChartsDrawTheSavedDaysAndTheDailyAverageIsRight() throws Exception {
        ActivityWW activity = AppStartTest.launch();
        SharedPreferences prefs = PrefsHelper.getPreferences(activity);
        prefs.edit().putString("toweight", "68").commit();
        StatsTabTest.saveDay(activity, 0, 7000, 1, 0, "");
        StatsTabTest.saveDay(activity, 7, 7700, 0, 1, "");
        StatsTabTest.saveDay(activity, 14, 7000, 1, 0, "");

        // Days between saved days are filled in a straight line; the 7-day average of days 0..6 is
        // (7000 + 7100 + ... + 7600) / 7 and that of days 7..13 (7700 + ... + 7100) / 7.
        ArrayList<DailyEntry> days = WeightChartData.getDailyEntries(activity);
        assertEquals(15, days.size());
        // Going from 7000 to 7700 over seven days climbs 100 a day, so index 3 is 7000 + 300.
        assertEquals(7300, days.get(3).weight);
        assertEquals(7300, days.get(0).weekAverage);
        assertEquals(7400, days.get(7).weekAverage);
        // Index 8 still has seven entries through index 14, from 7600 down to 7000, with a mean of
        // 7300; index 9 has only six and reads 0.
        assertEquals(7300, days.get(8).weekAverage);
        assertEquals(0, days.get(9).weekAverage);

        StatsTabTest.openTab(activity, R.id.content_tab_button_d, 3);
        ChartFragment charts = StatsTabTest.content(activity).getChartTab();

        Shadows.shadowOf(activity).clickMenuItem(R.id.menu_content_stch_day);
        // The menu choice is persisted as 0, 1 and 2 for daily, weekly and monthly.
        assertEquals(0, prefs.getInt("lastshowchart", -1));
        assertTrue(charts.chartContainer.getChildAt(0) instanceof ChartView);
        assertTrue(drawnPixels(charts.chartContainer.getChildAt(0)) > 100);

        Shadows.shadowOf(activity).clickMenuItem(R.id.menu_content_stch_week);
        assertEquals(1, prefs.getInt("lastshowchart", -1));
        assertTrue(charts.chartContainer.getChildAt(0) instanceof CandleChart);
        assertTrue(drawnPixels(charts.chartContainer.getChildAt(0)) > 100);

        Shadows.shadowOf(activity).clickMenuItem(R.id.menu_content_stch_month);
        assertEquals(2, prefs.getInt("lastshowchart", -1));
        assertEquals(1, charts.chartContainer.getChildCount());
        assertTrue(drawnPixels(charts.chartContainer.getChildAt(0)) > 100);
    }

    /** Drags one finger 300 px to the right in 1 px moves, each less than half a column. */
    static void slowDrag(View chart) {
        long t = SystemClock.uptimeMillis();
        // All events share one timestamp and start at (50, 50); only x changes.
        chart.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        for (int x = 51; x <= 350; x++) {
            chart.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 50, 0));
        }
        chart.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 350, 50, 0));
    }

    @Test
    public void aSlowDragScrollsTheDailyAndTheWeeklyChart() throws Exception {
        ActivityWW activity = AppStartTest.launch();
        StatsTabTest.saveDay(activity, 0, 7000, 0, 0, "");
        // Saves far apart make a long series, which leaves room for the chart to scroll 300 px.
        StatsTabTest.saveDay(activity, 1500, 7500, 0, 0, "");
        StatsTabTest.openTab(activity, R.id.content_tab_button_d, 3);
        ChartFragment charts = StatsTabTest.content(activity).getChartTab();

        Shadows.shadowOf(activity).clickMenuItem(R.id.menu_content_stch_day);
        ChartView daily = (ChartView) charts.chartContainer.getChildAt(0);
        drawnPixels(daily);
        slowDrag(daily);
        // With columns 30 px wide after density, the expected index is round(300 / 30) = 10; this
        // holds only if the 1 px moves add up rather than each being rounded away.
        assertEquals(Math.round(300 / (daily.daySpacing * daily.density)), daily.scrollIndex);

        Shadows.shadowOf(activity).clickMenuItem(R.id.menu_content_stch_week);
        CandleChart weekly = (CandleChart) charts.chartContainer.getChildAt(0);
        drawnPixels(weekly);
        slowDrag(weekly);
        assertEquals(Math.round(300 / (weekly.slotWidth * weekly.density)), weekly.scrollIndex);
    }
}
