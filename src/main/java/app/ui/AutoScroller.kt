/*
 * Scrolls a drag-reorder list while an item is dragged past one of its scroll bounds, re-posting
 * itself to the list's message queue once per step. Each run derives a speed from how far the drag
 * lies past the bound, multiplies it by the milliseconds since the previous run, clamps the step
 * to one list height and moves the anchor row with setSelectionFromTop. The loop ends when
 * cancelled is true, when the list already shows its first or last edge, or when stopScrolling
 * removes the pending callback. lastTime carries time between runs, so the first step's length
 * depends on the value it held before that run.
 */
package app.ui

import android.os.SystemClock
import com.braleria.weightwar.CSVReorderListView
import kotlin.math.roundToInt

class AutoScroller(val listView: CSVReorderListView) : Runnable {

    /**
     * Null counts as not cancelled; only true stops the next run.
     */
    var cancelled: Boolean? = null

    /**
     * Every stop path clears this flag; run never sets it to true.
     */
    var scrolling: Boolean = false

    var lastTime: Long = 0L
    var currentTime: Long = 0L

    var scrollDelta: Int = 0

    var speed: Float = 0f

    /**
     * 0 scrolls toward the top of the list; any other value scrolls toward the bottom.
     */
    var direction: Int = -1

    fun stopScrolling() {
        listView.removeCallbacks(this)
        scrolling = false
    }

    override fun run() {
        if (cancelled == true) {
            scrolling = false
            return
        }

        val lv = listView
        val first = lv.firstVisiblePosition
        val last = lv.lastVisiblePosition
        val count = lv.count
        val paddingTop = lv.paddingTop
        val listHeight = lv.height - paddingTop - lv.paddingBottom
        val listTop = Math.min(lv.dragY, lv.anchorY + lv.floatHalfHeight)
        val listBottom = Math.max(lv.dragY, lv.anchorY - lv.floatHalfHeight)

        if (direction == 0) {
            // With no children there is no row to measure or move, so scrolling stops.
            val firstView = lv.getChildAt(0) ?: run {
                scrolling = false
                return
            }
            // The top is reached when row 0 is visible and flush with the top padding.
            if (first == 0 && firstView.top == paddingTop) {
                scrolling = false
                return
            }
            // Speed grows with how far listBottom lies above scrollUpBoundY as a fraction of
            // topRange; with maxSpeed 2 and a fraction of 0.5 the speed is 1 pixel per
            // millisecond.
            val offsetInList = (lv.scrollUpBoundY - listBottom).toFloat() / lv.topRange
            speed = lv.maxSpeed * offsetInList
        } else {
            // last - first is the index of the last visible child.
            val lastView = lv.getChildAt(last - first) ?: run {
                scrolling = false
                return
            }
            if (last == count - 1 && lastView.bottom <= listHeight + paddingTop) {
                scrolling = false
                return
            }
            // Negated so that a downward scroll yields a negative step, which selects the last row
            // as the anchor below.
            val offsetInList = (listTop.toFloat() - lv.scrollDownBoundY) / lv.bottomRange
            speed = -(lv.maxSpeed * offsetInList)
        }

        currentTime = SystemClock.uptimeMillis()
        val deltaTime = currentTime - lastTime
        // Speed is in pixels per millisecond: 1 px/ms over 16 ms gives a 16-pixel step.
        var computedDelta = (speed * deltaTime).roundToInt()
        val selectedIndex: Int
        // Clamp the step to one list height and pick the anchor row for the scroll direction
        if (computedDelta >= 0) {
            selectedIndex = first
            computedDelta = Math.min(listHeight, computedDelta)
            scrollDelta = computedDelta
        } else {
            selectedIndex = last
            computedDelta = Math.max(-listHeight, computedDelta)
            scrollDelta = computedDelta
        }

        // The anchor is the first visible row for positive steps and the last for negative ones,
        // so it stays on screen after the move.
        val selectedView = lv.getChildAt(selectedIndex - first)
        val top = selectedView.top + scrollDelta
        // Row 0 is never pushed below the top padding, so the list cannot scroll past its start.
        val adjustedTop = if (selectedIndex == 0 && top > paddingTop) paddingTop else top

        // ignoreLayout is true only for this manual layout pass and is reset before onItemMoved
        // runs.
        lv.ignoreLayout = true
        lv.setSelectionFromTop(selectedIndex, adjustedTop - paddingTop)
        lv.layoutChildren()
        lv.invalidate()
        lv.ignoreLayout = false
        lv.onItemMoved(selectedView, selectedIndex, false)

        lastTime = currentTime
        // Re-posting schedules the next step, so the loop keeps running until a stop condition or
        // stopScrolling.
        lv.post(this)
    }
}
