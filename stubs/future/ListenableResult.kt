// Stand-in for the concurrency library's listenable future.
package future

import java.util.concurrent.Executor
import java.util.concurrent.Future

interface ListenableResult<T> : Future<T> {
    fun addListener(listener: Runnable, executor: Executor)
}
