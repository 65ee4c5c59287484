/*
 * Click handler that opens a date picker on the date of the WeightEntry held in ref, with a
 * PickerChangeListener that gets the same view, list, index and ref. Type 0 and every other type
 * differ only in the type code given to that listener.
 */
package app.ui

import android.view.View
import android.widget.TextView
import com.braleria.weightwar.ActivityWW
import kotlin.jvm.internal.Ref

class SelectionClickListener(
    val type: Int,
    val view: TextView,
    val list: ArrayList<WeightEntry>,
    val index: Ref.IntRef,
    val ref: Ref.ObjectRef<Any?>,
    val fragmentRef: DietInputFragment
) : View.OnClickListener {
    override fun onClick(clicked: View?) {
        when (type) {
            0 -> {
                val picker = AppUtils.createDateTimePicker(fragmentRef.hostContext, 1)
                // The picker opens on the stored entry's date.
                val entry = ref.element as WeightEntry
                picker.setDate(entry.year, entry.month, entry.day)
                picker.dateListener = PickerChangeListener(0, view, list, index, ref, fragmentRef)
                // The host context must be an ActivityWW, whose support fragment manager shows the
                // picker, and ref.element must be a WeightEntry; otherwise the casts throw
                // ClassCastException.
                picker.show((fragmentRef.hostContext as ActivityWW).supportFragmentManager)
            }
            else -> {
                val picker = AppUtils.createDateTimePicker(fragmentRef.hostContext, 1)
                val entry = ref.element as WeightEntry
                picker.setDate(entry.year, entry.month, entry.day)
                picker.dateListener = PickerChangeListener(1, view, list, index, ref, fragmentRef)
                picker.show((fragmentRef.hostContext as ActivityWW).supportFragmentManager)
            }
        }
    }
}
