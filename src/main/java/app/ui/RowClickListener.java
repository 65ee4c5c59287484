/*
 * Click handler that opens a date picker preset to the fragment's current entry. The picker's date
 * listener is an EntryDateListener built from the fragment, the five row text views, the dialog
 * and the editor. This class holds those objects only to pass them on. It reads the fragment's
 * context and current item when the click happens, not when the listener is constructed.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.braleria.weightwar.ActivityWW;

public final class RowClickListener implements View.OnClickListener {
    public final CustomAlertDialog dialog;
    public final ItemEditor recordHolder;
    public final DietInputFragment fragment;
    public final TextView dayView;
    public final TextView breakfastView;
    public final TextView lunchView;
    public final TextView dinnerView;
    public final TextView snackView;

    public RowClickListener(
            DietInputFragment fragment,
            TextView dayView,
            TextView breakfastView,
            TextView lunchView,
            TextView dinnerView,
            TextView snackView,
            CustomAlertDialog pd,
            ItemEditor h) {
        this.fragment = fragment;
        this.dayView = dayView;
        this.breakfastView = breakfastView;
        this.lunchView = lunchView;
        this.dinnerView = dinnerView;
        this.snackView = snackView;
        this.dialog = pd;
        this.recordHolder = h;
    }

    @Override
    public void onClick(View v) {
        DietInputFragment fragment = this.fragment;
        Context ct = fragment.hostContext;
        // A new picker and a new listener are created on every click, so earlier clicks leave no
        // state behind.
        DatePickerView picker = AppUtils.createDatePicker(ct);
        WeightEntry wd = fragment.currentItem;
        // currentItem must be non-null when the row is clicked, or this line throws before any
        // picker is shown.
        picker.setDate(wd.year, wd.month, wd.day);
        CustomAlertDialog pd = dialog;
        ItemEditor editor = recordHolder;
        TextView day = dayView;
        TextView breakfast = breakfastView;
        TextView lunch = lunchView;
        TextView dinner = dinnerView;
        TextView snack = snackView;
        picker.dateListener = new EntryDateListener(fragment, day, breakfast, lunch, dinner, snack, pd, editor);

        // fragment.hostContext must be an ActivityWW, since the picker is shown through its fragment
        // manager.
        ActivityWW activity = (ActivityWW) fragment.hostContext;
        picker.show(activity.getSupportFragmentManager());
    }

}
