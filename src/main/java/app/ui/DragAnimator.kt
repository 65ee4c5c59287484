/*
 * Animates the floating row of a CSVReorderListView into its drop slot after a drag. startTime,
 * startIndex, endIndex and both start offsets must be set before the first run. Each run eases the
 * elapsed time over 165 ms and moves the float position through animateTo. It then reposts itself
 * until the time runs out or the target row leaves the screen, and at that point calls finishDrop.
 */
package app.ui

import android.os.SystemClock
import com.braleria.weightwar.CSVReorderListView

class DragAnimator(private val listView: CSVReorderListView) : Runnable {
    var startTime: Long = 0
    /**
     * null means still running; only true stops the animation.
     */
    var finished: Boolean? = null
    var startIndex = 0
    var endIndex = 0
    var startOffsetY = 0f
    var startOffsetX = 0f
    private val duration = 165f

    private val handlerView = listView
    /**
     * Gives the y the float should end at: the top of the row at startIndex, shifted by half of
     * the divider plus collapsed item height when the row moved. With divider 2 and collapsed
     * height 10, dragging down ends 6 px above the top. Dragging up ends 6 px below the bottom,
     * minus the float height. A row that is off screen marks the animation finished and returns
     * -1.
     */
    fun getTargetY(): Int {
        val m = listView
        val first = m.firstVisiblePosition
        val extraDivHeight = (m.dividerHeight + m.collapsedItemHeight) / 2
        val v = m.getChildAt(startIndex - first)
        return if (v != null) {
            when {
                startIndex == endIndex -> {
                    v.top
                }
                startIndex < endIndex -> {
                    v.top - extraDivHeight
                }
                else -> {
                    v.bottom + extraDivHeight - m.floatViewHeight
                }
            }
        } else {
            finished = true
            -1
        }
    }

    fun animateTo(f: Float) {
        val finalY = getTargetY()
        if (finished == true) return
        val m = listView
        val finalX = m.paddingLeft
        val c = m.floatPosition
        val dx = (c.x - finalX).toFloat()
        val dy = (c.y - finalY).toFloat()
        val f2 = 1f - f
        // f is eased progress from 0 to 1. The view sits at the target plus the start offset times the
        // remaining fraction; e.g. startOffsetY 200 and f 0.75 place it 50 px from finalY.
        if (f2 < Math.abs(dy / startOffsetY) || f2 < Math.abs(dx / startOffsetX)) {
            // Reached only when the current distance on either axis exceeds the eased remaining
            // fraction, so the float never moves back outward. Both axes are then set together.
            c.y = finalY + (startOffsetY * f2).toInt()
            c.x = m.paddingLeft + (startOffsetX * f2).toInt()
            // The middle child on screen, at position first plus half the child count, is passed
            // to onItemMoved.
            val first = m.firstVisiblePosition
            val last = first + m.childCount / 2
            val `val` = m.getChildAt(m.childCount / 2)
            if (`val` != null) {
                m.onItemMoved(`val`, last, true)
            }
        }
    }

    override fun run() {
        if (finished == true) {
            return
        }
        // fraction is elapsed time over duration, so 82.5 ms gives 0.5.
        val fraction = (SystemClock.uptimeMillis() - startTime) / duration
        if (fraction >= 1.0f) {
            animateTo(1.0f)
            listView.finishDrop()
        } else {
            // ease-in-out curve
            val f2 = if (fraction < 0.5f) {
                2.0f * fraction * fraction
            } else if (fraction < 0.5f) {
                2.0f * fraction + (-0.5f)
            } else {
                val v = fraction - 1.0f
                (1.0f - 2.0f * v * v)
            }
            animateTo(f2)
            // If the row went off screen during animateTo, the drop ends at once instead of
            // reposting.
            if (finished == true) listView.finishDrop() else handlerView.post(this)
        }
    }

}
