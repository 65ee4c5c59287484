/*
 * Supplies the 200 month pages of the DatePickerView pager, each a grid of six weeks by seven
 * days. Page position plus calendar.pagerPosition gives a month index, year * 12 + month - 1, from
 * which both the title and the grid are built. Each day of the month is a clickable cell with a
 * CellClickListener, styled from the shared DatePickerView state.
 */
package app.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.braleria.weightwar.R;

import java.util.Calendar;
import java.util.Locale;

public final class CalendarPagerAdapter extends androidx.viewpager.widget.PagerAdapter{

    public final DatePickerView calendar;
    public final Context context;

    public CalendarPagerAdapter(DatePickerView calendar, Context context) {
        this.calendar = calendar;
        this.context = context;
    }

    @Override
    public final int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager drop and recreate every page on notifyDataSetChanged, so
        // changes to pagerPosition or the selection reach all pages.
        return POSITION_NONE;
    }

    @Override
    public final int getCount() {
        return 200;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // Formatted with Locale.US so the digits stay ASCII and CalendarPageListener can read them
        // with Integer.parseInt.
        return String.format(Locale.US, "%d", calendar.pagerPosition + position);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        int i, j, h, k = 0;
        final int size = calendar.cellHeight;
        // -1 is MATCH_PARENT, and zero width with weight 1 splits each week row into seven equal
        // columns.
        final LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(0, -1, 1.0f);
        final LinearLayoutCompat.LayoutParams row_lp = new LinearLayoutCompat.LayoutParams(-1, calendar.cellHeight);
        final LinearLayoutCompat.LayoutParams text_lp = new LinearLayoutCompat.LayoutParams(size, -1);
        final LinearLayoutCompat layout = new LinearLayoutCompat(context);
        layout.setLayoutParams(new LinearLayoutCompat.LayoutParams(-1, -1));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Unless leftToRight is set, the whole page is mirrored horizontally.
        if(!calendar.leftToRight) layout.setRotationY(180);

        int pagePos = calendar.pagerPosition + position;
        final int yr = pagePos / 12;
        // Example: pagerPosition 24288 and position 2 give pagePos 24290, so yr is 2024 and mt is
        // 3.
        final int mt = 1 + pagePos % 12;

        final Calendar c = Calendar.getInstance();
        // Calendar months are zero-based, hence mt - 1. The next loop steps back to
        // calendar.firstDayOfWeek, which must be a DAY_OF_WEEK value from 1 to 7 for the loop to
        // end.
        c.set(yr,mt-1,1);
        while (c.get(Calendar.DAY_OF_WEEK) != calendar.firstDayOfWeek) c.add(Calendar.DAY_OF_MONTH, -1);
        i = 0;

        // Six rows of seven cover 42 days, enough for a 31-day month whose first day lands in the
        // last column.
        while(i < 6) {
            final LinearLayoutCompat weeks = new LinearLayoutCompat(context);
            weeks.setOrientation(LinearLayout.HORIZONTAL);
            weeks.setLayoutParams(row_lp);
            weeks.setGravity(Gravity.CENTER);
            while(k < 7) {

                h = c.get(Calendar.YEAR);
                j = 1 + c.get(Calendar.MONTH);
                final int di = c.get(Calendar.DAY_OF_MONTH);

                // Days of neighbouring months get an empty, non-clickable View of the same weight,
                // so the columns stay aligned.
                if(h == yr && j == mt) {
                    LinearLayoutCompat days = new LinearLayoutCompat(context);
                    days.setOrientation(LinearLayout.VERTICAL);
                    days.setLayoutParams(lp);
                    days.setGravity(Gravity.CENTER);
                    days.setClickable(false);
                    AppCompatTextView txt = DatePickerView.createCellLabel(context, text_lp,calendar.accentColor);
                    // The selected date gets the day background with backgroundColor text. Other
                    // days get the oval background and a colour from getDayTextColor.
                    if(h == calendar.selectedYear && j == calendar.selectedMonth && di == calendar.selectedDay) {
                        calendar.applyDayBackground(txt, h, j, di);
                        txt.setTextColor(calendar.backgroundColor);
                    } else {
                        calendar.applyOvalBackground(txt);
                        txt.setTextColor(calendar.getDayTextColor(h,j,calendar.countryCode, di, false));
                    }
                    CharSequence chs;
                    // The date in displayYear, displayMonth and displayDay is drawn larger and as
                    // underlined bold text.
                    if(h == calendar.displayYear && j == calendar.displayMonth  && di == calendar.displayDay) {
                        txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.cvd_fntc));
                        final Locale dl = context.getResources().getConfiguration().getLocales().get(0);
                        chs = DatePickerView.underlineBold(String.format(dl==null?Locale.getDefault():dl,"%d",di));
                    } else {
                        final Locale loc = context==null? Locale.getDefault():context.getResources().getConfiguration().getLocales().get(0);
                        chs = String.format(loc==null?Locale.getDefault():loc,"%d", di);
                    }

                    txt.setText(chs);
                    // The tag is CVADP followed by the date from AppUtils.formatIsoDate in
                    // Locale.US.
                    txt.setTag("CVADP".concat(AppUtils.formatIsoDate(Locale.US, h, j, di)));

                    days.setOnClickListener(new CellClickListener(calendar, h, j, di));
                    weeks.addView(days);
                    days.addView(txt);
                } else {
                    View vcc = new View(context);
                    vcc.setLayoutParams(lp);
                    vcc.setClickable(false);
                    weeks.addView(vcc);
                }
                c.add(Calendar.DATE,1);
                k++;
            }
            k = 0;
            layout.addView(weeks);
            i++;
        }
        container.addView(layout);
        // The page view itself is the key that isViewFromObject compares by identity and that
        // destroyItem removes.
        return layout;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
