/*
 * Draws a scrollable weight chart from WeightChartData's daily entries, with the weekAverage and
 * monthAverage lines, an optional target line and two check bands for exercised and drunk. The
 * first onDraw fixes the layout in dp from the view size. refreshData then picks the visible
 * window from scrollIndex and daySpacing, sets the y scale through computeScale and derives the
 * date labels, and the drawing loops read those fields. onDraw reruns refreshData whenever the
 * fragment sets chartReady. A one-finger drag moves scrollIndex, a pinch changes daySpacing, and
 * both refresh and redraw; daySpacing is saved to preferences on detach.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import app.ui.actions.FormatUtil;

import com.braleria.weightwar.ActivityWW;
import com.braleria.weightwar.R;

import app.prefs.PrefsHelper;

import java.util.Calendar;

import app.ui.actions.MathUtil;

/**
 * Line chart of DailyEntry weights in hundredths, with two check bands below it. Entry index 0 is
 * drawn at the right edge, and higher indices go left.
 */
public final class ChartView extends View {
    /**
     * Supplies the context, targetWeight, chartReady flag, date style, average day counts and
     * theme that the chart reads on every refresh and draw.
     */
    public final ChartFragment chartFragment;

    /**
     * Set by a two-finger move and cleared only on a lift, so one-finger moves after a pinch are
     * ignored until the finger goes up.
     */
    public boolean pinching = false;
    /**
     * visibleCount is the number of column slots across the plot; dataCount is the total entry
     * count seen at the last refresh.
     */
    public int visibleCount, dataCount;
    /**
     * Gap between columns in dp; a pinch keeps it within 2 to 12.
     */
    public int daySpacing;
    /**
     * Index of the entry drawn in the rightmost column; larger values show older entries.
     */
    public int scrollIndex;
    /**
     * Half the leftover plot width in dp, used to centre the columns.
     */
    public int barOffset;
    public int touchStartX;
    /**
     * Zero means no earlier pinch sample, so the next two-finger move only records a distance.
     */
    public int lastPinchDistance;
    /**
     * Date of the oldest visible entry, shown under the left edge.
     */
    public int startYear, startMonth, startDay;
    /**
     * Dates one third, two thirds and all of visibleCount - 1 days after the start date, shown
     * under the three column lines.
     */
    public int date1Year, date1Month, date1Day;
    public int date2Year, date2Month, date2Day;
    public int date3Year, date3Month, date3Day;
    /**
     * Scale ends and quarter points, in hundredths like the entry weights.
     */
    public int maxValue, minValue, valueQ3, valueMid, valueQ1;
    /**
     * The layout fields below are computed once, on the first draw, and not recomputed after that.
     */
    public boolean initialized = false;
    /**
     * Pixels per dp, taken from densityDpi over 160.
     */
    public float density;
    /**
     * Pixel y of the five horizontal grid lines, from maxValue at gridLineY0 down to minValue at
     * gridLineY4.
     */
    public float gridLineY0, gridLineY1, gridLineY2, gridLineY3, gridLineY4;
    /**
     * Pixel y of the top, middle and bottom lines of the check-band area below the plot.
     */
    public float valueTopY, valueMidY, valueBottomY;
    public float columnX1, columnX2, columnX3;
    public float labelTextSize;
    /**
     * Last y of each average line in the current pass; 0 means no point has been placed yet.
     */
    public float prevYSeriesA, prevYSeriesB;
    public int viewWidth, viewHeight;
    public int widthDp, heightDp;
    public int plotWidth, plotHeight, graphHeightDp;
    public int leftPad;

    public ChartView(ChartFragment chartFragment, Context context) {
        super(context);
        this.chartFragment = chartFragment;
        // The starting spacing comes from the fragment's dayCandleSize.
        this.daySpacing = chartFragment.dayCandleSize;
        this.scrollIndex = 0;
    }

    /**
     * Linear map from hundredths to pixels: maxValue lands on gridLineY0 and minValue on
     * gridLineY4. With max 8000, min 7000, Y0 18 and Y4 200, weight 7500 gives 182 * -500 / -1000
     * + 18 = 109.
     */
    public final float valueToY(int weight) {
        return (gridLineY4 - gridLineY0) * (weight - maxValue) / (minValue - maxValue) + gridLineY0;
    }

    /**
     * Recomputes the window, padding, y scale and date labels from the current scrollIndex and
     * daySpacing. Mode 1 is used after a pinch. The method clears chartReady so onDraw does not
     * repeat the work.
     */
    public final void refreshData(int mode) {
        int previousVisibleCount;

        // The entry list is fetched again from WeightChartData on each access below.
        int totalEntries = WeightChartData.getDailyEntries(chartFragment.context).size();
        this.dataCount = totalEntries;

        // One more column than fits is used because both plot edges carry a column. With plotWidth
        // 310 and spacing 6, 51 fits, visibleCount is 52 and barOffset is 4 / 2 = 2.
        previousVisibleCount = plotWidth / daySpacing;
        this.visibleCount = previousVisibleCount + 1;

        this.barOffset = (plotWidth % daySpacing) / 2;

        // With fewer entries than columns, the left columns stay empty. With 52 columns and 30
        // entries, leftPad is 22, and the draw loops map column i to entry i - leftPad +
        // scrollIndex.
        if (totalEntries <= visibleCount) {
            this.leftPad = visibleCount - totalEntries;
        } else {
            this.leftPad = 0;
        }

        if (mode == 1) {
            // Both branches above make leftPad + totalEntries at least visibleCount, so mode 1
            // always jumps back to the newest entry.
            if (leftPad + totalEntries >= visibleCount) {
                this.scrollIndex = 0;
            }
        }

        // Index of the oldest visible entry, the leftmost column. With scrollIndex 10, 52 columns
        // and 100 entries this is 61.
        int scrollEnd = scrollIndex + ((visibleCount < totalEntries) ? visibleCount : totalEntries) - 1;
        int yr = ((DailyEntry) WeightChartData.getDailyEntries(chartFragment.context).get(scrollEnd)).year;
        int mo = ((DailyEntry) WeightChartData.getDailyEntries(chartFragment.context).get(scrollEnd)).month;
        int dy = ((DailyEntry) WeightChartData.getDailyEntries(chartFragment.context).get(scrollEnd)).day;

        // A weight of 0 marks a day without a value and is skipped. The minWeight == 0 test lets
        // the first real weight seed the minimum.
        int minWeight = 0, maxWeight = 0;
        int endIdx = scrollIndex + ((visibleCount < dataCount) ? visibleCount : dataCount);
        for (int i = scrollIndex; i < endIdx; i++) {
            int weight = ((DailyEntry) WeightChartData.getDailyEntries(chartFragment.context).get(i)).weight;
            if (weight == 0) continue;

            if (((DailyEntry) WeightChartData.getDailyEntries(chartFragment.context).get(i)).weight > maxWeight) {
                maxWeight = ((DailyEntry) WeightChartData.getDailyEntries(chartFragment.context).get(i)).weight;
            }
            if (((DailyEntry) WeightChartData.getDailyEntries(chartFragment.context).get(i)).weight < minWeight || minWeight == 0) {
                minWeight = ((DailyEntry) WeightChartData.getDailyEntries(chartFragment.context).get(i)).weight;
            }
        }
        if (maxWeight != 0) {
            // A target below 10 counts as no target. Otherwise the range is stretched to include
            // the target in hundredths; 65.5 becomes 6550.
            if (!(chartFragment.targetWeight < 10.0f)) {
                int minLimit = Math.min(minWeight, (int) (chartFragment.targetWeight * 100.0f));
                int maxLimit = Math.max(maxWeight, (int) (chartFragment.targetWeight * 100.0f));
                computeScale(minLimit, maxLimit);
            } else {
                computeScale(minWeight, maxWeight);
            }
        } else {
            // With no weight in view, the scale centres on the target, or on 6000 when there is no
            // target; computeScale then widens it.
            int fallbackMin, fallbackMax;
            if (!(chartFragment.targetWeight < 10.0f)) {
                fallbackMin = (int) (chartFragment.targetWeight * 100.0f);
                fallbackMax = (int) (chartFragment.targetWeight * 100.0f);
            } else {
                fallbackMin = 6000;
                fallbackMax = 6000;
            }
            computeScale(fallbackMin, fallbackMax);
        }

        startYear = yr;
        startMonth = mo;
        startDay = dy;

        // The integer division happens before the float conversion; with visibleCount 52 the
        // offsets are 17, 34 and 51 days.
        float offset1 = (visibleCount - 1) / 3;
        float offset2 = ((visibleCount - 1) * 2) / 3;
        float offset3 = visibleCount - 1;

        Calendar c = Calendar.getInstance();

        // Calendar months start at 0, hence the - 1 here and the + 1 when reading back. Each date
        // is set again before its add so the offsets do not build on each other.
        c.set(startYear, startMonth - 1, startDay);
        c.add(Calendar.DATE, (int) offset1);
        date1Year = c.get(Calendar.YEAR);
        date1Month = c.get(Calendar.MONTH) + 1;
        date1Day = c.get(Calendar.DATE);

        c.set(startYear, startMonth - 1, startDay);
        c.add(Calendar.DATE, (int) offset2);
        date2Year = c.get(Calendar.YEAR);
        date2Month = c.get(Calendar.MONTH) + 1;
        date2Day = c.get(Calendar.DATE);

        c.set(startYear, startMonth - 1, startDay);
        c.add(Calendar.DATE, (int) offset3);
        date3Year = c.get(Calendar.YEAR);
        date3Month = c.get(Calendar.MONTH) + 1;
        date3Day = c.get(Calendar.DATE);

        // Cleared so onDraw refreshes again only once the fragment sets the flag.
        chartFragment.chartReady = false;
    }

    public final void computeScale(int min, int max) {
        // A range narrower than 5% of the minimum is widened evenly on both sides
        int center = (int) (min * 1.05f);
        if (center >= max) {
            // The shortfall to a 5% span is split over both ends. With min 7000 and max 7100,
            // center is 7350 and adj is (350 - 100) / 2 = 125, giving 6875 to 7225.
            int adj = (center - min) - (max - min);
            adj = adj / 2;
            maxValue = max + adj;
            min = min - adj;
        } else {
            maxValue = max;
        }
        minValue = min;
        // Integer quarter points between the ends; for 6875 to 7225 they are 7137, 7050 and 6962.
        valueQ3 = (maxValue * 3 + minValue) / 4;
        valueMid = (minValue * 2 + maxValue * 2) / 4;
        valueQ1 = (minValue * 3 + maxValue) / 4;
    }

    @Override
    public final void onDetachedFromWindow() {
        // Stores the pinch-adjusted spacing under "daycandlesize" so it outlasts this view.
        PrefsHelper.getPreferences(chartFragment.context.getApplicationContext())
                .edit().putInt("daycandlesize", daySpacing).apply();
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (!initialized) {
            viewWidth = getWidth();
            viewHeight = getHeight();

            DisplayMetrics metrics = new DisplayMetrics();
            ((ActivityWW) chartFragment.context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Android's baseline is 160 dpi, so a 320 dpi screen gives 2 pixels per dp.
            density = (metrics.densityDpi / 160f);

            widthDp = (int) (viewWidth / density);
            heightDp = (int) (viewHeight / density);

            // The plot takes 85% of the width; the rest on the right holds the value labels and
            // band digits. The graph takes 70% of the height, and the plot 90% of that; the check
            // bands sit below graphHeightDp.
            plotWidth = (int) (widthDp * 0.85f);
            graphHeightDp = (int) (heightDp * 0.7f);
            plotHeight = (int) (graphHeightDp * 0.9f);

            labelTextSize = getResources().getDimensionPixelSize(R.dimen.font_tap);

            // Integer dp arithmetic spaces the lines evenly from 18 dp to plotHeight - 10 dp. With
            // plotHeight 200 they fall at 18, 61, 104, 147 and 190 dp, 43 dp apart.
            gridLineY0 = 18 * density;
            gridLineY1 = (plotHeight + 44) / 4 * density;
            gridLineY2 = ((plotHeight - 10) * 2 + 36) / 4 * density;
            gridLineY3 = ((plotHeight - 10) * 3 + 18) / 4 * density;
            gridLineY4 = (plotHeight - 10) * 4 / 4 * density;

            // valueBottomY first holds the band top at graphHeightDp + 18 dp, which is copied to
            // valueTopY before valueBottomY is set to heightDp - 10 dp. valueMidY lies halfway
            // between them.
            valueBottomY = (graphHeightDp + 18) * density;
            valueTopY = valueBottomY;
            valueMidY = (valueBottomY + (heightDp - 10) * density) / 2;
            valueBottomY = (heightDp - 10) * density;

            // Column lines at thirds of the plot width, matching the three later date labels.
            columnX1 = plotWidth / 3 * density;
            columnX2 = plotWidth * 2 / 3 * density;
            columnX3 = plotWidth * 3 / 3 * density;

            initialized = true;
        }

        // Runs one refresh each time the fragment marks the data as changed.
        if (chartFragment.chartReady) {
            refreshData(0);
        }

        Paint gridPaint = new Paint();
        gridPaint.setColor(0xFFE3E3E3);
        // Horizontal lines run 5 dp past the plot width.
        canvas.drawLine(0 * density, gridLineY0, (plotWidth + 5) * density, gridLineY0, gridPaint);
        canvas.drawLine(0 * density, gridLineY1, (plotWidth + 5) * density, gridLineY1, gridPaint);
        canvas.drawLine(0 * density, gridLineY2, (plotWidth + 5) * density, gridLineY2, gridPaint);
        canvas.drawLine(0 * density, gridLineY3, (plotWidth + 5) * density, gridLineY3, gridPaint);
        canvas.drawLine(0 * density, gridLineY4, (plotWidth + 5) * density, gridLineY4, gridPaint);

        canvas.drawLine(0 * density, valueTopY, (plotWidth + 5) * density, valueTopY, gridPaint);
        canvas.drawLine(0 * density, valueMidY, (plotWidth + 5) * density, valueMidY, gridPaint);
        canvas.drawLine(0 * density, valueBottomY, (plotWidth + 5) * density, valueBottomY, gridPaint);

        // The column lines are drawn twice, once over the plot and once over the band area,
        // leaving the date row between them clear.
        canvas.drawLine(columnX1, 0 * density, columnX1, plotHeight * density, gridPaint);
        canvas.drawLine(columnX2, 0 * density, columnX2, plotHeight * density, gridPaint);
        canvas.drawLine(columnX3, 0 * density, columnX3, plotHeight * density, gridPaint);
        canvas.drawLine(columnX1, graphHeightDp * density, columnX1, (heightDp - 1) * density, gridPaint);
        canvas.drawLine(columnX2, graphHeightDp * density, columnX2, (heightDp - 1) * density, gridPaint);
        canvas.drawLine(columnX3, graphHeightDp * density, columnX3, (heightDp - 1) * density, gridPaint);

        Paint labelPaint = new Paint();
        labelPaint.setColor(0xFF404040);
        labelPaint.setTextSize(labelTextSize);
        labelPaint.setAntiAlias(true);

        // Hundredths are shown with two decimals; 7137 becomes 71.37.
        String topVal = String.format("%.2f", maxValue / 100.0f);
        String q3Val = String.format("%.2f", valueQ3 / 100.0f);
        String midVal = String.format("%.2f", valueMid / 100.0f);
        String q1Val = String.format("%.2f", valueQ1 / 100.0f);
        String bottomVal = String.format("%.2f", minValue / 100.0f);
        String startDateStr = AppUtils.formatDate(startYear, startMonth, startDay, chartFragment.dateStyle, chartFragment.dateSeparator);
        String midDate1Str = AppUtils.formatDate(date1Year, date1Month, date1Day, chartFragment.dateStyle, chartFragment.dateSeparator);
        String midDate2Str = AppUtils.formatDate(date2Year, date2Month, date2Day, chartFragment.dateStyle, chartFragment.dateSeparator);
        String endDateStr = AppUtils.formatDate(date3Year, date3Month, date3Day, chartFragment.dateStyle, chartFragment.dateSeparator);

        // Value labels are right-aligned to 1 dp inside the view's right edge, and each one's
        // baseline comes from its grid line through MathUtil.halfMinusPlus.
        canvas.drawText(topVal, (widthDp - 1) * density - (int) Math.ceil(labelPaint.measureText(topVal)),
                MathUtil.halfMinusPlus(labelTextSize, 2.0f, 1.0f, gridLineY0), labelPaint);
        canvas.drawText(q3Val, (widthDp - 1) * density - (int) Math.ceil(labelPaint.measureText(q3Val)),
                MathUtil.halfMinusPlus(labelTextSize, 2.0f, 1.0f, gridLineY1), labelPaint);
        canvas.drawText(midVal, (widthDp - 1) * density - (int) Math.ceil(labelPaint.measureText(midVal)),
                MathUtil.halfMinusPlus(labelTextSize, 2.0f, 1.0f, gridLineY2), labelPaint);
        canvas.drawText(q1Val, (widthDp - 1) * density - (int) Math.ceil(labelPaint.measureText(q1Val)),
                MathUtil.halfMinusPlus(labelTextSize, 2.0f, 1.0f, gridLineY3), labelPaint);
        canvas.drawText(bottomVal, (widthDp - 1) * density - (int) Math.ceil(labelPaint.measureText(bottomVal)),
                MathUtil.halfMinusPlus(labelTextSize, 2.0f, 1.0f, gridLineY4), labelPaint);

        // Date labels sit 3 px below the plot plus one text height. They are shifted left by 1/6,
        // 1/3 and 1/2 of their width, so the last one is centred on the right column line.
        canvas.drawText(startDateStr, 0 * density, plotHeight * density + labelTextSize + 3, labelPaint);
        canvas.drawText(midDate1Str, columnX1 - (int) Math.ceil(labelPaint.measureText(midDate1Str)) / 6,
                plotHeight * density + labelTextSize + 3, labelPaint);
        canvas.drawText(midDate2Str, columnX2 - (int) Math.ceil(labelPaint.measureText(midDate2Str)) / 3,
                plotHeight * density + labelTextSize + 3, labelPaint);
        canvas.drawText(endDateStr, columnX3 - (int) Math.ceil(labelPaint.measureText(endDateStr)) / 2,
                plotHeight * density + labelTextSize + 3, labelPaint);

        // Band digits are centred at 2 dp right of the midpoint between the plot edge and the view
        // edge: 0 on the middle line, 1 on the top and bottom lines.
        canvas.drawText("0", (plotWidth + widthDp + 4) / 2 * density - (int) Math.ceil(labelPaint.measureText("0")) / 2,
                MathUtil.halfMinusPlus(labelTextSize, 2.0f, 1.0f, valueMidY), labelPaint);
        canvas.drawText("1", (plotWidth + widthDp + 4) / 2 * density - (int) Math.ceil(labelPaint.measureText("1")) / 2,
                MathUtil.halfMinusPlus(labelTextSize, 2.0f, 1.0f, valueTopY), labelPaint);
        canvas.drawText("1", (plotWidth + widthDp + 4) / 2 * density - (int) Math.ceil(labelPaint.measureText("1")) / 2,
                MathUtil.halfMinusPlus(labelTextSize, 2.0f, 1.0f, valueBottomY), labelPaint);

        // bodyPaint draws the weekAverage line and its legend text; fompaPaint draws the
        // monthAverage line and its legend.
        Paint bodyPaint = new Paint();
        Paint fompaPaint = new Paint();

        bodyPaint.setStrokeWidth(density);
        fompaPaint.setStrokeWidth(density);
        bodyPaint.setColor(0xFFF0A050);
        fompaPaint.setColor(0xFF50A0F0);
        bodyPaint.setTextSize(labelTextSize);
        fompaPaint.setTextSize(labelTextSize);
        bodyPaint.setAntiAlias(true);
        fompaPaint.setAntiAlias(true);
        prevYSeriesA = 0;
        prevYSeriesB = 0;

        // chartLabelA is only measured here, to place the legend; the same text is drawn later
        // with weightPaint. Each legend fills the %d in its string with a day count.
        String chartLabelA = "[" + getResources().getString(R.string.crf_cnd) + "]";
        String legendValueA = "- : " + chartFragment.context.getResources().getString(R.string.crf_czd).replace("%d", Integer.toString(chartFragment.dayShortAverage));
        String chartLabelB = "- : " + chartFragment.context.getResources().getString(R.string.crf_czd).replace("%d", Integer.toString(chartFragment.dayLongAverage));

        canvas.drawText(legendValueA, (int) Math.ceil(bodyPaint.measureText(chartLabelA)) + 15.0f * density, 13.0f * density, bodyPaint);
        canvas.drawText(chartLabelB, (int) Math.ceil(bodyPaint.measureText(chartLabelA)) + (int) Math.ceil(bodyPaint.measureText(legendValueA)) + 25.0f * density, 13.0f * density, fompaPaint);

        // A series value of 0 is skipped, and the first nonzero value only sets its previous y.
        // Each later value draws a segment from its own column to the column one spacing to its
        // right.
        for (int i = leftPad; i < visibleCount; i++) {
            int valA = ((DailyEntry) WeightChartData.getDailyEntries(chartFragment.context).get(i - leftPad + scrollIndex)).weekAverage;
            int valB = ((DailyEntry) WeightChartData.getDailyEntries(chartFragment.context).get(i - leftPad + scrollIndex)).monthAverage;

            if (valA != 0) {
                if (prevYSeriesA == 0) {
                    prevYSeriesA = valueToY(valA);
                } else {
                    float yValA = valueToY(valA);
                    // Column i sits at barOffset + (visibleCount - 1 - i) * daySpacing dp. With 52
                    // columns, i = 51 is at barOffset and i = 0 at barOffset + 51 * spacing.
                    canvas.drawLine((barOffset + (visibleCount - 1 - i) * daySpacing) * density, yValA, (barOffset + (visibleCount - i) * daySpacing) * density, prevYSeriesA, bodyPaint);
                    prevYSeriesA = yValA;
                }
            }
            if (valB != 0) {
                if (prevYSeriesB == 0) {
                    prevYSeriesB = valueToY(valB);
                } else {
                    float yValB = valueToY(valB);
                    canvas.drawLine((barOffset + (visibleCount - 1 - i) * daySpacing) * density, yValB, (barOffset + (visibleCount - i) * daySpacing) * density, prevYSeriesB, fompaPaint);
                    prevYSeriesB = yValB;
                }
            }
        }
        // Reset so stale y values do not carry into the next draw.
        prevYSeriesB = 0;
        prevYSeriesA = 0;

        // Drawn only for a target of 10 or more. The line ends at the plot width, and its start x
        // comes from MathUtil.halfMinusPlus applied to the label's measured width.
        if (!(chartFragment.targetWeight < 10.0f)) {
            String chartLabelC = getResources().getString(R.string.crf_gwt);
            Paint targetPaint = new Paint();
            int targetValue = (int) (chartFragment.targetWeight * 100.0f);

            targetPaint.setColor(0xFFF05050);
            targetPaint.setStrokeWidth(density);
            targetPaint.setTextSize(labelTextSize);
            targetPaint.setAntiAlias(true);

            canvas.drawLine(MathUtil.halfMinusPlus(labelTextSize, 2.0f, 1.0f, (int) Math.ceil(targetPaint.measureText(chartLabelC))),
                    valueToY(targetValue), plotWidth * density, valueToY(targetValue), targetPaint);
            canvas.drawText(chartLabelC, 0 * density,
                    MathUtil.halfMinusPlus(labelTextSize, 2.0f, 1.0f, valueToY(targetValue)), targetPaint);
        }

        Paint weightPaint = new Paint();
        Paint pointPaint = new Paint();

        weightPaint.setStrokeWidth(density);
        pointPaint.setColor(0xFF404040);

        weightPaint.setColor(0xFF404040);
        weightPaint.setAntiAlias(true);
        pointPaint.setAntiAlias(true);

        // Reads entry i + 1, so the loop stops one column early and needs at least two entries. A
        // segment is drawn only when both days have a weight, so a missing day breaks the line.
        if (dataCount > 1) {
            for (int i = leftPad; i < visibleCount - 1; i++) {
                int weightCurrent = ((DailyEntry) WeightChartData.getDailyEntries(chartFragment.context).get(i - leftPad + scrollIndex)).weight;
                int weightNext = ((DailyEntry) WeightChartData.getDailyEntries(chartFragment.context).get(i - leftPad + scrollIndex + 1)).weight;
                if (weightCurrent > 0 && weightNext > 0) {
                    canvas.drawLine((barOffset + (visibleCount - 2 - i) * daySpacing) * density, valueToY(weightNext),
                            (barOffset + (visibleCount - 1 - i) * daySpacing) * density, valueToY(weightCurrent), weightPaint);
                }
            }
        }
        // Dots of 1.2 dp radius mark only entries that are recorded and have a positive weight.
        for (int i = leftPad; i < visibleCount; i++) {
            int weight = ((DailyEntry) WeightChartData.getDailyEntries(chartFragment.context).get(i - leftPad + scrollIndex)).weight;
            if (weight > 0) {
                if (((DailyEntry) WeightChartData.getDailyEntries(chartFragment.context).get(i - leftPad + scrollIndex)).recorded) {
                    canvas.drawCircle((barOffset + (visibleCount - 1 - i) * daySpacing) * density,
                            valueToY(weight), 1.2f * density, pointPaint);
                }
            }
        }

        weightPaint.setTextSize(labelTextSize);
        canvas.drawText("[" + getResources().getString(R.string.crf_cnd) + "]", 1 * density, 13 * density, weightPaint);

        // Band captions from WeightChartData's names; each is drawn in the same paint as its
        // band's bars.
        String leftLabelA = FormatUtil.concat("[", WeightChartData.oxaName, "]");
        String leftLabelB = FormatUtil.concat("[", WeightChartData.oxbName, "]");

        Paint paintB = new Paint();
        Paint paintA = new Paint();

        // paintB colours the exercised bars and the left caption; paintA colours the drunk bars
        // and the right caption.
        paintA.setColor(AppUtils.getSubtleOverlayColor(chartFragment.themeIndex, true, chartFragment.isCjkLocale));
        paintA.setTextSize(labelTextSize);
        paintB.setColor(AppUtils.getOverlayColor(chartFragment.themeIndex, true, chartFragment.isCjkLocale));
        paintB.setTextSize(labelTextSize);
        paintA.setAntiAlias(true);
        paintB.setAntiAlias(true);

        // Each bar spans from -(daySpacing / 2) + 1 to daySpacing / 2 dp around its column; with
        // spacing 6 that is -2 to +3, 5 dp wide.
        for (int i = leftPad; i < visibleCount; i++) {
            boolean ctdA = ((DailyEntry) WeightChartData.getDailyEntries(chartFragment.context).get(i - leftPad + scrollIndex)).exercised;
            boolean ctdB = ((DailyEntry) WeightChartData.getDailyEntries(chartFragment.context).get(i - leftPad + scrollIndex)).drunk;

            // A day with exercised set fills from valueTopY down to valueMidY; an unchecked day has
            // zero height at valueMidY. The 1 dp inset leaves a gap between neighbouring bars.
            canvas.drawRect(((-(daySpacing / 2)) + 1 + (visibleCount - 1 - i) * daySpacing + barOffset) * density,
                    ((1 - (ctdA ? 1 : 0)) * valueMidY + (ctdA ? 1 : 0) * valueTopY) / 1, ((daySpacing / 2) + (visibleCount - 1 - i) * daySpacing + barOffset) * density,
                    valueMidY, paintB);
            // Bars for drunk grow downward from valueMidY to valueBottomY in the same way.
            canvas.drawRect(((-(daySpacing / 2)) + 1 + (visibleCount - 1 - i) * daySpacing + barOffset) * density, valueMidY,
                    ((daySpacing / 2) + (visibleCount - 1 - i) * daySpacing + barOffset) * density, ((1 - (ctdB ? 1 : 0)) * valueMidY + (ctdB ? 1 : 0) * valueBottomY) / 1, paintA);
        }

        // The first caption is at the band's left edge; the second is right-aligned to the plot
        // width.
        canvas.drawText(leftLabelA, 1 * density, (graphHeightDp + 13) * density, paintB);
        canvas.drawText(leftLabelB, plotWidth * density - (int) Math.ceil(paintB.measureText(leftLabelB)),
                (graphHeightDp + 13) * density, paintA);

        super.onDraw(canvas);
    }

    @Override
    public final boolean performClick() {
        // Delegates to View; a lift inside the plot calls View's click handling in onTouchEvent.
        return super.performClick();
    }

    // One finger inside the plot scrolls by days; two fingers change the day spacing
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int touchX = (int) event.getX();
        // A change of 12 px in pinch distance between two move events counts as one spacing step.
        float pixelsPerPointDistance = 12;

        if (event.getPointerCount() == 1) {
            // One-finger input is handled only inside the plot area; touches elsewhere are
            // consumed, and a lift there only ends the gesture.
            if ((int) event.getX() <= plotWidth * density && (int) event.getY() <= plotHeight * density) {

                // Records where the drag starts and stops parent views from taking over the
                // gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchStartX = touchX;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (pinching) {
                        return true;
                    }
                    // The drag is turned into whole columns. With spacing 6 and density 2, a
                    // column is 12 px; a 30 px drag gives 2.5, which rounds to 3. touchStartX then
                    // moves on 36 px, so the extra -6 px carries into the next move.
                    float scrollSlide = (touchX - touchStartX) / (daySpacing * density);
                    int slideColumns = Math.round(scrollSlide);
                    scrollIndex += slideColumns;
                    touchStartX += Math.round(slideColumns * daySpacing * density);

                    // Keeps the window inside the data: from 0 up to dataCount - visibleCount, or
                    // 0 when every entry fits.
                    if (scrollIndex < 0) {
                        scrollIndex = 0;
                    }
                    if (scrollIndex + visibleCount > dataCount) {
                        scrollIndex = Math.max(dataCount - visibleCount, 0);
                    }

                    refreshData(0);
                    invalidate();
                }

                // The lift ends the gesture and resets the pinch state, giving touch handling back
                // to the parent.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    super.performClick();
                    getParent().requestDisallowInterceptTouchEvent(false);
                    lastPinchDistance = 0;
                    pinching = false;
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                getParent().requestDisallowInterceptTouchEvent(false);
                lastPinchDistance = 0;
                pinching = false;
            }
        } else if (event.getPointerCount() == 2) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {

                pinching = true;
                // Only the horizontal distance between the two fingers counts.
                int pinchDistance = (int) Math.abs(event.getX(0) - event.getX(1));
                int deltaDistance;
                if (lastPinchDistance == 0) {
                    deltaDistance = 0;
                } else {
                    // Integer division: a change of 25 px gives 2 and a change of 11 px gives 0;
                    // any nonzero result moves the spacing by just one.
                    deltaDistance = (pinchDistance - lastPinchDistance) / (int) pixelsPerPointDistance;
                }
                if (deltaDistance >= 1) {
                    daySpacing += 1;
                }
                if (deltaDistance <= -1) {
                    daySpacing -= 1;
                }
                lastPinchDistance = pinchDistance;

                // Keeps the spacing within 2 to 12 dp.
                if (daySpacing < 2) {
                    daySpacing = 2;
                }
                if (daySpacing > 12) {
                    daySpacing = 12;
                }

                // Mode 1 also returns the scroll to the newest entry.
                refreshData(1);
                invalidate();
            }
        }

        // Every event is reported as handled, including touches outside the plot.
        return true;
    }
}
