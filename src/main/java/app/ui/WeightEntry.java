package app.ui;

/**
 * One day of the diary, as WeightChartData keeps it in weightRecords (index 0 is today). The
 * weight is in hundredths of the user's unit, 0 when none was entered; exercise and drunk are the
 * two daily flags (1 set, 0 not); breakfast to snack are the four meals of the diet tab.
 */
public final class WeightEntry {
    public int year;
    public int month;
    public int day;
    public int weight;
    public int exercise;
    public int drunk;
    public String memo = "";
    public String breakfast = "";
    public String lunch = "";
    public String dinner = "";
    public String snack = "";
}
