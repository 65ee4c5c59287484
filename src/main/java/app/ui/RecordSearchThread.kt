/*
 * The query is fixed when the thread object is built. run then scans WeightChartData.weightRecords
 * and takes the date settings and context from the fragment, cast by kind. It collects each
 * match's record index and formatted date in two parallel lists, which go to the main thread only
 * when the scan ends.
 */
package app.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.braleria.weightwar.ActivityWW
import com.braleria.weightwar.R

/**
 * Searches the day records off the main thread. Kind 1 matches the four meals (diet tab), kind 2
 * the weight memo. The matching days are listed by date, newest first; picking one scrolls the
 * tab's list to that day through FragmentActionLambda with the same kind.
 */
class RecordSearchThread(private val kind: Int, private val fragment: Fragment, input: EditText) : Thread() {
    /**
     * Read on the constructing thread, so later edits to the field do not change this search.
     */
    private val query = input.text.toString().trim()

    override fun run() {
        val positions = ArrayList<Int>()
        val labels = ArrayList<String>()
        val records = WeightChartData.weightRecords
        val dateStyle: Int
        val dateFormat: String
        val context: Context?
        if (kind == 1) {
            // Kind must match the fragment's class, or this cast throws ClassCastException; any
            // kind other than 1 is treated as 2.
            val diet = fragment as DietInputFragment
            dateStyle = diet.dateStyle
            dateFormat = diet.dateFormat
            context = diet.hostContext
        } else {
            val weight = fragment as WeightInputFragment
            dateStyle = weight.dateStyle
            dateFormat = weight.dateFormat
            context = weight.context
        }
        for (i in records.indices) {
            val record = records[i]
            val found = if (kind == 1) {
                val meals = arrayOf(record.breakfast ?: "", record.lunch ?: "", record.dinner ?: "", record.snack ?: "")
                // Null meals count as empty, and a day with all four blank is skipped before the
                // matcher runs.
                meals.any { it.isNotEmpty() } && AppUtils.matchesAnySearch(query, *meals)
            } else {
                val memo = record.memo ?: ""
                memo.isNotEmpty() && AppUtils.matchesAnySearch(query, memo)
            }
            if (found) {
                positions.add(i)
                labels.add(AppUtils.formatDateByOrder(record.year, record.month, record.day, dateStyle, dateFormat))
            }
        }
        // Without a context the results are dropped and no dialog appears.
        if (context == null) return
        Handler(Looper.getMainLooper()).post {
            val builder = AppUtils.createDialogBuilderNoTitle(context)
            builder.setTitle(R.string.lan_search)
            if (positions.isEmpty()) {
                builder.setMessage(R.string.lan_search_none)
            } else {
                builder.setItems(labels.toTypedArray(), FragmentActionLambda(fragment, positions, kind))
            }
            builder.setPositiveButton(android.R.string.ok, null)
            builder.show((context as ActivityWW).supportFragmentManager)
        }
    }
}
