/*
 * Runs a two-step deferred action. A mode-0 instance refreshes WeightChartData on whatever thread
 * runs it, then creates a mode-1 instance, which must run on the main thread. The mode-1 step
 * dismisses the loading view, refreshes the stats fragments and routes the activity to the
 * fragment given by value.
 */
package app.ui

import android.os.Handler
import android.os.Looper
import com.braleria.weightwar.ActivityWW

/**
 * The order of the constructor arguments picks the mode. Putting the activity first gives mode 0,
 * the refresh step; putting the LoadingView first gives mode 1, the UI step.
 */
class DeferredActionRunnable : Runnable {
    val mode: Int
    val activity: ActivityWW
    val callback: LoadingView
    val value: Int

    constructor(activity: ActivityWW, callback: LoadingView, value: Int) {
        this.mode = 0
        this.activity = activity
        this.callback = callback
        this.value = value
    }

    constructor(callback: LoadingView, activity: ActivityWW, value: Int) {
        this.mode = 1
        this.callback = callback
        this.activity = activity
        this.value = value
    }

    override fun run() {
        when (mode) {
            0 -> {
                WeightChartData.refresh(activity.baseContext, false)
                // Finish the action on the main thread
                val next = DeferredActionRunnable(callback, activity, value)
                // If the caller is already on the main looper, the UI step runs at once. Otherwise
                // it is posted to the main looper through a DelayedRunnable with 0, because
                // dismissing views and routing fragments must happen on the main thread.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    next.run()
                } else {
                    Handler(Looper.getMainLooper()).post(DelayedRunnable(next, 0))
                }
            }
            else -> {
                callback.dismiss()
                AppUtils.refreshStatsFragments(activity)
                activity.routeToFragment(value)
            }
        }
    }
}
