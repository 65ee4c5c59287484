package app.ui;

/**
 * Receives the date and time picked in a DatePickerView together in one call.
 */
public interface DateTimeListener {
    void onValuesChanged(int year, int month, int day, int hour, int minute);
}
