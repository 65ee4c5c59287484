/*
 * Reacts to picker changes by mapping the picked year, month and day (the first three values) to a
 * position in items through WeightChartData.findRecordIndex. It stores that position and the
 * matching entry in the shared holders, then shows the entry's date in valueView using the
 * fragment's dateStyle and dateFormat. The fourth and fifth values are not used.
 */
package app.ui

import android.widget.TextView
import kotlin.jvm.internal.Ref

internal class PickerChangeListener(
    val kind: Int,
    val valueView: TextView,
    val items: ArrayList<WeightEntry>,
    val indexHolder: Ref.IntRef,
    val selectedHolder: Ref.ObjectRef<Any?>,
    val settings: DietInputFragment
) : DateTimeListener {
    override fun onValuesChanged(first: Int, second: Int, third: Int, fourth: Int, fifth: Int) {


        if(kind == 0){
            var index = WeightChartData.findRecordIndex(first, second, third);
            // -2 selects the last entry and -1 the first. Any other negative or too-large result
            // leaves the previous index unchanged, so items must not be empty for the read below.
            if (index == -2) {
                indexHolder.element = items.size - 1;
            }
            else if (index == -1) {
                indexHolder.element = 0;
            }
            else if (index >= 0 && index < items.size) {
                indexHolder.element = index;
            }
            selectedHolder.element = items[indexHolder.element];
            val selected = selectedHolder.element as WeightEntry
            valueView.text = AppUtils.formatDateByOrder(selected.year, selected.month, selected.day, settings.dateStyle, settings.dateFormat);
        }
        else {
            var index = WeightChartData.findRecordIndex(first, second, third);
            if (index == -2) {
                indexHolder.element = items.size - 1;
            }
            else if (index == -1) {
                indexHolder.element = 0;
            }
            else if (index >= 0 && index < items.size) {
                indexHolder.element = index;
            }
            selectedHolder.element = items[indexHolder.element];
            val selected = selectedHolder.element as WeightEntry
            valueView.text = AppUtils.formatDateByOrder(selected.year, selected.month, selected.day, settings.dateStyle, settings.dateFormat);
        }


    }
}
