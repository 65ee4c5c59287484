/*
 * Summarises WeightEntry items from startIndex to endIndex inclusive. It builds counts, an average
 * of the non-zero weights, the largest and smallest non-zero weight with their indices, the first
 * and last non-zero weights, and exercise and drunk flag counts. Indices outside the list are
 * skipped. The later fields start at 0 and are filled by applyDelta or WeightChartData.
 */
package app.ui;

import java.util.ArrayList;

public final class SequenceStats {

    /**
     * Number of in-range entries scanned, including those with weight 0.
     */
    public int total;

    /**
     * Stays at the seed -1 when no in-range entry was scanned.
     */
    public int maxValue;

    /**
     * Zero weights are ignored; 0 when no non-zero weight was found.
     */
    public int minValue;

    public int maxIndex;

    public int minIndex;

    public final int firstNonZero;

    public final int lastNonZero;

    public int nonZeroCount;

    public int exerciseCount;

    public int drunkCount;

    /**
     * Truncated mean of the non-zero weights; 0 when there are none.
     */
    public int average;

    public int delta;

    public int otherDelta;

    public int otherBaseline;

    public boolean otherReached;

    public boolean reached;

    // Set by WeightChartData for an empty group whose average it estimated from its neighbours.
    public boolean filled;

    // Moving averages over group averages, set by WeightChartData: the stats list's long average,
    // and the chart's averages A (limit) and B (marker). 0 where the window has a gap.
    public int longAverage;

    public int limit;

    public int marker;

    public final int startIndex;

    public final ArrayList items;

    public SequenceStats(ArrayList items, int startIndex, int endIndex) {
        this.startIndex = startIndex;
        maxIndex = startIndex;
        minIndex = startIndex;
        this.items = items;

        int max = items.size();

        final int maxValueSeed = -1;
        final int minValueSeed = -1;
        final int sequenceStart = startIndex;

        int best = maxValueSeed;
        int minStart = minValueSeed;
        int firstNz = 0;
        int lastNz = 0;
        long sum = 0;

        maxIndex = sequenceStart;
        minIndex = sequenceStart;

        if (startIndex <= endIndex) {
            // The loop has no upper bound of its own and stops only at idx == endIndex, which is
            // reached because it starts at or below it and steps by one.
            for (int idx = startIndex; ; idx++) {
                // Out-of-range indices are skipped but still step the loop, so total can be
                // smaller than endIndex - startIndex + 1.
                if (idx >= 0 && idx < max) {
                    WeightEntry e = (WeightEntry) items.get(idx);
                    int exercise = e.exercise;
                    int drunk = e.drunk;
                    int weight = e.weight;
                    if (weight != 0) {
                        ++nonZeroCount;
                    }
                    sum += weight;
                    if (exercise == 1) {
                        ++exerciseCount;
                    }
                    if (drunk == 1) {
                        ++drunkCount;
                    }
                    // Strict comparison keeps the earliest index among equal maxima; the same
                    // holds for minima below.
                    if (weight > best) {
                        maxIndex = idx;
                        best = weight;
                    }
                    // The first non-zero weight seeds the minimum, so zeros never become the
                    // minimum.
                    if (minStart == -1 && weight != 0) {
                        minIndex = idx;
                        minStart = weight;
                    }
                    if (weight < minStart && weight != 0) {
                        minIndex = idx;
                        minStart = weight;
                    }
                    if (weight != 0 && firstNz == 0) {
                        firstNz = weight;
                    }
                    if (weight != 0) {
                        lastNz = weight;
                    }
                    total++;
                }
                if (idx == endIndex) {
                    break;
                }
            }
        }

        int minOut = minStart == -1 ? 0 : minStart;

        // Zeros add nothing to the sum and are left out of the count. For example, 80, 0 and 82
        // give 162 / 2 = 81.
        int avg = nonZeroCount == 0 ? 0 :
                (int) (sum / nonZeroCount);

        maxValue = best;
        minValue = minOut;
        lastNonZero = lastNz;
        firstNonZero = firstNz;
        average = avg;
    }

    public final void applyDelta(int baseline, boolean isChanged) {
        // A 0 on either side means no data, so delta and reached are cleared. Otherwise an average
        // of 81 against a baseline of 79 gives delta 2, and reached takes isChanged.
        if (average == 0 || baseline == 0) {
            delta = 0;
            reached = false;
        } else {
            delta = average - baseline;
            reached = isChanged;
        }
    }
}
