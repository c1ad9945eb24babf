// Stand-in for the camera library's capture request and its per-request callbacks.
package imaging

import androidx.camera.core.d_2
import core.output.OutputResults
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor

/**
 * A request task only holds abort and completion flags and a future that nothing completes; no
 * image is captured.
 */
class CaptureListener(val request: RequestTask, val outputOptions: Any?)

class RequestTask(val callbacks: Callbacks) {
    @Volatile var aborted = false
    val captureFuture = CompletableFuture<Any?>()
    @Volatile var completed = false

    fun markComplete() {
        completed = true
    }

    interface Callbacks {
        fun getExecutor(): Executor

        fun onFileSaved(results: OutputResults)

        fun onImage(image: d_2)
    }
}
