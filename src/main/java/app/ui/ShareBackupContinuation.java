package app.ui;

import android.content.Context;
import android.content.Intent;

import app.task.TaskRunner;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import kotlin.Unit;
import kotlin.jvm.internal.Ref;

/**
 * Runs after the picked file was copied to cache/weight.tmp for e-mailing: checks that it is a
 * backup of this app, then TaskRunner 8 closes the loading view and opens the share chooser with
 * the prepared intent, or tells that the file is no backup.
 */
public final class ShareBackupContinuation implements Continuation {
    public final Context context;
    public final LoadingView dialog;
    public final Intent shareIntent;

    public ShareBackupContinuation(Context context, LoadingView dialog, Intent shareIntent) {
        this.context = context;
        this.dialog = dialog;
        this.shareIntent = shareIntent;
    }

    @Override
    public Object then(Task task) {
        Ref.BooleanRef ok = new Ref.BooleanRef();
        ok.element = BackupCheckTask.isBackupFile(context);
        new TaskRunner(dialog, ok, context, shareIntent, 8).run();
        return Unit.INSTANCE;
    }
}
