/*
 * Click handler that opens a date picker set to the year, month and day of the fragment's current
 * record. It builds an EntryDateListener that carries the fragment, the five labels and the
 * ItemEditor, and makes it the picker's dateListener. It then shows the picker through the host
 * activity's fragment manager.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.braleria.weightwar.ActivityWW;

public final class WeightDialogClickListener implements View.OnClickListener {
    public final WeightInputFragment fragment;
    public final ItemEditor cachedData;
    public final TextView secondLabel;
    public final TextView thirdLabel;
    public final TextView fourthLabel;
    public final TextView fifthLabel;
    public final TextView firstLabel;

    /**
     * The parameters map in order: view becomes firstLabel, view2 becomes secondLabel, and so on
     * up to view5.
     */
    public WeightDialogClickListener(WeightInputFragment fragment, TextView view, TextView view2, TextView view3, TextView view4, TextView view5, ItemEditor data) {
        this.fragment = fragment;
        this.firstLabel = view;
        this.secondLabel = view2;
        this.thirdLabel = view3;
        this.fourthLabel = view4;
        this.fifthLabel = view5;
        this.cachedData = data;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Context context = this.fragment.context;
        DatePickerView datePicker = AppUtils.createDatePicker(context);
        datePicker.setDate(this.fragment.currentRecord.year, this.fragment.currentRecord.month, this.fragment.currentRecord.day);
        // The labels are passed to the listener in first-to-fifth order.
        EntryDateListener dateSetListener = new EntryDateListener(this.fragment, this.firstLabel, this.secondLabel,
                this.thirdLabel, this.fourthLabel, this.fifthLabel, this.cachedData);
        datePicker.dateListener = dateSetListener;
        // The fragment's context must be an ActivityWW, or this cast throws ClassCastException.
        datePicker.show(((ActivityWW) this.fragment.context).getSupportFragmentManager());
    }
}
