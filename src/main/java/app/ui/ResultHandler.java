/*
 * Handles the outcome of Google Play services Tasks, with kind choosing the branch. On failure,
 * each kind gets the same alert, described below. As a Continuation, kind 0 dismisses the dialog
 * and shows a throttled toast of the string result followed by a fixed resource line. Any other
 * kind passes the CharSequence result, the context and the dialog to a BackupCheckTask on a new
 * thread.
 */
package app.ui;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.braleria.weightwar.R;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import kotlin.Unit;
import kotlin.text.StringsKt;

/**
 * Result/failure handler whose behaviour is selected by {@link #kind}.
 */
public final class ResultHandler implements Continuation, OnFailureListener {
    /**
     * 0 selects the toast branch in then, and every other value selects the backup-check branch;
     * onFailure behaves the same for all values.
     */
    public final int kind;
    public final LoadingView dialog;
    public final Context context;

    /**
     * This constructor fixes kind to 2, so then runs the backup-check branch.
     */
    public ResultHandler(Context context, LoadingView dialog) {
        kind = 2;
        this.context = context;
        this.dialog = dialog;
    }

    public ResultHandler(LoadingView dialog, Context context, int kind) {
        this.kind = kind;
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onFailure(Exception exception) {
        // Every kind closes the loading dialog and shows the same alert. OK runs ActionHandler2 7
        // (sign in again), and Cancel only closes the alert. Context must be a FragmentActivity.
        switch (kind) {
            default:
                dialog.dismiss();
                Context ownerActivity = context;
                CustomAlertDialog alert = AppUtils.createDialogBuilder(ownerActivity);
                alert.setTitle(R.string.dhb_gdg);
                alert.setMessage(R.string.dhb_rel);
                alert.setPositiveButton(android.R.string.ok, new ActionHandler2(ownerActivity, 7));
                alert.setNegativeButton(android.R.string.cancel, null);
                alert.show(((FragmentActivity) ownerActivity).getSupportFragmentManager());
                break;
            case 1:
                dialog.dismiss();
                Context ctx = context;
                CustomAlertDialog errorAlert = AppUtils.createDialogBuilder(ctx);
                errorAlert.setTitle(R.string.dhb_gdg);
                errorAlert.setMessage(R.string.dhb_rel);
                errorAlert.setPositiveButton(android.R.string.ok, new ActionHandler2(ctx, 7));
                errorAlert.setNegativeButton(android.R.string.cancel, null);
                errorAlert.show(((FragmentActivity) ctx).getSupportFragmentManager());
                break;
            case 3:
                dialog.dismiss();
                Context ownerContext = context;
                CustomAlertDialog dialog0 = AppUtils.createDialogBuilder(ownerContext);
                dialog0.setTitle(R.string.dhb_gdg);
                dialog0.setMessage(R.string.dhb_rel);
                dialog0.setPositiveButton(android.R.string.ok, new ActionHandler2(ownerContext, 7));
                dialog0.setNegativeButton(android.R.string.cancel, null);
                dialog0.show(((FragmentActivity) ownerContext).getSupportFragmentManager());
                break;
            case 4:
                dialog.dismiss();
                Context ctx2 = context;
                CustomAlertDialog richAlert = AppUtils.createDialogBuilder(ctx2);
                richAlert.setTitle(R.string.dhb_gdg);
                richAlert.setMessage(R.string.dhb_rel);
                richAlert.setPositiveButton(android.R.string.ok, new ActionHandler2(ctx2, 7));
                richAlert.setNegativeButton(android.R.string.cancel, null);
                richAlert.show(((FragmentActivity) ctx2).getSupportFragmentManager());
                break;
        }
    }

    /**
     * The task must have completed successfully, since getResult is read directly; both branches
     * return Unit.INSTANCE.
     */
    @Override
    public Object then(Task task) {
        switch (kind) {
            case 0:
                dialog.dismiss();
                // A null result counts as empty text.
                String gen = (String) task.getResult();
                String r = gen != null ? gen : "";
                Context ctx = context;
                // Two line breaks separate the result from the resource text, and trimming drops
                // them when the result is empty.
                String message = r + "\n\n" + ctx.getString(R.string.dhb_buv);
                String trimmed = StringsKt.trim(message).toString();
                String displayedMessage = trimmed != null ? trimmed : "";
                // Only when both the result and the resource text are blank is no toast shown.
                if (displayedMessage.length() != 0) {
                    long now = System.currentTimeMillis();
                    // At most one toast every 3 seconds, with the timer shared through
                    // AppUtils.lastToastTime. If the last toast was at 10000 ms, a call at
                    // 13000 is skipped and one at 13001 is shown.
                    if (AppUtils.lastToastTime + 3000L < now) {
                        Toast.makeText(ctx, displayedMessage, Toast.LENGTH_SHORT).show();
                        AppUtils.lastToastTime = now;
                    }
                }
                return Unit.INSTANCE;
            // The dialog is not dismissed here; it goes to BackupCheckTask along with the result,
            // which runs off the calling thread.
            default:
                CharSequence gen2 = (CharSequence) task.getResult();
                new Thread(new BackupCheckTask(context, dialog, gen2)).start();
                return Unit.INSTANCE;
        }
    }
}
