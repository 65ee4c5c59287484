package app.ui;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.api.services.drive.Drive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * Downloads one Drive file into target. The source completes with the file id after a finished
 * download, or with null on any failure; the executor is shut down either way.
 */
public final class DriveDownloadTask implements Runnable {
    public final DriveHolder driveHolder;
    public final String fileId;
    public final File target;
    public final TaskCompletionSource source;
    public final Executor executor;

    public DriveDownloadTask(DriveHolder driveHolder, String fileId, File target, TaskCompletionSource source, Executor executor) {
        this.driveHolder = driveHolder;
        this.fileId = fileId;
        this.target = target;
        this.source = source;
        this.executor = executor;
    }

    @Override
    public void run() {
        String result = null;
        try {
            Drive drive = driveHolder.driveService;
            if (drive == null) throw new Exception();
            try (OutputStream out = new FileOutputStream(target)) {
                drive.files().get(fileId).executeMediaAndDownloadTo(out);
            }
            result = fileId;
        } catch (Exception e) {
            result = null;
        }
        source.setResult(result);
        if (executor instanceof ExecutorService) {
            ((ExecutorService) executor).shutdown();
        }
    }
}
