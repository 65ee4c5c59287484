package app.ui;

/**
 * One point of the daily chart, built by WeightChartData.loadEntries. recorded is true for a
 * weight taken straight from a record and false for a filled-in one; weekAverage and monthAverage
 * are the two moving averages (0 where the window has a gap).
 */
public final class DailyEntry {
    public int year;
    public int month;
    public int day;
    public int weight;
    public boolean recorded;
    public boolean exercised;
    public boolean drunk;
    public int weekAverage;
    public int monthAverage;
}
