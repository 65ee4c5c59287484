package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import app.prefs.PrefsHelper;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;

/**
 * Runs after the automatic upload (CloudBackupManager.uploadBackup). A finished upload records
 * the backup time and clears the pending flag, then lists the folder and deletes the oldest
 * automatic backups, so that only the newest KEEP remain. A failed upload changes nothing, and
 * the backup stays due.
 */
public final class AutoBackupContinuation implements Continuation {
    /** How many automatic backups are kept in the folder. */
    public static final int KEEP = 5;

    public final Context context;
    public final String folderId;

    public AutoBackupContinuation(Context context, String folderId) {
        this.context = context;
        this.folderId = folderId;
    }

    @Override
    public Object then(Task task) {
        if (task.getResult() == null) {
            return Unit.INSTANCE;
        }
        SharedPreferences prefs = PrefsHelper.getPreferences(context.getApplicationContext());
        prefs.edit()
                .putString("gd_autobackup_lastbackup", Long.toString(System.currentTimeMillis()))
                .putBoolean("gd_autobackup_need", false)
                .apply();
        DriveHolder holder = CloudBackupManager.driveHolder;
        if (holder != null) {
            TaskCompletionSource source = new TaskCompletionSource();
            ExecutorService service = Executors.newCachedThreadPool();
            service.execute(new DriveTask(folderId, holder, source, service));
            source.getTask().continueWith(listed -> {
                deleteOldest(holder, (List<NamedTimestamp>) listed.getResult());
                return Unit.INSTANCE;
            });
        }
        return Unit.INSTANCE;
    }

    /** Deletes the automatic backups (names with "_auto") beyond the newest KEEP. */
    static void deleteOldest(DriveHolder holder, List<NamedTimestamp> files) {
        if (files == null) {
            return;
        }
        List<NamedTimestamp> auto = new ArrayList<>();
        for (NamedTimestamp file : files) {
            if (file.subtitle != null && file.subtitle.contains("_auto")) {
                auto.add(file);
            }
        }
        // Newest first
        Collections.sort(auto, (a, b) -> Long.compare(b.timestamp, a.timestamp));
        for (int i = KEEP; i < auto.size(); i++) {
            ExecutorService service = Executors.newCachedThreadPool();
            service.execute(new DriveTask(holder, auto.get(i).title, new TaskCompletionSource(), service));
        }
    }
}
