// Stand-in for the callback-to-future adapter: a completer and the future it completes.
package adapter

import future.ListenableResult
import java.util.concurrent.CancellationException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class FutureAdapter {
    fun interface Resolver<T> {
        fun f(completer: Completer<T>): Any?
    }

    /**
     * Unlike androidx's CallbackToFutureAdapter, a Completer dropped without being set never fails
     * its future on garbage collection here, so an untimed get() can wait forever.
     */
    class Completer<T> internal constructor() {
        internal val future = Result<T>()

        fun set(value: T?) = future.complete(1, value, null)

        fun setException(t: Throwable) = future.complete(2, null, t)

        fun setCancelled() = future.complete(3, null, null)

        // Runs the listener only if the future gets cancelled.
        fun addListener(listener: Runnable, executor: Executor) =
            future.addListener({ if (future.isCancelled) listener.run() }, executor)
    }

    internal class Result<T> : ListenableResult<T> {
        private val done = CountDownLatch(1)
        private val listeners = ArrayList<Pair<Runnable, Executor>>()
        private var state = 0
        private var value: T? = null
        private var error: Throwable? = null

        fun complete(newState: Int, v: T?, t: Throwable?): Boolean {
            val toRun: List<Pair<Runnable, Executor>>
            synchronized(this) {
                if (state != 0) return false
                state = newState
                value = v
                error = t
                toRun = ArrayList(listeners)
                listeners.clear()
            }
            done.countDown()
            for ((r, e) in toRun) e.execute(r)
            return true
        }

        override fun addListener(listener: Runnable, executor: Executor) {
            synchronized(this) {
                if (state == 0) {
                    listeners.add(listener to executor)
                    return
                }
            }
            executor.execute(listener)
        }

        override fun cancel(mayInterruptIfRunning: Boolean) = complete(3, null, null)

        override fun isCancelled() = synchronized(this) { state == 3 }

        override fun isDone() = synchronized(this) { state != 0 }

        override fun get(): T {
            done.await()
            return report()
        }

        override fun get(timeout: Long, unit: TimeUnit): T {
            if (!done.await(timeout, unit)) throw TimeoutException()
            return report()
        }

        @Suppress("UNCHECKED_CAST")
        private fun report(): T = synchronized(this) {
            when (state) {
                2 -> throw ExecutionException(error)
                3 -> throw CancellationException()
                else -> value as T
            }
        }
    }

    companion object {
        @JvmStatic
        fun <T> getFuture(resolver: Resolver<T>): ListenableResult<T> {
            val completer = Completer<T>()
            try {
                // The resolver's return value is dropped, whereas androidx keeps it as a tag shown
                // in the future's toString.
                resolver.f(completer)
            } catch (e: Exception) {
                completer.setException(e)
            }
            return completer.future
        }
    }
}
