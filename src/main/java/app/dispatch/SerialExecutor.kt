package app.dispatch

import java.util.ArrayDeque
import java.util.concurrent.Executor

/** Queued tasks run one at a time, in order, on the underlying executor. */
class SerialExecutor(private val executor: Executor) : Executor {
    private val tasks = ArrayDeque<Runnable>()
    private var active: Runnable? = null

    override fun execute(command: Runnable) {
        synchronized(this) {
            tasks.add(DispatchRunnable(0, this, command))
            if (active == null) scheduleNext()
        }
    }

    fun scheduleNext() {
        synchronized(this) {
            active = tasks.poll()
            active?.let { executor.execute(it) }
        }
    }
}
