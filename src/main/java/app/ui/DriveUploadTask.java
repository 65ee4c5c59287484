package app.ui;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * Uploads a local file into a Drive folder under the given name. The source completes with the
 * new file's id (title), name (subtitle) and creation time, or with null on any failure, and the
 * executor is shut down, so it serves this one task.
 */
public final class DriveUploadTask implements Runnable {
    public final DriveHolder driveHolder;
    public final String folderId;
    public final String fileName;
    public final java.io.File file;
    public final TaskCompletionSource source;
    public final Executor executor;

    public DriveUploadTask(DriveHolder driveHolder, String folderId, String fileName, java.io.File file, TaskCompletionSource source, Executor executor) {
        this.driveHolder = driveHolder;
        this.folderId = folderId;
        this.fileName = fileName;
        this.file = file;
        this.source = source;
        this.executor = executor;
    }

    @Override
    public void run() {
        NamedTimestamp result = null;
        try {
            Drive drive = driveHolder.driveService;
            if (drive == null) throw new Exception();
            // The same mime type that DriveTask lists by.
            File metadata = new File()
                    .setName(fileName)
                    .setParents(Collections.singletonList(folderId))
                    .setMimeType("application/octet-stream");
            File created = drive.files()
                    .create(metadata, new FileContent("application/octet-stream", file))
                    .setFields("id, name, createdTime")
                    .execute();
            if (created != null) {
                result = new NamedTimestamp();
                result.title = created.getId();
                result.subtitle = created.getName();
                if (created.getCreatedTime() != null) {
                    result.timestamp = created.getCreatedTime().getValue();
                }
            }
        } catch (Exception e) {
            result = null;
        }
        source.setResult(result);
        if (executor instanceof ExecutorService) {
            ((ExecutorService) executor).shutdown();
        }
    }
}
