/*
 * Turns a picked date into a record index and passes it, with the dialog's views, to the bindRow
 * of the input fragment that built the listener. The two constructors fill the same fields in
 * different roles. For the diet dialog the four text views are the meals. For the weight dialog
 * they are weight, exercise, drunk and memo, and no dialog is kept.
 */
package app.ui;

import android.widget.TextView;

/**
 * Date picked in an input dialog: the dialog is bound again to the record of that day. A date
 * before the oldest record picks the oldest, one after the newest picks the newest; a date with no
 * record keeps the record shown.
 */
public final class EntryDateListener implements DateTimeListener {
    public final Object fragment;
    public final TextView day;
    public final TextView first;
    public final TextView second;
    public final TextView third;
    public final TextView fourth;
    public final CustomAlertDialog dialog;
    public final ItemEditor editor;

    public EntryDateListener(DietInputFragment fragment, TextView day, TextView br, TextView lu, TextView di, TextView sn,
                             CustomAlertDialog dialog, ItemEditor editor) {
        this.fragment = fragment;
        this.day = day;
        this.first = br;
        this.second = lu;
        this.third = di;
        this.fourth = sn;
        this.dialog = dialog;
        this.editor = editor;
    }

    public EntryDateListener(WeightInputFragment fragment, TextView day, TextView weight, TextView exercise, TextView drunk,
                             TextView memo, ItemEditor editor) {
        this.fragment = fragment;
        this.day = day;
        this.first = weight;
        this.second = exercise;
        this.third = drunk;
        this.fourth = memo;
        this.dialog = null;
        this.editor = editor;
    }

    /**
     * The hour and minute from the picker are ignored, so only the date chooses the record.
     */
    @Override
    public void onValuesChanged(int year, int month, int dayOfMonth, int unused1, int unused2) {
        int index = WeightChartData.findRecordIndex(year, month, dayOfMonth);
        // With ten records, -2 becomes 9. With an empty list it becomes -1, which the range check
        // below replaces with the fragment's own index.
        if (index == -2) index = WeightChartData.weightRecords.size() - 1;
        else if (index == -1) index = 0;
        if (fragment instanceof DietInputFragment) {
            DietInputFragment diet = (DietInputFragment) fragment;
            // Any other result, or an index outside the list, keeps the diet fragment's selected
            // row.
            if (index < 0 || index >= WeightChartData.weightRecords.size()) index = diet.selectedIndex;
            diet.bindRow(index, day, first, second, third, fourth, dialog, editor);
        } else {
            WeightInputFragment weight = (WeightInputFragment) fragment;
            if (index < 0 || index >= WeightChartData.weightRecords.size()) index = weight.currentPosition;
            weight.bindRow(index, day, first, second, third, fourth, editor);
        }
    }
}
