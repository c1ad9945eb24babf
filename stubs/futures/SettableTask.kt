// Stand-in for a settable task backed by a CompletableFuture.
package futures

import java.util.concurrent.CompletableFuture

class SettableTask : CompletableFuture<Any?>() {
    fun fail(e: Exception) {
        completeExceptionally(e)
    }

    interface Handle

    inner class HandleImpl : Handle {
        val outer: SettableTask get() = this@SettableTask
    }
}
