/*
 * Copies NumberPicker changes into DatePickerView's selection state, with mode saying which picker
 * and which layout the listener is attached to. Day and month pickers are zero-based, so one is
 * added to their values. Year pickers hold an offset from minYear. Month and year changes also
 * move the viewed month or year and call updateMonthTitle. Hour modes combine an AM/PM value times
 * 12 with an hour value; leftToRight decides which picker supplies which part.
 */
package app.ui;

public final class PickerChangeListener2 implements
        android.widget.NumberPicker.OnValueChangeListener {

    public final int mode;
    public final DatePickerView dialog;

    public PickerChangeListener2(DatePickerView dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onValueChange(android.widget.NumberPicker picker, int oldVal,
                                    int newVal) {
        switch (mode) {
            case 0:
                // Day pickers start at 0, so newVal 0 sets day 1 and 30 sets day 31.
                dialog.selectedDay = newVal + 1;
                return;
            case 1:
                // Year as offset: with minYear 1970, newVal 50 selects 2020. The viewed year
                // follows, so the month title is refreshed.
                dialog.selectedYear = dialog.minYear + newVal;
                dialog.viewYear = dialog.minYear + newVal;
                dialog.updateMonthTitle();
                return;
            case 2:
                dialog.selectedYear = dialog.minYear + newVal;
                dialog.viewYear = dialog.minYear + newVal;
                dialog.updateMonthTitle();
                return;
            case 3:
                // Month pickers start at 0, so newVal 0 sets month 1 and 11 sets month 12.
                dialog.selectedMonth = newVal + 1;
                dialog.viewMonth = newVal + 1;
                dialog.updateMonthTitle();
                return;
            case 4:
                dialog.selectedDay = newVal + 1;
                return;
            case 5:
                // leftToRight swaps which picker is hour and which is minute, so each mode
                // handles both layouts. Hour is the AM/PM value times 12 plus the picker value, so
                // 1 and 3 give 15.
                if (dialog.leftToRight) dialog.hour =
                        dialog.amPmPicker.getValue() * 12 + newVal;
                else dialog.minute = newVal;
                return;
            case 6:
                if (dialog.leftToRight) dialog.minute = newVal;
                else dialog.hour =
                            dialog.amPmPicker.getValue() * 12 + newVal;
                return;
            case 7:
                // Here this picker is AM/PM: newVal 1 with the hour-position picker at 3 gives 15.
                dialog.hour = newVal * 12 +
                        (dialog.leftToRight ? dialog.hourPicker : dialog.minutePicker).getValue();
                return;
            case 8:
                // AM/PM is the first picker here; the hour is in the second (LTR) or third.
                dialog.hour = newVal * 12 +
                        (dialog.leftToRight ? dialog.minutePicker : dialog.amPmPicker).getValue();
                return;
            case 9:
                // Same shape as mode 5, but hourPicker's value is the one multiplied by 12, not
                // amPmPicker's.
                if (dialog.leftToRight) dialog.hour =
                        dialog.hourPicker.getValue() * 12 + newVal;
                else dialog.minute = newVal;
                return;
            case 10:
                if (dialog.leftToRight) dialog.minute = newVal;
                else dialog.hour = dialog.hourPicker.getValue() * 12 + newVal;
                return;
            case 11:
                // Value used as-is with no AM/PM part, so hour takes the picker value directly.
                if (dialog.leftToRight) dialog.hour = newVal;
                else dialog.minute = newVal;
                return;
            case 12:
                if (dialog.leftToRight) dialog.minute = newVal;
                else dialog.hour = newVal;
                return;
            case 13:
                dialog.selectedDay = newVal + 1;
                return;
            case 14:
                dialog.selectedMonth = newVal + 1;
                dialog.viewMonth = newVal + 1;
                dialog.updateMonthTitle();
                return;
            case 15:
                dialog.selectedYear = dialog.minYear + newVal;
                dialog.viewYear = dialog.minYear + newVal;
                dialog.updateMonthTitle();
                return;
            // Any mode above 15 is treated as a month picker.
            default:
                dialog.selectedMonth = newVal + 1;
                dialog.viewMonth = newVal + 1;
                dialog.updateMonthTitle();
                return;
        }
    }
}
