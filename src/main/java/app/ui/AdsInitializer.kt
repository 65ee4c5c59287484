/*
 * Starts the Mobile Ads SDK once and queues the callbacks that want to run after it is ready. The
 * first whenInitialized call sets initStarted, queues its callback in pendingCallbacks and starts
 * initialization, and while initStarted is true later calls only join that queue. When the SDK
 * reports completion, onInitializationComplete runs FragmentActionRunnable(this, 10) on the main
 * thread, either directly or by posting it to the main looper from another thread.
 */
package app.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.tasks.FragmentActionRunnable
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.AdapterStatus
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

class AdsInitializer : OnInitializationCompleteListener {
    @JvmField
	var initStarted = false
    @JvmField
	var initDone = false
    @JvmField
    var pendingCallbacks: ArrayList<(Boolean) -> Any?> = ArrayList()

    fun whenInitialized(context: Context, callback: (Boolean) -> Any?) {
        if (initStarted) {
            pendingCallbacks.add(callback)
            return
        }
        // Fast path: once initDone is set and the adapter reports READY, the callback runs at once
        // with true and is never queued.
        if (initDone && isInitialized()) {
            callback.invoke(true)
            return
        }
        initStarted = true
        pendingCallbacks.add(callback)
        MobileAds.initialize(context, this)
    }

    companion object {
        @JvmStatic
        fun isInitialized(): Boolean {
            // A null initialization status, or no map entry for the adapter named in
            // DataTable.TABLE[0], leaves initState null, so the result is false.
            val initState = MobileAds.getInitializationStatus()?.let {
                val adapterName = DataTable.TABLE[0] as String?
                it.adapterStatusMap[adapterName ?: ""]?.initializationState
            }

            return initState == AdapterStatus.State.READY
        }
    }

    override fun onInitializationComplete(status: InitializationStatus) {
        val runnable: Runnable = FragmentActionRunnable(this, 10)
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            Handler(Looper.getMainLooper()).post(DelayedRunnable(runnable, 0))
        }
    }
}
