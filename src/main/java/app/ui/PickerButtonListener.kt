package app.ui

/**
 * Buttons of the date picker dialog. Mode 0 (Cancel) only closes it; mode 1 (OK) closes it and
 * hands the picked date and time to the picker's dateListener.
 */
class PickerButtonListener(private val picker: DatePickerView, private val mode: Int) : (CustomAlertDialog) -> Unit {
    override fun invoke(dialog: CustomAlertDialog) {
        dialog.dismissNow()
        if (mode == 1) {
            picker.dateListener?.onValuesChanged(picker.selectedYear, picker.selectedMonth, picker.selectedDay, picker.hour, picker.minute)
        }
    }
}
