/*
 * Moves the date picker's highlighted day to the clicked cell. The cell of the previous selection
 * gets its normal day color and oval background back. The owner's selected year, month and day are
 * then replaced by this listener's three values, and the newly selected cell gets the highlight
 * color and day background.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import java.util.Locale;

public final class CellClickListener implements View.OnClickListener {
    public final DatePickerView owner;
    public final int index0;
    public final int index1;
    public final int index2;

    public CellClickListener(DatePickerView datePickerView, int i, int i2, int i3) {
        this.owner = datePickerView;
        this.index0 = i;
        this.index1 = i2;
        this.index2 = i3;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        DatePickerView datePickerView = this.owner;
        View view2 = datePickerView.getDialog().getView();
        if (view2 != null) {
            // Cells are found by a tag built from the selected date in Locale.US ISO form, so the
            // old cell has to be looked up before the selection fields change.
            TextView textView = (TextView) view2.findViewWithTag("CVADP".concat(AppUtils.formatIsoDate(Locale.US, datePickerView.selectedYear, datePickerView.selectedMonth, datePickerView.selectedDay)));
            if (textView != null) {
                int i = datePickerView.selectedYear;
                int i2 = datePickerView.selectedMonth;
                int i3 = datePickerView.selectedDay;
                textView.setTextColor(datePickerView.getDayTextColor(i, i2, datePickerView.countryCode, i3, false));
                datePickerView.applyOvalBackground(textView);
            }
        }
        // The selection changes even when the dialog view is null; only the repainting is skipped.
        datePickerView.selectedYear = this.index0;
        datePickerView.selectedMonth = this.index1;
        datePickerView.selectedDay = this.index2;
        if (view2 != null) {
            TextView textView2 = (TextView) view2.findViewWithTag("CVADP".concat(AppUtils.formatIsoDate(Locale.US, datePickerView.selectedYear, datePickerView.selectedMonth, datePickerView.selectedDay)));
            if (textView2 != null) {
                textView2.setTextColor(datePickerView.backgroundColor);
                datePickerView.applyDayBackground(textView2, datePickerView.selectedYear, datePickerView.selectedMonth, datePickerView.selectedDay);
            }
        }
    }
}
