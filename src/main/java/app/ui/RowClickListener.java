package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.braleria.weightwar.ActivityWW;

/**
 * Opens a date picker for the fragment's current entry. The chosen date goes to an
 * EntryDateListener built with the same views, dialog and editor.
 */
public final class RowClickListener implements View.OnClickListener {
    public final CustomAlertDialog refresher;
    public final ItemEditor recordHolder;
    public final DietInputFragment fragment;
    public final TextView countView;
    public final TextView weightView;
    public final TextView bmiView;
    public final TextView goalView;
    public final TextView dateView;

    public RowClickListener(
            DietInputFragment fragment,
            TextView countView,
            TextView weightView,
            TextView bmiView,
            TextView goalView,
            TextView dateView,
            CustomAlertDialog pd,
            ItemEditor h) {
        this.fragment = fragment;
        this.countView = countView;
        this.weightView = weightView;
        this.bmiView = bmiView;
        this.goalView = goalView;
        this.dateView = dateView;
        this.refresher = pd;
        this.recordHolder = h;
    }

    @Override
    public void onClick(View v) {
        DietInputFragment fragment = this.fragment;
        Context ct = fragment.hostContext;
        DatePickerView picker = AppUtils.createDatePicker(ct);
        WeightEntry wd = fragment.currentItem;
        // The picker starts on the date of the entry being edited.
        picker.setDate(wd.year, wd.month, wd.day);
        CustomAlertDialog pd = refresher;
        ItemEditor editor = recordHolder;
        TextView count = countView;
        TextView weight = weightView;
        TextView bmi = bmiView;
        TextView goal = goalView;
        TextView date = dateView;
        picker.dateListener = new EntryDateListener(fragment, count, weight, bmi, goal, date, pd, editor);

        // fragment.hostContext must be an ActivityWW, since the picker is shown through its fragment
        // manager.
        ActivityWW activity = (ActivityWW) fragment.hostContext;
        picker.show(activity.getSupportFragmentManager());
    }

}
