package app.ui

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.braleria.weightwar.R
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.TaskCompletionSource
import java.io.File
import java.util.concurrent.Executors

/**
 * OK of the Drive backup dialog (CloudBackupManager.showBackupDialog): uploads weight.db into the
 * folder under the typed name, or the default name when the field is blank. A finished upload is
 * confirmed with a toast; a failed one shows the retry dialog.
 */
class DriveBackupNameAction(
    private val editText: EditText,
    private val context: Context,
    private val dialog: CustomAlertDialog,
    private val folderId: String
) : (CustomAlertDialog) -> Unit {

    override fun invoke(clicked: CustomAlertDialog) {
        val typed = editText.text.toString().trim()
        val name = if (typed.isEmpty()) CloudBackupManager.buildBackupFileName(context, false) else typed
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(editText.windowToken, 0)
        dialog.dismissNow()
        val holder = CloudBackupManager.driveHolder ?: return
        val wait = LoadingView(context)
        wait.setMessage(context.getString(R.string.lan_wait))
        wait.show((context as FragmentActivity).supportFragmentManager)
        val file = File(context.getDatabasePath("weight.db").path)
        val source = TaskCompletionSource<Any>()
        val executor = Executors.newCachedThreadPool()
        executor.execute(DriveUploadTask(holder, folderId, name, file, source, executor))
        source.task.continueWith(Continuation<Any, Unit> { task ->
            val uploaded = task.result as NamedTimestamp?
            if (uploaded == null) {
                // Closes the loading view and offers to sign in again
                ResultHandler(wait, context, 1).onFailure(Exception())
            } else {
                wait.dismiss()
                val message = (uploaded.subtitle + "\n\n" + context.getString(R.string.dhb_buv)).trim()
                val now = System.currentTimeMillis()
                if (AppUtils.lastToastTime + 3000L < now) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                    AppUtils.lastToastTime = now
                }
            }
        })
    }
}
