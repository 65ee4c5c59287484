package app.ui

import android.os.Handler
import android.os.Looper
import android.widget.TextView
import app.tasks.BackgroundTask
import kotlin.jvm.internal.Ref

class ValueUpdateThread(
    private val owner: ItemEditor,
    private val numValue: Ref.DoubleRef,
    private val targetView: TextView,
    private val tag: String
) :
    Thread() {

    override fun run() {
        val handler = Handler(Looper.getMainLooper())
        // owner.weight is written on this worker thread. Only the TextView refresh is posted to the
        // main thread.
        owner.weight = numValue.element
        handler.post(
            BackgroundTask(
                19,
                targetView,
                tag
            )
        )
    }

}
