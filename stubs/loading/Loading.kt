// Stand-in for the cloud database's bundle load task (a real gms Task) and its progress snapshots.
package loading

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

class LoadProgress(
    val documentsLoaded: Int, val totalDocuments: Int, val bytesLoaded: Long, val totalBytes: Long,
    val exception: Exception?, val state: Int,
)

class LoadTask {
    private val source = TaskCompletionSource<LoadProgress>()
    val task: Task<LoadProgress> get() = source.task
    val updates = ArrayList<LoadProgress>()

    fun update(progress: LoadProgress) {
        updates.add(progress)
    }

    fun complete(progress: LoadProgress) {
        updates.add(progress)
        source.setResult(progress)
    }

    fun fail(e: Exception) = source.setException(e)
}
