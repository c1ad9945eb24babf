package app.dispatch3

import androidx.camera.core.d_2
import core.output.OutputResults
import imaging.RequestTask

/** Hands a capture result to the request's callbacks: kind 4 a saved file, kind 5 an in-memory image. */
class CallbackDispatcher(val kind: Int, val callbacks: RequestTask.Callbacks, val result: Any?) : Runnable {
    override fun run() {
        when (kind) {
            4 -> callbacks.onFileSaved(result as OutputResults)
            5 -> callbacks.onImage(result as d_2)
        }
    }
}
