/*
 * Runs on the given executor. Each path completes the source exactly once and then shuts the
 * executor down, so every task needs its own executor. Any Exception, including a missing
 * driveService, completes with null. Any other Throwable completes with the partly filled
 * NamedTimestamp and is then rethrown.
 */
package app.ui;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

// Finds (mode 0) or creates (other modes) the "WeightWar" folder in the Drive root
// and completes the source with its id, name and creation time, or null on failure.
public final class DriveFolderTask implements Runnable {
   public final int mode;
   public final DriveHolder driveHolder;
   public final TaskCompletionSource source;
   public final ExecutorService executor;

   public DriveFolderTask(DriveHolder driveHolder, TaskCompletionSource source, ExecutorService executor, int mode) {
      this.mode = mode;
      this.driveHolder = driveHolder;
      this.source = source;
      this.executor = executor;
   }

   @Override
   public final void run() {
   	NamedTimestamp namedTimestamp;
   	switch (this.mode) {
   		case 0: {
   			DriveHolder handle = driveHolder;
   			TaskCompletionSource completion = source;
   			ExecutorService service = executor;
   			namedTimestamp = new NamedTimestamp();
   			
            try {
            	Drive drive = handle.driveService;
            	if (drive == null) throw new Exception();
            	
            	// Matches only non-trashed folders named WeightWar whose parent is root. The
            	// spaces value "drive" searches the user's regular Drive space rather than app
            	// data.
            	FileList fileList = drive.files().list()
            		.setQ("mimeType = 'application/vnd.google-apps.folder' and 'root' in parents and trashed = false and name = 'WeightWar' ")
            		.setSpaces("drive").execute();
            	
            	if (fileList != null) {
            	   List<File> files = fileList.getFiles();
            	   // With several matches, the first one returned is used. With none, the result
            	   // is an unfilled NamedTimestamp rather than null, so "not found" differs from a
            	   // failure.
            	   if ((files != null ? files.size() : 0) > 0) {
                      namedTimestamp.title = ((File)fileList.getFiles().get(0)).getId();
                      namedTimestamp.subtitle = ((File)fileList.getFiles().get(0)).getName();
                      if (((File)fileList.getFiles().get(0)).getCreatedTime() != null) {
                         com.google.api.client.util.DateTime createdTime = ((File)fileList.getFiles().get(0)).getCreatedTime();
                         // DateTime.getValue gives milliseconds since the epoch; when there is no
                         // creation time, the timestamp keeps its default.
                         namedTimestamp.timestamp = createdTime.getValue();
                      }
                   }
            	}
             } catch (Exception e) {
                completion.setResult((Object)null);
                service.shutdown();
                return;
             } catch (Throwable e) {
                completion.setResult(namedTimestamp);
                service.shutdown();
                throw e;
             }
             completion.setResult(namedTimestamp);
             service.shutdown();

   			return;
   		}
   		
       default: {
          DriveHolder handle = driveHolder;
          TaskCompletionSource completion = source;
          ExecutorService service = executor;
          namedTimestamp = new NamedTimestamp();

          try {
             Drive drive = handle.driveService;
             if (drive == null) throw new Exception();
             
             // The request sets only parent, MIME type and name, and does not look for an existing
             // WeightWar folder; Drive allows several folders with the same name.
             File f = drive
            		 .files()
            		 .create(new File()
	            		 .setParents(Collections.singletonList("root"))
	            		 .setMimeType("application/vnd.google-apps.folder")
	            		 .setName("WeightWar"))
            		 .execute();
             
             // A null response is treated as a failure and completes with null.
             if (f == null) throw new Exception();

             namedTimestamp.title = f.getId();
             namedTimestamp.subtitle = f.getName();
             if (f.getCreatedTime() != null) {
                com.google.api.client.util.DateTime time = f.getCreatedTime();
                namedTimestamp.timestamp = time.getValue();
             }
          } catch (Exception e) {
             completion.setResult((Object)null);
             service.shutdown();
             return;
          } catch (Throwable e) {
             completion.setResult(namedTimestamp);
             service.shutdown();
             throw e;
          }
          completion.setResult(namedTimestamp);
          service.shutdown();

          return;
       	
         }
      }
    }
}
