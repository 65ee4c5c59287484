package app.ui

import android.view.View
import com.braleria.weightwar.ActivityWW
import com.braleria.weightwar.R

/**
 * Click on the start or end row of the stats day range. It opens the date picker on that date, and
 * DateRangeListener (1 = start, 0 = end) takes the picked date.
 */
class StatsDateClickListener(private val fragment: StatsFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val ctx = fragment.attachedContext ?: return
        val picker = AppUtils.createDatePicker(ctx)
        if (v.id == R.id.stat_day_it_start) {
            picker.setDate(fragment.startYear, fragment.startMonth, fragment.startDay)
            picker.dateListener = DateRangeListener(fragment, 1)
        } else {
            picker.setDate(fragment.endYear, fragment.endMonth, fragment.endDay)
            picker.dateListener = DateRangeListener(fragment, 0)
        }
        picker.show((ctx as ActivityWW).supportFragmentManager)
    }
}
