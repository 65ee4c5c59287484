/*
 * Handles page changes in the DatePickerView month pager. It reads the selected page's title as a
 * month index, then either recentres the pager or updates the shown year, month and title.
 */
package app.ui;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public final class CalendarPageListener implements ViewPager.OnPageChangeListener {

    public final DatePickerView calendar;

    public CalendarPageListener(DatePickerView calendar) {
        this.calendar = calendar;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public final void onPageScrollStateChanged(int state) {}

    @Override
    public final void onPageSelected(int position) {
        final DatePickerView c = calendar;
        final PagerAdapter p = c.monthPager.getAdapter();
        final CharSequence pageTitle = p==null ? null : p.getPageTitle(position);
        final String pa = pageTitle==null?"":pageTitle.toString();
        int pn;
        try {
            // A title holds year * 12 + month - 1, so 24290 gives year 2024 and month 3. An
            // unparsable title gives 0, which is year 0, month 1.
            pn = Integer.parseInt(pa);
        } catch (Exception e) {
            pn = 0;
        }
        // Selecting the first or last of the 200 pages calls scrollToMonth, unless pagerPosition
        // already sits at the minYear or maxYear bound.
        if((position == 0 && c.pagerPosition != c.minYear * 12) || (position == 199 && c.pagerPosition != c.maxYear * 12 - (199 - 11))) c.scrollToMonth(pn / 12, 1 + pn % 12);
        else {
            c.viewYear = pn / 12;
            c.viewMonth = 1 + pn % 12;
            c.updateMonthTitle();
        }
    }
}
