/*
 * Runs one Drive API call on an executor thread and reports the outcome through a
 * TaskCompletionSource. Mode 0 lists backup files and mode 1 deletes a file by id. Each path
 * completes the source and shuts the executor down when it ends, so an executor serves a single
 * task.
 */
package app.ui

import com.google.android.gms.tasks.TaskCompletionSource
import java.util.ArrayList
import java.util.concurrent.ExecutorService

class DriveTask private constructor(private val mode: Int, private val id: String?, private val driveHolder: DriveHolder, private val result: TaskCompletionSource<Any>, private val executor: ExecutorService) : Runnable {

    // Lists the backup files of a folder
    constructor(folderId: String?, driveHolder: DriveHolder, result: TaskCompletionSource<Any>, executor: ExecutorService) : this(0, folderId, driveHolder, result, executor)

    // Deletes a single file
    constructor(driveHolder: DriveHolder, fileId: String?, result: TaskCompletionSource<Any>, executor: ExecutorService) : this(1, fileId, driveHolder, result, executor)

    override fun run() {
        when (mode) {
            0 -> {
                val fileList2: MutableList<NamedTimestamp> = ArrayList()
                // A null id lists the root folder. The id "all" drops the parent filter, so
                // octet-stream files from every folder are listed.
                val parentId = if(id == null) "root" else id
                try {
                    // A missing drive service is raised as an Exception so it takes the same path
                    // as a failed request.
                    val driveService = driveHolder.driveService ?: throw Exception()
                    // Backslashes and single quotes are escaped because the id is embedded in a
                    // quoted query string.
                    val safeParentId = parentId.replace("\\", "\\\\").replace("'", "\\'")
                    val fileList = driveService.files().list().setQ("mimeType = 'application/octet-stream' " + (if(parentId == "all") "" else "and '$safeParentId' in parents") + " and trashed = false").setFields("files(id, name, createdTime)").setSpaces("drive").execute()
                    for(i in 0 until (fileList?.files?.size?:0)) {
                        // Each entry stores the file id as title and the file name as subtitle,
                        // plus the creation time in ms when present. Null files are skipped.
                        val item = NamedTimestamp()
                        val file = fileList.files[i] ?: continue
                        item.title = file.id
                        item.subtitle = file.name
                        if(file.createdTime != null) {
                            item.timestamp = file.createdTime.value
                        }
                        fileList2.add(item)
                    }
                } catch (exception: Exception) {
                    // Any Exception completes the task with null rather than the partial list, so
                    // null marks a failed listing.
                    result.setResult(null)
                    executor.shutdown()
                    return
                } catch (throwable: Throwable) {
                    // Throwables that are not Exceptions still complete the task with what was
                    // collected, then propagate on the executor thread.
                    result.setResult(fileList2)
                    executor.shutdown()
                    throw throwable
                }
                result.setResult(fileList2)
                executor.shutdown()
            }
            else -> {
                try {
                    // A null id skips the call and still completes the task.
                    val driveService = driveHolder.driveService ?: throw Exception()
                    if (id != null) {
                        driveService.files().delete(id).execute()
                    }
                } catch (exception: Exception) {
                    // a failed delete still completes the task with no result
                } finally {
                    result.setResult(null)
                    executor.shutdown()
                }
            }
        }
    }
}
