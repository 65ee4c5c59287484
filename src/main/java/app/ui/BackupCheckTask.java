package app.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.callbacks.AppDataHolder;
import app.task.TaskRunner;

import kotlin.jvm.internal.Ref;

/**
 * Worker step of a restore: checks that the copied cache/weight.tmp is one of this app's
 * databases, then posts the confirmation (TaskRunner 7) with the result, the loading view and the
 * backup's name to the main thread.
 */
public final class BackupCheckTask implements Runnable {
    public final Context context;
    public final LoadingView dialog;
    public final CharSequence name;

    public BackupCheckTask(Context context, LoadingView dialog, CharSequence name) {
        this.context = context;
        this.dialog = dialog;
        this.name = name;
    }

    @Override
    public void run() {
        Ref.BooleanRef valid = new Ref.BooleanRef();
        valid.element = isBackupFile(context);
        new Handler(Looper.getMainLooper()).post(new TaskRunner(dialog, context, valid, name, 7));
    }

    /** True when cache/weight.tmp opens as a database with the app's data tables. */
    public static boolean isBackupFile(Context context) {
        AppDataHolder holder = new AppDataHolder(context);
        try {
            holder.openDatabaseFile(CloudBackupManager.getTempFilePath(context));
            return holder.hasDataTables();
        } catch (Exception e) {
            return false;
        } finally {
            try {
                holder.closeDatabase();
            } catch (Exception ignored) {
            }
        }
    }
}
