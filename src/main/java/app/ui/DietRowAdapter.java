/*
 * Binds diet entries to list rows for a DietInputFragment. Each row shows the entry date in the
 * fragment's date style, its weekday in parentheses and four meal texts, with a dash for any blank
 * meal. Colors come from the fragment's theme index. Clicks and long clicks on a row are forwarded
 * to the fragment with the row position. A recycled row view passed in by the list is reused
 * instead of being inflated again.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braleria.weightwar.CSVAutoFitTextView;
import com.braleria.weightwar.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import kotlin.text.StringsKt;

public final class DietRowAdapter extends ArrayAdapter<WeightEntry> {
    public final ArrayList<WeightEntry> items;
    public final Locale locale;
    /**
     * Taken from the adapter's context at construction; every new row is inflated from
     * listrow_diet with it.
     */
    public final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    public final int layoutId = R.layout.listrow_diet;
    public final DietInputFragment owner;

    public DietRowAdapter(DietInputFragment dietInputFragment, Context context, ArrayList arrayList) {
        super(context, R.layout.listrow_diet, arrayList);
        this.owner = dietInputFragment;
        this.items = arrayList;
        // The first configured locale supplies the weekday names; if it is null, the default
        // locale is used.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        this.locale = locale == null ? Locale.getDefault() : locale;
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = this.inflater.inflate(this.layoutId, viewGroup, false);
        }
        DietInputFragment dietInputFragment = this.owner;
        WeightEntry weightEntry = this.items.get(i);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.listview_diet_row);
        AppUtils.setSelectableBackground(linearLayout, dietInputFragment.themeIndex);
        // New listeners are made on every bind, so a recycled row always reports its current
        // position i.
        linearLayout.setOnClickListener(new WeightDetailClickListener(dietInputFragment, i, 0));
        linearLayout.setOnLongClickListener(new LongClickHandler(dietInputFragment, i, 1));
        int i2 = weightEntry.year;
        int i3 = weightEntry.month;
        int i4 = weightEntry.day;
        TextView textView = (CSVAutoFitTextView) view.findViewById(R.id.listview_diet_row_date);
        textView.setText(AppUtils.formatDateByOrder(i2, i3, i4, dietInputFragment.dateStyle, dietInputFragment.dateFormat));
        textView.setTextColor(AppUtils.getIconColor(dietInputFragment.themeIndex));
        AppUtils.setSingleLineNoEllipsis(textView);
        int i5 = weightEntry.year;
        int i6 = weightEntry.month;
        int i7 = weightEntry.day;
        Locale localeLocale = locale;
        TextView textView2 = (CSVAutoFitTextView) view.findViewById(R.id.listview_diet_row_day);
        // Asian mode uses full weekday names (EEEE); otherwise the short names (EEE) are used.
        String[] weekdayNames = AppUtils.getWeekdayNames(dietInputFragment.isAsian ? "EEEE" : "EEE", localeLocale);
        Calendar calendarInstance = Calendar.getInstance();
        // Entry months are 1-based while Calendar months are 0-based, hence the -1. DAY_OF_WEEK
        // (field 7) runs from 1 for Sunday to 7 for Saturday and indexes weekdayNames directly, so
        // that array needs at least eight entries. For example, 2024-03-15 is a Friday, so index 6
        // is used.
        calendarInstance.set(i5, i6 - 1, i7);
        textView2.setText(StringsKt.replace("([day])", "[day]", weekdayNames[calendarInstance.get(7)], false));
        textView2.setTextColor(AppUtils.getIconColor(dietInputFragment.themeIndex));
        AppUtils.setSingleLineNoEllipsis(textView2);
        ((TextView) view.findViewById(R.id.listview_diet_row_breakfast)).setText(AppUtils.isBlank(weightEntry.breakfast) ? "–" : AppUtils.cleanText(weightEntry.breakfast));
        TextView textView3 = (TextView) view.findViewById(R.id.listview_diet_row_breakfast);
        textView3.setTextColor(AppUtils.getIconColor(dietInputFragment.themeIndex));
        AppUtils.setSingleLineNoEllipsis(textView3);
        TextView textView4 = (TextView) view.findViewById(R.id.listview_diet_row_lunch);
        textView4.setText(AppUtils.isBlank(weightEntry.lunch) ? "–" : AppUtils.cleanText(weightEntry.lunch));
        textView4.setTextColor(AppUtils.getIconColor(dietInputFragment.themeIndex));
        AppUtils.setSingleLineNoEllipsis(textView4);
        TextView textView5 = (TextView) view.findViewById(R.id.listview_diet_row_dinner);
        textView5.setText(AppUtils.isBlank(weightEntry.dinner) ? "–" : AppUtils.cleanText(weightEntry.dinner));
        textView5.setTextColor(AppUtils.getIconColor(dietInputFragment.themeIndex));
        AppUtils.setSingleLineNoEllipsis(textView5);
        TextView textView6 = (TextView) view.findViewById(R.id.listview_diet_row_snack);
        textView6.setText(AppUtils.isBlank(weightEntry.snack) ? "–" : AppUtils.cleanText(weightEntry.snack));
        textView6.setTextColor(AppUtils.getIconColor(dietInputFragment.themeIndex));
        AppUtils.setSingleLineNoEllipsis(textView6);
        return view;
    }
}
