/*
 * Applies a date picked for a StatsFragment range: mode 0 sets the end date and any other mode
 * sets the start date. The pick is clamped between 2010-01-01 and the date of the first element of
 * WeightChartData.weightRecords. If the range would be inverted, the opposite bound is pulled in.
 * The fragment then saves and refreshes. With no records, nothing changes.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Calendar;

public final class DateRangeListener implements DateTimeListener {
   public final int mode;
   public final StatsFragment target;

   public DateRangeListener(StatsFragment target, int mode) {
      this.mode = mode;
      this.target = target;
   }

   @Override
   public final void onValuesChanged(int p_year, int p_month, int p_day, int p_hmin, int p_hmax) {
      StatsFragment fragment = this.target;
      switch (mode) {
      case 0: {
         // picked date becomes the end of the range
         // range: [2010-01-01 00:00, lastRecord 23:59:59]
         boolean isWeightLoaded = WeightChartData.loaded;
         ArrayList records = WeightChartData.weightRecords;
         // An empty list gives no last date to clamp to, so the pick is ignored and the range is
         // left as it was.
         if (records.size() < 1) {
            return;
         }

         // minSelectable: 2010-01-01 00:00:00.000
         Calendar minDate = Calendar.getInstance();
         minDate.set(2010, 0, 1, 0, 0, 0);
         // set(y, m, d, h, min, s) leaves the current milliseconds from getInstance in place, so
         // field 14 (MILLISECOND) is zeroed to make day comparisons exact.
         minDate.set(14, 0);

         // maxSelectable: last record date, 23:59:59
         Calendar maxDate = Calendar.getInstance();
         maxDate.set(
            ((WeightEntry)records.get(0)).year,
            ((WeightEntry)records.get(0)).month - 1,
            ((WeightEntry)records.get(0)).day,
            23, 59, 59
         );

         // startDate: current startYear/Month/Day, 00:00:00
         Calendar startDate = Calendar.getInstance();
         startDate.set(fragment.startYear, fragment.startMonth - 1, fragment.startDay, 0, 0, 0);
         startDate.set(14, 0);

         // selectedEnd: picked date = p_year/p_month/p_day, 00:00:00
         Calendar selectedEnd = Calendar.getInstance();
         selectedEnd.set(p_year, p_month - 1, p_day, 0, 0, 0);
         selectedEnd.set(14, 0);

         // chosen date becomes new endMonth/Year/Day
         fragment.endYear = p_year;
         fragment.endMonth = p_month;
         fragment.endDay = p_day;
         if (selectedEnd.before(minDate)) {
            fragment.endYear = 2010;
            fragment.endMonth = 1;
            fragment.endDay = 1;
         }
         // Fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. Example: with records ending
         // 2024-03-15, a pick of 2024-04-02 gives an end of 2024-03-15.
         if (selectedEnd.after(maxDate)) {
            fragment.endYear = maxDate.get(1);
            fragment.endMonth = maxDate.get(2) + 1;
            fragment.endDay = maxDate.get(5);
         }
         // if start > end, clamp start = end
         if (startDate.after(selectedEnd)) {
            fragment.startYear = fragment.endYear;
            fragment.startMonth = fragment.endMonth;
            fragment.startDay = fragment.endDay;
         }
         StatsFragment.saveStartDate(fragment);
         fragment.refresh();
         break;
      }

      default: {
         // picked date becomes the start of the range
         // range: [2010-01-01 00:00, lastRecord 23:59:59]
         boolean isWeightLoadedD = WeightChartData.loaded;
         ArrayList records = WeightChartData.weightRecords;
         if (records.size() < 1) {
            return;
         }

         // minSelectable: 2010-01-01 00:00:00.000
         Calendar minDate = Calendar.getInstance();
         minDate.set(2010, 0, 1, 0, 0, 0);
         minDate.set(14, 0);

         // maxSelectable: last record date, 23:59:59
         Calendar maxDate = Calendar.getInstance();
         maxDate.set(
            ((WeightEntry)records.get(0)).year,
            ((WeightEntry)records.get(0)).month - 1,
            ((WeightEntry)records.get(0)).day,
            23, 59, 59
         );

         // endDate: current endYear/Month/Day, 00:00:00
         Calendar endDate = Calendar.getInstance();
         endDate.set(fragment.endYear, fragment.endMonth - 1, fragment.endDay, 0, 0, 0);
         endDate.set(14, 0);

         // selectedStart
         Calendar selectedStart = Calendar.getInstance();
         selectedStart.set(p_year, p_month - 1, p_day, 0, 0, 0);
         selectedStart.set(14, 0);

         fragment.startYear = p_year;
         fragment.startMonth = p_month;
         fragment.startDay = p_day;
         if (selectedStart.before(minDate)) {
            fragment.startYear = 2010;
            fragment.startMonth = 1;
            fragment.startDay = 1;
         }
         if (selectedStart.after(maxDate)) {
            fragment.startYear = maxDate.get(1);
            fragment.startMonth = maxDate.get(2) + 1;
            fragment.startDay = maxDate.get(5);
         }
         // if end < start, clamp end = start
         if (endDate.before(selectedStart)) {
            fragment.endYear = fragment.startYear;
            fragment.endMonth = fragment.startMonth;
            fragment.endDay = fragment.startDay;
         }
         StatsFragment.saveStartDate(fragment);
         fragment.refresh();
         break;
      }
      }
   }
}
