package app.ui;

import android.content.Context;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sign-in callback of the automatic backup (ActivityWW, when a backup is due): looks up the
 * app's Drive folder, and AdCallback 4 then creates it if needed and uploads weight.db
 * (CloudBackupManager.uploadBackup).
 */
public final class AutoBackupSignInCallback implements StringCallback2 {
    public final Context context;
    public final boolean flag;

    public AutoBackupSignInCallback(Context context, boolean flag) {
        this.context = context;
        this.flag = flag;
    }

    @Override
    public void onResult(String email) {
        DriveHolder holder = CloudBackupManager.driveHolder;
        if (holder == null) {
            return;
        }
        TaskCompletionSource source = new TaskCompletionSource();
        ExecutorService service = Executors.newCachedThreadPool();
        service.execute(new DriveFolderTask(holder, source, service, 0));
        source.getTask().continueWith(new AdCallback(context, 4));
    }
}
