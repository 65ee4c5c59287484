/*
 * Dispatches two-argument callbacks from dialogs and purchase flows, with mode deciding how the
 * three stored objects are cast and used. Mode 0 handles a row pick in an expandable menu dialog.
 * Modes 1 and 2 export a range of diet or weight entries to an .xls file on a new thread. Mode 3
 * applies a cycle choice to an ItemEditor, and mode 4 restores a Drive backup. Any other mode,
 * including 5 from the secondary constructor, refreshes premium status. The second argument is the
 * chosen index in modes 0 to 4 and the customer info otherwise.
 */
package app.ui

import android.content.Context
import android.os.Looper
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.braleria.weightwar.ActivitySubscription
import com.braleria.weightwar.CSVAutoFitTextView
import com.braleria.weightwar.R
import com.google.android.gms.tasks.TaskCompletionSource
import com.revenuecat.purchases.CustomerInfo
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref

class ActionHandler(private val target: Any?, private val callback: Any?, private val owner: Any?, private val mode: Int) : (Any?, Any?) -> Unit {

    /**
     * Builds the purchase-result handler in mode 5: the shared PremiumManager is the target, the
     * subscription activity is the owner and the result callback is the callback.
     */
    constructor(subscription: ActivitySubscription, resultCallback: Callback) : this(PremiumManager.instance, resultCallback, subscription, 5)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?, o2: Any?) {
        when(mode) {
            0 -> {
                val dialog = o as CustomAlertDialog
                val w = target as ExpandableListBuilder
                val index = (o2 as Number).toInt()
                // The index is a row of the list the dialog shows.
                val item = w.visibleItems[index] as MenuItem2
                // Branches on the ordinal of the row type. Ordinal 1 closes the dialog and then
                // reports the id, 3 expands the row, and 4 and 5 only report the id. Any other
                // ordinal does nothing.
                val val2 = item.type.ordinal
                val onPick = callback as ((Any?) -> Any?)?
                val t = item.id
                when (val2) {
                    1 -> {
                        dialog.dismissNow()
                        if (onPick != null) {
                            onPick.invoke(t)
                        }
                    }
                    3 -> {
                        // The id is added only when absent, so expandedIds holds no duplicates.
                        // refreshVisible then rebuilds the visible rows and the adapter redraws,
                        // so the dialog stays open on the expanded list.
                        val l = w.expandedIds
                        if (!l.contains(t)) {
                            l.add(t)
                        }
                        if (onPick != null) {
                            onPick.invoke(t)
                        }
                        w.refreshVisible()
                        (owner as RowAdapter).notifyDataSetChanged()
                    }
                    4, 5 -> {
                        if (onPick != null) {
                            onPick.invoke(t)
                        }
                    }
                }
            }
            1 -> {
                // Choice index 0 sets the flag handed to WorkbookExporter; any other index clears
                // it.
                val w = (o2 as Number).toInt() == 0
                // The two IntRefs carry the start and end positions of the entries to export. They
                // are read at the moment of the choice.
                val fromIndex = (callback as Ref.IntRef).element
                val toIndex = (owner as Ref.IntRef).element
                val frag = target as DietInputFragment
                // The file name is the tab label, then a timestamp in parentheses, then .xls.
                // Locale.US keeps the digits ASCII whatever the device locale is.
                val str = frag.hostContext.getString(R.string.tab_text_b) + "(" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(
                    Date()
                ) + ").xls"
                val thread = Thread(WorkbookExporter(fromIndex, toIndex, frag, str, w, 0))
                thread.start()
                try {
                    // A caller off the main thread blocks until the export thread ends. An
                    // interrupt ends the wait early and is swallowed, and the thread keeps running.
                    if (Looper.myLooper() != Looper.getMainLooper()) thread.join()
                } catch (e: InterruptedException) {
                }
            }
            2 -> {
                val w = (o2 as Number).toInt() == 0
                val fromIndex = (callback as Ref.IntRef).element
                val toIndex = (owner as Ref.IntRef).element
                val frag = target as WeightInputFragment
                val str = frag.context!!.getString(R.string.tab_text_a) + "(" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(
                    Date()
                ) + ").xls"
                // Same export as mode 1, but for the weight tab and with writer kind 1.
                val thread = Thread(WorkbookExporter(fromIndex, toIndex, frag, str, w, 1))
                thread.start()
                try {
                    if (Looper.myLooper() != Looper.getMainLooper()) thread.join()
                } catch (e: InterruptedException) {
                }
            }
            3 -> {
                val index = (o2 as Number).toInt()
                // Index 0 maps to cycle 0 and index 1 to cycle 1. Every other index maps to 7, so
                // index 2 and index 5 both give 7.
                val s0 = when(index) {
                    0 -> 0
                    1 -> 1
                    else -> 7
                }
                val w = target as ItemEditor
                w.cycle = s0
                val label = callback as CSVAutoFitTextView
                when(s0) {
                    0 -> label.setText(R.string.dhb_bpa)
                    1 -> label.setText(R.string.dhb_bpb)
                    else -> label.setText(R.string.dhb_bpc)
                }
                // Only cycle 0 also clears wifi and resets the owner image to the blank check box.
                if (s0 == 0) {
                    w.wifi = 0
                    (owner as ImageView).setImageResource(R.drawable.ic_check_box_outline_blank_white_24dp)
                }
            }
            4 -> {
                val index = (o2 as Number).toInt()

                val act = target as Context
                val wait = LoadingView(act)
                val fa = act as FragmentActivity
                wait.setMessage(fa.getString(R.string.lan_wait))
                // Without a Drive holder nothing happens, not even the wait dialog.
                if(CloudBackupManager.driveHolder != null) {
                    wait.show(fa.supportFragmentManager)
                    val driver = CloudBackupManager.driveHolder
                    // The selected backup is downloaded into weight.tmp in the app cache
                    // directory.
                    val path = act.cacheDir.toString() + File.separator + "weight.tmp"
                    val fileP = File(path)
                    // callback holds the file ids and owner the matching labels, both indexed by
                    // the chosen row. The continuation receives the labels, the index and the wait
                    // dialog once the download task completes.
                    val sel = callback as Array<String>
                    val id = sel[index]
                    val taskCompletionSource = TaskCompletionSource<Void?>()
                    // A fresh cached pool runs the download, and the same executor is also handed
                    // to the task.
                    val executor: Executor = Executors.newCachedThreadPool()
                    executor.execute(DriveDownloadTask(driver, id, fileP, taskCompletionSource, executor))
                    taskCompletionSource.task.continueWith(SelectedItemContinuation(act, wait, owner as Array<CharSequence>, index))
                }
            }
            else -> {
                // The stored customer info is refreshed first, and only then is true reported to
                // the result callback.
                val customer = o2 as CustomerInfo
                PremiumManager.refreshCustomerInfo(
                    target as PremiumManager,
                    owner as Context,
                    customer,
                    null
                )
                (callback as (Any?) -> Any?).invoke(true)
            }
        }
    }
}
