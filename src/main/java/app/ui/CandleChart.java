/*
 * Draws a scrollable, pinch-zoomable candle chart of weight aggregates, monthly when mode is 0 and
 * weekly otherwise, with price grid, date labels, two line series, an optional target line and
 * count bars under the plot. onDraw measures the layout on its first call and reloads data through
 * loadData whenever the fragment has set chartReady. loadData picks the visible window of
 * WeightChartData entries, derives the grid values through setPriceRange and the date labels, then
 * clears chartReady. onTouchEvent turns drags into scrollIndex changes and pinches into zoom
 * changes, each followed by loadData and invalidate, and the zoom is saved to preferences on
 * detach.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.braleria.weightwar.ActivityWW;
import com.braleria.weightwar.R;

import app.prefs.PrefsHelper;
import app.ui.actions.FormatUtil;
import app.ui.actions.MathUtil;

import java.util.Calendar;

/**
 * Candle chart of monthly (mode 0) or weekly aggregates from WeightChartData. It shows a price grid,
 * date labels, two line series, an optional target line, and count bars below the plot.
 */
public final class CandleChart extends View {

    /**
     * Source of the settings this view reads: candle sizes, target weight, averages, date format,
     * theme and the chartReady flag.
     */
    public final ChartFragment fragment;
    /**
     * Plot width and height in dp, set on the first draw: chartWidth is 85% of the view width and
     * chartHeight 90% of plotBottom. Multiply by density for pixels.
     */
    public int chartWidth;
    public int chartHeight;
    /**
     * Pixel y of the five price grid lines, top to bottom; priceToY places priceMax on gridY0 and
     * priceMin on gridY4.
     */
    public float gridY0;
    public float gridY1;
    public float gridY2;
    public float gridY3;
    public float gridY4;
    /**
     * Pixel y of the count area: gridY5 is its top, gridY6 its bottom and gridYMid the zero line
     * halfway between.
     */
    public float gridY5;
    public float gridYMid;
    public float gridY6;
    /**
     * Pixel x of the vertical dividers at one third, two thirds and the full plot width; the
     * second to fourth date labels are placed against them.
     */
    public float dividerX1;
    public float dividerX2;
    public float dividerX3;
    /**
     * Dates for the labels at the three dividers. In monthly mode the MaxDay fields hold the last
     * day of the label month; in weekly mode they hold the day of month reached by adding whole
     * weeks.
     */
    public int label1Year;
    public int label1Month;
    public int label1MaxDay;
    public int label2Year;
    public int label2Month;
    public int label2MaxDay;
    public int label3Year;
    public int label3Month;
    public int label3MaxDay;
    /**
     * First slot i that holds an entry. With fewer entries than slots it is visibleCount -
     * totalCount, so loops over i from firstIndex to visibleCount draw exactly totalCount slots;
     * otherwise it is 0.
     */
    public int firstIndex;
    // priceMax is the value shown at the top grid line, priceMin the one at the bottom
    public int priceMax;
    /**
     * Labels for gridY1 to gridY3: the quarter points between priceMax and priceMin, truncated by
     * integer division.
     */
    public int priceQuarterHigh;
    public int priceMid;
    public int priceQuarterLow;
    public int priceMin;
    /**
     * Pixel x the current drag is measured from; it advances by the whole slots already scrolled.
     */
    public int touchStartX;
    /**
     * Date of the first record of the entry drawn at the left edge; the other three labels are
     * counted forward from it.
     */
    public int startYear;
    public int startMonth, startDay;
    /**
     * Number of monthly or weekly entries, refreshed by every loadData.
     */
    public int totalCount;
    /**
     * How many whole slots fit in chartWidth; recomputed by every loadData, so it follows zoom.
     */
    public int visibleCount;
    /**
     * Left padding in dp: half of the width left after fitting whole slots, which centers the
     * slots in the plot.
     */
    public int offsetX;
    /**
     * Candle slot size in dp before the gap; bodies are drawn zoom - 1 dp wide. Pinching keeps it
     * between 2 and 12, and it is saved to preferences on detach.
     */
    public int zoom;
    /**
     * Extra dp per slot; together with the zoom - 1 body width, neighbouring bodies end up 2 dp
     * apart.
     */
    public final int gap;
    /**
     * Always zoom + gap; any change to zoom must update it too, as the constructor and the pinch
     * handler do.
     */
    public int slotWidth;
    /**
     * Index of the entry drawn in the rightmost used slot. Higher indices are drawn further left,
     * so dragging right raises scrollIndex and brings later list entries into view.
     */
    public int scrollIndex;
    /**
     * View size in pixels, read once on the first draw.
     */
    public int viewWidth;
    public int viewHeight;
    /**
     * View size in dp, truncated; all layout sizes are derived from these.
     */
    public int widthDp, heightDp;
    /**
     * Height in dp where the count area starts, 70% of the view height; the price plot stays above
     * it.
     */
    public int plotBottom;
    /**
     * Pixels per dp, densityDpi / 160; a 480 dpi screen gives 3.
     */
    public float density;
    /**
     * False until the first draw has measured the layout; once true, the measurements are not
     * repeated.
     */
    public boolean layoutReady = false;
    /**
     * Text size in pixels, from the font_tap dimension resource.
     */
    public float textSize;
    /**
     * Horizontal finger span in pixels at the previous pinch move; 0 means no move yet, so the
     * next move only records the span.
     */
    public int lastPinchSpan;
    /**
     * Set by a two-finger move and cleared on ACTION_UP. While it is set, one-finger moves do not
     * scroll, so the finger left on screen after a pinch cannot drag the chart.
     */
    public boolean pinching = false;
    /**
     * Pixel y of the previous non-zero point in the limit (A) and marker (B) series; 0 means there
     * is no earlier point.
     */
    public float lastYA=0,lastYB=0;

    // 0 = monthly candles, anything else = weekly candles
    public final int mode;


    /**
     * Mode 1 takes weekCandleSize from the fragment, and every other mode, 0 included, takes
     * monthCandleSize. Both branches assign gap because it is final and must be definitely
     * assigned on every path.
     */
    public CandleChart(final ChartFragment fragment, Context context, int _mode) {
        super(context);
        this.mode = _mode;
        this.fragment = fragment;
        pinching = false;
        layoutReady = false;

        switch (mode) {
            default:
                zoom = fragment.monthCandleSize;
                gap = 1;
                scrollIndex = 0;
                slotWidth = zoom + gap;
                break;
            case 1:
                zoom = fragment.weekCandleSize;
                gap = 1;
                scrollIndex = 0;
                slotWidth = zoom + gap;
                break;
        }
    }

    // Convert price to Y coordinate (lower price at bottom)
    public final float priceToY(int price) {
        switch (mode){
            // Linear map that puts priceMax on gridY0 and priceMin on gridY4. setPriceRange
            // stores the larger value in priceMax, so higher prices land nearer the top. Example:
            // with priceMax 6150 and priceMin 5850, a price of 6000 falls halfway between gridY0
            // and gridY4. The expression is float, so equal priceMax and priceMin give an
            // infinite or NaN y instead of throwing.
            case 0: return (gridY4 - gridY0) * (price - priceMax) / (priceMin - priceMax) + gridY0;
            default: return (gridY4 - gridY0) * (price - priceMax) / (priceMin - priceMax) + gridY0;
        }
    }

    /**
     * Recomputes the slot count, the visible window's price range and the four date labels from
     * the WeightChartData entries. refresh 1 comes after a zoom change; 0 keeps scrollIndex. It
     * needs chartWidth from onDraw's layout pass; while chartWidth is still 0, visibleCount is 0.
     */
    public final void loadData(int refresh) {
        // One Calendar serves all three labels; each label resets it to the start date before
        // adding its offset, because add changes it in place.
        Calendar cal=Calendar.getInstance();
        int index;

        switch (mode) {
            case 0:
                // Entry list is fetched again at every access below, never kept in a local.
                totalCount = WeightChartData.getMonthlyEntries(fragment.context).size();
                // Whole slots that fit in the plot, both sizes in dp. Example: chartWidth 306 with
                // zoom 6 (slotWidth 7) gives 43 slots.
                visibleCount = chartWidth / slotWidth;
                // Continuing the example, 306 - 43 * 7 leaves 5 dp, so offsetX is 2.
                offsetX = (chartWidth % slotWidth) / 2;
                // Example: 10 entries in 43 slots give firstIndex 33; 60 entries give 0 and the
                // window scrolls over them.
                if (totalCount <= visibleCount) {
                    firstIndex = visibleCount - totalCount;
                } else {
                    firstIndex = 0;
                }
                if (refresh == 1) {
                    // With firstIndex as set above, this sum equals visibleCount when the entries
                    // fit and totalCount when they don't, so the test holds in both cases and
                    // every refresh 1 resets the scroll.
                    if (firstIndex + totalCount >= visibleCount) {
                        // A zoom change resets the scroll position
                        scrollIndex = 0;
                    }
                }
                // Highest entry index in the window; that entry is drawn in the leftmost slot, so
                // its date becomes the left-hand label. With no entries or no slots this works out
                // to scrollIndex - 1.
                int lastIdx = scrollIndex + Math.min(visibleCount, totalCount) - 1;
                // startIndex is used as an index into weightRecords to read the period's first
                // record and its date.
                index = WeightChartData.getMonthlyEntries(fragment.context).get(lastIdx).startIndex;
                int year = WeightChartData.weightRecords.get(index).year;
                int month = WeightChartData.weightRecords.get(index).month;
                int date = WeightChartData.weightRecords.get(index).day;

                // 0 means "not yet set" for both. Periods with nonZeroCount 0 are skipped so they
                // don't pull the range. If no visible period has entries, max1 stays 0 and the
                // fallback below applies.
                int min1 = 0;
                int max1 = 0;
                {int _i = scrollIndex;
                final int _end = scrollIndex + Math.min(visibleCount, totalCount);
                while (_i < _end) {
                    index = _i;
                    if (WeightChartData.getMonthlyEntries(fragment.context).get(index).nonZeroCount != 0) {
                        if (WeightChartData.getMonthlyEntries(fragment.context).get(index).maxValue > max1) {
                            max1 = WeightChartData.getMonthlyEntries(fragment.context).get(index).maxValue;
                        }
                        // min1 == 0 lets the first non-empty period set the minimum, since 0 would
                        // otherwise stay below every real value.
                        if (WeightChartData.getMonthlyEntries(fragment.context).get(index).minValue < min1 || min1 == 0) {
                            min1 = WeightChartData.getMonthlyEntries(fragment.context).get(index).minValue;
                        }
                    }
                    _i++;
                }}
                // targetWeight below 10 counts as no target. Otherwise the target, in hundredths
                // after truncation, is folded into the range so its line stays on the grid: target
                // 62.5 becomes 6250 and widens a window of 6300 to 6400 down to 6250.
                if (max1 != 0) {
                    if (fragment.targetWeight < 10) {
                        setPriceRange(min1, max1);
                    } else {
                        setPriceRange(Math.min(min1, (int) (fragment.targetWeight * 100)), Math.max(max1, (int) (fragment.targetWeight * 100)));
                    }
                } else {
                    // No data in the window: the grid centers on 6000 hundredths, or on the target
                    // when one is set.
                    if (fragment.targetWeight < 10) {
                        setPriceRange(6000, 6000);
                    } else {
                        setPriceRange((int) (fragment.targetWeight * 100), (int) (fragment.targetWeight * 100));
                    }
                }

                // Kept in fields so the second and third labels can reset the calendar to the same
                // start, and onDraw can format the left-hand label.
                startYear = year;
                startMonth = month;
                startDay = date;

                // Each label sits another third along in slots. With 43 slots labelPos1 is 14, so
                // the labels fall 14, 28 and 42 months after the left edge, close to the dividers
                // at one third, two thirds and the full width.
                int labelPos1 = (visibleCount - 1) / 3;
                // Calendar months are 0-based, hence month - 1 here and + 1 when reading back.
                cal.set(year, month - 1, date);
                cal.add(Calendar.MONTH, labelPos1);
                label1Year = cal.get(Calendar.YEAR);
                label1Month = cal.get(Calendar.MONTH) + 1;
                // getActualMaximum yields the last day of the label month, so monthly labels show
                // the month's end.
                label1MaxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

                cal.set(startYear, startMonth - 1, startDay);
                cal.add(Calendar.MONTH, labelPos1 * 2);
                label2Year = cal.get(Calendar.YEAR);
                label2Month = cal.get(Calendar.MONTH) + 1;
                label2MaxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

                cal.set(startYear, startMonth - 1, startDay);
                cal.add(Calendar.MONTH, (visibleCount - 1));
                label3Year = cal.get(Calendar.YEAR);
                label3Month = cal.get(Calendar.MONTH) + 1;
                label3MaxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

                // Clears the reload request so onDraw does not call loadData on every frame;
                // onTouchEvent calls loadData directly instead.
                fragment.chartReady = false;
                break;
            default:
                // Weekly branch: the same window, range and label steps as the monthly one, run
                // over the weekly entries.
                totalCount = WeightChartData.getWeeklyEntries(fragment.context).size();
                visibleCount = chartWidth / slotWidth;
                offsetX = (chartWidth % slotWidth) / 2;
                if (totalCount <= visibleCount) {
                    firstIndex = visibleCount - totalCount;
                } else {
                    firstIndex = 0;
                }
                if (refresh == 1) {
                    if (firstIndex + totalCount >= visibleCount) {
                        // A zoom change resets the scroll position
                        scrollIndex = 0;
                    }
                }
                // lastIdx, year, month, date, min1, max1 and labelPos1 are the monthly branch's
                // locals; they stay in scope across cases of one switch, so they are only
                // reassigned here.
                lastIdx = scrollIndex + Math.min(visibleCount, totalCount) - 1;
                index = WeightChartData.getWeeklyEntries(fragment.context).get(lastIdx).startIndex;
                year = WeightChartData.weightRecords.get(index).year;
                month = WeightChartData.weightRecords.get(index).month;
                date = WeightChartData.weightRecords.get(index).day;

                min1 = 0;
                max1 = 0;
                {int _i = scrollIndex;
                final int _end = scrollIndex + Math.min(visibleCount, totalCount);
                while (_i < _end) {
                    index = _i;
                    if (WeightChartData.getWeeklyEntries(fragment.context).get(index).nonZeroCount != 0) {
                        if (WeightChartData.getWeeklyEntries(fragment.context).get(index).maxValue > max1) {
                            max1 = WeightChartData.getWeeklyEntries(fragment.context).get(index).maxValue;
                        }
                        if (WeightChartData.getWeeklyEntries(fragment.context).get(index).minValue < min1 || min1 == 0) {
                            min1 = WeightChartData.getWeeklyEntries(fragment.context).get(index).minValue;
                        }
                    }
                    _i++;
                }}
                float t=fragment.targetWeight;
                if (max1 != 0) {
                    if (fragment.targetWeight < 10) {
                        setPriceRange(min1, max1);
                    } else {
                        setPriceRange(Math.min(min1, (int) (t * 100)), Math.max(max1, (int) (fragment.targetWeight * 100)));
                    }
                } else {
                    if (fragment.targetWeight < 10) {
                        setPriceRange(6000, 6000);
                    } else {
                        setPriceRange((int) (fragment.targetWeight * 100), (int) (fragment.targetWeight * 100));
                    }
                }

                startYear = year;
                startMonth = month;
                startDay = date;

                // Weekly labels step in days: labelPos1 weeks, twice that, and visibleCount - 1
                // weeks after the left edge. With 43 slots that is 98, 196 and 294 days.
                labelPos1 = (visibleCount - 1) / 3;
                cal.set(year, month - 1, date);
                cal.add(Calendar.DATE, labelPos1 * 7);
                label1Year = cal.get(cal.YEAR);
                label1Month = cal.get(cal.MONTH) + 1;
                // Unlike the monthly branch, this holds the day of month reached, not the last day
                // of the month.
                label1MaxDay = cal.get(cal.DAY_OF_MONTH);

                cal.set(startYear, startMonth - 1, startDay);
                cal.add(Calendar.DATE, labelPos1 * 14);
                label2Year = cal.get(cal.YEAR);
                label2Month = cal.get(cal.MONTH) + 1;
                label2MaxDay = cal.get(cal.DAY_OF_MONTH);

                cal.set(startYear, startMonth - 1, startDay);
                cal.add(Calendar.DATE, (visibleCount - 1) * 7);
                label3Year = cal.get(cal.YEAR);
                label3Month = cal.get(cal.MONTH) + 1;
                label3MaxDay = cal.get(cal.DAY_OF_MONTH);

                fragment.chartReady = false;
                break;
        }
    }

    /**
     * Turns a data range in hundredths into the five grid values. If the span is narrower than 5%
     * of rangeMin (truncated), the shortfall is split evenly above and below. Example: 6000 and
     * 6100 give padded 6300 and margin 100, so priceMax is 6200 and priceMin 5900. With no data,
     * 6000 and 6000 give 6150 and 5850.
     */
    public final void setPriceRange(int rangeMin, int rangeMax) {
        switch (mode) {
            case 0:
                // Widen the range to at least 5% of the minimum
                int padded = (int) ((float) rangeMin * 1.05f);
                // Example: 4000 and 4050 give padded 4200, which is at least 4050, so margin is
                // (200 - 50) / 2 = 75, priceMax 4125 and priceMin 3925. A range already wider than
                // 5%, such as 4000 to 4500, is kept as it is.
                if (padded >= rangeMax) {
                    // An odd shortfall loses one unit to integer division, so the widened span can
                    // end one below the padded target.
                    int margin = ((padded - rangeMin) - (rangeMax - rangeMin)) / 2;
                    priceMax = rangeMax + margin;
                    rangeMin = rangeMin - margin;
                } else {
                    priceMax = rangeMax;
                }
                priceMin = rangeMin;

                // Quarter points, truncated. Continuing 4125 and 3925: 4075, 4025 and 3975.
                priceQuarterHigh = (priceMax * 3 + priceMin) / 4;
                priceMid = (priceMin * 2 + priceMax * 2) / 4;
                priceQuarterLow = (priceMin * 3 + priceMax) / 4;
                break;
            default:
                // Same arithmetic as the monthly branch.
                padded = (int) ((float) rangeMin * 1.05f);
                if (padded >= rangeMax) {
                    int margin = ((padded - rangeMin) - (rangeMax - rangeMin)) / 2;
                    priceMax = rangeMax + margin;
                    rangeMin = rangeMin - margin;
                } else {
                    priceMax = rangeMax;
                }
                priceMin = rangeMin;

                priceQuarterHigh = (priceMax * 3 + priceMin) / 4;
                priceMid = (priceMin * 2 + priceMax * 2) / 4;
                priceQuarterLow = (priceMin * 3 + priceMax) / 4;
                break;
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Each branch measures the layout once, reloads data if requested, then paints in layers:
        // grid, price and date labels, count scale, the two line series, target line, candles,
        // title and count bars.
        switch (mode) {
            case 0:
            // getWidth and getHeight are only known once the view has been laid out, which is why
            // measuring waits for the first draw.
            if (!layoutReady) {
                viewWidth = getWidth();
                viewHeight = getHeight();
                DisplayMetrics metrics = new DisplayMetrics();
                ((ActivityWW) fragment.context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Example: 480 dpi over the 160 dpi baseline gives density 3, so a 1080 x 600 px
                // view is 360 x 200 dp.
                density = metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
                widthDp = (int) (viewWidth / density);
                heightDp = (int) (viewHeight / density);
                // With 360 x 200 dp: chartWidth 306, plotBottom 140 and chartHeight 126.
                chartWidth = (int) (widthDp * 0.85f);
                plotBottom = (int) (heightDp * 0.7f);
                chartHeight = (int) (plotBottom * 0.9f);
                textSize = getResources().getDimensionPixelSize(R.dimen.font_tap);
                // The five price lines run from 18 dp down to chartHeight - 10 dp in quarter
                // steps, each rounded down to whole dp before scaling. With chartHeight 126 they
                // sit at 18, 42, 67, 91 and 116 dp, or 54, 126, 201, 273 and 348 px at density 3.
                gridY0 = 18 * density;
                gridY1 = (44 + chartHeight) / 4 * density;
                gridY2 = (36 + (chartHeight - 10) * 2) / 4 * density;
                gridY3 = (18 + (chartHeight - 10) * 3) / 4 * density;
                gridY4 = (chartHeight - 10) * 4 / 4 * density;
                gridY5 = (18 + plotBottom) * density;    // top of the count area
                // With plotBottom 140 and heightDp 200 the count area runs from 474 to 570 px at
                // density 3, with the zero line at 522.
                gridY6 = (heightDp - 10) * density;
                gridYMid = (gridY5 + gridY6) / 2f;
                // chartWidth * 1 / 3 is whole dp before scaling: 306 gives 102, 204 and 306 dp, so
                // 306, 612 and 918 px.
                dividerX1 = chartWidth * 1 / 3 * density;
                dividerX2 = chartWidth * 2 / 3 * density;
                dividerX3 = chartWidth * 3 / 3 * density;
                layoutReady = true;
            }
                // Runs after layout so loadData sees the measured chartWidth; nothing is loaded
                // until the fragment sets chartReady.
                if (fragment.chartReady == true) loadData(0);
                Paint paint1 = new Paint();
                paint1.setColor(0xFFE3E3E3);
                // Grid lines reach 5 dp past the plot width.
                canvas.drawLine(0, gridY0, (chartWidth + 5) * density, gridY0, paint1);
                canvas.drawLine(0, gridY1, (chartWidth + 5) * density, gridY1, paint1);
                canvas.drawLine(0, gridY2, (chartWidth + 5) * density, gridY2, paint1);
                canvas.drawLine(0, gridY3, (chartWidth + 5) * density, gridY3, paint1);
                canvas.drawLine(0, gridY4, (chartWidth + 5) * density, gridY4, paint1);
        // count area boundary lines
                canvas.drawLine(0, gridY5, (chartWidth + 5) * density, gridY5, paint1);
                canvas.drawLine(0, gridYMid, (chartWidth + 5) * density, gridYMid, paint1);
                canvas.drawLine(0, gridY6, (chartWidth + 5) * density, gridY6, paint1);  // bottom line
                // Dividers are drawn in two pieces, through the price plot and through the count
                // area, leaving the band between them free for the date labels.
                canvas.drawLine(dividerX1, 0, dividerX1, chartHeight * density, paint1);
                canvas.drawLine(dividerX2, 0, dividerX2, chartHeight * density, paint1);
                canvas.drawLine(dividerX3, 0, dividerX3, chartHeight * density, paint1);
                canvas.drawLine(dividerX1, (plotBottom) * density, dividerX1, (heightDp - 1) * density, paint1);
                canvas.drawLine(dividerX2, (plotBottom) * density, dividerX2, (heightDp - 1) * density, paint1);
                canvas.drawLine(dividerX3, (plotBottom) * density, dividerX3, (heightDp - 1) * density, paint1);

                Paint paint = new Paint();
                paint.setColor(0xFF404040);
                paint.setTextSize(textSize);
                paint.setAntiAlias(true);

                // Prices are hundredths. priceMax, the larger value, labels the top line. Labels
                // are right-aligned one dp inside the view's right edge.
                String priceLabel1 = String.format("%.2f", priceMax / 100f);
                String priceLabel2 = String.format("%.2f", priceQuarterHigh / 100f);
                String priceLabel3 = String.format("%.2f", priceMid / 100f);
                String priceLabel4 = String.format("%.2f", priceQuarterLow / 100f);
                String priceLabel5 = String.format("%.2f", priceMin / 100f);
                // Left-edge date and the three divider dates, formatted with the fragment's date
                // style and separator.
                String dateLabel1 = AppUtils.formatDate(startYear, startMonth, startDay, fragment.dateStyle, fragment.dateSeparator);
                String dateLabel2 = AppUtils.formatDate(label1Year, label1Month, label1MaxDay, fragment.dateStyle, fragment.dateSeparator);
                String dateLabel3 = AppUtils.formatDate(label2Year, label2Month, label2MaxDay, fragment.dateStyle, fragment.dateSeparator);
                String dateLabel4 = AppUtils.formatDate(label3Year, label3Month, label3MaxDay, fragment.dateStyle, fragment.dateSeparator);

                canvas.drawText(priceLabel1, (widthDp - 1) * density - (int) Math.ceil(paint.measureText(priceLabel1)), MathUtil.halfMinusPlus(textSize, 2.0f, 1.0f, gridY0), paint);
                canvas.drawText(priceLabel2, (widthDp - 1) * density - (int) Math.ceil(paint.measureText(priceLabel2)), MathUtil.halfMinusPlus(textSize, 2.0f, 1.0f, gridY1), paint);
                canvas.drawText(priceLabel3, (widthDp - 1) * density - (int) Math.ceil(paint.measureText(priceLabel3)), MathUtil.halfMinusPlus(textSize, 2.0f, 1.0f, gridY2), paint);
                canvas.drawText(priceLabel4, (widthDp - 1) * density - (int) Math.ceil(paint.measureText(priceLabel4)), MathUtil.halfMinusPlus(textSize, 2.0f, 1.0f, gridY3), paint);
                canvas.drawText(priceLabel5, (widthDp - 1) * density - (int) Math.ceil(paint.measureText(priceLabel5)), MathUtil.halfMinusPlus(textSize, 2.0f, 1.0f, gridY4), paint);

                // Date labels share one baseline, textSize + 3 px below the plot. The first starts
                // at x 0; the others move left by a sixth, a third and half of their width, so the
                // last is centered on the plot's right edge.
                canvas.drawText(dateLabel1, 0, chartHeight * density + textSize +3, paint);
                canvas.drawText(dateLabel2, dividerX1 - (int) Math.ceil(paint.measureText(dateLabel2)) / 6,chartHeight * density + textSize +3, paint);
                canvas.drawText(dateLabel3, dividerX2 - (int) Math.ceil(paint.measureText(dateLabel3)) / 3,chartHeight * density + textSize +3, paint);
                canvas.drawText(dateLabel4, dividerX3 - (int) Math.ceil(paint.measureText(dateLabel4)) / 2,chartHeight * density + textSize +3, paint);

        // count area labels: 0 in the middle, 31 at both ends
                canvas.drawText("0", (chartWidth + widthDp + 4) / 2 * density - (int) Math.ceil(paint.measureText("0")) / 2, MathUtil.halfMinusPlus(textSize, 2.0f, 1.0f, gridYMid), paint);
                canvas.drawText("31", (chartWidth + widthDp + 4) / 2 * density - (int) Math.ceil(paint.measureText("31")) / 2, MathUtil.halfMinusPlus(textSize, 2.0f, 1.0f, gridY5), paint);
                canvas.drawText("31", (chartWidth + widthDp + 4) / 2 * density - (int) Math.ceil(paint.measureText("31")) / 2, MathUtil.halfMinusPlus(textSize, 2.0f, 1.0f, gridY6), paint);

                // One-dp strokes for the limit series and the marker series; the same paints color
                // their legends.
                Paint paint2 = new Paint();
                Paint paint3 = new Paint();
                paint2.setStrokeWidth(density);
                paint3.setStrokeWidth(density);
                paint2.setColor(0xFFF0A050);
                paint2.setTextSize(textSize);
                paint3.setColor(0xFF50A0F0);
                paint3.setTextSize(textSize);
                paint2.setAntiAlias(true);
                paint3.setAntiAlias(true);

                lastYB=lastYA=0;
                // Title text, measured here only to place the legends after it; the title itself
                // is drawn after the candles.
                String txtLabel = "[" + getResources().getString(R.string.crf_cnm) + "]";
                // Legend strings: the crf_czm resource with %d replaced by the fragment's short
                // and long monthly averages.
                String labelPl = "- : " + fragment.context.getResources().getString(R.string.crf_czm).replace("%d", Integer.toString(fragment.monthShortAverage));
                String labelEm = "- : " + fragment.context.getResources().getString(R.string.crf_czm).replace("%d", Integer.toString(fragment.monthLongAverage));
                // First legend starts 15 dp after the title's width; the second follows the first
                // with a further 10 dp, 25 dp in all.
                canvas.drawText(labelPl, (int) Math.ceil(paint2.measureText(txtLabel)) + 15 * density, 13 * density, paint2);
                canvas.drawText(labelEm, (int) Math.ceil(paint2.measureText(txtLabel)) + (int) Math.ceil(paint2.measureText(labelPl)) + 25 * density, 13 * density, paint3);
                // i runs up while x runs down: i = firstIndex is the rightmost used slot. Each
                // non-zero point is joined to the slot one to its right, at the y of the last
                // non-zero point; zero values draw nothing and keep that y.
                for (int i = firstIndex; i < visibleCount; i++) {
                    // Maps slot i to an entry: the rightmost used slot shows scrollIndex, and each
                    // slot further left shows the next index.
                    int index = i - firstIndex + scrollIndex;
                    int limit = WeightChartData.getMonthlyEntries(fragment.context).get(index).limit;
                    int midway = WeightChartData.getMonthlyEntries(fragment.context).get(index).marker;
                    if (limit != 0) {
                        if (lastYA == 0) {
                            lastYA = priceToY(limit);
                        } else {
                            float ax = priceToY(limit);
                            canvas.drawLine(((visibleCount - 1 - i) * slotWidth + zoom / 2 + offsetX) * density, ax, ((visibleCount - i) * slotWidth + zoom / 2 + offsetX) * density, lastYA, paint2);
                            lastYA = ax;
                        }
                    }
                    if (midway != 0) {
                        if (lastYB == 0) {
                            lastYB = priceToY(midway);
                        } else {
                            float ax = priceToY(midway);
                            canvas.drawLine(((visibleCount - 1 - i) * slotWidth + zoom / 2 + offsetX) * density, ax, ((visibleCount - i) * slotWidth + zoom / 2 + offsetX) * density, lastYB, paint3);
                            lastYB = ax;
                        }
                    }
                }

                // Reset so the next frame's series start without an earlier point.
                lastYB=lastYA=0;

                // Drawn only when targetWeight is 10 or more, the same test loadData uses to fold
                // the target into the price range, so the line falls within the grid.
                if (!(fragment.targetWeight < 10)) {
                    txtLabel = getResources().getString(R.string.crf_gwt);
                    Paint paint4 = new Paint();
                    paint4.setColor(0xFFF05050);
                    paint4.setStrokeWidth(density);
                    paint4.setTextSize(textSize);
                    paint4.setAntiAlias(true);
                    // Target in hundredths, truncated toward zero as in loadData.
                    int priceLabel = (int) (fragment.targetWeight * 100);
                    // Line starts at an x derived from the label's width and ends at the plot's
                    // right edge; the label is drawn at x 0 on the same y.
                    canvas.drawLine(MathUtil.halfMinusPlus(textSize, 2.0f, 1.0f, (int) Math.ceil(paint4.measureText(txtLabel))), priceToY(priceLabel), (chartWidth) * density, priceToY(priceLabel), paint4);
                    canvas.drawText(txtLabel, 0, MathUtil.halfMinusPlus(textSize, 2.0f, 1.0f, priceToY(priceLabel)), paint4);
                }

                // Reused for every candle, with colors set per candle; candleFill is reused again
                // for the title text.
                Paint candleFill = new Paint();
                Paint shadowPaint = new Paint();
                candleFill.setAntiAlias(true);
                shadowPaint.setAntiAlias(true);

                // Each candle uses four values in hundredths: maxValue and minValue for the wick,
                // firstNonZero and lastNonZero for the two body ends.
                for (int i = firstIndex; i < visibleCount; i++) {
                    int index = i - firstIndex + scrollIndex;
                    int maxPrice = WeightChartData.getMonthlyEntries(fragment.context).get(index).maxValue;
                    int minPrice = WeightChartData.getMonthlyEntries(fragment.context).get(index).minValue;
                    int bodyHigh = WeightChartData.getMonthlyEntries(fragment.context).get(index).lastNonZero;
                    int bodyLow = WeightChartData.getMonthlyEntries(fragment.context).get(index).firstNonZero;

                    // Color depends on whether the period ended up or down
                    if (bodyHigh - bodyLow >= 0) {
                        candleFill.setColor(AppUtils.getSubtleOverlayColor(fragment.themeIndex, true, fragment.isCjkLocale));
                        shadowPaint.setColor(AppUtils.getSubtleOverlayColor(fragment.themeIndex, true, fragment.isCjkLocale));
                    } else {
                        candleFill.setColor(AppUtils.getOverlayColor(fragment.themeIndex, true, fragment.isCjkLocale));
                        shadowPaint.setColor(AppUtils.getOverlayColor(fragment.themeIndex, true, fragment.isCjkLocale));
                    }
                    shadowPaint.setStrokeWidth(density);

                    // A period whose maxValue is 0 or less draws no candle and leaves its slot
                    // empty.
                    if (maxPrice > 0) {
                        // Slot center in pixels; zoom / 2 is integer division, so zoom 6 puts it 3
                        // dp from the slot's left edge.
                        float centerX = ((visibleCount - 1 - i) * slotWidth + zoom / 2 + offsetX) * density;
                        // A flat body is drawn as a line
                        if (bodyLow == bodyHigh) {
                            float hlY = priceToY(bodyLow);
                            canvas.drawLine(((visibleCount - 1 - i) * slotWidth + offsetX) * density, hlY, ((visibleCount - 1 - i) * slotWidth + zoom - 1 + offsetX) * density, priceToY(bodyHigh), shadowPaint);
                        } else {
                            // Body spans zoom - 1 dp from the slot's left edge; its top is the
                            // higher of the two ends, which priceToY maps to the smaller y.
                            canvas.drawRect(((visibleCount - 1 - i) * slotWidth + offsetX) * density, priceToY(Math.max(bodyLow, bodyHigh)),
                                    ((visibleCount - 1 - i) * slotWidth + zoom - 1 + offsetX) * density, priceToY(Math.min(bodyLow, bodyHigh)), candleFill);
                        }
                        // Wick from maxValue to minValue through the slot center, drawn after the
                        // body so it shows on top of it.
                        canvas.drawLine(centerX, priceToY(maxPrice), ((visibleCount - 1 - i) * slotWidth + zoom / 2 + offsetX) * density, priceToY(minPrice), shadowPaint);
                    }
                }

                // Chart title
                candleFill.setTextSize(textSize);
                candleFill.setColor(0xFF404040);
                txtLabel = "[" + getResources().getString(R.string.crf_cnm) + "]";
                canvas.drawText(txtLabel, 1 * density, 13 * density, candleFill);

                // count labels: exerciseCount fills up from the middle line, drunkCount fills down
                String txtRed = FormatUtil.concat("[", WeightChartData.oxaName, "]");
                String txtBlue = FormatUtil.concat("[", WeightChartData.oxbName, "]");

                // Upper bars take the overlay color and lower bars the subtle overlay color, the
                // same pair as falling and rising candles.
                Paint paintRed = new Paint();
                Paint paintBlue = new Paint();
                paintBlue.setColor(AppUtils.getSubtleOverlayColor(fragment.themeIndex, true, fragment.isCjkLocale));
                paintBlue.setTextSize(textSize);
                paintRed.setColor(AppUtils.getOverlayColor(fragment.themeIndex, true, fragment.isCjkLocale));
                paintRed.setTextSize(textSize);
                paintBlue.setAntiAlias(true);
                paintRed.setAntiAlias(true);

                // Bars are drawn for every used slot, including slots whose candle was skipped.
                for (int i = firstIndex; i < visibleCount; i++) {
                    int index = i - firstIndex + scrollIndex;
                    int cntRed = WeightChartData.getMonthlyEntries(fragment.context).get(index).exerciseCount;
                    // Upper bar top is interpolated in pixels between gridYMid at count 0 and
                    // gridY5 at 31. With gridYMid 522 and gridY5 474, a count of 10 gives (21 *
                    // 522 + 10 * 474) / 31, about 506.5. The lower bar runs the same way from
                    // gridYMid toward gridY6.
                    int cntBlue = WeightChartData.getMonthlyEntries(fragment.context).get(index).drunkCount;

                    // upper bar, scaled to 31
                    canvas.drawRect(((visibleCount - 1 - i) * slotWidth + offsetX) * density, ((31 - cntRed) * gridYMid + gridY5 * cntRed) / 31,
                            ((visibleCount - 1 - i) * slotWidth + zoom - 1 + offsetX) * density, gridYMid, paintRed);

                    // lower bar, scaled to 31
                    canvas.drawRect(((visibleCount - 1 - i) * slotWidth + offsetX) * density, gridYMid,
                            ((visibleCount - 1 - i) * slotWidth + zoom - 1 + offsetX) * density, ((31 - cntBlue) * gridYMid + gridY6 * cntBlue) / 31, paintBlue);
                }

                // Bar labels sit 13 dp below plotBottom, the first at the left and the second
                // right-aligned to the plot edge.
                canvas.drawText(txtRed, 1 * density, (plotBottom + 13) * density, paintRed);
                canvas.drawText(txtBlue, chartWidth * density - (int) Math.ceil(paintRed.measureText(txtBlue)), (plotBottom + 13) * density, paintBlue);
                super.onDraw(canvas);
                break;
            // Weekly branch: the same drawing steps as above, with weekly entries, the crf_cnw
            // title, the weekly averages in the legends and a count scale of 7 in place of 31.
            default:
                if (!layoutReady) {
                    viewWidth = getWidth();
                    viewHeight = getHeight();
                    DisplayMetrics metrics = new DisplayMetrics();
                    ((ActivityWW) fragment.context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    density = metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
                    widthDp = (int) (viewWidth / density);
                    heightDp = (int) (viewHeight / density);
                    chartWidth = (int) (widthDp * 0.85f);
                    plotBottom = (int) (heightDp * 0.7f);
                    chartHeight = (int) (plotBottom * 0.9f);
                    textSize = getResources().getDimensionPixelSize(R.dimen.font_tap);
                    gridY0 = 18 * density;
                    gridY1 = (44 + chartHeight) / 4 * density;
                    gridY2 = (36 + (chartHeight - 10) * 2) / 4 * density;
                    gridY3 = (18 + (chartHeight - 10) * 3) / 4 * density;
                    gridY4 = (chartHeight - 10) * 4 / 4 * density;
                    gridY5 = (18 + plotBottom) * density;    // top of the count area
                    gridY6 = (heightDp - 10) * density;
                    gridYMid = (gridY5 + gridY6) / 2f;
                    dividerX1 = chartWidth * 1 / 3 * density;
                    dividerX2 = chartWidth * 2 / 3 * density;
                    dividerX3 = chartWidth * 3 / 3 * density;
                    layoutReady = true;
                }
                if (fragment.chartReady == true) loadData(0);
                Paint paintd1 = new Paint();
                paintd1.setColor(0xFFE3E3E3);
                canvas.drawLine(0, gridY0, (chartWidth + 5) * density, gridY0, paintd1);
                canvas.drawLine(0, gridY1, (chartWidth + 5) * density, gridY1, paintd1);
                canvas.drawLine(0, gridY2, (chartWidth + 5) * density, gridY2, paintd1);
                canvas.drawLine(0, gridY3, (chartWidth + 5) * density, gridY3, paintd1);
                canvas.drawLine(0, gridY4, (chartWidth + 5) * density, gridY4, paintd1);
        // count area boundary lines
                canvas.drawLine(0, gridY5, (chartWidth + 5) * density, gridY5, paintd1);
                canvas.drawLine(0, gridYMid, (chartWidth + 5) * density, gridYMid, paintd1);
                canvas.drawLine(0, gridY6, (chartWidth + 5) * density, gridY6, paintd1);  // bottom line
                canvas.drawLine(dividerX1, 0, dividerX1, chartHeight * density, paintd1);
                canvas.drawLine(dividerX2, 0, dividerX2, chartHeight * density, paintd1);
                canvas.drawLine(dividerX3, 0, dividerX3, chartHeight * density, paintd1);
                canvas.drawLine(dividerX1, (plotBottom) * density, dividerX1, (heightDp - 1) * density, paintd1);
                canvas.drawLine(dividerX2, (plotBottom) * density, dividerX2, (heightDp - 1) * density, paintd1);
                canvas.drawLine(dividerX3, (plotBottom) * density, dividerX3, (heightDp - 1) * density, paintd1);

                Paint paintd = new Paint();
                paintd.setColor(0xFF404040);
                paintd.setTextSize(textSize);
                paintd.setAntiAlias(true);

                String priceLabeld1 = String.format("%.2f", priceMax / 100f);
                String priceLabeld2 = String.format("%.2f", priceQuarterHigh / 100f);
                String priceLabeld3 = String.format("%.2f", priceMid / 100f);
                String priceLabeld4 = String.format("%.2f", priceQuarterLow / 100f);
                String priceLabeld5 = String.format("%.2f", priceMin / 100f);
                String dateLabeld1 = AppUtils.formatDate(startYear, startMonth, startDay, fragment.dateStyle, fragment.dateSeparator);
                String dateLabeld2 = AppUtils.formatDate(label1Year, label1Month, label1MaxDay, fragment.dateStyle, fragment.dateSeparator);
                String dateLabeld3 = AppUtils.formatDate(label2Year, label2Month, label2MaxDay, fragment.dateStyle, fragment.dateSeparator);
                String dateLabeld4 = AppUtils.formatDate(label3Year, label3Month, label3MaxDay, fragment.dateStyle, fragment.dateSeparator);

                canvas.drawText(priceLabeld1, (widthDp - 1) * density - (int) Math.ceil(paintd.measureText(priceLabeld1)), MathUtil.halfMinusPlus(textSize, 2.0f, 1.0f, gridY0), paintd);
                canvas.drawText(priceLabeld2, (widthDp - 1) * density - (int) Math.ceil(paintd.measureText(priceLabeld2)), MathUtil.halfMinusPlus(textSize, 2.0f, 1.0f, gridY1), paintd);
                canvas.drawText(priceLabeld3, (widthDp - 1) * density - (int) Math.ceil(paintd.measureText(priceLabeld3)), MathUtil.halfMinusPlus(textSize, 2.0f, 1.0f, gridY2), paintd);
                canvas.drawText(priceLabeld4, (widthDp - 1) * density - (int) Math.ceil(paintd.measureText(priceLabeld4)), MathUtil.halfMinusPlus(textSize, 2.0f, 1.0f, gridY3), paintd);
                canvas.drawText(priceLabeld5, (widthDp - 1) * density - (int) Math.ceil(paintd.measureText(priceLabeld5)), MathUtil.halfMinusPlus(textSize, 2.0f, 1.0f, gridY4), paintd);

                canvas.drawText(dateLabeld1, 0, chartHeight * density + textSize +3, paintd);
                canvas.drawText(dateLabeld2, dividerX1 - (int) Math.ceil(paintd.measureText(dateLabeld2)) / 6,chartHeight * density + textSize +3, paintd);
                canvas.drawText(dateLabeld3, dividerX2 - (int) Math.ceil(paintd.measureText(dateLabeld3)) / 3,chartHeight * density + textSize +3, paintd);
                canvas.drawText(dateLabeld4, dividerX3 - (int) Math.ceil(paintd.measureText(dateLabeld4)) / 2,chartHeight * density + textSize +3, paintd);

        // count area labels: 0 in the middle, 7 at both ends
                canvas.drawText("0", (chartWidth + widthDp + 4) / 2 * density - (int) Math.ceil(paintd.measureText("0")) / 2, MathUtil.halfMinusPlus(textSize, 2.0f, 1.0f, gridYMid), paintd);
                canvas.drawText("7", (chartWidth + widthDp + 4) / 2 * density - (int) Math.ceil(paintd.measureText("7")) / 2, MathUtil.halfMinusPlus(textSize, 2.0f, 1.0f, gridY5), paintd);
                canvas.drawText("7", (chartWidth + widthDp + 4) / 2 * density - (int) Math.ceil(paintd.measureText("7")) / 2, MathUtil.halfMinusPlus(textSize, 2.0f, 1.0f, gridY6), paintd);

                Paint paintd2 = new Paint();
                Paint paintd3 = new Paint();
                paintd2.setStrokeWidth(density);
                paintd3.setStrokeWidth(density);
                paintd2.setColor(0xFFF0A050);
                paintd2.setTextSize(textSize);
                paintd3.setColor(0xFF50A0F0);
                paintd3.setTextSize(textSize);
                paintd2.setAntiAlias(true);
                paintd3.setAntiAlias(true);

                lastYB=lastYA=0;
                String txtLabeld = "[" + getResources().getString(R.string.crf_cnw) + "]";
                // Weekly legends use crf_czw with the fragment's weekShortAverage and
                // weekLongAverage.
                String labelPld = "- : " + fragment.context.getResources().getString(R.string.crf_czw).replace("%d", Integer.toString(fragment.weekShortAverage));
                String labelEmd = "- : " + fragment.context.getResources().getString(R.string.crf_czw).replace("%d", Integer.toString(fragment.weekLongAverage));
                canvas.drawText(labelPld, (int) Math.ceil(paintd2.measureText(txtLabeld)) + 15 * density, 13 * density, paintd2);
                canvas.drawText(labelEmd, (int) Math.ceil(paintd2.measureText(txtLabeld)) + (int) Math.ceil(paintd2.measureText(labelPld)) + 25 * density, 13 * density, paintd3);
                for (int i = firstIndex; i < visibleCount; i++) {
                    int index = i - firstIndex + scrollIndex;
                    int limit = WeightChartData.getWeeklyEntries(fragment.context).get(index).limit;
                    int midway = WeightChartData.getWeeklyEntries(fragment.context).get(index).marker;
                    if (limit != 0) {
                        if (lastYA == 0) {
                            lastYA = priceToY(limit);
                        } else {
                            float ax = priceToY(limit);
                            canvas.drawLine(((visibleCount - 1 - i) * slotWidth + zoom / 2 + offsetX) * density, ax, ((visibleCount - i) * slotWidth + zoom / 2 + offsetX) * density, lastYA, paintd2);
                            lastYA = ax;
                        }
                    }
                    if (midway != 0) {
                        if (lastYB == 0) {
                            lastYB = priceToY(midway);
                        } else {
                            float ax = priceToY(midway);
                            canvas.drawLine(((visibleCount - 1 - i) * slotWidth + zoom / 2 + offsetX) * density, ax, ((visibleCount - i) * slotWidth + zoom / 2 + offsetX) * density, lastYB, paintd3);
                            lastYB = ax;
                        }
                    }
                }

                lastYB=lastYA=0;

                if (!(fragment.targetWeight < 10)) {
                    txtLabeld = getResources().getString(R.string.crf_gwt);
                    Paint paintd4 = new Paint();
                    paintd4.setColor(0xFFF05050);
                    paintd4.setStrokeWidth(density);
                    paintd4.setTextSize(textSize);
                    paintd4.setAntiAlias(true);
                    int priceLabel = (int) (fragment.targetWeight * 100);
                    canvas.drawLine(MathUtil.halfMinusPlus(textSize, 2.0f, 1.0f, (int) Math.ceil(paintd4.measureText(txtLabeld))), priceToY(priceLabel), (chartWidth) * density, priceToY(priceLabel), paintd4);
                    canvas.drawText(txtLabeld, 0, MathUtil.halfMinusPlus(textSize, 2.0f, 1.0f, priceToY(priceLabel)), paintd4);
                }

                Paint _pf=new Paint(); _pf.setAntiAlias(true);
                Paint _ps=new Paint(); _ps.setAntiAlias(true);

                // Same candle rules as the monthly loop: color by direction, a flat body as a
                // line, and no candle when maxValue is 0 or less.
                for (int i = firstIndex; i < visibleCount; i++) {
                    int index = i - firstIndex + scrollIndex;
                    int maxPrice = WeightChartData.getWeeklyEntries(fragment.context).get(index).maxValue;
                    int minPrice = WeightChartData.getWeeklyEntries(fragment.context).get(index).minValue;
                    int bodyHigh = WeightChartData.getWeeklyEntries(fragment.context).get(index).lastNonZero;
                    int bodyLow = WeightChartData.getWeeklyEntries(fragment.context).get(index).firstNonZero;

                    // Color depends on whether the period ended up or down
                    if (bodyHigh - bodyLow >= 0) {
                        _pf.setColor(AppUtils.getSubtleOverlayColor(fragment.themeIndex, true, fragment.isCjkLocale));
                        _ps.setColor(AppUtils.getSubtleOverlayColor(fragment.themeIndex, true, fragment.isCjkLocale));
                    } else {
                        _pf.setColor(AppUtils.getOverlayColor(fragment.themeIndex, true, fragment.isCjkLocale));
                        _ps.setColor(AppUtils.getOverlayColor(fragment.themeIndex, true, fragment.isCjkLocale));
                    }
                    _ps.setStrokeWidth(density);

                    if (maxPrice > 0) {
                        float centerX = ((visibleCount - 1 - i) * slotWidth + zoom / 2 + offsetX) * density;
                        // A flat body is drawn as a line
                        if (bodyLow == bodyHigh) {
                            float hlY = priceToY(bodyLow);
                            canvas.drawLine(((visibleCount - 1 - i) * slotWidth + offsetX) * density, hlY, ((visibleCount - 1 - i) * slotWidth + zoom - 1 + offsetX) * density, priceToY(bodyHigh), _ps);
                        } else {
                            canvas.drawRect(((visibleCount - 1 - i) * slotWidth + offsetX) * density, priceToY(Math.max(bodyLow, bodyHigh)),
                                    ((visibleCount - 1 - i) * slotWidth + zoom - 1 + offsetX) * density, priceToY(Math.min(bodyLow, bodyHigh)), _pf);
                        }
                        canvas.drawLine(centerX, priceToY(maxPrice), ((visibleCount - 1 - i) * slotWidth + zoom / 2 + offsetX) * density, priceToY(minPrice), _ps);
                    }
                }

                // Chart title
                _pf.setTextSize(textSize);
                _pf.setColor(0xFF404040);
                txtLabeld = "[" + getResources().getString(R.string.crf_cnw) + "]";
                canvas.drawText(txtLabeld, 1 * density, 13 * density, _pf);

                // count labels: exerciseCount fills up from the middle line, drunkCount fills down
                String _oxa = FormatUtil.concat("[", WeightChartData.oxaName, "]");
                String _oxb = FormatUtil.concat("[", WeightChartData.oxbName, "]");

                Paint _oxaPaint = new Paint();
                Paint _oxbPaint = new Paint();
                _oxbPaint.setColor(AppUtils.getSubtleOverlayColor(fragment.themeIndex, true, fragment.isCjkLocale));
                _oxbPaint.setTextSize(textSize);
                _oxaPaint.setColor(AppUtils.getOverlayColor(fragment.themeIndex, true, fragment.isCjkLocale));
                _oxaPaint.setTextSize(textSize);
                _oxbPaint.setAntiAlias(true);
                _oxaPaint.setAntiAlias(true);

                // Bars scale to 7 here, so a count of 7 reaches gridY5 above or gridY6 below.
                for (int i = firstIndex; i < visibleCount; i++) {
                    int index = i - firstIndex + scrollIndex;
                    int _oxaCnt = WeightChartData.getWeeklyEntries(fragment.context).get(index).exerciseCount;
                    int _oxbCnt = WeightChartData.getWeeklyEntries(fragment.context).get(index).drunkCount;

                    // upper bar, scaled to 7
                    canvas.drawRect(((visibleCount - 1 - i) * slotWidth + offsetX) * density, ((7 - _oxaCnt) * gridYMid + gridY5 * _oxaCnt) / 7,
                            ((visibleCount - 1 - i) * slotWidth + zoom - 1 + offsetX) * density, gridYMid, _oxaPaint);

                    // lower bar, scaled to 7
                    canvas.drawRect(((visibleCount - 1 - i) * slotWidth + offsetX) * density, gridYMid,
                            ((visibleCount - 1 - i) * slotWidth + zoom - 1 + offsetX) * density, ((7 - _oxbCnt) * gridYMid + gridY6 * _oxbCnt) / 7, _oxbPaint);
                }

                canvas.drawText(_oxa, 1 * density, (plotBottom + 13) * density, _oxaPaint);
                // Measured with the upper-bar paint, which has the same text size as the lower-bar
                // paint.
                canvas.drawText(_oxb, chartWidth * density - (int) Math.ceil(_oxaPaint.measureText(_oxb)), (plotBottom + 13) * density, _oxbPaint);
                super.onDraw(canvas);

                break;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int touchX,xPtr,distX;

        // Both branches handle touches the same way; only the data behind loadData differs.
        switch (mode) {
            case 0:
                touchX = (int) event.getX();
                // One-finger gestures count only inside the price plot; the count area and the
                // right-hand column do not scroll, and a drag that leaves the plot pauses until it
                // returns.
                if (event.getPointerCount() == 1 && (int) event.getX() <= chartWidth * density && (int) event.getY() <= chartHeight * density) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        touchStartX = touchX;
                        // Keeps a scrolling parent from taking over the drag; interception is
                        // handed back on ACTION_UP.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // After a pinch, the remaining finger keeps pinching set until the final
                        // ACTION_UP, so it cannot scroll.
                        if (pinching) return true;
                        // Drag distance in slots, pixels over slot width in pixels. Example: 42 px
                        // at density 3 with slotWidth 7 is 2 slots. touchStartX moves by the whole
                        // slots taken, so the remainder carries over to the next move.
                        float touchSlots = ((touchX - touchStartX)) / ((float) (slotWidth * density));
                        int slideSlots = Math.round(touchSlots);
                        scrollIndex += slideSlots;
                        touchStartX += Math.round(slideSlots * slotWidth * density);
                        // Clamps to 0 through totalCount - visibleCount, or to 0 when every entry
                        // fits. Example: 60 entries in 43 slots allow scrollIndex 0 to 17.
                        if (scrollIndex < 0) scrollIndex = 0;
                        if (scrollIndex + visibleCount > totalCount) scrollIndex = Math.max(totalCount - visibleCount, 0);
                        // Recomputes the price range and labels for the new window before the
                        // redraw.
                        loadData(0);
                        invalidate();
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Lifting inside the plot reports a click, hands interception back to the
                        // parent and clears the pinch state.
                        super.performClick(); getParent().requestDisallowInterceptTouchEvent(false); lastPinchSpan = 0; pinching = false;
                    }
                } else if (event.getPointerCount() == 2) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        pinching = true;
                        // Horizontal distance between the two fingers in pixels; vertical distance
                        // is ignored.
                        xPtr = (int) Math.abs(event.getX(0) - event.getX(1));
                        distX = 0;
                        if (lastPinchSpan == 0) {
                            distX = 0;
                        } else {
                            // Change since the last move, in 12 px steps truncated toward zero;
                            // zoom moves by at most one per event. Example: 300 after 270 gives 2
                            // and zoom + 1, while 300 after 290 gives 0, and 300 becomes the new
                            // base either way.
                            distX = (xPtr - lastPinchSpan) / 12;
                        }
                        if (distX >= 1) zoom = zoom + 1;
                        if (distX <= -1) zoom = zoom - 1;
                        lastPinchSpan = xPtr;
                        // Zoom stays between 2 and 12 dp, and slotWidth follows it.
                        if (zoom < 2) zoom = 2;
                        if (zoom > 12) zoom = 12;
                        slotWidth = zoom + gap;
                        // refresh 1 recomputes visibleCount for the new slot width and resets
                        // scrollIndex to 0.
                        loadData(1);
                        invalidate();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    getParent().requestDisallowInterceptTouchEvent(false); lastPinchSpan = 0; pinching = false;
                }
                // Every event is consumed, so this view keeps receiving the rest of the gesture.
                return true;
            default:
                // Weekly branch: identical handling to the monthly one.
                touchX = (int) event.getX();
                if (event.getPointerCount() == 1 && (int) event.getX() <= chartWidth * density && (int) event.getY() <= chartHeight * density) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        touchStartX = touchX;
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        if (pinching) return true;
                        float touchSlots = ((touchX - touchStartX)) / ((float) (slotWidth * density));
                        int slideSlots = Math.round(touchSlots);
                        scrollIndex += slideSlots;
                        touchStartX += Math.round(slideSlots * slotWidth * density);
                        if (scrollIndex < 0) scrollIndex = 0;
                        if (scrollIndex + visibleCount > totalCount) scrollIndex = Math.max(totalCount - visibleCount, 0);
                        loadData(0);
                        invalidate();
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        super.performClick(); getParent().requestDisallowInterceptTouchEvent(false); lastPinchSpan = 0; pinching = false;
                    }
                } else if (event.getPointerCount() == 2) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        pinching = true;
                        xPtr = (int) Math.abs(event.getX(0) - event.getX(1));
                        distX = 0;
                        if (lastPinchSpan == 0) {
                            distX = 0;
                        } else {
                            distX = (xPtr - lastPinchSpan) / 12;
                        }
                        if (distX >= 1) zoom = zoom + 1;
                        if (distX <= -1) zoom = zoom - 1;
                        lastPinchSpan = xPtr;
                        if (zoom < 2) zoom = 2;
                        if (zoom > 12) zoom = 12;
                        slotWidth = zoom + gap;
                        loadData(1);
                        invalidate();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    getParent().requestDisallowInterceptTouchEvent(false); lastPinchSpan = 0; pinching = false;
                }
                return true;
        }
    }

    @Override
    public final boolean performClick() {
        // Both modes defer to View.performClick; the ACTION_UP path in onTouchEvent calls the
        // super version directly.
        switch (mode) {
            case 0:
                return super.performClick();
            default:
                return super.performClick();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // Stores the current zoom under monthcandlesize or weekcandlesize so the chosen size
        // outlasts this view; apply writes it in the background.
        switch (mode) {
            case 0:
                PrefsHelper.getPreferences(fragment.context).edit().putInt("monthcandlesize", zoom).apply();
                super.onDetachedFromWindow();
                break;
            default:
                PrefsHelper.getPreferences(fragment.context.getApplicationContext()).edit().putInt("weekcandlesize", zoom).apply();
                super.onDetachedFromWindow();
                break;
        }
    }
}
