// Stand-in for the capture pipeline's relay: kind 9 fails the request's capture future with the capture error.
package relay

import core.CaptureException
import imaging.CaptureListener

class RelayRunnable(val kind: Int, val first: Any?, val second: Any?) : Runnable {
    override fun run() {
        if (kind == 9) (first as CaptureListener).request.captureFuture.completeExceptionally(second as CaptureException)
    }
}
