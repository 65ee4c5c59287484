/*
 * Listens for date wheel changes and shows the matching weight entry's date. Both modes do the
 * same work. They look up the record for the first three wheel values, store its index in indexRef
 * and the entry in holder, and set the label to the entry date in the fragment's date style and
 * format.
 */
package app.ui

import android.widget.TextView
import kotlin.jvm.internal.Ref

class WheelTextUpdater(private val mode: Int, private val label: TextView, private val items: ArrayList<WeightEntry>, private val indexRef: Ref.IntRef, private val holder: Ref.ObjectRef<Any?>, private val settings: WeightInputFragment) : DateTimeListener {
    override fun onValuesChanged(n0: Int, n1: Int, n2: Int, n3: Int, n4: Int) {
        when(mode) {
            0 -> {
                val calcIndex = indexRef
                val entries = items

                // A result of -2 selects the last entry and -1 the first, so with 10 entries -2
                // gives 9. An in-range index is taken as it is. Any other value leaves indexRef
                // unchanged, so the previous entry is shown again.
                var d = WeightChartData.findRecordIndex(n0, n1, n2)
                if (d == -2) {
                    d = entries.size - 1
                    calcIndex.element = d
                } else if (d == -1) {
                    d = 0
                    calcIndex.element = d
                } else if (d >= 0 && d < entries.size) {
                    calcIndex.element = d
                }
                // The holder and the label both follow indexRef, which may still be the earlier
                // index.
                val row = entries[calcIndex.element]
                holder.element = row
                val dateStr = AppUtils.formatDateByOrder(row.year, row.month, row.day, settings.dateStyle, settings.dateFormat)
                label.setText(dateStr)
            }
            else -> {
                val calcIndex = indexRef
                val entries = items

                // Same lookup and index handling as mode 0.
                var d = WeightChartData.findRecordIndex(n0, n1, n2)
                if (d == -2) {
                    d = entries.size - 1
                    calcIndex.element = d
                } else if (d == -1) {
                    d = 0
                    calcIndex.element = d
                } else if (d >= 0 && d < entries.size) {
                    calcIndex.element = d
                }
                val row = entries[calcIndex.element]
                holder.element = row
                val dateStr = AppUtils.formatDateByOrder(row.year, row.month, row.day, settings.dateStyle, settings.dateFormat)
                label.setText(dateStr)
            }
        }
    }
}
