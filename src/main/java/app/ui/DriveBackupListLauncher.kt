/*
 * When a string value arrives, shows a cancellable loading view and, if CloudBackupManager holds a
 * Drive object, runs a background task against it on a new executor. A TaskCompletionSource
 * carries the task's outcome to a continuation, along with the incoming value and the listener.
 * Mode 0 runs DriveFolderTask and continues with ResultContinuation. Any other mode runs
 * DriveTask, adds a search button to the title, and continues with SelectionDialogContinuation,
 * which also gets an extra basic dialog. Failures go to ResultHandler with code 3 or 5, depending
 * on the mode.
 */
package app.ui

import android.content.Context
import android.content.SharedPreferences
import androidx.fragment.app.FragmentActivity
import app.ui.actions.ActionLambda
import com.braleria.weightwar.R
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.concurrent.Executors
import app.prefs.PrefsHelper

class DriveBackupListLauncher(
    @JvmField val context: Context,
    @JvmField val listener: VoidCallback,
    @JvmField val mode: Int,
) : StringCallback2 {

    override fun onResult(value: String) {
        val context = this.context
        when (mode) {
            0 -> {
                // One flag object goes both to the cancel button's lambda and to the continuation.
                // This lets them share state between a cancel and the arrival of the result.
                val ref = kotlin.jvm.internal.Ref.BooleanRef()
                val prefs: SharedPreferences? = PrefsHelper.getPreferences(context.applicationContext)
                try {
                    val theme = try {
                        prefs?.getString("ww_theme", "0") ?: "0"
                    } catch (e: Exception) {
                        "0"
                    }
                    theme.toInt()
                } catch (e: Exception) {
                }
                // This builder becomes the loading view's dialog. It gives the view its title and
                // a cancel button that is tagged 0 for this mode.
                val loadingDialog = AppUtils.createDialogBuilder(context).apply {
                    setTitle(R.string.dhb_gdb)
                    setNegativeButton(android.R.string.cancel, FlagSettingLambda(ref, 0))
                }
                // Each colour is stored on the view and then applied to its root or label by hand,
                // so the property and the displayed colour match.
                val pb = LoadingView(context).apply {
                    setMessage(context.getString(R.string.lan_wait))
                    backgroundColor = -1
                    root.setBackgroundColor(backgroundColor)
                    textColor = -14671840
                    labelView.setTextColor(textColor)
                    dialog = loadingDialog
                }
                // Without a Drive holder, nothing is shown, no task starts, and the listener is
                // never called.
                if (CloudBackupManager.driveHolder != null) {
                    // The context must be a FragmentActivity; any other Context makes this cast
                    // throw.
                    pb.show((context as FragmentActivity).supportFragmentManager)
                    val drive = CloudBackupManager.driveHolder
                    val source = TaskCompletionSource<Any>()
                    // A fresh cached pool is created on every call, and the same executor is
                    // passed into the task it runs.
                    val service = Executors.newCachedThreadPool()
                    service.execute(DriveFolderTask(drive, source, service, 0))
                    // The failure listener is attached to the task returned by continueWith, not
                    // to the source task directly.
                    source.task.continueWith(ResultContinuation(ref, pb, context, value, listener))
                        .addOnFailureListener(ResultHandler(pb, context, 3))
                }
            }
            else -> {
                val ref = kotlin.jvm.internal.Ref.BooleanRef()
                val prefs: SharedPreferences? = PrefsHelper.getPreferences(context.applicationContext)
                try {
                    val theme = try {
                        prefs?.getString("ww_theme", "0") ?: "0"
                    } catch (e: Exception) {
                        "0"
                    }
                    theme.toInt()
                } catch (e: Exception) {
                }
                // This second dialog is not shown here. It is only handed to the continuation.
                val selectDialog = AppUtils.createBasicDialog(context)
                val loadingDialog = AppUtils.createDialogBuilder(context).apply {
                    setTitle(R.string.dhb_gdr)
                    // The search action receives the same flag object as the cancel button, so
                    // both act on shared state.
                    setTitleLeftButton(R.drawable.ic_search_white_24dp, ActionLambda(5, ref, context))
                    setNegativeButton(android.R.string.cancel, FlagSettingLambda(ref, 1))
                }
                val pb = LoadingView(context).apply {
                    setMessage(context.getString(R.string.lan_wait))
                    backgroundColor = -1
                    root.setBackgroundColor(backgroundColor)
                    textColor = -14671840
                    labelView.setTextColor(textColor)
                    dialog = loadingDialog
                }
                if (CloudBackupManager.driveHolder != null) {
                    pb.show((context as FragmentActivity).supportFragmentManager)
                    val drive = CloudBackupManager.driveHolder
                    val source = TaskCompletionSource<Any>()
                    val service = Executors.newCachedThreadPool()
                    // The literal "all" is the first argument; the rest mirror mode 0's task.
                    service.execute(DriveTask("all", drive, source, service))
                    source.task.continueWith(SelectionDialogContinuation(ref, pb, selectDialog, context, value, listener))
                        .addOnFailureListener(ResultHandler(pb, context, 5))
                }
            }
        }
    }
}
