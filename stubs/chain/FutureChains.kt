// Stand-in for the futures library's chaining helper: completes a completer from a future.
package chain

import adapter.FutureAdapter
import future.ListenableResult
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor

object FutureChains {
    @JvmStatic
    fun <T> propagate(cancelFrom: Boolean, from: ListenableResult<T>, to: FutureAdapter.Completer<T>, executor: Executor) {
        from.addListener({
            try {
                to.set(from.get())
            } catch (e: CancellationException) {
                to.setCancelled()
            } catch (e: ExecutionException) {
                to.setException(e.cause ?: e)
            }
        }, executor)
        if (cancelFrom) {
            to.addListener({ from.cancel(true) }, executor)
        }
    }
}
