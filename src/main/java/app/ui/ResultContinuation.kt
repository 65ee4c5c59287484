/*
 * Task continuation for the cloud backup check. Mode 0 reads a NamedTimestamp from the finished
 * task. If it has a title and the cancel flag is unset, it shows the backup dialog. Otherwise, if
 * a Drive holder exists, it starts a DriveFolderTask on a new thread pool and chains a mode-1
 * continuation to that result. Mode 1 always dismisses the loading view, then shows the dialog if
 * a title came back and the operation was not cancelled.
 */
package app.ui

import android.content.Context
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import kotlin.jvm.internal.Ref
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ResultContinuation : Continuation<Any?, Unit> {
    val mode: Int
    val cancelFlag: Ref.BooleanRef
    val callback: LoadingView
    val context: Context
    val key: String
    val listener: VoidCallback

    /**
     * Taking the cancel flag first selects mode 0, the first check.
     */
    constructor(cancelFlag: Ref.BooleanRef,
                callback: LoadingView,
                context: Context,
                key: String,
                listener: VoidCallback) {
        this.mode = 0
        this.cancelFlag = cancelFlag
        this.callback = callback
        this.context = context
        this.key = key
        this.listener = listener
    }

    /**
     * Taking the LoadingView first selects mode 1, the step that runs after the folder task.
     */
    constructor(callback: LoadingView,
                cancelFlag: Ref.BooleanRef,
                context: Context,
                key: String,
                listener: VoidCallback) {
        this.mode = 1
        this.callback = callback
        this.cancelFlag = cancelFlag
        this.context = context
        this.key = key
        this.listener = listener
    }

    override fun then(task: Task<Any?>) {
        when (mode) {
            0 -> {
                // task.result is cast straight to NamedTimestamp. A null title means there is
                // nothing to show yet.
                val title = (task.result as NamedTimestamp).title
                if (title != null && !cancelFlag.element) {
                    callback.dismiss()
                    CloudBackupManager.showBackupDialog(context, title, key, listener)
                } else {
                    val holder = CloudBackupManager.driveHolder
                    if (holder != null && !cancelFlag.element) {
                        // The folder task completes folderSource, and the mode-1 continuation runs
                        // on that task. Failures go to ResultHandler with code 4. Both
                        // continuations share the same cancel flag, key and listener.
                        val folderSource = TaskCompletionSource<Any>()
                        val folderExecutor: ExecutorService = Executors.newCachedThreadPool()
                        folderExecutor.execute(DriveFolderTask(holder, folderSource,
                                folderExecutor, 1))
                        folderSource.task.continueWith(ResultContinuation(callback,
                                cancelFlag, context, key, listener)).addOnFailureListener(
                                        ResultHandler(callback, context, 4))
                    }
                }
            }
            else -> {
                // Dismissed before the check, so the loading view closes whether or not a dialog
                // follows.
                callback.dismiss()
                val dbTitle = (task.result as NamedTimestamp).title
                if (dbTitle != null && !cancelFlag.element) {
                    CloudBackupManager.showBackupDialog(context, dbTitle, key, listener)
                }
            }
        }
    }
}
