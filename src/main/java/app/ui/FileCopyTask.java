/*
 * Copies bytes between a content Uri and a local File on whatever thread runs it. It then
 * completes the TaskCompletionSource with the Uri's display name, or with null when the copy
 * fails, and shuts down the stored executor. Mode 0 copies from the Uri into the file. Every other
 * mode copies the file into the Uri, and mode 1 and the default run identical code. The display
 * name is read from the first row of a ContentResolver query on the Uri, before any bytes move.
 */
package app.ui;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;

public final class FileCopyTask implements Runnable {
    /**
     * 0 means Uri to file; any other value means file to Uri.
     */
    public final int mode;
    public final ContentResolver resolver;
    public final Uri uri;
    public final File file;
    public final ExecutorService executor;
    /**
     * Raw type; each run completes it once, with a String or null.
     */
    public final TaskCompletionSource taskSource;

    public FileCopyTask(
            ContentResolver resolver,
            Uri uri,
            File file,
            TaskCompletionSource taskSource,
            ExecutorService executor,
            int mode) {
        this.mode = mode;
        this.resolver = resolver;
        this.uri = uri;
        this.file = file;
        this.taskSource = taskSource;
        this.executor = executor;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                ContentResolver resolver = this.resolver;
                Uri sourceUri = uri;
                File outputFile = file;
                String fileName = null;

                try {
                    // A null projection asks for every column; only the first row is read.
                    Cursor cursor = resolver.query(sourceUri, null, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            // An empty string marks a row without a _display_name column. When
                            // there is no row at all, the name stays null, so even a completed
                            // copy reports null.
                            fileName = "";
                            int nameIndex = cursor.getColumnIndex("_display_name");
                            if (nameIndex >= 0) {
                                fileName = cursor.getString(nameIndex);
                            }
                        }
                        cursor.close();
                    }
                } catch (Exception ignored) {
                    // A failed query only loses the name; the copy below is still attempted.
                    fileName = null;
                }

                // Stays null unless the copy completes
                String resolvedName = null;

                // Opening the output first creates or truncates the file, even when the Uri's
                // input stream then fails to open.
                try (FileOutputStream outputStream = new FileOutputStream(outputFile);
                        InputStream inputStream = resolver.openInputStream(sourceUri)) {

                    // Copies in 1024-byte chunks: a 2500-byte source is read as 1024, 1024 and 452
                    // bytes, and then a read of -1 ends the loop.
                    byte[] buffer = new byte[1024];
                    // When openInputStream returns null, nothing is copied but the name is still
                    // reported, leaving an empty output file.
                    if (inputStream != null) {
                        while (true) {
                            int bytesRead = inputStream.read(buffer);
                            if (bytesRead <= 0) break;

                            outputStream.write(buffer, 0, bytesRead);
                        }
                        inputStream.close();
                    }
                    outputStream.close();
                    // Assigned only after every read, write and close succeeded, so any I/O
                    // exception keeps the result null.
                    resolvedName = fileName;
                } catch (Exception ignored) {
                }

                // Set whether the copy worked or not, so a task waiting on this source always
                // completes.
                taskSource.setResult(resolvedName);
                // Shutting down after setResult lets this executor finish work it already has, but
                // it accepts no new tasks.
                executor.shutdown();
                break;
            }
            // Reverse direction: the Uri is the destination, and its display name is looked up in
            // the same way as in mode 0.
            case 1: {
                ContentResolver resolver = this.resolver;
                Uri destinationUri = uri;
                File sourceFile = file;
                String fileName = null;

                try {
                    Cursor cursor = resolver.query(destinationUri, null, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            fileName = "";
                            int nameIndex = cursor.getColumnIndex("_display_name");
                            if (nameIndex >= 0) {
                                fileName = cursor.getString(nameIndex);
                            }
                        }
                        cursor.close();
                    }
                } catch (Exception ignored) {
                    fileName = null;
                }

                // Stays null unless the copy completes
                String resolvedName = null;

                // The destination is opened before the source file, so a missing source fails only
                // after the Uri has been opened.
                try (OutputStream outputStream = resolver.openOutputStream(destinationUri);
                        FileInputStream inputStream = new FileInputStream(sourceFile)) {

                    byte[] buffer = new byte[1024];
                    // A null output stream skips the copy but still reports the name.
                    if (outputStream != null) {
                        while (true) {
                            int bytesRead = inputStream.read(buffer);
                            if (bytesRead <= 0) break;

                            outputStream.write(buffer, 0, bytesRead);
                        }
                        outputStream.close();
                    }
                    inputStream.close();
                    resolvedName = fileName;
                } catch (Exception ignored) {
                }

                taskSource.setResult(resolvedName);
                executor.shutdown();
                break;
            }
            // Same as mode 1; any mode other than 0 or 1 lands here.
            default: {
                ContentResolver resolver = this.resolver;
                Uri destinationUri = uri;
                File sourceFile = file;
                String fileName = null;

                try {
                    Cursor cursor = resolver.query(destinationUri, null, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            fileName = "";
                            int nameIndex = cursor.getColumnIndex("_display_name");
                            if (nameIndex >= 0) {
                                fileName = cursor.getString(nameIndex);
                            }
                        }
                        cursor.close();
                    }
                } catch (Exception ignored) {
                    fileName = null;
                }

                // Stays null unless the copy completes
                String resolvedName = null;

                try (OutputStream outputStream = resolver.openOutputStream(destinationUri);
                        FileInputStream inputStream = new FileInputStream(sourceFile)) {

                    byte[] buffer = new byte[1024];
                    if (outputStream != null) {
                        while (true) {
                            int bytesRead = inputStream.read(buffer);
                            if (bytesRead <= 0) break;

                            outputStream.write(buffer, 0, bytesRead);
                        }
                        outputStream.close();
                    }
                    inputStream.close();
                    resolvedName = fileName;
                } catch (Exception ignored) {
                }

                taskSource.setResult(resolvedName);
                executor.shutdown();
                break;
            }
        }
    }

}
