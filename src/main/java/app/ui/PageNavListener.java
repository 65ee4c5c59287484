/*
 * Handles the date picker's toggle, previous-month and next-month buttons, chosen by mode. It
 * either flips the calendar view or steps monthPager by one page, keeping the shown year within
 * minYear and maxYear.
 */
package app.ui;

import android.view.View;

public final class PageNavListener implements View.OnClickListener {

    public final DatePickerView host;
    public final int mode;

    public PageNavListener(DatePickerView host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                host.showingCalendar = !host.showingCalendar;
                host.updateVisibility();
                break;
            case 1:
                int prevMonth = host.viewMonth - 1;
                // A viewMonth of 1 gives a prevMonth of 0, so the year tested is viewYear - 1, and
                // stepping back from January is refused when that year is below minYear.
                int checkYear = (prevMonth == 0) ? host.viewYear - 1 : host.viewYear;
                if (checkYear >= host.minYear) {
                    int target = host.monthPager.getCurrentItem() - 1;
                    // Whatever the year check says, the pager position is also kept within 0 to
                    // 199.
                    if (target >= 0 && target < 200) host.monthPager.setCurrentItem(target);
                }
                break;
            default:
                int nextMonth = host.viewMonth + 1;
                int checkYearNext = (nextMonth == 13) ? host.viewYear + 1 : host.viewYear;
                if (checkYearNext <= host.maxYear) {
                    int target = host.monthPager.getCurrentItem() + 1;
                    if (target >= 0 && target < 200) host.monthPager.setCurrentItem(target);
                }
                break;
        }
    }
}
