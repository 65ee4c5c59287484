/*
 * Opens a date picker whose year, month and day come from the WeightEntry in result, and hands the
 * chosen date to a WheelTextUpdater built with the same view, list, refs and owner.
 */
package app.ui

import android.view.View
import android.widget.TextView
import com.braleria.weightwar.ActivityWW
import java.util.ArrayList
import kotlin.jvm.internal.Ref

/**
 * Opens a date picker preset to the entry in result; i chooses the WheelTextUpdater mode.
 */
class ItemClickListener(
    val i: Int,
    val dlgDateView: TextView,
    val list: ArrayList<WeightEntry>,
    val valueRef: Ref.IntRef,
    val result: Ref.ObjectRef<Any?>,
    val owner: WeightInputFragment
) : View.OnClickListener {
    /**
     * Both branches are identical except for the updater mode: i of 0 gives mode 0, and any other
     * i gives mode 1.
     */
    override fun onClick(view: View) {
        if (i == 0) {
            val dialog = AppUtils.createDateTimePicker(owner.context!!, 1)
            // The entry is read when the click happens, so changes made to result after
            // construction are used; the element must be a WeightEntry.
            val rec = result.element as WeightEntry
            dialog.setDate(rec.year, rec.month, rec.day)
            dialog.dateListener = WheelTextUpdater(0, dlgDateView, list, valueRef, result, owner)
            // Requires context to be an ActivityWW.
            dialog.show((owner.context as ActivityWW).supportFragmentManager)
        } else {
            val dialog = AppUtils.createDateTimePicker(owner.context!!, 1)
            val rec = result.element as WeightEntry
            dialog.setDate(rec.year, rec.month, rec.day)
            dialog.dateListener = WheelTextUpdater(1, dlgDateView, list, valueRef, result, owner)
            dialog.show((owner.context as ActivityWW).supportFragmentManager)
        }
    }
}
